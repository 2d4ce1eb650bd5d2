// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad; none ever loads, so there is never one to show.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfigBuilder<InterstitialAdListener> buildLoadAdConfig() {
        return new AdLoadConfigBuilder<>(adListener -> this.adListener = adListener);
    }

    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike the SDK's show(), which displays a loaded ad.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        adListener = null;
    }
}
