/*
 * Checks the ad layer against the app's screens under Robolectric. It covers four things: removing
 * ads hides each holder and still calls every listener; FBHelp's loads end in hidden or removed
 * holders; the reload rule holds and a failed fetch keeps the stored settings; a purchase that
 * never completes stores nothing. Each test starts from cleared singletons through AppTestBase and
 * advances the main looper with idle so asynchronous callbacks run.
 */
package com.ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.mellerix.gainvolumebooster.AppTestBase;
import com.mellerix.gainvolumebooster.Main.BoosterMainDialog;
import com.mellerix.gainvolumebooster.R;
import com.mellerix.gainvolumebooster.ResultAcitvity;
import com.mellerix.gainvolumebooster.billing.RemoveAdsActivity;
import com.mellerix.gainvolumebooster.equalizer.ActivityEqualizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsTest extends AppTestBase {
    @Test
    public void removedAdsHideHoldersAndListenersGoOn() {
        // Nothing here sets remove_ads, so these checks rely on remove_ads() being true for fresh
        // settings.
        BoosterMainDialog main = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.native_ads_control_holder).getVisibility());
        // The result bundle removes its holder instead of hiding it.
        ResultAcitvity result = Robolectric.buildActivity(ResultAcitvity.class).setup().get();
        assertNull(result.findViewById(R.id.native_ads_control_holder));
        ActivityEqualizer equalizer = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        assertEquals(View.GONE, equalizer.findViewById(R.id.banner).getVisibility());

        AtomicInteger calls = new AtomicInteger();
        AdControlHelp help = AdControlHelp.getInstance(main);
        help.loadInterstitialAd(calls::incrementAndGet, calls::incrementAndGet, true, main);
        help.showInterstitialAd(calls::incrementAndGet, main);
        help.mobileAdsInitialize(calls::incrementAndGet);
        // 4 = loaded and closed from loadInterstitialAd with a show asked, plus one close from
        // showInterstitialAd, plus one from mobileAdsInitialize.
        assertEquals(4, calls.get());
    }

    @Test
    public void fbHelpCallsEndInTheStandInsErrors() {
        BoosterMainDialog activity = Robolectric.buildActivity(BoosterMainDialog.class).setup().get();
        AdControl adControl = AdControl.getInstance(activity);
        FBHelp fbHelp = FBHelp.getInstance(activity);
        LinearLayout parent = new LinearLayout(activity);
        LinearLayout holder = new LinearLayout(activity);
        LinearLayout resultHolder = new LinearLayout(activity);
        // Both holders need a parent, so that taking the result holder out shows up through
        // getParent.
        parent.addView(holder);
        parent.addView(resultHolder);
        FrameLayout banner = new FrameLayout(activity);
        // The banner gets the inflated layout as child 0, so the AdView added by loadBanner is
        // expected at index 1.
        activity.getLayoutInflater().inflate(R.layout.load_native_home, banner);
        AtomicInteger closed = new AtomicInteger();

        fbHelp.loadNative(holder, adControl.native_main, activity);
        fbHelp.loadNative(resultHolder, adControl.native_result, activity);
        fbHelp.loadBanner(banner, activity);
        fbHelp.loadInterstitialAd(closed::incrementAndGet, null, true, activity);
        // Before the looper runs, no load has ended: the holder is still visible and the close
        // listener has not been called.
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(0, closed.get());
        // Runs the callbacks due within 100 ms, by which time every load has ended in its error
        // path.
        idle(100);

        assertEquals(View.GONE, holder.getVisibility());
        assertNull(resultHolder.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getChildAt(1) instanceof AdView);
        // One close comes from the failed load, because a show was asked. showInterstitialAd then
        // calls close again at once.
        assertEquals(1, closed.get());
        fbHelp.showInterstitialAd(closed::incrementAndGet, activity);
        assertEquals(2, closed.get());
    }

    @Test
    public void adSettingsReloadRuleAndFailedFetchKeepsStoredSettings() {
        Context context = RuntimeEnvironment.getApplication();
        AdControl adControl = AdControl.getInstance(context);
        AdControlHelp help = AdControlHelp.getInstance(context);
        assertTrue(help.is_reload_firebase());
        adControl.isInit(true);
        adControl.old_date(-1);
        // old_date(-1) leaves a stored day equal to today's, so with init done and no force the
        // rule says no reload.
        assertFalse(help.is_reload_firebase());
        adControl.forceUpdateFirebase(true);
        assertTrue(help.is_reload_firebase());
        adControl.forceUpdateFirebase(false);
        // For any day d in 1..31, d % 28 + 1 is never d and is always a valid day. Examples: 28
        // gives 1, 31 gives 4, 5 gives 6.
        adControl.old_date(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1);
        assertTrue(help.is_reload_firebase());

        adControl.banner_fb("stored-banner-id");
        int storedDay = adControl.old_date();
        AtomicInteger called = new AtomicInteger();
        help.getAdControlFromFireBase(called::incrementAndGet);
        // The fetch fails here, so the stored banner id and day must stay unchanged while the
        // listener still runs exactly once.
        idle(100);
        assertEquals(1, called.get());
        assertEquals("stored-banner-id", adControl.banner_fb());
        assertEquals(storedDay, adControl.old_date());
    }

    @Test
    public void buyButtonReportsUnpaidAndStoresNothing() {
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        screen.findViewById(R.id.btBuy).performClick();
        idle(100);
        // Billing cannot connect in the test, so the flow ends in notPaid.
        assertEquals(screen.getString(R.string.ads_not_removed), ShadowToast.getTextOfLatestToast());
        // Checked as a key in AdControl's preferences file, which must not be written at all.
        assertFalse(screen.getSharedPreferences("mellerix.gainvolumebooster.app_data", Context.MODE_PRIVATE)
                .contains("remove_ads"));
        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
