/*
 * Checks SettingsActivity against stored preferences and against the intents it starts, under
 * Robolectric. The boost-on-startup switch must write SharedPreferencesUtil's boostStartup flag
 * and update the ON/OFF label at once. A flag stored before the screen opens must show on the
 * switch. The links test reads each started intent from the activity's shadow in click order, then
 * checks that the equalizer and boost buttons each close the screen.
 */
package com.mellerix.gainvolumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestBase {
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Text of the tvStatus label, which the tests expect to read ON or OFF in step with the
     * startup switch.
     */
    private static String status(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void boostOnStartupSwitchStoresValueAndLabel() {
        SettingsActivity settings = open();
        CompoundButton sw = settings.findViewById(R.id.swBoostStartup);
        // Expects empty preferences, so the switch starts unchecked; Robolectric gives each test a
        // fresh application.
        assertFalse(sw.isChecked());
        assertEquals("OFF", status(settings));

        sw.performClick();
        assertTrue(SharedPreferencesUtil.getInstance(settings).boostStartup());
        assertEquals("ON", status(settings));
        sw.performClick();
        assertFalse(SharedPreferencesUtil.getInstance(settings).boostStartup());
        assertEquals("OFF", status(settings));
    }

    @Test
    public void storedStartupShowsOnWhenOpened() {
        // Written through the application before the activity exists, so the screen must read the
        // value when it is built.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).boostStartup(true);
        SettingsActivity settings = open();
        assertTrue(((CompoundButton) settings.findViewById(R.id.swBoostStartup)).isChecked());
        assertEquals("ON", status(settings));
    }

    @Test
    public void linksAndMenu() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/privacy-policy", privacy.getDataString());

        settings.findViewById(R.id.feedBack).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Volume Booster version 13 Feedback:", mail.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.moreApps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example%20Developer",
                shadowOf(settings).getNextStartedActivity().getDataString());

        // remove_ads() is set in this build, so the remove-ads button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.bt_removeads).getVisibility());
        settings.findViewById(R.id.btEqualizer).performClick();
        assertEquals(ActivityEqualizer.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The equalizer button both starts ActivityEqualizer and finishes settings. A second
        // instance is opened because this one is already finishing when the Boost button is tried.
        assertTrue(settings.isFinishing());
        SettingsActivity other = open();
        other.findViewById(R.id.btBoost).performClick();
        assertTrue(other.isFinishing());
    }
}
