/*
 * Loads and displays Audience Network banner, native and interstitial ads through a single shared
 * instance, taking ad unit IDs from AdControl. Banner and native loads show a shimmer placeholder
 * until the SDK calls back, then either hide the placeholder or hide or detach the host view.
 * Interstitial state (the one InterstitialAd, an in-flight flag, a one-retry flag and a static
 * load timestamp) is shared across calls. Each public interstitial call re-binds a fresh listener
 * carrying the caller's callbacks, and background reloads switch to a listener that only updates
 * that state. getInstance must run first because it sets adControl.
 */
package com.ads.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FBHelp {
    private AdView fbAdView;
    /**
     * Overwritten on every getInstance call, so it holds the context from the most recent caller.
     */
    private static Context context;
    private static FBHelp instance;

    /**
     * Static and reassigned on each getInstance call; supplies the ad unit IDs and the
     * isStillShowAds flag that the interstitial callbacks read.
     */
    private static AdControl adControl;
    private InterstitialAd interstitialAd;

    /**
     * True from the moment loadAd is issued until onError or onAdLoaded of whichever listener is
     * attached; it stops a second load from starting while one is in flight.
     */
    private boolean loaddingInterstitialAd = false;
    /**
     * Limits the automatic retry after a failed interstitial load to one; cleared by the public
     * loadInterstitialAd and by a successful background load.
     */
    private boolean isReloadedFull = false;
    /**
     * Epoch milliseconds of the last successful interstitial load; it stays 0 until the first
     * load, so the freshness check fails before then.
     */
    private static long loadTime;

    /**
     * The instance is created only once, but context and adControl are refreshed on every call,
     * even when the instance already exists.
     */
    public static FBHelp getInstance(Context context) {
        FBHelp.context = context;
        if (instance == null) {
            instance = new FBHelp();
        }
        adControl = AdControl.getInstance(context);
        return instance;
    }

    /**
     * The view must be a ViewGroup that contains a shimmer_container child; the new AdView is
     * appended to it after any earlier banner is destroyed.
     */
    public void loadBanner(View view, Activity activity) {
        ShimmerFrameLayout containerShimmer = view.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        containerShimmer.startShimmer();
        // Destroying first means fbAdView only ever refers to one live banner.
        destroyBanner();
        fbAdView = new AdView(activity, adControl.banner_fb(), AdSize.BANNER_HEIGHT_50);
        ((ViewGroup) view).addView(fbAdView);
        AdListener adListenerBanner = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
                goneBanner(view);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // On success only the placeholder goes away; the AdView added above is already in
                // the host view.
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbAdView.buildLoadAdConfig().withAdListener(adListenerBanner).build();
        fbAdView.loadAd();
    }

    private void destroyBanner() {
        if (fbAdView != null) {
            fbAdView.destroy();
        }
    }

    public void goneBanner(View view) {
        Log.v("ads", "Gone");
        view.setVisibility(View.GONE);
    }

    /**
     * Appends the adBundle loading layout to the container, requests a native ad with
     * adBundle.fb_ads, and on success adds a NativeAdLayout after the placeholder and fills it
     * from adBundle.fb_layout_resource.
     */
    public void loadNative(LinearLayout view, AdControl.NativeBundle adBundle, Activity activity) {
        Log.v("FBAudienceNetwork", "Id: " + adBundle.fb_ads);
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        ShimmerFrameLayout loading_view = (ShimmerFrameLayout) mLayoutInflater.inflate(adBundle.loading_layout_resource, null);
        view.addView(loading_view);
        // findViewById searches the whole container, so this returns the first shimmer_container
        // under it.
        ShimmerFrameLayout containerShimmer = view.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        containerShimmer.startShimmer();
        NativeAd nativeAd = new NativeAd(view.getContext(), adBundle.fb_ads);
        nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("FBAudienceNetwork", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.v("FBAudienceNetwork", "Native ad failed to load: " + adError.getErrorMessage());

                containerShimmer.stopShimmer();
                // The shimmer is stopped but not hidden here, because goneNative hides or detaches
                // the entire container anyway.
                goneNative(view, adBundle.is_remove);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
                // A new NativeAdLayout is created for each successful load and appended after the
                // now-hidden placeholder.
                NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);
                view.addView(nativeAdLayout);
                inflateAd(nativeAd, nativeAdLayout, adBundle.fb_layout_resource, adBundle.isAnimationButton, activity);
                Log.d("FBAudienceNetwork", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FBAudienceNetwork", "Native ad clicked!");
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("FBAudienceNetwork", "Native ad impression logged!");
            }
        }).build();

        nativeAd.loadAd();
    }

    /**
     * With is_remove true the layout is detached from its parent, and nothing happens if it is
     * null or already detached. Otherwise it is only set to GONE, and that branch has no null
     * check.
     */
    public void goneNative(LinearLayout linearLayout, boolean is_remove) {
        Log.v("FBAudienceNetwork", "Gone");
        if (is_remove) {
            if (linearLayout != null && linearLayout.getParent() != null) {
                ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the ad's earlier view bindings, then replaces the container's contents with the
     * inflated layout. The root of layout_ad must be a LinearLayout, and that layout must contain
     * every native_ad_* id used below.
     */
    private void inflateAd(NativeAd nativeAd, NativeAdLayout containernativeAdLayout, int layout_ad, boolean anim, Activity activity) {
        // Unregister last ad
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(layout_ad, containernativeAdLayout, false);
        // Clearing first keeps exactly one ad view in the container if it is inflated into again.
        containernativeAdLayout.removeAllViews();
        containernativeAdLayout.addView(adView);
        if (anim) {
            setAnimation(adView, activity);
        }

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
        // The options container is found through the activity rather than adView, so the first
        // ad_choices_container in the window receives it.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, containernativeAdLayout);
        adChoicesContainer.removeAllViews();
        // Emptying the options container first stops repeated inflates from stacking options
        // views.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's layout space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        if (nativeAdMedia != null && nativeAdBody != null) {
            // The media overload is used only when both the media view and the body view exist in
            // the layout; otherwise the icon-only overload is used.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } else {
            nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
        }
    }

    /**
     * Chains three animations into an endless loop on the call-to-action button: moveUp ends,
     * moveDown starts; moveDown ends, delayButton starts; delayButton ends, moveUp starts again.
     */
    private void setAnimation(LinearLayout layoutParent, Activity activity) {
        Animation moveUp = AnimationUtils.loadAnimation(activity, R.anim.move_up_button);
        Animation moveDown = AnimationUtils.loadAnimation(activity, R.anim.move_down_button);
        Animation delayButton = AnimationUtils.loadAnimation(activity, R.anim.delay_anim_button);
        Button btnCallToAction = layoutParent.findViewById(R.id.native_ad_call_to_action);
        moveUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnCallToAction.startAnimation(moveDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Attaching the other two listeners after this start still works, because moveUp's end
        // callback runs later on the UI thread.
        btnCallToAction.startAnimation(moveUp);
        moveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnCallToAction.startAnimation(delayButton);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        delayButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnCallToAction.startAnimation(moveUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * An interstitial counts as ready only if it exists, the SDK reports it loaded, and it loaded
     * less than two hours ago.
     */
    private boolean canShowInterstitialAd() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && wasLoadTimeLessThanNHoursAgo(2);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        Date dateNow = new Date();
        // For numHours 2 this is 2 × 60 × 60 × 1000 = 7,200,000 ms, so an ad loaded 7,300,000 ms
        // ago is treated as stale.
        long intervalMs = numHours * 60 * 60 * 1000;
        return (dateNow.getTime() - loadTime) < intervalMs;
    }

    /**
     * If a fresh ad is ready, the caller is told it loaded at once and, with isFulldesShow, the ad
     * is shown. Otherwise a load starts unless one is already in flight; in that case this
     * listener is never attached and no callback reaches this caller.
     */
    public void loadInterstitialAd(AdControlHelp.AdCloseListener adCloseListener, AdControlHelp.AdLoadedListener adLoadedListener, boolean isFulldesShow, Activity activity) {
        adControl.isStillShowAds = true;
        isReloadedFull = false;
        InterstitialAdListener interstitialAdListener = biuldAdListener(adCloseListener, adLoadedListener, isFulldesShow, activity);
        if (canShowInterstitialAd()) {
            Log.d("FBAudienceNetwork", "canShowInterstitialAd");
            interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            if (adLoadedListener != null) {
                adLoadedListener.onAdLoaded();
            }
            if (isFulldesShow) {
                showInterstitialAd(adCloseListener, activity);
            }
        } else {
            if (!loaddingInterstitialAd) {
                if (interstitialAd == null) {
                    // Created once and reused afterwards, so the ad unit ID is fixed by the first
                    // call that creates it.
                    interstitialAd = new InterstitialAd(activity, adControl.full_fb());
                }
                interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
                loadInterstitialAd();
            }
        }
    }

    /**
     * If no ready ad exists, a silent background load starts and onAdClosed fires right away, so
     * the caller continues without waiting.
     */
    public void showInterstitialAd(AdControlHelp.AdCloseListener adCloseListener, Activity activity) {
        Log.v("FBAudienceNetwork", "Đã gọi Show");
        if (canShowInterstitialAd()) {
            InterstitialAdListener interstitialAdListener = biuldAdListener(adCloseListener, null, false, activity);
            interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            Log.v("FBAudienceNetwork", "Show");
            interstitialAd.show();
        } else {
            // isFulldesShow is false here, so the ad that loads is kept for a later call and not
            // shown on arrival.
            loadInterstitialAd(null, null, false, activity);
            Log.v("FBAudienceNetwork", "NotShow");
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    private void loadInterstitialAd() {
        // Skips the request when a fresh ad is already loaded or a load is in flight; the flag is
        // set before loadAd so the next call sees it.
        if (!canShowInterstitialAd() && !loaddingInterstitialAd) {
            loaddingInterstitialAd = true;
            interstitialAd.loadAd();
        }
    }

    /**
     * Builds a listener bound to one caller's callbacks; the returned listener closes over them,
     * and each public entry point makes a new one.
     */
    private InterstitialAdListener biuldAdListener(AdControlHelp.AdCloseListener adCloseListener, AdControlHelp.AdLoadedListener adLoadedListener, boolean isFulldesShow, Activity activity) {
        return new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loaddingInterstitialAd = false;
                Log.v("FBAudienceNetwork", "Full onAdFailedToLoad: " + adError.getErrorMessage());
                // Retries once through adListenerEmpty, so the retry result only updates the
                // shared state and never reaches this caller's callbacks.
                if (!isReloadedFull) {
                    isReloadedFull = true;
                    interstitialAd.buildLoadAdConfig().withAdListener(adListenerEmpty).build();
                    loadInterstitialAd();
                }

                // The loaded callback fires even on failure, and a caller waiting to show gets
                // onAdClosed too, so its flow always continues.
                if (adLoadedListener != null) {
                    adLoadedListener.onAdLoaded();
                }
                if (isFulldesShow && adControl.isStillShowAds) {
                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Starts the two-hour freshness window that canShowInterstitialAd checks.
                loadTime = (new Date()).getTime();
                loaddingInterstitialAd = false;
                Log.d("FBAudienceNetwork", "Interstitial ad is loaded and ready to be displayed!");
                if (adLoadedListener != null) {
                    adLoadedListener.onAdLoaded();
                }
                if (isFulldesShow && adControl.isStillShowAds) {
                    // showInterstitialAd re-checks readiness and binds a new listener that has no
                    // loaded callback before it calls show.
                    showInterstitialAd(adCloseListener, activity);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FBAudienceNetwork", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("FBAudienceNetwork", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d("FBAudienceNetwork", "onInterstitialDismissed");
                if (adCloseListener != null) {
                    Log.d("FBAudienceNetwork", "adCloseListener");
                    adCloseListener.onAdClosed();
                } else {
                    Log.d("FBAudienceNetwork", "adCloseListener Null");
                }
                // After dismissal the next ad is preloaded under the background listener, so the
                // caller's close callback is not fired again.
                interstitialAd.buildLoadAdConfig().withAdListener(adListenerEmpty).build();
                loadInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FBAudienceNetwork", "Interstitial ad displayed.");
            }
        };
    }

    /**
     * Background listener for retries and preloads: it only resets the flags and records loadTime,
     * and calls none of the caller's callbacks.
     */
    private InterstitialAdListener adListenerEmpty = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e("FBAudienceNetwork", "Interstitial ad displayed.E");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            Log.d("FBAudienceNetwork", "Interstitial onInterstitialDismissed!E");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            loaddingInterstitialAd = false;
            // No retry is issued from here, so a failed background load ends the chain until a
            // public call starts another.
            Log.v("ads", "onAdFailedToLoadE");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            loaddingInterstitialAd = false;
            // A successful background load re-enables the single automatic retry for the next
            // failure.
            isReloadedFull = false;
            Log.d("FBAudienceNetwork", "Interstitial ad is loaded and ready to be displayed!E");
            loadTime = (new Date()).getTime();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            Log.d("FBAudienceNetwork", "Interstitial ad clicked!E");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Log.d("FBAudienceNetwork", "Interstitial ad impression logged!E");
        }
    };

    /**
     * Does nothing if no interstitial has been created yet.
     */
    public void destroyInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
