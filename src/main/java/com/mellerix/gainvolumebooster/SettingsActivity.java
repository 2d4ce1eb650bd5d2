/*
 * Settings screen with privacy, feedback email, more apps, a boost-at-startup switch stored in
 * SharedPreferencesUtil, and a bottom menu to the boost, equalizer and remove-ads screens.
 * onCreate gets the ad singletons before anything else because initView reads adControl. initView
 * must run before initControl and initMenu, which attach listeners to the views it finds. Native
 * and interstitial ads are requested last.
 */
package com.mellerix.gainvolumebooster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.ads.control.funtion.UtilsApp;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.billing.RemoveAdsActivity;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

public class SettingsActivity extends AppCompatActivity {
    private AdControl adControl;
    private AdControlHelp adControlHelp;
    private ImageView bt_RemoveAds;
    private LinearLayout feedback;
    private LinearLayout moreApps;
    private LinearLayout privacy;
    private SwitchCompat swBoostStartup;
    private TextView tvStatus;

    private void initControl() {
        moreApps.setOnClickListener(view -> UtilsApp.showMoreApps(SettingsActivity.this));
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(getString(R.string.policy));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    // AdControl's static _isForceNotShowOpenAds flag is set after the browser is
                    // started for the policy page.
                    AdControl._isForceNotShowOpenAds = true;
                } catch (Exception e) {

                }
            }
        });
        feedback.setOnClickListener(view -> {
            // With VERSION_CODE 13, the body reads the app name, then " version 13 ", then the
            // feedback string.
            String appVeriosn = BuildConfig.VERSION_CODE + "";
            String body = getString(R.string.app_name) + " version " + appVeriosn + " " + getString(R.string.feedback);
            UtilsApp.OpenEmail(SettingsActivity.this, getString(R.string.email_feedback), body);
        });
        // Each change saves the switch state and updates the label text, color and alignment to
        // match.
        swBoostStartup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtil.getInstance(SettingsActivity.this).boostStartup(swBoostStartup.isChecked());
            tvStatus.setText(swBoostStartup.isChecked() ? "ON" : "OFF");
            tvStatus.setTextColor(getResources().getColor(swBoostStartup.isChecked() ? R.color.colorPrimary : R.color.white));
            tvStatus.setTextAlignment(swBoostStartup.isChecked() ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_TEXT_END);
        });
        // The switch is set from storage after the listener is attached. The listener fires only
        // when the stored value differs from the layout's initial state; otherwise the label keeps
        // its layout text.
        swBoostStartup.setChecked(SharedPreferencesUtil.getInstance(SettingsActivity.this).boostStartup());
    }

    private void initMenu() {
        // The boost button only finishes this screen and returns to the one below it.
        findViewById(R.id.btBoost).setOnClickListener(view -> finish());
        findViewById(R.id.btEqualizer).setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, ActivityEqualizer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        bt_RemoveAds.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, RemoveAdsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
    }

    private void initView() {
        privacy = findViewById(R.id.privacy);
        feedback = findViewById(R.id.feedBack);
        swBoostStartup = findViewById(R.id.swBoostStartup);
        bt_RemoveAds = findViewById(R.id.bt_removeads);
        // The remove-ads button is hidden once AdControl reports that ads have been removed.
        bt_RemoveAds.setVisibility(adControl.remove_ads() ? View.GONE : View.VISIBLE);
        moreApps = findViewById(R.id.moreApps);
        tvStatus = findViewById(R.id.tvStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are fetched before super.onCreate, so adControl is already set when initView uses
        // it.
        adControlHelp = AdControlHelp.getInstance(this);
        adControl = AdControl.getInstance(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initControl();
        initMenu();
        adControlHelp.loadNative(findViewById(R.id.native_ads_control_holder),
                adControl.native_setting, this);
        // An interstitial is preloaded with no listeners.
        adControlHelp.loadInterstitialAd(null, null, false, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppressing the transition here matches the FLAG_ACTIVITY_NO_ANIMATION used for the menu
        // navigation.
        overridePendingTransition(0, 0);
    }
}
