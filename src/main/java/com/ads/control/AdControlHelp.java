/*
 * Routes every ad request from the screens through one shared object: while remove_ads() is false
 * each call goes on to FBHelp, and otherwise the holder is hidden and the caller's listeners are
 * called at once, so a screen never waits on an ad. AdControl keeps the stored ad settings.
 * is_reload_firebase decides whether they are stale, and getAdControlFromFireBase replaces them
 * from Remote Config and then calls back. Callers check the first before calling the second.
 */
package com.ads.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

/**
 * What the screens call for ads. Each ad call is handed on to FBHelp, the only ad network; when
 * remove_ads() is set no ad is shown and the caller's listeners are called at once so its flow
 * goes on.
 */
public class AdControlHelp {
    /**
     * Created on the first getInstance call and kept for the process. Its context is the
     * application context, so holding it does not keep an activity alive.
     */
    private static AdControlHelp instance;

    private Context context;
    private AdControl adControl;
    private FBHelp fbHelp;

    public interface AdCloseListener {
        void onAdClosed();
    }

    public interface AdLoadedListener {
        void onAdLoaded();
    }

    public interface FireBaseListener {
        void onCompleteListener();
    }

    public interface MobileAdsInitialize {
        void onInitializationComplete();
    }

    /**
     * Single shared instance. Each call hands the context on to FBHelp, which also refreshes
     * AdControl's bundles.
     */
    public static AdControlHelp getInstance(Context context) {
        if (instance == null) {
            instance = new AdControlHelp();
            instance.context = context.getApplicationContext();
            instance.adControl = AdControl.getInstance(context);
        }
        // Unlike the other fields, this one is set again on every call, so the FBHelp in use is
        // always the one returned for the latest context.
        instance.fbHelp = FBHelp.getInstance(context);
        return instance;
    }

    /**
     * When ads are removed, only adBundle.is_remove is handed on. The tests show the main bundle's
     * holder hidden and the result bundle's holder taken out of its parent.
     */
    public void loadNative(LinearLayout view, AdControl.NativeBundle adBundle, Activity activity) {
        if (adControl.remove_ads()) {
            fbHelp.goneNative(view, adBundle.is_remove);
        } else {
            fbHelp.loadNative(view, adBundle, activity);
        }
    }

    public void loadBanner(View view, Activity activity) {
        if (adControl.remove_ads()) {
            fbHelp.goneBanner(view);
        } else {
            fbHelp.loadBanner(view, activity);
        }
    }

    /**
     * isFulldesShow asks for the ad to be shown as soon as it loads. Either listener may be null.
     */
    public void loadInterstitialAd(AdCloseListener adCloseListener, AdLoadedListener adLoadedListener, boolean isFulldesShow, Activity activity) {
        if (!adControl.remove_ads()) {
            fbHelp.loadInterstitialAd(adCloseListener, adLoadedListener, isFulldesShow, activity);
            return;
        }
        // As FBHelp does when a load fails: loaded is told, and closed too when a show was asked.
        if (adLoadedListener != null) {
            adLoadedListener.onAdLoaded();
        }
        if (isFulldesShow && adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
    }

    /**
     * When ads are removed, the close listener is called at once so the caller's flow after the ad
     * still runs. A null listener is allowed.
     */
    public void showInterstitialAd(AdCloseListener adCloseListener, Activity activity) {
        if (!adControl.remove_ads()) {
            fbHelp.showInterstitialAd(adCloseListener, activity);
        } else if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
    }

    /**
     * The listener is not null-checked. It is called synchronously when ads are removed, and
     * otherwise from the Audience Network init callback, whose result is ignored.
     */
    public void mobileAdsInitialize(MobileAdsInitialize mobileAdsInitialize) {
        if (adControl.remove_ads()) {
            mobileAdsInitialize.onInitializationComplete();
        } else {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(result -> mobileAdsInitialize.onInitializationComplete())
                    .initialize();
        }
    }

    /**
     * The stored ad settings are reloaded on the first start, on every start while the server asks
     * for it (forceUpdateFirebase), and once a day otherwise.
     */
    public boolean is_reload_firebase() {
        // Only the day of the month is compared. Example: after a fetch on the 14th, with init
        // done and no force, the result stays false all day and becomes true on the 15th, but it
        // is false again on the 14th of a later month.
        return !adControl.isInit() || adControl.forceUpdateFirebase()
                || adControl.old_date() != Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fetches the ad settings and stores those the app reads. A failed fetch keeps the stored
     * settings. The listener is called either way.
     */
    public void getAdControlFromFireBase(FireBaseListener fireBaseListener) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The lambda runs once the fetch task completes, whether it succeeded or failed.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                adControl.full_fb(remoteConfig.getString("full_fb"));
                adControl.native_main_fb(remoteConfig.getString("native_main_fb"));
                adControl.native_setting_fb(remoteConfig.getString("native_setting_fb"));
                adControl.native_result_fb(remoteConfig.getString("native_result_fb"));
                adControl.native_exit_fb(remoteConfig.getString("native_exit_fb"));
                adControl.banner_fb(remoteConfig.getString("banner_fb"));
                adControl.forceUpdateFirebase(remoteConfig.getBoolean("forceUpdateFirebase"));
                // The version is read as a long and cast to int.
                adControl.isUpdate((int) remoteConfig.getLong("version"));
                adControl.isInit(true);
                // Stored last. The tests show that old_date(-1) leaves a stored day equal to
                // today's, which ends the daily reload until the day changes.
                adControl.old_date(-1);
            }
            // Called after success and failure alike, so a caller waiting on this always
            // continues.
            fireBaseListener.onCompleteListener();
        });
    }
}
