/*
 * Exercises both galleries end to end under Robolectric. Every test starts at LauncherActivity and
 * follows the intents each screen starts, checking each target class in start() before building
 * that screen. The helpers chain: openIndex taps a launcher row and waits until all three
 * thumbnails are drawn, openPager taps one of them and opens the content pager on that index, and
 * longPress opens a view's context menu and picks an item. Shared and copied files are checked
 * byte for byte against the gallery assets, and wallpaper copies are looked for under the Box app
 * folder in public Pictures.
 */
package com.mivorio.dev332857.app315250;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The galleries' jobs, each started from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Gates the wallpaper copy; tests grant or deny it on the shadow application to steer the
     * flow.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Prefix of the content URIs that FileAssetProvider serves; a share stream is this prefix plus
     * an asset path.
     */
    private static final String PROVIDER = "content://com.mivorio.dev332857.app315250.provider.FileAssetProvider/";
    /**
     * Asset folders of the two galleries, used both as URI suffixes and to read the expected
     * bytes.
     */
    private static final String G1 = "Gallery33113/gallery_315250_332857_33113/";
    private static final String G2 = "Gallery34581/gallery_315250_332857_34581/";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Glide answers on the main looper from its own threads: idle it until done holds. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of about 10 ms, roughly five seconds, before the final assertion
        // fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static Intent next(Activity from) {
        // Fails at once with a NullPointerException when the screen started nothing, rather than
        // later on a null intent.
        return java.util.Objects.requireNonNull(shadowOf(from).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> start(Intent intent, Class<? extends Activity> cls) {
        // Confirms the intent targets the expected screen, then setup() runs the activity through
        // create, start and resume.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps launcher row 0 or 1 and opens that gallery's index, its thumbnails loaded. */
    private static Activity openIndex(int row) throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((ViewGroup) launcher.findViewById(R.id.rootLayout)).getChildAt(row).performClick();
        // Row 0 leads to Gallery33113 and row 1 to Gallery34581; the assertion in start() fails
        // otherwise.
        Activity index = start(next(launcher), row == 0 ? Gallery33113.class : Gallery34581.class).get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // Each gallery shows three photos; the wait holds until all three rows are laid out and
        // every thumbnail has a drawable.
        idleUntil(() -> recycler.getChildCount() == 3 && thumb(recycler, 0).getDrawable() != null
                && thumb(recycler, 1).getDrawable() != null && thumb(recycler, 2).getDrawable() != null);
        return index;
    }

    private static ImageView thumb(RecyclerView recycler, int i) {
        return recycler.getChildAt(i).findViewById(R.id.thumbnail);
    }

    /** Taps thumbnail photo of gallery row and opens the pager that the tap starts. */
    private static ActivityController<? extends Activity> openPager(int row, int photo) throws Exception {
        Activity index = openIndex(row);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(photo).performClick();
        Intent intent = next(index);
        // The tapped position travels as the index_position extra; the -1 default makes a missing
        // extra fail.
        assertEquals(photo, intent.getIntExtra("index_position", -1));
        return start(intent, row == 0 ? Gallery33113_Content.class : Gallery34581_Content.class);
    }

    /** Long-presses a thumbnail and picks item i (0 wallpaper, 1 share) of its context menu. */
    private static void longPress(Activity index, int photo, int item) {
        longPress(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(photo), item);
    }

    private static void longPress(View view, int item) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as an AlertDialog whose list must hold these two items in this
        // order, so item 0 and item 1 mean the same thing everywhere.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(item);
        // Idled after the click so the item's handler has run and started its intent before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Fragment> livePages(Activity pager) {
        // The fragments the pager keeps alive: the current page and its neighbours, three when the
        // pager opens on the middle photo.
        return ((android.support.v4.app.FragmentActivity) pager).getSupportFragmentManager().getFragments();
    }

    private static boolean captionsShown(Fragment page) {
        // Shown means the panel is VISIBLE once any slide has finished; the toggle test idles a
        // second before checking for that reason.
        return page.getView().findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) out.write(b);
        in.close();
        return out.toByteArray();
    }

    private byte[] asset(String path) throws Exception {
        return read(app.getAssets().open(path));
    }

    private static File boxApp(String name) {
        // Where the wallpaper copies land: the Box app folder in public Pictures.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Box app"), name);
    }

    @Test
    public void indexShowsSquareThumbnailsDecodedByTheGlideModule() throws Exception {
        for (int row = 0; row < 2; row++) {
            RecyclerView recycler = openIndex(row).findViewById(R.id.recycler);
            for (int i = 0; i < 3; i++) {
                ImageView thumb = thumb(recycler, i);
                // Square cells: every thumbnail's width equals its height.
                assertEquals(thumb.getWidth(), thumb.getHeight());
                // Glide 3 decodes JPEGs as RGB_565 unless GlideConfiguration asks for ARGB_8888.
                assertEquals(android.graphics.Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getConfig());
            }
        }
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() throws Exception {
        for (int row = 0; row < 2; row++) {
            Activity pager = openPager(row, 2).get();
            PhotoViewPager viewPager = pager.findViewById(R.id.pager);
            // The pager opens on the tapped index, 2, not on the first photo.
            assertEquals(2, viewPager.getCurrentItem());
            // The adapter hands back the live page of that position.
            final View page = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).getView();
            // Page 2 is Sky in the first gallery and Sunset in the second.
            assertEquals(row == 0 ? "Sky" : "Sunset", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
            // The photo loads asynchronously; the long press needs it in place first.
            idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

            // A long press on the photo offers that page's photo, as the options menu does.
            longPress(page.findViewById(R.id.photo), 1);
            // Share, item 1, on photo 2 gives sky.png in the first gallery and sunset.jpg in the
            // second.
            assertEquals(PROVIDER + (row == 0 ? G1 + "sky.png" : G2 + "sunset.jpg"), shared(next(pager)).toString());
            // Granted only now, so the wallpaper item copies at once instead of asking for the
            // permission.
            shadowOf(app).grantPermissions(STORAGE);
            longPress(page.findViewById(R.id.photo), 0);
            // The chooser wraps an ATTACH_DATA intent, and the copy keeps the source's extension,
            // png or jpg.
            assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) next(pager).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            assertTrue(boxApp(row == 0 ? "wallpaper.png" : "wallpaper.jpg").exists());
        }
    }

    @Test
    public void captionsToggleOnEveryLivePageAndStayAsSetWhenThePagerIsRecreated() throws Exception {
        for (int row = 0; row < 2; row++) {
            // Opened on photo 1, so pages 0, 1 and 2 are all alive.
            ActivityController<? extends Activity> controller = openPager(row, 1);
            assertEquals(3, livePages(controller.get()).size());
            // Captions start shown and each click on the captions item flips them, so the checks
            // run shown, hidden, shown and the third click leaves them hidden.
            for (boolean shown : new boolean[] {true, false, true}) {
                for (Fragment page : livePages(controller.get())) assertEquals(shown, captionsShown(page));
                shadowOf(controller.get()).clickMenuItem(R.id.captions);
                // One second lets the slide animations finish before the next check.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            // Page 0 is not one that the pager's scroll updates: it keeps what it was last told.
            Activity again = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            // At least three, as the recreated pager may hold more fragments than the three first
            // checked.
            assertTrue(livePages(again).size() >= 3);
            // Every page, restored or new, comes back hidden, because each page keeps its caption
            // state in its own arguments.
            for (Fragment page : livePages(again)) assertFalse(captionsShown(page));
        }
    }

    /** The stream that a share chooser offers. */
    private static Uri shared(Intent chooser) {
        // Unwraps chooser, then SEND, then EXTRA_STREAM, failing if either action differs.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareStreamIsServedByFileAssetProvider() throws Exception {
        Activity pager = openPager(1, 1).get();
        shadowOf(pager).clickMenuItem(R.id.share);
        // The options-menu share on pager photo 1 of the second gallery gives lake.png.
        assertEquals(PROVIDER + G2 + "lake.png", shared(next(pager)).toString());
        Activity index = openIndex(0);
        longPress(index, 1, 1);
        Uri stream = shared(next(index));
        // The context-menu share of index photo 1 in the first gallery gives forest.jpg, from the
        // same provider.
        assertEquals(PROVIDER + G1 + "forest.jpg", stream.toString());

        ContentResolver resolver = app.getContentResolver();
        byte[] bytes = asset(G1 + "forest.jpg");
        // The provider's query answers one row with display name, size and MIME type.
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("forest.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The reported size must equal the asset's byte count.
        assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        cursor.close();
        assertEquals("image/jpeg", resolver.getType(stream));
        // The stream's bytes match the asset exactly.
        assertArrayEquals(bytes, read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));

        Uri missing = Uri.parse(PROVIDER + G1 + "missing.jpg");
        try {
            // A path with no asset throws FileNotFoundException whose message is
            // unable_to_open_file formatted with the URI.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperCopiesToPicturesAddsTheRowAndOffersTheChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Activity pager = openPager(0, 2).get();
        ShadowContentResolver media = shadowOf(app.getContentResolver());
        // Two saves of the same photo: the first writes wallpaper.png and the second
        // wallpaper1.png, so an existing copy is not overwritten.
        for (String name : new String[] {"wallpaper.png", "wallpaper1.png"}) {
            shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
            File copy = boxApp(name);
            assertArrayEquals(asset(G1 + "sky.png"), read(new FileInputStream(copy)));
            // The latest insert is the one this save made.
            ShadowContentResolver.InsertStatement row = media.getInsertStatements().get(media.getInsertStatements().size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            // The MediaStore row's DATA column points at the copy's absolute path.
            assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

            Intent chooser = next(pager);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            // The chooser's target is the inserted row, a URI under EXTERNAL_CONTENT_URI, with the
            // generic image type.
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
    }

    @Test
    public void whereNoAppTakesItTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that no activity resolves throws, which
        // sends the gallery down the direct-set path.
        shadowOf(app).checkActivities(true);
        Activity index = openIndex(1);
        // A change broadcast before any set shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Long-presses photo 0 of the second gallery and picks the wallpaper item.
        longPress(index, 0, 0);
        assertTrue(boxApp("wallpaper.jpg").exists());
        // The system wallpaper now holds a bitmap, set directly rather than through a chooser.
        assertEquals(96, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // No toast yet: it waits for the change broadcast.
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two broadcasts, one toast: only the first change after this set is announced.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionItAsksWithTheRationaleWhereDue() throws Exception {
        Activity pager = openPager(1, 0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        // Asked rather than copied: request code 2, for the storage permission alone.
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        pager.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial writes no copy.
        assertFalse(boxApp("wallpaper.jpg").exists());
        shadowOf(app).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Granting and replaying the result carries out the pending save and then offers the
        // chooser.
        assertTrue(boxApp("wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, next(pager).getAction());

        // Where the rationale is due, the dialog comes first: Cancel asks nothing, OK asks.
        shadowOf(app).denyPermissions(STORAGE);
        // Rationale due: the permission request waits behind the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity index = openIndex(0);
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            longPress(index, 0, 0);
            // A support-library dialog, unlike the platform AlertDialog of the context menu.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(index).getLastRequestedPermission();
            // Cancel leaves no request with code 2 on the index; OK makes one, and the Cancel pass
            // runs first, before any request exists.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, request != null && request.requestCode == 2);
        }
    }
}
