// Stand-in for the Facebook Audience Network SDK: no ad service here, every load reports no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always answers no fill, where the SDK would request an ad.
     */
    public void loadAd() {
        NoFill.report(adListener, this);
    }

    public void destroy() {
        adListener = null;
    }

    /** Nothing was ever loaded, so there is nothing to show. */
    public void show() {
    }
}
