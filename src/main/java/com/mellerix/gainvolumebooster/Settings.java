/*
 * Process-wide singleton that owns at most one LoudnessEnhancer, attached to audio session 0.
 * createLe does nothing when an enhancer already exists. destroyLe disables and releases it.
 * setBoost recreates the enhancer if needed and applies the stored boost progress as its gain.
 */
package com.mellerix.gainvolumebooster;

import android.content.Context;
import android.media.audiofx.LoudnessEnhancer;
import android.widget.Toast;

import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;

public class Settings {
    private static Settings instance;
    private LoudnessEnhancer loudnessEnhancer = null;

    /**
     * The instance is created on first call, and its constructor immediately tries to create the
     * enhancer.
     */
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public Settings() {
        createLe();
    }

    public boolean LeAvailability() {
        return this.loudnessEnhancer != null;
    }

    public void createLe() {
        if (this.loudnessEnhancer == null) {
            try {
                // Session 0 attaches the effect to the output mix. If construction throws, for
                // example because the effect is unsupported or unavailable, the field stays null,
                // and LeAvailability then returns false.
                this.loudnessEnhancer = new LoudnessEnhancer(0);
            } catch (Exception e) {
                this.loudnessEnhancer = null;
            }
        }

    }

    public void destroyLe() {
        if (this.loudnessEnhancer != null) {
            try {
                this.loudnessEnhancer.setEnabled(false);
                this.loudnessEnhancer.release();
                // The field is cleared on success and on failure, so the next createLe builds a
                // fresh enhancer.
                this.loudnessEnhancer = null;
            } catch (Exception e) {
                this.loudnessEnhancer = null;
            }
        }

    }

    public void setBoost(Context context) {
        createLe();
        if (this.loudnessEnhancer != null) {

            try {
                this.loudnessEnhancer.setEnabled(true);
                // setTargetGain takes millibels, so progress 15 becomes 1500 mB, which is 15 dB.
                this.loudnessEnhancer.setTargetGain(SharedPreferencesUtil.getInstance(context).boostProgress() * 100);
            } catch (Exception e) {
                // If enabling or setting the gain fails, the user sees a toast and the enhancer is
                // released.
                Toast.makeText(context, R.string.Function_has_been_used, Toast.LENGTH_LONG).show();
                destroyLe();
            }
        }
    }
}
