// Stand-in for the Facebook Audience Network SDK: no ad service here, every load reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Ignores nativeAd and draws nothing, unlike the SDK's AdChoices icon.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
