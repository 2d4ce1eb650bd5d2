// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

import java.util.function.Consumer;

/**
 * What buildLoadAdConfig() returns: withAdListener hands the listener to the ad, which tells it the
 * outcome of its next loadAd().
 */
public class AdLoadConfigBuilder<L extends AdListener> {
    private final Consumer<L> adListenerSetter;

    AdLoadConfigBuilder(Consumer<L> adListenerSetter) {
        this.adListenerSetter = adListenerSetter;
    }

    public AdLoadConfigBuilder<L> withAdListener(L adListener) {
        adListenerSetter.accept(adListener);
        return this;
    }

    public AdLoadConfigBuilder<L> build() {
        return this;
    }
}
