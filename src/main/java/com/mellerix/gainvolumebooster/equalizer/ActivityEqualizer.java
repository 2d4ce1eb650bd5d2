/*
 * Drives an equalizer screen with five band sliders plus bass-boost and virtualizer knobs, all
 * applied through static audio effects on session 0 (the global output mix) at priority 100.
 * onCreate builds the effects, initView loads the custom band set and the list of saved sets from
 * preferences as JSON and adds one tab per built-in mode and per saved set, and initControl wires
 * up the switch, knobs, sliders and tabs. Moving a slider turns its progress into millibels,
 * stores it as the custom set and pushes it to the equalizer. Picking a tab runs setUpEqualizer,
 * which applies a preset or a band set and moves the sliders while evenListen keeps the slider
 * listener quiet.
 */
package com.mellerix.gainvolumebooster.equalizer;

import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ads.control.AdControl;
import com.ads.control.AdControlHelp;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellerix.gainvolumebooster.Instruction;
import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;
import com.mellerix.gainvolumebooster.R;
import com.mellerix.gainvolumebooster.SettingsActivity;
import com.mellerix.gainvolumebooster.Utils.Config;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.billing.RemoveAdsActivity;

import it.beppi.knoblibrary.Knob;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityEqualizer extends AppCompatActivity {

    /**
     * Static, so one equalizer is kept across instances of this screen and can be reached from
     * other classes without an instance.
     */
    public static Equalizer equalizer;
    private short maxEQLevel, minEQLevel;
    private Gson gson ;
    /**
     * Gate for onChangeEqualizer. setUpEqualizer clears it while it moves sliders in code, so
     * those moves are not written back as the custom set.
     */
    private static boolean evenListen = true;
    private List<VerticalSeekBar> lstVerticalSeekbar;
    private SeekBar.OnSeekBarChangeListener onSeekBarChange;
    public static EqualizerBandLevel equalizerBandCustom;
    public static ArrayList<EqualizerBandLevel> listEqualizerBandSaved;
    private SharedPreferencesUtil preferencesUtil;
    private Dialog dialog;
    private Knob knob_bass, knob_virtualizer;

    private TextView twStatus;
    private static BassBoost bb;
    private static Virtualizer virtualizer;
    public static TabLayout tbMode;
    /**
     * Multiplier from knob state to effect strength, so state 10 gives strength 400.
     */
    private int level_knob = 40;

    private ImageView img_save, img_delete, bt_RemoveAds;
    private SwitchCompat sw_equalizer;
    private LinearLayout lnr_Cover;

    private AdControlHelp adControlHelp;
    Instruction instruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        preferencesUtil = SharedPreferencesUtil.getInstance(this);

        gson = new Gson();

        // Passing null only makes sure the equalizer exists, or shows the incompatible toast. No
        // band levels are applied.
        initEqualizerCustom(null);
        // The virtualizer is only created when bb is null, so both are built together or not at
        // all. A failure leaves them null, and checkedChange then reports that the feature is not
        // supported.
        if (bb == null) {
            try {
                bb = new BassBoost(100, 0);
                virtualizer = new Virtualizer(100, 0);
            }catch (Exception e){}
        }

        adControlHelp = AdControlHelp.getInstance(this);
        initView();

        instruction = new Instruction(this, 1);

        initControl();

        adControlHelp.loadBanner(findViewById(R.id.banner), this);
    }

    private void initControl() {

        // The remove-ads button is hidden once ads are already removed.
        bt_RemoveAds.setVisibility(AdControl.getInstance(this).remove_ads() ? View.GONE : View.VISIBLE);
        bt_RemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityEqualizer.this, RemoveAdsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // This screen finishes after launching the other screen, so it is not left on the
                // back stack.
                finish();
            }
        });

        findViewById(R.id.btSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityEqualizer.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.btBoost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sw_equalizer.setOnCheckedChangeListener((buttonView, isChecked) -> checkedChange());

        // setChecked fires the listener only when the state changes, so checkedChange is also
        // called directly to apply the enabled state and the UI in every case.
        sw_equalizer.setChecked(equalizer != null && preferencesUtil.equalizerStatus());
        checkedChange();

        knob_bass.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                try {
                    // A fresh effect on session 0 is built for every knob change, so the strength
                    // applies to the global output mix. The one it replaces is released.
                    BassBoost old = bb;
                    bb = new BassBoost(100, 0);
                    if (old != null) {
                        old.release();
                    }
                    bb.setEnabled(sw_equalizer.isChecked());
                    preferencesUtil.knob_bass(state);
                    bb.setStrength((short) (state * level_knob));// 0-1000
                } catch (Exception e) {

                }
            }
        });
        knob_virtualizer.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                try {
                    Virtualizer old = virtualizer;
                    virtualizer = new Virtualizer(100, 0);
                    if (old != null) {
                        old.release();
                    }
                    virtualizer.setEnabled(sw_equalizer.isChecked());
                    preferencesUtil.knob_virtualizer(state);
                    virtualizer.setStrength((short) (state * level_knob));// 0-1000

                } catch (Exception e) {

                }
            }
        });

        onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onChangeEqualizer();
                // A slider counts as user-moved only if one reports focus. selectItemMode clears
                // focus before it loads a preset, so the progress changes it makes in code do not
                // switch the tab to custom.
                boolean isCustom = lstVerticalSeekbar.get(0).isFocus()
                        || lstVerticalSeekbar.get(1).isFocus()
                        || lstVerticalSeekbar.get(2).isFocus()
                        || lstVerticalSeekbar.get(3).isFocus()
                        || lstVerticalSeekbar.get(4).isFocus();
                if (isCustom) {
                    if (tbMode != null) {
                        // Selecting tab 0 calls selectItemMode(0) if the tab listener is attached.
                        // That reapplies equalizerBandCustom, which has just been updated above.
                        tbMode.selectTab(tbMode.getTabAt(0));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Restoring the last tab is delayed so it runs after setStatusEqua has attached the tab
        // listener. A selection made through that listener applies the preset and saves the
        // position again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tbMode.getTabAt(preferencesUtil.presetSelect()).select();
            }
        }, 100);
        for (VerticalSeekBar seekBar : lstVerticalSeekbar) {
            seekBar.setOnSeekBarChangeListener(onSeekBarChange);
        }
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new EqualizerDialog(ActivityEqualizer.this, 0);
                dialog.show();
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new EqualizerDialog(ActivityEqualizer.this, 1);
                dialog.show();
            }
        });

    }

    private void initView() {
        lstVerticalSeekbar = new ArrayList<>();
        lstVerticalSeekbar.add(findViewById(R.id.seek60hz));
        lstVerticalSeekbar.add(findViewById(R.id.seek230hz));
        lstVerticalSeekbar.add(findViewById(R.id.seek910hz));
        lstVerticalSeekbar.add(findViewById(R.id.seek3600hz));
        lstVerticalSeekbar.add(findViewById(R.id.seek14000hz));

        twStatus = findViewById(R.id.twStatus);

        tbMode = findViewById(R.id.tabLayout_mode);
        equalizerBandCustom = new EqualizerBandLevel();
        listEqualizerBandSaved = new ArrayList<>();
        img_save = findViewById(R.id.img_save);
        img_delete = findViewById(R.id.img_delete);
        bt_RemoveAds = findViewById(R.id.bt_removeads);
        // The band level range is in millibels. With no equalizer both ends are 0, which gives the
        // sliders a maximum of 0.
        minEQLevel = (equalizer == null) ? 0 : equalizer.getBandLevelRange()[0];
        maxEQLevel = (equalizer == null) ? 0 : equalizer.getBandLevelRange()[1];
        knob_bass = findViewById(R.id.knob_bass);
        knob_bass.forceState(preferencesUtil.knob_bass(), true);
        knob_virtualizer = findViewById(R.id.knob_virtualizer);
        knob_virtualizer.forceState(preferencesUtil.knob_virtualizer(), true);
        sw_equalizer = findViewById(R.id.sw_equalizer);
        lnr_Cover = findViewById(R.id.lnr_Cover);
        for (VerticalSeekBar seekBar : lstVerticalSeekbar) {
            // Each slider step is 100 mB. A range of -1500 to 1500 gives a maximum of 30.
            seekBar.setMax((maxEQLevel - minEQLevel) / 100);
        }
        String gsonEqualizerCustom = "";
        // The stored custom set replaces the empty one only when the JSON string is not empty.
        if (!preferencesUtil.equalizerCustom().isEmpty()) {
            gsonEqualizerCustom = preferencesUtil.equalizerCustom();
            equalizerBandCustom = gson.fromJson(gsonEqualizerCustom, EqualizerBandLevel.class);
        }
        String gsonEqualizerSaved = "";
        if (!preferencesUtil.equalizerSaved().isEmpty()) {
            gsonEqualizerSaved = preferencesUtil.equalizerSaved();
            Type listEqualizerBandSavedType = new TypeToken<List<EqualizerBandLevel>>() {
            }.getType();
            listEqualizerBandSaved = gson.fromJson(gsonEqualizerSaved, listEqualizerBandSavedType);

        }
        // Built-in modes come first, so saved sets start at tab index 11 only when there are
        // exactly 11 modes. setUpEqualizer relies on that offset.
        for (Config.MODE_EQUALIZER mode : Config.MODE_EQUALIZER.values()) {
            tbMode.addTab(tbMode.newTab().setText(getString(mode.name)));
        }

        if (!listEqualizerBandSaved.isEmpty()) {
            for (EqualizerBandLevel equalizerBandLevel : listEqualizerBandSaved) {
                tbMode.addTab(tbMode.newTab().setText(equalizerBandLevel.getName()));
            }
        }
        // This first apply is delayed 500 ms, and any failure in it is ignored.
        new Handler().postDelayed(() -> {
            try {
                setUpEqualizer(preferencesUtil.presetSelect());
            } catch (Exception e) {

            }
        }, 500);
    }

    /**
     * Makes sure the equalizer exists and, when it is given a band set, writes bands 0 to 4 from
     * band1 to band5 in millibels.
     */
    public void initEqualizerCustom(EqualizerBandLevel equalizerBandLevel) {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(100, 0);
            } catch (Exception e) {
                equalizer = null;
            }
        }
        // Setting band 0 is a probe. If it throws, the equalizer is dropped and rebuilt once below
        // before all five bands are written.
        if (equalizerBandLevel != null) {

            try {
                if (equalizer != null) {
                    equalizer.setBandLevel((short) 0, equalizerBandLevel.getBand1());
                }
            } catch (Exception e) {
                equalizer = null;
            }
        }
        if (equalizer == null) {

            try {
                equalizer = new Equalizer(100, 0);
            } catch (Exception e) {
                equalizer = null;
            }
        }
        // If the equalizer still cannot be created, the incompatible toast is shown and nothing is
        // applied.
        if (equalizer == null) {
            Toast.makeText(this, R.string.incompatible, Toast.LENGTH_SHORT).show();
            return;
        }
        if (equalizerBandLevel == null) {
            return;
        }
        try {
            equalizer.setBandLevel((short) 0, equalizerBandLevel.getBand1());
            equalizer.setBandLevel((short) 1, equalizerBandLevel.getBand2());
            equalizer.setBandLevel((short) 2, equalizerBandLevel.getBand3());
            equalizer.setBandLevel((short) 3, equalizerBandLevel.getBand4());
            equalizer.setBandLevel((short) 4, equalizerBandLevel.getBand5());
        } catch (Exception e) {
            Toast.makeText(this, R.string.incompatible, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts each slider's progress back to millibels, saves the result as the custom set, and
     * applies it.
     */
    private void onChangeEqualizer() {
        if (!evenListen) {
            return;
        }
        // For example, with minEQLevel at -1500, progress 12 gives (12 + -15) * 100 = -300 mB.
        equalizerBandCustom.setBand1((short) ((lstVerticalSeekbar.get(0).getProgress()
                + minEQLevel / 100) * 100));
        equalizerBandCustom.setBand2((short) ((lstVerticalSeekbar.get(1).getProgress()
                + minEQLevel / 100) * 100));
        equalizerBandCustom.setBand3((short) ((lstVerticalSeekbar.get(2).getProgress()
                + minEQLevel / 100) * 100));
        equalizerBandCustom.setBand4((short) ((lstVerticalSeekbar.get(3).getProgress()
                + minEQLevel / 100) * 100));
        equalizerBandCustom.setBand5((short) ((lstVerticalSeekbar.get(4).getProgress()
                + minEQLevel / 100) * 100));

        String gsonEqualizerCustom = gson.toJson(equalizerBandCustom);
        preferencesUtil.equalizerCustom(gsonEqualizerCustom);
        // The equalizer receives a copy decoded from the stored JSON, not the live
        // equalizerBandCustom object.
        initEqualizerCustom(gson.fromJson(gsonEqualizerCustom, EqualizerBandLevel.class));

    }

    private void checkedChange() {
        // Any missing effect disables the whole feature. The switch is forced off and the controls
        // are covered.
        if (equalizer == null || bb == null || virtualizer == null) {
            Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
            sw_equalizer.setChecked(false);
            BoosterMainDialog.verboseLog("checkedChange False");
            setStatusEqua(false);
            twStatus.setText(sw_equalizer.isChecked() ? "ON" : "OFF");
            twStatus.setTextColor(getResources().getColor(sw_equalizer.isChecked() ? R.color.colorPrimary : R.color.white));
            twStatus.setTextAlignment(sw_equalizer.isChecked() ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_TEXT_END);
            return;
        }
        // The switch state is saved so the next onCreate can restore it.
        preferencesUtil.equalizerStatus(sw_equalizer.isChecked());
        equalizer.setEnabled(sw_equalizer.isChecked());
        // Bass boost and virtualizer follow the equalizer's actual enabled state, not just the
        // switch.
        bb.setEnabled(equalizer.getEnabled());
        virtualizer.setEnabled(equalizer.getEnabled());
        setStatusEqua(sw_equalizer.isChecked());
        twStatus.setText(sw_equalizer.isChecked() ? "ON" : "OFF");
        twStatus.setTextColor(getResources().getColor(sw_equalizer.isChecked() ? R.color.colorPrimary : R.color.white));
        twStatus.setTextAlignment(sw_equalizer.isChecked() ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_TEXT_END);
    }

    /**
     * Enables or disables every control. While the controls are disabled, the cover blocks them
     * and any touch on it shows the instruction.
     */
    private void setStatusEqua(boolean enable) {
        lnr_Cover.setVisibility(enable ? View.GONE : View.VISIBLE);
        knob_virtualizer.setEnabled(enable);
        knob_bass.setEnabled(enable);
        for (SeekBar seekBar : lstVerticalSeekbar) {
            seekBar.setEnabled(enable);
        }
        // Tab listeners are removed first, so at most one is attached, and tab changes do nothing
        // while the controls are disabled.
        tbMode.clearOnTabSelectedListeners();

        if (enable) {
            lnr_Cover.setOnTouchListener(null);
            tbMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectItemMode(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            lnr_Cover.setOnTouchListener((v, event) -> {
                instruction.show();
                // Returning false leaves the touch event unconsumed.
                return false;
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turns off the exit transition animation, to match the no-animation launches.
        overridePendingTransition(0, 0);
    }

    /**
     * Maps a tab position to a band source. 0 is the custom set, 1 to 10 are the equalizer presets
     * 0 to 9, and anything above 10 is saved set (position - 11).
     */
    private void setUpEqualizer(int preset) {
        if (preset < 0) {
            // A negative stored selection is treated as the custom tab.
            preset = 0;
        }

        evenListen = false;
        try {
            if (equalizer == null) {
                Toast.makeText(this, getString(R.string.not_supported), Toast.LENGTH_SHORT).show();
                return;
            }
            // The band count is read before any recreation below and drives the slider loop.
            short bands = equalizer.getNumberOfBands();

            EqualizerBandLevel bandLevel = null;
            if (preset > 10) {
                bandLevel = listEqualizerBandSaved.get(preset - 11);
            }
            if (bandLevel == null) {
                bandLevel = equalizerBandCustom;
            }
            if (preset > 0 && preset <= 10) {
                try {
                    // For a built-in preset the equalizer is released and rebuilt before
                    // usePreset, and it keeps the switch's enabled state. A failure leaves it null
                    // and shows the not-supported toast.
                    equalizer.release();
                    equalizer = new Equalizer(100, 0);
                    equalizer.setEnabled(sw_equalizer.isChecked());
                    equalizer.usePreset((short) (preset - 1));
                } catch (Exception e) {
                    equalizer = null;
                }
            } else {
                initEqualizerCustom(bandLevel);
            }
            if (equalizer == null) {
                Toast.makeText(this, getString(R.string.not_supported), Toast.LENGTH_SHORT).show();
                return;
            }

            for (short band = 0; band < bands; band++) {

                VerticalSeekBar seekBar = lstVerticalSeekbar.get(band);
                if (preset >= 1 && preset <= 10) {
                    int level = equalizer.getBandLevel(band) / 100;
                    // This undoes the slider-to-level formula in onChangeEqualizer. With minEQLevel
                    // at -1500 mB, -300 mB gives progress 12, and progress 12 gives back -300.
                    // Division truncates toward zero, so -350 also shows as 12.
                    seekBar.setProgressAndThumb(level - minEQLevel / 100);
                } else {
                    switch (band) {
                        case 0:
                            // Same conversion as in the built-in branch. For example, a band of
                            // -300 mB with minEQLevel at -1500 gives -3 + 15 = 12.
                            seekBar.setProgressAndThumb(bandLevel.getBand1() / 100 - minEQLevel / 100);
                            break;
                        case 1:
                            seekBar.setProgressAndThumb(bandLevel.getBand2() / 100 - minEQLevel / 100);
                            break;
                        case 2:
                            seekBar.setProgressAndThumb(bandLevel.getBand3() / 100 - minEQLevel / 100);
                            break;
                        case 3:
                            seekBar.setProgressAndThumb(bandLevel.getBand4() / 100 - minEQLevel / 100);
                            break;
                        case 4:
                            seekBar.setProgressAndThumb(bandLevel.getBand5() / 100 - minEQLevel / 100);
                            break;
                    }
                }
            }
        } finally {
            // The gate is reopened in finally, so early returns and exceptions still re-enable
            // slider updates.
            evenListen = true;
        }
    }

    /**
     * The handler for tab selection. It clears slider focus, applies the chosen mode, then stores
     * the position even if applying it threw.
     */
    public void selectItemMode(int position) {
        try {
            for (VerticalSeekBar seekBar : lstVerticalSeekbar) {
                seekBar.setFocus(false);
            }
            try {
                setUpEqualizer(position);
            } catch (Exception e) {
            }
            preferencesUtil.presetSelect(position);
        } catch (Exception e) {
            e.toString();
        }
    }

}
