// Stand-in for the Facebook Audience Network SDK: no ad service here, every load reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MediaView extends LinearLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad, where the SDK shows its media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
