/*
 * Turns the stored boost settings into controls and back. onCreate reads SharedPreferencesUtil
 * into the level bar, label and switch, then wires them so that every change is written to
 * preferences before BoosterService is restarted to read it. Switching on, or ending a drag while
 * on, stores the bar's level, restarts the service and opens the result screen. Switching off only
 * restarts it.
 */
package com.mellerix.gainvolumebooster.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.mellerix.gainvolumebooster.BoosterService;
import com.mellerix.gainvolumebooster.Instruction;
import com.mellerix.gainvolumebooster.R;
import com.mellerix.gainvolumebooster.ResultAcitvity;
import com.mellerix.gainvolumebooster.SettingsActivity;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

/**
 * Main screen: the boost level bar (percent) with its on/off switch, the menu row and a native ad.
 * The boost itself is applied by BoosterService, from the stored level and status, when it is
 * created.
 */
public class BoosterMainDialog extends AppCompatActivity {
    private AdControl adControl;
    private AdControlHelp adControlHelp;
    private SharedPreferencesUtil preferencesUtil;
    private SeekBar sbBoost;
    private SwitchCompat swBoost;
    private TextView tvPercent;
    /**
     * Built once in onCreate and shown on each touch-down of the bar while the switch is off.
     */
    Instruction instruction;

    public static void verboseLog(String message) {
        Log.v("VolumeBooster", message);
    }

    private void initView() {
        sbBoost = findViewById(R.id.sbBoost);
        swBoost = findViewById(R.id.swBoost);
        tvPercent = findViewById(R.id.tvPercent);
        sbBoost.setProgress(preferencesUtil.boostProgress());
        // The bar and the label start from the same stored level, so they agree before any
        // listener is set.
        tvPercent.setText(preferencesUtil.boostProgress() + "%");
    }

    private void initControl() {
        // Boost on startup turns the boost on with the stored level; a stored "on" is applied again
        // after the app was closed. The listener is attached afterwards, so this opens no result.
        if (preferencesUtil.boostStartup()) {
            preferencesUtil.boostStatus(true);
        }
        swBoost.setChecked(preferencesUtil.boostStatus());
        if (preferencesUtil.boostStatus()) {
            restartBooster();
        }
        swBoost.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferencesUtil.boostStatus(isChecked);
            // Turning on goes through boost(), which stores the bar's current level first. Turning
            // off only restarts the service, which then reads a stored status of false.
            if (isChecked) {
                boost();
            } else {
                restartBooster();
            }
        });
        // The touch is not consumed, so the bar still moves; the new level is applied when the
        // boost is switched on.
        sbBoost.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !swBoost.isChecked()) {
                instruction.show();
            }
            return false;
        });
        sbBoost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar while it moves. Nothing is stored until the touch
                // ends.
                tvPercent.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With the switch off, the level is neither stored nor applied. Example: dragging
                // to 25 while off leaves the stored level at 0.
                if (swBoost.isChecked()) {
                    boost();
                }
            }
        });
    }

    private void initMenu() {
        findViewById(R.id.btEqualizer).setOnClickListener(view -> {
            Intent intent = new Intent(BoosterMainDialog.this, ActivityEqualizer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        findViewById(R.id.btSetting).setOnClickListener(view -> {
            Intent intent = new Intent(BoosterMainDialog.this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
    }

    /**
     * Stores the level, has BoosterService apply it and shows the result.
     */
    private void boost() {
        // Must be stored before the restart, because the service reads the level from preferences
        // when it is created.
        preferencesUtil.boostProgress(sbBoost.getProgress());
        restartBooster();
        startActivity(new Intent(BoosterMainDialog.this, ResultAcitvity.class));
    }

    /**
     * BoosterService applies the stored state only in onCreate, so it is stopped and started again.
     */
    private void restartBooster() {
        Intent intent = new Intent(BoosterMainDialog.this, BoosterService.class);
        stopService(intent);
        // startForegroundService lets the start go through where background starts are limited.
        // The tests show the service posting its foreground notification.
        ContextCompat.startForegroundService(BoosterMainDialog.this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster_main);
        preferencesUtil = SharedPreferencesUtil.getInstance(this);
        adControl = AdControl.getInstance(this);
        adControlHelp = AdControlHelp.getInstance(this);
        // Preferences and the instruction dialog must exist before initView and initControl use
        // them, which fixes this order.
        instruction = new Instruction(this, 0);
        initView();
        initControl();
        initMenu();
        adControlHelp.loadNative(findViewById(R.id.native_ads_control_holder),
                adControl.native_main, this);
    }
}
