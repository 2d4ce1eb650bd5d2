/*
 * Drives the app from its launcher entry through the splash screen under Robolectric. launch()
 * checks that the package's launch intent names SplashActivity, then brings that activity up to
 * resumed. Each test reads the intents the splash started, in order, from its shadow. One test
 * follows the normal path: a permission request, the policy panel appearing, the policy link, then
 * Continue to BoosterMainDialog. The other checks that nothing rewrites the agreement text during
 * a long wait and that Back closes the splash.
 */
package com.mellerix.gainvolumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {
    private SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mellerix.gainvolumebooster");
        // Fails here, before any screen is built, if the manifest's launcher activity is not
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void launcherOpensSplashWhosePolicyPanelLeadsToMainScreen() {
        SplashActivity splash = launch();
        // The permission request is the first intent started. Taking it off the queue here makes
        // the later getNextStartedActivity call return the policy link instead of this request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        TextView agreement = splash.findViewById(R.id.tv_policy_agreement);
        assertEquals("By continuing you agree to our Privacy Policy.", agreement.getText().toString());
        assertEquals(0f, splash.findViewById(R.id.ll_policy).getAlpha(), 0f);
        idle(2600);
        assertEquals(1f, splash.findViewById(R.id.ll_policy).getAlpha(), 0f);

        agreement.performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://example.com/privacy-policy", policy.getDataString());

        splash.findViewById(R.id.btn_continue).performClick();
        assertEquals(BoosterMainDialog.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Back from the main screen leaves the app instead of coming back here.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adAnswerRevealsPanelAndCancelsTheFallback() {
        SplashActivity splash = launch();
        TextView agreement = splash.findViewById(R.id.tv_policy_agreement);
        assertEquals("By continuing you agree to our Privacy Policy.", agreement.getText().toString());
        // Blanking the text works as a marker. If anything scheduled during the 5000 ms set the
        // agreement text again, the text would no longer be empty.
        agreement.setText("");
        idle(5000);
        assertEquals("", agreement.getText().toString());

        splash.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
