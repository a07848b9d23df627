/*
 * Shows the bundled gallery photos as a grid of square thumbnails read from app assets. A tap
 * opens the detail screen, and a long press offers to share the photo or use it as wallpaper.
 * onCreate sizes the thumbnails from the display and installs PhotoAdapter, whose holders send
 * taps to openPhotoDetail and use the adapter position as the id of each context-menu item.
 * onContextItemSelected dispatches on the menu group, and the wallpaper route may pause for a
 * storage permission request that resumes in onRequestPermissionsResult before applyPhoto runs.
 * applyPhoto either streams the asset to WallpaperManager or copies it to public storage,
 * registers the copy with MediaStore and opens a "set as" chooser. The wallpaperSetPending flag
 * links the direct route to the receiver registered in onCreate, which shows a success toast.
 */
package com.mivorio.dev332857.app315250;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index screen showing the gallery thumbnails.
 */
public class Gallery34581 extends MivorioActivity implements OnPhotoClickListener {

    int activityId = -1;

    private int lastPosition = -1;

    /**
     * Gates both the share menu item and its handling, and together with wallpaperEnabled decides
     * whether holders register a context-menu listener at all.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads. Wallpaper actions are offered only when
     * MarketLinkHelper does not report wallpaper as disabled.
     */
    private static boolean wallpaperEnabled = !MarketLinkHelper.isWallpaperDisabled();

    /**
     * Static, so one ParentChecker is shared by every instance of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the fixed key "material"; the answer depends
        // entirely on ParentChecker.
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Returns the class names of this activity's parents.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery34581_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver hears every wallpaper
        // change while the activity exists but acts only when wallpaperSetPending is set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // A value of -1 means not yet loaded, so the activity id is read only on the first creation
        // of this instance.
        if (activityId == -1) {
            activityId = ActivityIdHelper.getActivityId(this);
        }

        setToolbarTitle(R.string.Gallery34581_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the smaller display side, so at least three columns fit
            // across. Portrait 1080x1920 gives min(360, 640) = 360; landscape 1920x1080 also gives
            // 360.
            thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Integer division rounds down, so the count is bumped when the width is not an exact
            // multiple. For 1920 / 360 = 5, 5 is below 5.33, so the count becomes 6.
            columnCount = display.getWidth() / thumbWidth;
            if (columnCount < display.getWidth() / (double) thumbWidth) {
                columnCount++;
            }

            // Spreads the width evenly over the final column count. In the landscape case this is
            // 1920 / 6 = 320 px, so the thumbnails shrink to fill the row exactly.
            thumbWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so the grid branch is the one taken; unknown values fall
            // back to a list like 0.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final square size and this activity as the tap listener.
            adapter = new PhotoAdapter(this, thumbWidth, this);

            // Spacing is added only in grid mode.
            if (layoutType == 1) {
                RecyclerView.ItemDecoration itemDecoration =
                        new ItemSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // The content ad is requested here on creation and again from onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. A receiver still registered when the
        // activity is destroyed is leaked.
        unregisterReceiver(wallpaperReceiver);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the same content placement that onCreate requested.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Adapter for the photo thumbnails listed in the photo index array resource.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;

        private OnPhotoClickListener listener;

        /**
         * Shared loader obtained from ImageLoader.getInstance in the constructor.
         */
        private ImageLoader imageLoader = null;

        Resources resources;

        /**
         * Array of thumbnail file names; the constructor reads it once into photoFiles, whose
         * length is the item count.
         */
        int photoFilesArrayId = R.array.Gallery34581_photo_index_files;

        String[] photoFiles;

