// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Empty view here; the SDK's version shows the AdChoices icon.
 */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
