/*
 * Drives the boost flow end to end under Robolectric. The main screen writes the level and status
 * to SharedPreferencesUtil and restarts BoosterService. A service created afterwards is then
 * checked for the enhancer it set up through Settings and for its foreground notification. Other
 * tests cover the startup option, the level bar while off and on, the instruction dialog, and the
 * result screen's buttons.
 */
package com.mellerix.gainvolumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BoostTest extends AppTestBase {
    /**
     * The same singleton the screens use, so values written here are what they read.
     */
    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private BoosterService createService() {
        // create() runs onCreate, where the service applies the stored level and status.
        return Robolectric.buildService(BoosterService.class).create().get();
    }

    private static String text(Notification notification) {
        // The notification's EXTRA_TEXT, which holds the boost state line.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void assertServiceRestarted(ShadowActivity screen) {
        // A restart is a stop followed by a start of BoosterService. Each check consumes one
        // recorded entry of each kind.
        assertEquals(BoosterService.class.getName(), screen.getNextStoppedService().getComponent().getClassName());
        assertEquals(BoosterService.class.getName(), screen.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void boostOnAppliesLevelThroughServiceAndShowsResult() throws Exception {
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        ((SeekBar) main.findViewById(R.id.sbBoost)).setProgress(40);
        // setProgress from code still calls onProgressChanged, so the label reads 40% before the
        // switch is touched.
        assertEquals("40%", ((TextView) main.findViewById(R.id.tvPercent)).getText().toString());
        // Clicking the unchecked switch turns it on and runs boost(), which stores 40.
        main.findViewById(R.id.swBoost).performClick();

        assertEquals(40, prefs().boostProgress());
        assertTrue(prefs().boostStatus());
        assertServiceRestarted(shadowOf(main));
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultAcitvity.class.getName(), result.getComponent().getClassName());
        ResultAcitvity resultScreen = Robolectric.buildActivity(ResultAcitvity.class, result).setup().get();
        // The result screen shows the stored level.
        assertEquals("40%", ((TextView) resultScreen.findViewById(R.id.tv_boosted_percent)).getText().toString());

        // A newly created service reads the stored state, just as the restart from the screen
        // would.
        BoosterService service = createService();
        LoudnessEnhancer enhancer = (LoudnessEnhancer) read(Settings.getInstance(), "loudnessEnhancer");
        // Example: a level of 40% is expected as a target gain of 4000.
        assertEquals(4000f, enhancer.getTargetGain(), 0f);
        assertTrue(enhancer.getEnabled());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Volume boosted by 40%", text(notification));
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("mellerix.gainvolumebooster"));
    }

    @Test
    public void boostOffReleasesEnhancerAndShowsOffText() {
        prefs().boostProgress(40);
        prefs().boostStatus(true);
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        // A stored "on" is applied again when the screen opens.
        assertServiceRestarted(shadowOf(main));
        main.findViewById(R.id.swBoost).performClick();

        assertFalse(prefs().boostStatus());
        assertServiceRestarted(shadowOf(main));
        // Turning off opens no result screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        BoosterService service = createService();
        // Once the service is created with boost off, the enhancer is reported as not available.
        assertFalse(Settings.getInstance().LeAvailability());
        assertEquals("Volume booster is off", text(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void levelChangeIsAppliedOnlyWhileBoostIsOn() {
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        SeekBar bar = main.findViewById(R.id.sbBoost);
        bar.setProgress(25);
        // Calls the drag-end callback directly, as a real drag would. While off, nothing is stored
        // or started.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, prefs().boostProgress());
        assertNull(shadowOf(main).getNextStartedService());

        main.findViewById(R.id.swBoost).performClick();
        assertServiceRestarted(shadowOf(main));
        // Drops the result screen opened by switching on, so the next check sees the one from the
        // drag.
        shadowOf(main).clearNextStartedActivities();
        bar.setProgress(70);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(70, prefs().boostProgress());
        assertServiceRestarted(shadowOf(main));
        assertEquals(ResultAcitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boostOnStartupTurnsBoostOnWhenScreenOpens() {
        prefs().boostStartup(true);
        prefs().boostProgress(30);
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();

        // Startup turned the status on before the listener was attached. So the switch is checked
        // and the service restarted, but no result screen opens.
        assertTrue(((CompoundButton) main.findViewById(R.id.swBoost)).isChecked());
        assertTrue(prefs().boostStatus());
        assertEquals(30, ((SeekBar) main.findViewById(R.id.sbBoost)).getProgress());
        assertServiceRestarted(shadowOf(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void touchingLevelBarWhileOffShowsBoosterInstruction() {
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A touch-down at (10, 10) while the switch is off. The bar's touch listener shows the
        // instruction dialog.
        main.findViewById(R.id.sbBoost).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        Instruction instruction = (Instruction) ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        // rd_msg holds the message. The dialog built with 0 shows the booster text.
        assertEquals(main.getString(R.string.dl_enable_volume_booster), instruction.rd_msg.getText().toString());
    }

    @Test
    public void resultScreenButtons() {
        prefs().boostProgress(40);
        ResultAcitvity result = Robolectric.buildActivity(ResultAcitvity.class).setup().get();
        result.findViewById(R.id.btRateApp).performClick();
        // Lets the rate flow finish before the store intent is checked.
        idle(100);
        // Play review is not available here, so the store listing opens at once.
        Intent store = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mellerix.gainvolumebooster", store.getDataString());

        result.findViewById(R.id.btEqua).performClick();
        assertEquals(ActivityEqualizer.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Opening the equalizer finishes the result screen, so a new screen is built for each of
        // the next buttons.
        assertTrue(result.isFinishing());

        ResultAcitvity other = Robolectric.buildActivity(ResultAcitvity.class).setup().get();
        other.findViewById(R.id.btSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        ResultAcitvity third = Robolectric.buildActivity(ResultAcitvity.class).setup().get();
        third.findViewById(R.id.tv_back).performClick();
        assertTrue(third.isFinishing());
    }
}
