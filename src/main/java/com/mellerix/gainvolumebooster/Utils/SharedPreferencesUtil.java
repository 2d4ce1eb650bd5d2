/*
 * Wraps one SharedPreferences file behind a process-wide instance, with a getter and a setter of
 * the same name for each setting. Every setter puts its value through the one shared editor and
 * commits at once, so a read right after a write sees the new value. The boost screen relies on
 * this when it writes the level just before restarting the service that reads it.
 */
package com.mellerix.gainvolumebooster.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (boost and equalizer), kept in one private preferences file apart from the
 * ad settings in AdControl. Equalizer curves are stored as JSON strings, empty until first saved.
 */
public class SharedPreferencesUtil {
    private SharedPreferences pre;
    /**
     * One editor serves all setters. Each commit writes everything put since the last commit.
     */
    private SharedPreferences.Editor editor;
    private static SharedPreferencesUtil instance = null;

    public SharedPreferencesUtil(Context context) {
        pre = context.getSharedPreferences("mellerix.gainvolumebooster.settings", Context.MODE_PRIVATE);
        editor = pre.edit();
    }

    /**
     * The first context passed opens the file. Contexts passed on later calls are not used.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (instance == null)
            instance = new SharedPreferencesUtil(context);
        return instance;
    }

    //boost
    public boolean boostStatus() {
        return pre.getBoolean("boostStatus", false);
    }
    public void boostStatus(boolean boostStatus) {
        editor.putBoolean("boostStatus", boostStatus);
        // commit writes synchronously on the calling thread. Its boolean result is ignored.
        this.editor.commit();
    }

    // Boost level in percent, 0..100.
    public int boostProgress() {
        return pre.getInt("boostProgress", 0);
    }
    public void boostProgress(int boostProgress) {
        editor.putInt("boostProgress", boostProgress);
        this.editor.commit();
    }

    public boolean boostStartup() {
        return pre.getBoolean("boostStartup", false);
    }
    public void boostStartup(boolean boostStartup) {
        editor.putBoolean("boostStartup", boostStartup);
        this.editor.commit();
    }

    //equalizer
    public boolean equalizerStatus() {
        return pre.getBoolean("equalizerStatus", false);
    }
    public void equalizerStatus(boolean equalizerStatus) {
        editor.putBoolean("equalizerStatus", equalizerStatus);
        this.editor.commit();
    }

    /**
     * Both knobs read 0 until they are first set.
     */
    public int knob_bass() {
        return pre.getInt("knob_bass", 0);
    }
    public void knob_bass(int knob_bass) {
        editor.putInt("knob_bass", knob_bass);
        this.editor.commit();
    }

    public int knob_virtualizer() {
        return pre.getInt("knob_virtualizer", 0);
    }
    public void knob_virtualizer(int knob_virtualizer) {
        editor.putInt("knob_virtualizer", knob_virtualizer);
        this.editor.commit();
    }

    /**
     * Readers have to treat the empty default as "no curve" rather than parse it as JSON.
     */
    public String equalizerCustom() {
        return pre.getString("equalizerCustom", "");
    }
    public void equalizerCustom(String equalizerCustom) {
        editor.putString("equalizerCustom", equalizerCustom);
        this.editor.commit();
    }

    public String equalizerSaved() {
        return pre.getString("equalizerSaved", "");
    }
    public void equalizerSaved(String equalizerSaved) {
        editor.putString("equalizerSaved", equalizerSaved);
        this.editor.commit();
    }

    // Tab position of the chosen preset, 0 (custom) by default.
    public int presetSelect() {
        return pre.getInt("presetSelect", 0);
    }
    public void presetSelect(int presetSelect) {
        editor.putInt("presetSelect", presetSelect);
        this.editor.commit();
    }
}
