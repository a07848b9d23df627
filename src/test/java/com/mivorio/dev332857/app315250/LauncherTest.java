/*
 * Robolectric checks of the launcher screen. Each test builds a fresh LauncherActivity, finds its
 * rows as the children of rootLayout and reads each row's ListItemBinding back from the view tag.
 * The tap helper clicks a row by its exact title and returns the next intent that the shadow
 * application recorded, so the tests assert on what a row would start rather than on a real change
 * of screen. Events are checked as log entries under the Analytics tag. Store rows are also
 * checked with a faked device manufacturer, and with a package manager that knows only a browser.
 */
package com.mivorio.dev332857.app315250;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.LinearLayout;

import com.mivorio.dev332857.app315250.databinding.ListItemBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * All three fields are set again by setUp before every test, so no test sees another's
     * launcher.
     */
    private LauncherActivity launcher;
    private LinearLayout rows;
    private Application app;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the rows already exist
        // when the test starts.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        rows = launcher.findViewById(R.id.rootLayout);
        app = launcher.getApplication();
        // Clearing after the launcher has started means that logged() sees only the events caused
        // by the test's own taps.
        ShadowLog.clear();
    }

    /** Taps the row with this title and returns the intent that it started. */
    private Intent tap(String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row view must carry its binding as the tag; a child with some other tag fails
            // this cast.
            ListItemBinding row = (ListItemBinding) rows.getChildAt(i).getTag();
            // contentEquals compares against the CharSequence without converting it; the match is
            // exact and case-sensitive, and the first matching row wins.
            if (title.contentEquals(row.itemTitle.getText())) {
                row.itemRoot.performClick();
                // Returns the oldest intent not yet taken, or null if the click started nothing;
                // storeRowUsesTheDevicesStore relies on that null.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // An unknown title fails the test here, so a null from tap always means that the row was
        // found but started nothing.
        throw new AssertionError("no row " + title);
    }

    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Only an exact message under the Analytics tag counts; a prefix or a different tag
            // does not.
            if (item.msg.equals(event)) return true;
        }
        return false;
    }

    @Test
    public void listsEveryFeature() {
        String[] titles = launcher.getResources().getStringArray(R.array.launcher_titles);
        String[] shown = new String[rows.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((ListItemBinding) rows.getChildAt(i).getTag()).itemTitle.getText().toString();
        }
        // The rows must follow the titles array in order, one row per title.
        assertArrayEquals(titles, shown);
        // Equal lengths keep each title paired with the class entry at the same index.
        assertEquals(titles.length, launcher.getResources().getStringArray(R.array.launcher_classes).length);
        // A long press on the first row must be handled, which here shows that row's title as a
        // toast.
        assertTrue(rows.getChildAt(0).performLongClick());
        assertEquals("Photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenGoesUpToTheLauncher() {
        // The intent recorded from the Map row is fed straight into buildActivity, so the screen
        // runs with exactly the extras that the launcher put in.
        Map21513 map = Robolectric.buildActivity(Map21513.class, tap("Map")).setup().get();
        assertTrue(logged("Map / Map"));
        // Clicking android.R.id.home imitates the toolbar's up arrow.
        shadowOf(map).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the launcher already on the stack and closes the screens above it,
        // rather than stacking a second launcher.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(map.isFinishing());
    }

    @Test
    public void websiteRowOpensItsPage() {
        Intent intent = tap("Website 3");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(launcher.getString(R.string.Website184878_webview_content), intent.getDataString());
        assertTrue(logged("External Website"));
    }

    @Test
    public void storeRowOpensGooglePlayOrItsWebPage() {
        // At this point activity checking is off, so the market: intent is recorded even though
        // nothing could handle it; the id is the app's own package name.
        assertEquals("market://details?id=com.mivorio.dev332857.app315250", tap("Store Link 1").getDataString());
        assertTrue(logged("Market / Google Play"));

        // Only a browser is installed: the store links fall back to their web pages.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        // The browser handles only VIEW intents for http and https, so a market: link finds no
        // activity.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which sends the store rows to their web fallback.
        shadowOf(app).checkActivities(true);
        // Each link keeps the scheme and the path of its own fallback: link 3 uses https, while
        // links 2 and 4 use http.
        assertEquals("https://play.google.com/store/apps/dev?id=5700313618786177705", tap("Store Link 3").getDataString());
        assertEquals("http://play.google.com/store/apps/developer?id=Mivorio", tap("Store Link 2").getDataString());
        assertEquals("http://play.google.com/store/search?q=mivorio", tap("Store Link 4").getDataString());
    }

    @Test
    public void storeRowUsesTheDevicesStore() {
        // Build.MANUFACTURER is a static final field, so it is overwritten by reflection to change
        // which store the screen picks.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        assertEquals("amzn://apps/android?p=com.example.companion", tap("Store Link 5").getDataString());
        // With this manufacturer, link 2 starts nothing, and the latest toast says that the market
        // link could not be opened.
        assertNull(tap("Store Link 2"));
        assertEquals(launcher.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        // The same row 5 now gives this manufacturer's own store scheme, and row 2 again starts
        // nothing.
        assertEquals("samsungapps://ProductDetail/com.example.companion", tap("Store Link 5").getDataString());
        assertNull(tap("Store Link 2"));
    }

    @Test
    public void emailRowComposesTheMessage() {
        Intent intent = tap("E-mail Us");
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // In the data URI the @ is percent-encoded, while EXTRA_EMAIL holds the plain address.
        assertEquals("mailto:contact%40example.com", intent.getDataString());
        assertArrayEquals(new String[] {"contact@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(launcher.getString(R.string.Email11301_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(launcher.getString(R.string.Email11301_text), intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
