/*
 * Exercises ActivityEqualizer under Robolectric, with DeviceEqualizer replacing Robolectric's
 * equalizer shadow so that bands have a level range and levels. Each test opens the screen through
 * open(), which also waits for the delayed preset load. It then acts on views and reads results
 * from the screen's static equalizer, tbMode and listEqualizerBandSaved, from
 * SharedPreferencesUtil, and from the latest dialog or toast. Because those fields are static,
 * reopening the screen repoints them at the newest instance. Preferences written before open()
 * decide the starting state, such as whether the effects are on.
 */
package com.mellerix.gainvolumebooster.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerix.gainvolumebooster.AppTestBase;
import com.mellerix.gainvolumebooster.Instruction;
import com.mellerix.gainvolumebooster.R;
import com.mellerix.gainvolumebooster.SettingsActivity;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest extends AppTestBase {
    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ActivityEqualizer open() {
        ActivityEqualizer screen = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        idle(600); // the stored preset is applied after 100 ms and 500 ms
        return screen;
    }

    /**
     * Robolectric's equalizer reports a band level range of 0..0 and no band levels; this one
     * reports what a device would: a -1500..1500 mB range and levels of -600, -300, 0, 300, 600 mB.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Static, so it holds for every equalizer until it is reset. The one test that sets it
         * clears it again right after the single call that should fail.
         */
        static boolean failing; // every query fails, as when the audio system refuses the effect

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A one-byte reply, too short to hold the two-byte shorts that the other replies
            // carry.
            if (failing) return Optional.of(ByteBuffer.allocate(1));
            // The duplicate has its own byte order, so reading the key in native order leaves the
            // caller's buffer as it was.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            // Bytes 0-3 hold the parameter id. A range query gets two shorts: -1500 and 1500 mB.
            if (key.getInt(0) == Equalizer.PARAM_LEVEL_RANGE) return Optional.of(shorts(-1500, 1500));
            // Bytes 4-7 hold the band index. Band 0 gives (0 - 2) * 300 = -600 mB and band 4 gives
            // 600 mB, whatever preset is set.
            if (key.getInt(0) == Equalizer.PARAM_BAND_LEVEL) return Optional.of(shorts((key.getInt(4) - 2) * 300));
            return super.getDefaultParameter(parameter);
        }

        private static ByteBuffer shorts(int... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (int value : values) buffer.putShort((short) value);
            // flip sets the limit to the bytes written and the position to 0; without it the
            // reader would find nothing left to read.
            buffer.flip();
            return buffer;
        }
    }

    private static AudioEffect effect(String name) throws Exception {
        return (AudioEffect) read(ActivityEqualizer.class, name);
    }

    /**
     * Sends only an ACTION_DOWN, with down and event time both now, and no UP. The view must
     * therefore act on the down alone, as Knob does.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Fills the save dialog and presses OK. The dialog is returned so callers can check whether it
     * stayed open and what message it shows.
     */
    private static Dialog saveAs(ActivityEqualizer screen, String name) {
        screen.findViewById(R.id.img_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.texbox_equalizerName)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewEqualizerSave)).getText().toString();
    }

    @Test
    public void switchTurnsEffectsOnAndOffTogether() throws Exception {
        ActivityEqualizer screen = open();
        TextView status = screen.findViewById(R.id.twStatus);
        View cover = screen.findViewById(R.id.lnr_Cover);
        assertEquals("OFF", status.getText().toString());
        assertEquals(View.VISIBLE, cover.getVisibility());
        touch(cover, 10, 10);
        Instruction instruction = (Instruction) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dl_enbale_equalizer), ((TextView) instruction.findViewById(R.id.rd_msg)).getText().toString());
        instruction.dismiss();

        screen.findViewById(R.id.sw_equalizer).performClick();
        assertTrue(ActivityEqualizer.equalizer.getEnabled());
        assertTrue(((BassBoost) effect("bb")).getEnabled());
        assertTrue(((Virtualizer) effect("virtualizer")).getEnabled());
        assertTrue(prefs().equalizerStatus());
        assertEquals("ON", status.getText().toString());
        assertEquals(View.GONE, cover.getVisibility());

        screen.findViewById(R.id.sw_equalizer).performClick();
        assertFalse(ActivityEqualizer.equalizer.getEnabled());
        assertFalse(((BassBoost) effect("bb")).getEnabled());
        assertFalse(prefs().equalizerStatus());
        assertEquals("OFF", status.getText().toString());
        assertEquals(View.VISIBLE, cover.getVisibility());

        clear(ActivityEqualizer.class, "bb"); // as on a device with no bass boost
        screen.findViewById(R.id.sw_equalizer).performClick();
        assertEquals(screen.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(((CompoundButton) screen.findViewById(R.id.sw_equalizer)).isChecked());
        assertEquals("OFF", status.getText().toString());
    }

    @Test
    public void presetTabAppliesPlatformPresetAndIsReselected() {
        prefs().equalizerStatus(true);
        ActivityEqualizer screen = open();
        // Tab 3 gives platform preset 2, one lower, since tab 0 is the custom curve (the drag test
        // expects tab 0 after a custom edit).
        ActivityEqualizer.tbMode.getTabAt(3).select();
        assertEquals(2, ActivityEqualizer.equalizer.getCurrentPreset());
        assertEquals(3, prefs().presetSelect());
        // The bars show the shadow's levels, which do not depend on the preset. The numbers fit
        // 100 mB per step from -1500: (-600 + 1500) / 100 = 9 for band 0, and (600 + 1500) / 100 =
        // 21 for band 4.
        assertEquals(9, ((VerticalSeekBar) screen.findViewById(R.id.seek60hz)).getProgress());
        assertEquals(21, ((VerticalSeekBar) screen.findViewById(R.id.seek14000hz)).getProgress());

        screen.finish();
        // The return value is not needed: tbMode is static and now points at the reopened screen,
        // which must select the stored tab 3.
        open();
        assertEquals(3, ActivityEqualizer.tbMode.getSelectedTabPosition());
        assertEquals("Dance", ActivityEqualizer.tbMode.getTabAt(3).getText().toString());
    }

    @Test
    public void draggingBandSelectsCustomStoresAndAppliesCurve() {
        prefs().equalizerStatus(true);
        prefs().presetSelect(2);
        ActivityEqualizer screen = open();
        VerticalSeekBar bar = screen.findViewById(R.id.seek60hz);
        assertEquals(30, bar.getMax());
        bar.setFocus(true); // as a drag does
        // Progress 20 is -1500 + 20 * 100 = 500 mB, stored under band1, which is band index 0.
        bar.setProgress(20);

        assertEquals(0, ActivityEqualizer.tbMode.getSelectedTabPosition());
        assertEquals(0, prefs().presetSelect());
        assertTrue(prefs().equalizerCustom().contains("\"band1\":500"));
        assertEquals(500, ActivityEqualizer.equalizer.getBandLevel((short) 0));

        // A preset that could not be set leaves later edits working.
        DeviceEqualizer.failing = true;
        // Selecting this preset fails while failing is set. The flag is cleared before the next
        // drag, whose 25 steps give -1500 + 25 * 100 = 1000 mB.
        ActivityEqualizer.tbMode.getTabAt(3).select();
        DeviceEqualizer.failing = false;
        assertEquals(screen.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        bar.setFocus(true);
        bar.setProgress(25);
        assertTrue(prefs().equalizerCustom().contains("\"band1\":1000"));
    }

    @Test
    public void knobsSetEffectStrength() throws Exception {
        prefs().equalizerStatus(true);
        ActivityEqualizer screen = open();
        View bass = screen.findViewById(R.id.knob_bass);
        // To the right of the centre: three quarters of the sweep, state 21.
        touch(bass, bass.getWidth() - 1, bass.getHeight() / 2f);
        assertEquals(21, prefs().knob_bass());
        assertEquals(840, ((BassBoost) effect("bb")).getRoundedStrength());
        View virtualizer = screen.findViewById(R.id.knob_virtualizer);
        // At the left edge the angle is about -90 degrees: (-90 + 135) / 270 * 25 = 4.2, rounded
        // to 4, and 4 * 40 = 160.
        touch(virtualizer, 1, virtualizer.getHeight() / 2f);
        assertEquals(4, prefs().knob_virtualizer());
        assertEquals(160, ((Virtualizer) effect("virtualizer")).getRoundedStrength());
    }

    @Test
    public void saveRefusesEmptyAndBuiltInNamesAddsNewAndOverwritesExisting() {
        ActivityEqualizer screen = open();
        // A name of only spaces is refused as empty, and the dialog stays open to take another
        // name.
        Dialog dialog = saveAs(screen, "  ");
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.enter_name_equalizer), message(dialog));
        ((EditText) dialog.findViewById(R.id.texbox_equalizerName)).setText("rock");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.cannot_use_this_name), message(dialog));
        dialog.dismiss();

        assertFalse(saveAs(screen, "Mine").isShowing());
        // There are eleven tabs with no saved presets, so the first saved preset becomes tab 11.
        assertEquals(12, ActivityEqualizer.tbMode.getTabCount());
        assertEquals("Mine", ActivityEqualizer.tbMode.getTabAt(11).getText().toString());
        assertTrue(prefs().equalizerSaved().contains("\"name\":\"Mine\""));

        // MINE replaces Mine instead of adding a tab, so names match regardless of case, and the
        // stored entry takes the new spelling.
        saveAs(screen, "MINE");
        assertEquals(12, ActivityEqualizer.tbMode.getTabCount());
        assertEquals(1, ActivityEqualizer.listEqualizerBandSaved.size());
        assertTrue(prefs().equalizerSaved().contains("\"name\":\"MINE\""));
    }

    @Test
    public void deleteRemovesSavedPresetButNotBuiltIn() {
        prefs().equalizerStatus(true);
        // One saved preset in the stored JSON adds a twelfth tab when the screen opens.
        prefs().equalizerSaved("[{\"band1\":300,\"band2\":0,\"band3\":0,\"band4\":0,\"band5\":0,\"name\":\"Mine\"}]");
        ActivityEqualizer screen = open();
        assertEquals(12, ActivityEqualizer.tbMode.getTabCount());

        // Tab 2 is the built-in Classical: the delete is confirmed yet refused, with a toast
        // naming the preset.
        ActivityEqualizer.tbMode.getTabAt(2).select();
        screen.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("A built-in preset cannot be deleted: Classical", ShadowToast.getTextOfLatestToast());
        assertEquals(12, ActivityEqualizer.tbMode.getTabCount());

        ActivityEqualizer.tbMode.getTabAt(11).select();
        screen.findViewById(R.id.sw_equalizer).performClick(); // off: tabs no longer store their position
        screen.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Deleted Mine", ShadowToast.getTextOfLatestToast());
        assertEquals(11, ActivityEqualizer.tbMode.getTabCount());
        assertEquals("[]", prefs().equalizerSaved());
        // Tab 11 no longer exists; the reopened screen shows tab 10, the last of the 11 tabs left.
        open();
        assertEquals(10, ActivityEqualizer.tbMode.getSelectedTabPosition());
    }

    @Test
    public void menu() {
        ActivityEqualizer screen = open();
        // remove_ads() is set in this build, so the remove-ads button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_removeads).getVisibility());
        screen.findViewById(R.id.btSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // A second instance is needed because the first is already finishing after opening
        // settings.
        ActivityEqualizer other = open();
        other.findViewById(R.id.btBoost).performClick();
        assertTrue(other.isFinishing());
    }
}
