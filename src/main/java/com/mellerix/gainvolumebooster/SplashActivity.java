/*
 * Splash screen that waits for ad configuration and ad setup, then fades in a privacy-policy panel
 * whose continue button leads to BoosterMainDialog. onCreate schedules a 5-second fallback and
 * either reloads Firebase config or skips it; both paths then initialize mobile ads, and
 * full_splash can add an interstitial load. Whichever comes first, the fallback or the ad-loaded
 * callback, calls initView and clears the static gate, so the other does nothing. State lives in
 * static fields that each onCreate resets.
 */
package com.mellerix.gainvolumebooster;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;

public class SplashActivity extends AppCompatActivity {

    private static Handler handler = new Handler();
    /**
     * This gate stays true until the first of the fallback runnable or the ad-loaded callback
     * runs. Both check it and clear it through removeCallBack, so initView runs at most once per
     * splash.
     */
    private static boolean isStill_startMainActivity = true;
    private static Runnable runnable;

    static View llPolicy;
    public static SplashActivity splashActivity;

    static TextView tvPolicyAgreement;

    private AdControl adControl;
    private AdControlHelp adControlHelp;


    private AdControlHelp.AdCloseListener adCloseListener = () -> startMainActivity();


    TextView btnContinue;
    /**
     * This callback is static and works only through static fields, so it depends on
     * splashActivity and the views set in onCreate.
     */
    private static AdControlHelp.AdLoadedListener adLoadedListener = () -> {

        if (isStill_startMainActivity) {
            removeCallBack();
            initView();
        }
    };


    /**
     * This runs after mobile ads initialize. When full_splash is set, the interstitial load
     * reports readiness through adLoadedListener; otherwise readiness is signalled at once.
     */
    private AdControlHelp.MobileAdsInitialize mobileAdsInitialize = () -> {
        if (isStill_startMainActivity) {

            if (adControl.full_splash()) {
                adControlHelp.loadInterstitialAd(null, adLoadedListener, false, splashActivity);
            } else {
                adLoadedListener.onAdLoaded();
            }

        }
    };


    @Override
    public void finish() {
        // Clearing the gate and the pending runnable here keeps late callbacks away from a
        // finished screen.
        removeCallBack();
        super.finish();
        Log.v("test", "On finish");
    }

    private void BindView() {
        llPolicy = findViewById(R.id.ll_policy);
        tvPolicyAgreement = findViewById(R.id.tv_policy_agreement);
        tvPolicyAgreement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(SplashActivity.this.getString(R.string.policy)));
                    SplashActivity.this.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        btnContinue = findViewById(R.id.btn_continue);
    }

    /**
     * The policy HTML text is set at once, and the panel fades in over 500 ms after a 2000 ms
     * delay. On the fallback path, it appears about 7 seconds after onCreate.
     */
    private static void initView() {
        tvPolicyAgreement.setText(Html.fromHtml(splashActivity.getString(R.string.policy_agreement)));
        new Handler().postDelayed(() -> {
            YoYo.with(Techniques.FadeIn).duration(500).playOn(llPolicy);
        }, 2000);
    }

    /**
     * The launcher is registered as a field initializer because registration must happen before
     * the activity is started. The result is ignored.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });


    /**
     * The permission is requested only when it is not granted. It is called only on API 33 and
     * later, where POST_NOTIFICATIONS is a runtime permission.
     */
    private void notification_permission() {
        if (ContextCompat.checkSelfPermission(this,
                POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
        } else {
            requestPermissionLauncher.launch(
                    POST_NOTIFICATIONS);
        }
    }

    private static void removeCallBack() {
        isStill_startMainActivity = false;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, BoosterMainDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Cancelling the fallback before leaving keeps it from calling initView after this screen
        // is gone.
        removeCallBack();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
        // The static gate may still be false from a previous splash instance, so it is reset here.
        isStill_startMainActivity = true;
        setContentView(R.layout.activity_spash_screen);
        adControl = AdControl.getInstance(SplashActivity.this);
        adControlHelp = AdControlHelp.getInstance(SplashActivity.this);
        // The static initView and the ad listeners reach this activity through this reference.
        splashActivity = SplashActivity.this;
        BindView();
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With full_splash set, the main screen starts only once the interstitial closes;
                // otherwise it starts immediately.
                if (adControl.full_splash()) {
                    adControlHelp.showInterstitialAd(adCloseListener, splashActivity);
                } else {
                    adCloseListener.onAdClosed();
                }
            }
        });
        runnable = () -> {
            if (isStill_startMainActivity) {
                Log.v("ads", "Runable");
                initView();
                removeCallBack();
            }
        };

        Log.v("ads", "Remove_ads: " + adControl.remove_ads());
        // This is the fallback: after 5000 ms the panel is revealed even if ads never report
        // readiness.
        handler.postDelayed(runnable, 5000);

        AdControlHelp.FireBaseListener listener = () -> {
            adControlHelp.mobileAdsInitialize(mobileAdsInitialize);
        };
        // When a reload is required, the Firebase config is fetched first and the listener then
        // initializes ads; otherwise ads are initialized right away.
        if (adControlHelp.is_reload_firebase()) {
            Log.v("ads", "reload Firebase: True");
            adControlHelp.getAdControlFromFireBase(listener);

        } else {
            Log.v("ads", "reload Firebase: false");
            listener.onCompleteListener();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notification_permission();
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("test", "On Destroy");
        // This removes only the pending runnable; the static gate keeps its current value.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}
