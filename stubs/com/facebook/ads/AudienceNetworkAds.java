// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Start-up of the ad network: the listener is told on the main thread once it is done.
 */
public final class AudienceNetworkAds {
    /**
     * Empty here, unlike the SDK's InitResult, which has isSuccess() and getMessage().
     */
    public interface InitResult {
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public void initialize() {
            InitListener listener = initListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult() {
                }));
            }
        }
    }
}
