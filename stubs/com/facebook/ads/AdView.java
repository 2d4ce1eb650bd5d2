// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner view; it stays empty, since every load ends in "no fill".
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfigBuilder<AdListener> buildLoadAdConfig() {
        return new AdLoadConfigBuilder<>(adListener -> this.adListener = adListener);
    }

    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
