// Stand-in for the Facebook Audience Network SDK: no ad service here, every load reports no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the no-fill answer on the main thread, as a load that found no ad would. */
final class NoFill {
    private NoFill() {
    }

    static void report(final AdListener listener, final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
