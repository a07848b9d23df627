/*
 * Shows the bundled photos of one gallery in a swipeable pager and lets the user toggle captions,
 * share the current photo or use it as wallpaper. Each page is a fragment built from three
 * parallel string arrays of file names, titles and captions. One activity field holds caption
 * visibility: it is saved across recreation, passed to each new fragment and pushed to live
 * fragments through the weak references the adapter keeps. A wallpaper request first checks
 * write-storage permission and then either streams the asset into the wallpaper manager or exports
 * it to shared pictures storage, registers it in the media index and offers a "set as" chooser. A
 * receiver for wallpaper-change broadcasts shows a success toast only while a direct set is
 * pending.
 */
package com.mivorio.dev332857.app315250;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery34581_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares it; its answer for the "material" key is
     * what isParentReachable returns.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;
    int currentIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is built; it gates the wallpaper menu item, the wallpaper
     * context entry and every path in setCurrentPhoto.
     */
    private boolean wallpaperEnabled = !MarketLinkHelper.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Set to 2 before each permission request, the same value onRequestPermissionsResult switches
     * on.
     */
    private int storageRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * True only between the start of a direct WallpaperManager set and either its IOException or
     * the next wallpaper-change broadcast, so the success toast is tied to sets made here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Only a starting value; onCreate overwrites it from saved state or from captionsEnabled.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageLoader imageLoader = null;

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId()
    {
        int resId = super.getDetailOverridesResId();
        // Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
        // from the superclass passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery34581_activity_title);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float additionalOffset, int offsetPixels)
    {
        // While dragging, the page at position and the one sliding in on its right are both partly
        // visible, so both get the current caption state; updatePageCaptions ignores position + 1
        // when it is past the last page.
        updatePageCaptions(position, captionsShown, false);
        updatePageCaptions(position + 1, captionsShown, false);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageSelected(int position)
    {
        this.pager.pendingState = null;

        // Whenever the user swipes to another page we need to update the alpha
        // of each view, just in case they pre-swiped onto the page before
        // completing their swipe and therefore didn't actually back onto that
        // page to refresh its view
        updatePageCaptions(position, captionsShown, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery34581_activity_title);

        if (savedInstanceState != null) {
            // A missing key means captions shown; onRestoreInstanceState reads the same key again
            // later.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        this.imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity.
        registerReceiver(wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for this screen; on a display with density 2.0 the gap between
        // pages is 32 pixels.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int pagerIndex = -1;
            // -1 stands for "no index passed" and leaves the pager on its first page.
            if (extras != null) pagerIndex = extras.getInt("index_position", -1);

            if (pagerIndex != -1) {
                this.pager.setCurrentItem(pagerIndex, false);
            }
        }

        // Display an ad at the bottom of the page

        LinearLayout bottomAdArea = (LinearLayout) findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad loads an ad into this same layout again.
        AdLoader.loadAd(this, bottomAdArea, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Display an ad at the bottom of the page
        LinearLayout bottomAdArea = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, bottomAdArea, AdConfig.Placement.CONTENT);
    }

    private Intent createShareIntent(int position)
    {
        // Returns a chooser that wraps an ACTION_SEND of the photo's asset path under the file
        // provider's content URI, or null when sharing is off or the position has no photo file.
        if (!shareEnabled) return null;

        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = getPhotoAssetPath(position);
            if (!assetPath.isEmpty()) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev332857.app315250.provider.FileAssetProvider/" + assetPath));
            } else { shareIntent = null; }
        }

        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    private String getPhotoAssetPath(int position) {

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery34581_photo_files);
        String photoPath = "";

        // A position outside the array or a blank entry yields "", which every caller reads as "no
        // photo"; with 5 files, position 5 gives "".
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position]))
            photoPath = "Gallery34581/gallery_315250_332857_34581/" + photoFiles[position];
        return photoPath;
    }

    private void updatePageCaptions(int position, boolean shown, boolean animate)
    {
        // The guard matters because onPageScrolled passes position + 1, which is past the end
        // while on the last page.
        if (position < 0 || position >= pagerAdapter.getCount()) return;

        // instantiateItem returns the fragment already created for this page, if any
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionsVisible(shown, animate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Drops inflated entries for features that are turned off.
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // Share is added in code rather than inflated and is always shown as an icon in the
            // toolbar.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                // Wallpaper work runs in setCurrentPhoto, either at once or after the permission
                // callback.
                checkStoragePermission();
                return true;
            case R.id.share:
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                return true;

            case R.id.captions:
                // Flipping the field first means pages that getItem creates later also start in
                // the new state.
                captionsShown = !captionsShown;

                int position = pager.getCurrentItem();

                // Update the caption shown for the current page with
                // animation enabled
                updatePageCaptions(position, captionsShown, true);

                // Update the captions of the other loaded pages without animation
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only pages instantiated and not since destroyed have a live reference;
                    // missing or cleared entries give null and are skipped.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment =
                            reference != null ? (PhotoViewerFragment) reference.get() : null;

                    // If we're on the current page don't mess with the caption
                    // since we've already set it based on the user's choice of
                    // showCaptions
                    if (i == position) continue;

                    if (fragment == null) continue;

                    fragment.setCaptionsVisible(captionsShown, false);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void checkStoragePermission()
    {
        storageRequestCode = 2;

        int hasPermission = ContextCompat.checkSelfPermission(Gallery34581_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // When the platform asks for a rationale, a dialog explains first; only its OK button
            // sends the request, and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery34581_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery34581_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                        }
                    }
                };

                new AlertDialog.Builder(Gallery34581_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(Gallery34581_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission is already held, so the wallpaper flow starts at once.
            setCurrentPhoto(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array comes from an interrupted request and is treated like a
                // denial, so nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setCurrentPhoto(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Use groupId's so we don't have to worry about ids.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Entries are told apart by group id, 1 for wallpaper and 3 for share, with item id 0 in
        // both.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();
        // The pager returns -1 only when it has no current item; the menu is then passed up
        // unhandled.
        if (position == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId())
        {
            case 1:
                // Wallpaper
                if (wallpaperEnabled) {
                    checkStoragePermission();
                }
                return true;

            case 2:
                return true;

            case 3:
                // Share
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(position);
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                return true;

            default:
                // Pass up
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The loop body runs once: every path returns, except when no app handles the chooser, where
     * break falls through to the fallback helper or to a direct set below.
     */
    private void setCurrentPhoto(int position)
    {
        while (true) {

            // Wallpaper
            if (Build.VERSION.SDK_INT < 9 && !ActivityFallbackHelper.isSetAsSupported()) {

                // On platforms before API 9 without "set as" support, the asset is streamed
                // straight into the wallpaper manager.
                if (!wallpaperEnabled) return;

                // Next will directly set to wallpaper
                String photoPath = getPhotoAssetPath(position);

                if (!photoPath.isEmpty()) {
                    InputStream imageStream;

                    try {
                        // Set before streaming so the broadcast that setStream triggers finds it
                        // true; the IOException branch resets it.
                        wallpaperSetPending = true;
                        imageStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            // The finally closes the asset stream even when setStream throws.
                            imageStream.close();
                        }
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.logEvent("Photo", "Set as wallpaper", null);
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            // Include Wallpaper in the set as list
            if (wallpaperEnabled) {
                String photoPath = getPhotoAssetPath(position);

                if (!photoPath.isEmpty()) {

                    // First copy the photo to external storage
                    Uri tempFileUri = exportPhoto(position, wallpaperEnabled);
                    // Only the path of the exported file is used here, to look it up in the media
                    // index.
                    File tempFile = new File(tempFileUri.getPath());
                    String tempFilePath = tempFile.getAbsolutePath();
                    Uri tempContentUri = null;

                    // Query the media content provider to see if this media file
                    // is already in their index
                    ContentResolver resolver = getContentResolver();
                    // Matches on the DATA column, the absolute file path, to find an existing row
                    // for this export.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{tempFilePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Found it in the index, construct a new Uri based
                        // on the existing entry and return it
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // A row with id 42 gives the images content URI with "/42" appended.
                        tempContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else if (tempFile.exists()) {
                        // New path, add it to the index and return the Uri
                        // pointing to the new entry
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, tempFilePath);
                        // Adds a row for the new file; the returned URI points to that row.
                        tempContentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches, whether or not a row matched.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Stays null when no row matched and the file does not exist, such as after
                    // exportPhoto deleted a failed copy, and nothing is launched.
                    if (tempContentUri != null) {
                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAs.setDataAndType(tempContentUri, "image/*");
                        setAs.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app is chosen open the content URI.
                        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.logEvent("Photo", "Set picture as", photoPath);
                        Analytics.logEvent("Photo", "Set picture as", null);

                        try {
                            startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // We couldn't find an app to handle the intent
                            break;
                        }
                    }
                }
            }
            // Reached when wallpaper is off, the position has no photo, or no content URI could be
            // found.
            return;
        }

        // Only reached through the break after ActivityNotFoundException.
        if (ActivityFallbackHelper.hasFallback()) {
            ActivityFallbackHelper.showFallback(this);
            return;
        }

        // Next will directly set to wallpaper
        try {
            String photoPath = getPhotoAssetPath(position);

            if (!photoPath.isEmpty()) {
                InputStream imageStream;

                try {
                    wallpaperSetPending = true;
                    imageStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(imageStream);
                    } finally {
                        imageStream.close();
                    }
                    Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                    Analytics.logEvent("Photo", "Set as wallpaper", null);
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (NullPointerException e) {}
    }

    // Will place the raw photo, not the resized photo, on the Sdcard
    // and return its file:// Uri. Returns null if the photo has no asset path.
    private Uri exportPhoto(int position, boolean enableWallpaper)
    {
        // With no asset path there is nothing to copy and the caller gets null.
        String photoPath = getPhotoAssetPath(position);

        if (photoPath.isEmpty())
            return null;

        Uri uri = Uri.parse(photoPath);

        if (uri == null) return null;

        String title = uri.getLastPathSegment();
        // Takes the text from the last dot on, so "beach.jpg" gives ".jpg".
        String extension = title.substring(title.lastIndexOf("."));

        // For wallpaper the name becomes "wallpaper" with the source extension, so "beach.png" is
        // saved as wallpaper.png, or wallpaper1.png if that name is taken.
        if (enableWallpaper) {
            if (title == null || "".equals(title)) {
                title = "wallpaper";
                extension = ".jpg";
            } else {
                extension = title.substring(title.lastIndexOf("."));
                title = "wallpaper";
            }
        } else {
            if (title == null || "".equals(title)) {
                title = "image";
                extension = ".jpg";
            }
        }

        File dir = null;
        // API 8 and later use the public pictures directory; older versions build the same path by
        // hand, and both end in the same subfolder.
        if (Build.VERSION.SDK_INT >= 8)
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) , File.separator + "Box app");
        else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Box app");
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        String externalPath = dir.getAbsolutePath();
        String externalUriString = null;

        if (externalPath != null) {
            // Check if this exported file already exists, and if it does, create a new
            // export path name that doesn't exist.
            externalUriString = uniqueFilePath(externalPath, title, extension);
        }

        Uri externalUri = null;
        File externalFile = null;

        if (externalUriString != null) {
            externalUri = Uri.parse(externalUriString);
            if (externalUri != null) {
                externalFile = new File(externalUri.getPath());
            }
        }

        if (externalFile != null) {
            try {
                // Opening by descriptor lets the raw asset bytes be copied without decoding.
                AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                copyAssetToFile(fd, externalFile);
                Intent scanDirIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri);
                // Asks the media scanner to index the new file so gallery apps can see it.
                sendBroadcast(scanDirIntent);
            } catch (IOException e) {
                // A failed copy is deleted, so setCurrentPhoto finds no file to register.
                e.printStackTrace();
                externalFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // Return the external export path in the form of a file:// uri
        return externalUri;
    }

    // Manual copy of file from assets
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int n = 0;
            byte[] buffer = new byte[8192]; // Increase if needed for performance
            // Reads until read returns -1 at end of stream and writes only the n bytes read, so a
            // final partial chunk is copied exactly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // The input is closed before the output, and closing the buffered output flushes
                // its last bytes to the file.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Returns a file:// Uri string for a file name in the directory that doesn't exist yet
    private static String uniqueFilePath(String externalPath, String title, String extension)
    {
        String checkTitle = title + extension;
        File checkFile = new File(externalPath, checkTitle);
        int copyId = 0;

        while (checkFile.exists()) {
            copyId++;
            checkTitle = title + copyId + extension;
            checkFile = new File(externalPath, checkTitle);
        }

        // exportPhoto parses this string back into a Uri and reads its path to make the File.
        return "file://" + externalPath + File.separator + checkTitle;
    }

    @Override
    public void onSaveInstanceState(Bundle icicle)
    {
        super.onSaveInstanceState(icicle);
        if (icicle != null) {
            // onCreate and onRestoreInstanceState both read this key.
            icicle.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        // Restore caption state

        if (state != null) {
            // Restored before super so the field already holds the saved value when the superclass
            // restores view and fragment state.
            captionsShown = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one PhotoViewerFragment per photo file, lets the state adapter save and discard
     * offscreen pages, and tracks the live fragments by position so caption changes can reach
     * them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; the references are weak so this map does not keep fragments
         * alive after the adapter lets them go.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the number of photo files; getItem indexes the title and caption
            // arrays with the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery34581_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null) return null;

            String[] photoFiles = resources.getStringArray(R.array.Gallery34581_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery34581_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery34581_photo_captions);

            if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                // Uses the same folder prefix as getPhotoAssetPath.
                String photoPath = "Gallery34581/gallery_315250_332857_34581/" + photoFiles[position];
                // Passes the current caption flag so a newly made page matches the toggle.
                return PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for this position when there is one,
            // which is why updatePageCaptions can call this as a lookup.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                // Clears the old reference before replacing it so no stale fragment stays
                // reachable under this key.
                if (reference != null) reference.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>((Fragment) object));
            }
            return object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            // The key stays in the map, but its cleared reference returns null, so the caption
            // loop skips it.
            if (reference != null) reference.clear();
        }
    }

    /**
     * Reacts to wallpaper-change broadcasts only while a direct set from this activity is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Reset so a later wallpaper change made elsewhere shows no toast.
                wallpaperSetPending = false;
            }
        }
    }
}