        /**
         * Pixel size applied as both width and height of every thumbnail view.
         */
        private int thumbnailSize;

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        public PhotoAdapter(Context context, int thumbnailSize,
                OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // Read once here, so later getItemCount and onBindViewHolder calls index this
            // snapshot.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and tap listener.
            return new PhotoViewHolder(v, thumbnailSize, listener);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            if (holder == null) {
                return;
            }

            if (holder.thumbnail != null) {
                // The asset path is the gallery folder plus the file name at this position.
                String filename = "Gallery34581/gallery_315250_332857_34581/" + photoFiles[position];

                ImageCallback callback =
                        new ImageCallback(holder.thumbnail, filename);

                // The view is tagged with the filename before loading, and the tag is cleared only
                // when a drawable comes back at once. Otherwise the tag stays, and the callback
                // holds the same view and filename.
                holder.thumbnail.setTag(filename);

                BitmapDrawable image = imageLoader.loadDrawable(filename,
                        callback);

                // A non-null result means the drawable was available without waiting; null leaves
                // the view for ImageCallback to fill.
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;

                // Every item is clickable, and taps go to onClick below.
                itemView.setOnClickListener(this);

                // With both actions disabled no listener is set, so a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square params sized to thumbnailSize replace whatever the inflated layout
                    // declared.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound, and that value is passed on unchanged.
                    int pos = getAdapterPosition();
                    listener.openPhotoDetail(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, which onContextItemSelected reads back as
                // the photo index.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * Request code reused by the rationale dialog's OK button; it is set to 2 just before the
     * permission check.
     */
    int pendingRequestCode;
    /**
     * Position kept across the asynchronous permission request so onRequestPermissionsResult can
     * apply the same photo.
     */
    private int selectedItemId;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        // An id of -1 carries no photo position and goes straight to the superclass.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 matches the case handled in onRequestPermissionsResult.
                        pendingRequestCode = 2;
                        selectedItemId = position;

                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without the write permission the request is issued and the method
                        // returns at once. applyPhoto then runs only if the later result grants
                        // it.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When Android reports that a rationale should be shown, a dialog
                            // explains first. Only its positive button requests the permission,
                            // and Cancel just closes it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permRationale =
                                        getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery34581.this,
                                                            new String[]{
                                                                    Manifest.permission
                                                                            .WRITE_EXTERNAL_STORAGE},
                                                            pendingRequestCode);
                                                }
                                            }
                                        };
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(permRationale)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                            return true;
                        }
                        // Permission already held, so the photo is applied immediately.
                        applyPhoto(selectedItemId);
                    }
                    return true;
                case 2:
                    // Group 2 is consumed with no action; the holders add items only in groups 1
                    // and 3.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = getPhotoPath(position);
                            // getPhotoPath returns "" for an empty array entry, in which case
                            // intent becomes null and nothing is started.
                            if (!path.isEmpty()) {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse(
                                                "content://com.mivorio.dev332857.app315250.provider.FileAssetProvider/"
                                                        + path));

                                // Wrapping in a chooser lets the user pick the receiving app each
                                // time.
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper request issued from onContextItemSelected.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhoto(selectedItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Picks one of two routes. Below API 9, when ActivityFallbackHelper reports no set-as support,
     * the asset is streamed to WallpaperManager. Otherwise it is copied to storage and offered
     * through a "set as" chooser, which falls back to streaming if no app can handle it.
     */
    private void applyPhoto(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < 9 && !ActivityFallbackHelper.isSetAsSupported()) {
            String path = getPhotoPath(position);
            if (!path.isEmpty()) {
                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast shows the success
                    // toast. It is lowered on IOException so a later unrelated change shows no
                    // toast.
                    wallpaperSetPending = true;

                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(is);
                    } finally {
                        // The finally block closes the asset stream whether or not setStream
                        // throws.
                        is.close();
                    }
                    // The event is logged twice, once with the asset path and once without it.
                    Analytics.logEvent("Photo", "Set as wallpaper", path);
                    Analytics.logEvent("Photo", "Set as wallpaper", null);
                } catch (IOException ignored) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (!path.isEmpty()) {
                Uri uri = prepareLocalUri(position, wallpaperEnabled);

                Uri pathUri = null;

                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();

                // Looks for an existing MediaStore image row whose DATA column equals the copied
                // file's path.
                Cursor cur = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Images.Media._ID},
                        Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                // A found row gives a content URI with the id appended: id 42 yields
                // EXTERNAL_CONTENT_URI plus "/42".
                if (cur != null && cur.moveToFirst()) {
                    int id = cur.getInt(cur.getColumnIndex(Images.Media._ID));
                    pathUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // A new row is inserted only when the file exists. After a failed copy
                    // prepareLocalUri deletes the file, so pathUri stays null and nothing further
                    // happens.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(Images.Media.DATA, filePath);
                        pathUri =
                                getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                // The cursor is closed after either branch, once its id has been read.
                if (cur != null) {
                    cur.close();
                }

                if (pathUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(pathUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser itself is started in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent("Photo", "Set picture as", path);
                    Analytics.logEvent("Photo", "Set picture as", null);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        if (ActivityFallbackHelper.hasFallback()) {
                            ActivityFallbackHelper.showFallback(this);
                        } else {
                            try {
                                if (!path.isEmpty()) {
                                    try {
                                        wallpaperSetPending = true;

                                        InputStream is = getResources().getAssets().open(path);
                                        WallpaperManager manager = WallpaperManager
                                                .getInstance(this);
                                        try {
                                            manager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                                        Analytics.logEvent("Photo", "Set as wallpaper", null);
                                    } catch (IOException ignored) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset at this position into the public Pictures folder under "Box app", never
     * overwriting an existing file, and asks the media scanner to index the copy. The URI is set
     * as soon as a free name is found, so it can be non-null even when the copy throws; the failed
     * copy is then deleted, so applyPhoto finds no file to register.
     */
    private Uri prepareLocalUri(int position, boolean forWallpaper) {
        Uri result = null;

        String path = getPhotoPath(position);
        if (!path.isEmpty()) {
            Uri uri = Uri.parse(path);
            if (uri != null) {

                String name = uri.getLastPathSegment();
                // The extension keeps its dot and comes from the last '.', so "sea.jpg" gives
                // ".jpg".
                String extension = name.substring(name.lastIndexOf("."));

                // For wallpaper the base name becomes "wallpaper" while the extension is kept.
                // Repeated copies therefore land as wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File wallpapersFolder;
                // From API 8 the public Pictures directory comes from the platform; earlier builds
                // join the storage root with "Pictures" by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    wallpapersFolder =
                            new File(
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                            , File.separator + "Box app");
                } else {
                    wallpapersFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Box app");
                }

                if (!wallpapersFolder.exists()) {
                    wallpapersFolder.mkdirs();
                }

                String destinationPath = wallpapersFolder.getAbsolutePath();

                if (destinationPath != null) {
                    destinationPath = findFreeFileUri(destinationPath, name, extension);
                }

                if (destinationPath != null) {
                    // Parsing the string back lets getPath recover the absolute destination path.
                    result = Uri.parse(destinationPath);
                    if (result != null) {
                        File destinationFile = new File(result.getPath());

                        if (destinationFile != null) {
                            try {
                                AssetFileDescriptor fd =
                                        getResources().getAssets().openFd(path);

                                copyAssetToFile(fd, destinationFile);

                                Intent mediaScanIntent =
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                                // The scan broadcast asks the media scanner to index the new copy
                                // so it shows up in MediaStore and gallery apps.
                                sendBroadcast(mediaScanIntent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The partial copy is removed so no half-written image is left
                                // under the reserved name.
                                destinationFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private static String findFreeFileUri(String dirPath, String baseName, String extension) {
        int counter = 0;
        String fullName = baseName + extension;
        File file = new File(dirPath, fullName);
        while (file.exists()) {
            counter++;
            fullName = baseName + counter + extension;
            file = new File(dirPath, fullName);
        }
        return "file://" + dirPath + File.separator + fullName;
    }

    /**
     * Copies in 8 KB chunks and rethrows any IOException after logging it, so prepareLocalUri can
     * delete the destination and show its failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 at end of stream. Only n bytes are written each pass because the
            // final read is usually shorter than the buffer.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array, returning "" for an
     * empty entry, which every caller checks. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String path = "";

        String[] files = getResources().getStringArray(R.array.Gallery34581_photo_files);
        if (!"".equals(files[position])) {
            path = "Gallery34581/gallery_315250_332857_34581" + "/" + files[position];
        }

        return path;
    }

    @Override
    public final void openPhotoDetail(int position) {
        Class<?> clazz;
        try {
            // The detail activity is looked up by name at runtime; if the class is absent, a tap
            // silently does nothing.
            clazz = Class.forName("com.mivorio.dev332857.app315250.Gallery34581_Content");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent intent = new Intent(this, clazz);
        // CLEAR_TOP brings an existing detail instance forward and finishes any activities above
        // it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detail screen reads the tapped position from the "index_position" extra.
        intent.putExtra("index_position", position);

        Navigator.startActivity(this, intent);
    }

    /**
     * Set only just before a direct WallpaperManager write, and cleared either on IOException or
     * by the receiver after its toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes from other apps, or made through the set-as chooser, leave the
            // flag unset and show no toast.
            if (wallpaperSetPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Filled in onCreate from the display size and passed to PhotoAdapter as the square thumbnail
     * size.
     */
    private int thumbWidth = 0;
    /**
     * Number of grid columns computed in onCreate; it is always at least three.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
}
