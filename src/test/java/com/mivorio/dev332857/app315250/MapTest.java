/*
 * Robolectric checks of the map screen, reached through the launcher's third row. open() taps that
 * row, builds Map21513 from the recorded intent and keeps its WebView, the WebView's shadow and
 * the JavaScript bridge object registered as andromomap. Because the shadow WebView renders
 * nothing, pageLoads() calls the screen's WebViewClient directly, and the permission and location
 * steps under test follow that simulated load. Fixes come in through ShadowLocationManager, and
 * what the screen tells the page is read back as the last javascript: URL it loaded. Permissions
 * are granted or denied before open(), so the screen sees them from the start.
 */
package com.mivorio.dev332857.app315250;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen, opened from the launcher's Map row. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The asset URL that the screen loads first; it is also passed to the client callbacks to
     * imitate that page loading.
     */
    private static final String PAGE = "file:///android_asset/Map21513/map.html";
    /**
     * Fine location first, then coarse; the same order is used for granting, for denying and as
     * the permissions array of faked request results.
     */
    private static final String[] BOTH = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;
    private Map21513 map;
    private WebView webView;
    private ShadowWebView page;
    private ShadowLocationManager locations;
    private Map21513.JavaScriptInterface bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GPS is enabled for every test, so a granted screen's request is registered under
        // GPS_PROVIDER, which denialHidesTheLocation counts.
        locations = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Taps the launcher's Map row and starts the screen that its intent names. */
    private void open() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((LinearLayout) launcher.findViewById(R.id.rootLayout)).getChildAt(2).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Map21513.class.getName(), intent.getComponent().getClassName());
        map = Robolectric.buildActivity(Map21513.class, intent).setup().get();
        // Runs the work that setup posted to the main looper before any view is read.
        idle();
        webView = map.findViewById(R.id.webViewMap);
        page = shadowOf(webView);
        // The page calls this object by that name; the tests call its methods directly, as the
        // page's script would.
        bridge = (Map21513.JavaScriptInterface) page.getJavascriptInterface("andromomap");
    }

    private void pageLoads() {
        // Start and then finish, in that order, so that anything set up when loading begins has
        // ended by the time the load completes.
        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        page.getWebViewClient().onPageFinished(webView, PAGE);
    }

    private static Location fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        // Each fix carries the current time, so it is as fresh as a real one.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void deliver(Location location) {
        // Hands the fix to the listeners that the screen registered, and the idle then runs
        // anything they posted.
        locations.simulateLocation(location);
        idle();
    }

    private void idle() {
        shadowOf(map.getMainLooper()).idle();
    }

    private void grantAndLoad() {
        shadowOf(app).grantPermissions(BOTH);
        open();
        pageLoads();
    }

    @Test
    public void launcherOpensTheMapPage() {
        open();
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void fixesReachThePageAndTheBridge() {
        grantAndLoad();
        // The first fix is stored without any marker call, so the last URL is still the page
        // itself.
        deliver(fix(10, 20, 50));
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals(10, bridge.getLatitude(), 0);

        // Each refresh asks for one more fix; the argument to refreshCurrentLocationMarker tells
        // the page whether the stored location changed.
        bridge.refreshCurrentLocation();
        // Accuracy 5 beats the stored 50, so the fix replaces it and the page gets true.
        deliver(fix(11, 21, 5));
        assertEquals("javascript:refreshCurrentLocationMarker(true)", page.getLastLoadedUrl());

        bridge.refreshCurrentLocation();
        // Accuracy 80 is worse, so the page gets false and the bridge still reports the fix at 11,
        // 21.
        deliver(fix(12, 22, 80));
        assertEquals("javascript:refreshCurrentLocationMarker(false)", page.getLastLoadedUrl());
        assertTrue(bridge.isLocationAvailable());
        assertEquals(11, bridge.getLatitude(), 0);
        assertEquals(21, bridge.getLongitude(), 0);
    }

    @Test
    public void aRefreshFromThePageThreadAsksOnTheUiThread() throws Exception {
        grantAndLoad();
        deliver(fix(10, 20, 50));
        // A one-slot array lets the anonymous Runnable hand back any throwable to the test thread.
        final Throwable[] failure = new Throwable[1];
        Thread pageThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Called off the main thread, as the page's script thread would call it; it
                    // must not throw there.
                    bridge.refreshCurrentLocation();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        pageThread.start();
        pageThread.join();
        assertNull(failure[0]);
        // The refresh is only acted on once the main looper runs, so idle is needed before the fix
        // arrives.
        idle();
        deliver(fix(11, 21, 5));
        assertEquals("javascript:refreshCurrentLocationMarker(true)", page.getLastLoadedUrl());
        assertEquals(11, bridge.getLatitude(), 0);
    }

    @Test
    public void accuracyMustBeAtLeastOneUnitBetterUnlessAFixLacksIt() {
        grantAndLoad();
        deliver(fix(10, 20, 10f));
        bridge.refreshCurrentLocation();
        // 9.5 is only 0.5 better than 10, which is less than one unit, so the fix is rejected and
        // the latitude stays at 10.
        deliver(fix(11, 21, 9.5f));
        assertEquals("javascript:refreshCurrentLocationMarker(false)", page.getLastLoadedUrl());
        assertEquals(10, bridge.getLatitude(), 0);

        bridge.refreshCurrentLocation();
        Location noAccuracy = fix(13, 23, 0);
        // removeAccuracy leaves hasAccuracy() false; such a fix is accepted whatever the stored
        // accuracy.
        noAccuracy.removeAccuracy();
        deliver(noAccuracy);
        assertEquals("javascript:refreshCurrentLocationMarker(true)", page.getLastLoadedUrl());
        assertEquals(13, bridge.getLatitude(), 0);

        // Each handled fix stops the updates until the page asks again.
        deliver(fix(14, 24, 1));
        assertEquals(13, bridge.getLatitude(), 0);
    }

    @Test
    public void noFixMeansNoLocation() {
        grantAndLoad();
        assertFalse(bridge.isLocationAvailable());
        // With no fix, both coordinates read 0 rather than any stale value.
        assertEquals(0, bridge.getLatitude(), 0);
        assertEquals(0, bridge.getLongitude(), 0);
    }

    @Test
    public void denialHidesTheLocation() {
        shadowOf(app).denyPermissions(BOTH);
        open();
        pageLoads();
        // The screen asks with request code 1, and the results below are fed back under that same
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(map).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        map.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());

        // No results count as denied as well; a grant starts the updates.
        pageLoads();
        // An empty results array, as when the request is interrupted, is handled as a denial.
        map.onRequestPermissionsResult(1, BOTH, new int[0]);
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());
        map.onRequestPermissionsResult(1, BOTH, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Both granted: exactly one GPS location request is registered.
        assertEquals(1, locations.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void rationaleAsksFirstAndCancelHides() {
        shadowOf(app).denyPermissions(BOTH);
        // The rationale flag is set for coarse location only, which is enough to show the dialog
        // before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        open();
        pageLoads();
        // No permission request yet, because the dialog comes first.
        assertNull(shadowOf(map).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything that the button's handler posted before the URL is checked.
        idle();
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());

        pageLoads();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the dialog, as Back or a touch outside would, hides the location just as the
        // negative button does.
        dialog.cancel();
        idle();
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());

        pageLoads();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowOf(map).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refreshItemReloadsWithProgress() {
        open();
        // refreshItem is read from the screen's field, which keeps the item of the current menu.
        MenuItem refresh = map.refreshItem;
        assertEquals(map.getString(R.string.map_refresh), refresh.getTitle());
        assertTrue(map.onOptionsItemSelected(refresh));
        assertEquals(1, page.getReloadInvocations());

        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        // While a load is running, the item shows a progress action view; onPageFinished removes
        // it again.
        assertNotNull(refresh.getActionView());
        page.getWebViewClient().onPageFinished(webView, PAGE);
        assertNull(refresh.getActionView());

        // A menu made while the page loads shows the progress at once.
        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        // Rebuilding the menu while the page is still loading must show the progress at once, so
        // the field is read again after the idle.
        map.supportInvalidateOptionsMenu();
        idle();
        assertNotNull(map.refreshItem.getActionView());
    }

    @Test
    public void navigationStartsGoogleNavigation() {
        open();
        // Until some activity resolves a google.navigation intent, the bridge reports no
        // navigation app.
        assertFalse(bridge.isNavigationAppAvailable(51.5, -0.12));
        // The URI is built from the coordinates as Java prints doubles, so 51.5 and -0.12 give
        // q=51.5,-0.12.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=51.5,-0.12"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.example.maps";
        maps.activityInfo.name = "Navigate";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navigation, maps);
        assertTrue(bridge.isNavigationAppAvailable(51.5, -0.12));

        bridge.navigateToLocation(51.5, -0.12);
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("google.navigation:q=51.5,-0.12", started.getDataString());
    }

    @Test
    public void rotationClosesTheInfoWindowAndThePageDefinesWhatTheScreenCalls() throws Exception {
        open();
        // Passing a copy of the current configuration is enough to trigger the screen's handler.
        map.onConfigurationChanged(new Configuration(map.getResources().getConfiguration()));
        assertEquals("javascript:closeActiveInfoWindow()", page.getLastLoadedUrl());

        try (InputStream in = map.getAssets().open("Map21513/map.html")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one string.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page must define each function that the screen calls, with this exact parameter
            // name in refreshCurrentLocationMarker.
            for (String function : new String[]{"refreshCurrentLocationMarker(changed)", "hideMyLocation()", "closeActiveInfoWindow()"}) {
                assertTrue(function, html.contains("function " + function));
            }
        }
    }
}
