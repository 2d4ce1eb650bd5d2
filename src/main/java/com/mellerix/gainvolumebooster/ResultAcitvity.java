/*
 * Shows the result of a boost as the stored percentage and offers rating, the equalizer and
 * settings, with a native ad underneath. The equalizer and settings buttons start their screen and
 * finish this one, so back does not return here.
 */
package com.mellerix.gainvolumebooster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

public class ResultAcitvity extends AppCompatActivity {
    private AdControl adControl;
    private AdControlHelp adControlHelp;
    private Button btEqua;
    private Button btRateApp;
    private Button btSetting;
    ImageView tvBack;
    TextView tv_boosted_percent;
    SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Only the back icon is bound here; the other views are looked up in onCreate.
     */
    private void BindView() {
        tvBack = findViewById(R.id.tv_back);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        BindView();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        adControl = AdControl.getInstance(this);
        adControlHelp = AdControlHelp.getInstance(this);
        tv_boosted_percent = findViewById(R.id.tv_boosted_percent);
        // The stored boost progress is shown directly as a percentage; for example, 60 displays
        // "60%".
        tv_boosted_percent.setText(String.valueOf(sharedPreferencesUtil.boostProgress()) + "%");
        btRateApp = findViewById(R.id.btRateApp);
        btEqua = findViewById(R.id.btEqua);
        btSetting = findViewById(R.id.btSetting);
        // This asks the Play in-app review API for a review flow. When it succeeds, the flow is
        // launched and the store listing for this package is opened once the flow completes,
        // whether or not the user reviewed, because the API does not report that. If the request
        // fails, the listing is opened directly.
        btRateApp.setOnClickListener(view -> {
            ReviewManager manager = ReviewManagerFactory.create(ResultAcitvity.this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    manager.launchReviewFlow(ResultAcitvity.this, task1.getResult())
                            .addOnCompleteListener(task3 -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            });
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });
        });
        btEqua.setOnClickListener(view -> {
            Intent intent = new Intent(ResultAcitvity.this, ActivityEqualizer.class);
            // setFlags replaces any existing flags with FLAG_ACTIVITY_NO_ANIMATION alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        btSetting.setOnClickListener(view -> {
            Intent intent = new Intent(ResultAcitvity.this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });

        // The native ad is loaded into the holder view using the native_result field of AdControl.
        adControlHelp.loadNative(findViewById(R.id.native_ads_control_holder),
                adControl.native_result, this);

        tvBack.setOnClickListener(v -> finish());
    }


}
