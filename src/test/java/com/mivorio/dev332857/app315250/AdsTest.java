/*
 * Drives LauncherActivity under Robolectric to check the content banner and the interstitial from
 * the outside. launcher() builds a fully set-up launcher and idles the main looper, logged()
 * counts exact event lines under the Analytics log tag, and size() reads the banner's AdSize. Ad
 * outcomes are observed only through those log lines and the views and dialogs they leave, so the
 * assertions count on one log line per ad event. Tests that stop the lifecycle early use an
 * ActivityController so they can look at the state before the SDKs have started, then finish the
 * lifecycle and idle.
 */
package com.mivorio.dev332857.app315250;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content banner and the interstitial on the stand-in ad SDKs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static LauncherActivity launcher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Idled so the posted SDK start-up and the ad requests it triggers have run before
        // anything is asserted.
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    private static int logged(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Exact match on the message, so the count is of that event alone, never of lines
            // merely containing it.
            if (item.msg.equals(event)) count++;
        }
        return count;
    }

    private static String size(LauncherActivity launcher) {
        AdSize size = ((AdLayout) launcher.findViewById(R.id.adView)).getAdSize();
        return size.getWidth() + "x" + size.getHeight();
    }

    @Test
    public void launcherShowsTheContentBannerOnceTheSdksHaveStarted() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        LinearLayout container = controller.get().findViewById(R.id.contentAdLayout);
        // The SDKs are still starting: the request waits for onDelayedAdLoad.
        assertEquals(0, container.getChildCount());

        // Finishing the lifecycle and idling lets the delayed load run and attach the banner.
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        AdLayout banner = controller.get().findViewById(R.id.adView);
        // The banner sits in a wrapper inside contentAdLayout, hence the parent of its parent.
        assertSame(container, banner.getParent().getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("320x50", size(controller.get()));
        assertEquals(1, logged("Amazon Banner / Received"));
        // Start-up stores the consent flag as false; the true default makes a missing key fail the
        // check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("applovin_consent", true));
    }

    @Test
    public void bannerSizeFollowsTheContainersWidthAndSlot() {
        // Tablets (sw600dp) give the slot 90dp, phones 50dp.
        RuntimeEnvironment.setQualifiers("w700dp-h1000dp");
        // At 700dp wide the smallest width is 700, a tablet, so the 90dp slot applies and the
        // width gives 600x90.
        assertEquals("600x90", size(launcher()));
        RuntimeEnvironment.setQualifiers("w800dp-h1000dp");
        // At 800dp the wider container gives 728 wide, still in the tablet slot.
        assertEquals("728x90", size(launcher()));
        RuntimeEnvironment.setQualifiers("w1100dp-h500dp");
        // 1100x500 has a smallest width of 500, below 600, so the phone slot of 50 applies even
        // though the width gives 1024.
        assertEquals("1024x50", size(launcher()));
    }

    @Test
    public void emptyKeyFailsAndTheFallbackShowsNothing() {
        // The helper that ads.xml with an empty banner key would give.
        AdLoader.bannerHelper = new AmazonBannerHelper("");
        LauncherActivity launcher = launcher();
        assertEquals(1, logged("Amazon Banner / Failed"));
        assertEquals(0, logged("Amazon Banner / Received"));
        // A failed load hides both the header and the banner, so no empty slot is left on screen.
        assertEquals(View.GONE, launcher.findViewById(R.id.adHeader).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void openingAScreenShowsTheLoadedInterstitialThenLoadsTheNext() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        LauncherActivity launcher = controller.get();
        Intent screen = new Intent(launcher, LauncherActivity.class);
        // Nothing is loaded before the SDKs have started: the screen opens with no interstitial.
        Navigator.startActivity(launcher, screen);
        // The screen still starts even though no interstitial is shown.
        assertSame(screen, shadowOf(launcher.getApplication()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        assertEquals(1, logged("AppLovin Interstitial / Received"));
        // Now an interstitial is loaded, so this opening shows it as a dialog.
        Navigator.startActivity(launcher, screen);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        // Closing it (adHidden) clears it, and the next one is loaded and shown on the next opening.
        ad.dismiss();
        // Idling lets the reload that follows the hide finish, hence a second Received event.
        ShadowLooper.idleMainLooper();
        assertEquals(2, logged("AppLovin Interstitial / Received"));
        Navigator.startActivity(launcher, screen);
        // A different dialog object shows it is the newly loaded interstitial, not the first one
        // shown again.
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
