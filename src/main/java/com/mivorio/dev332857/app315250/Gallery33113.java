/*
 * Shows the app's bundled asset photos as a grid of square thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to share a photo or use it as a wallpaper. The
 * wallpaper path first checks storage-write permission: the context-menu handler stores the chosen
 * position in selectedPosition, and the handler either calls setPhotoAs at once or it is called
 * later from onRequestPermissionsResult. setPhotoAs copies the asset into public Pictures storage
 * and offers it to other apps, or sets the wallpaper directly. The wallpaperSetPending flag links
 * a direct set to the broadcast receiver, which shows a success toast when the system reports the
 * wallpaper change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

public class Gallery33113 extends MivorioActivity implements OnPhotoClickListener {
	/**
	 * Static flags are shared by every instance and read by the nested view holder when it builds
	 * its context menu; wallpaperEnabled is computed once, when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !MarketLinkHelper.isWallpaperDisabled();

	private static ParentChecker parentChecker = new ParentChecker();

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery33113_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	int activityId = -1;
	private int pendingIndex = -1;
	/**
	 * Set to true just before a direct wallpaper set and back to false on failure, so
	 * WallpaperReceiver only reports changes this screen started.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutMode = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity instance.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// The field starts at -1 for each new instance, so the id is looked up once per instance
		// here.
		if (activityId == -1)
			activityId = ActivityIdHelper.getActivityId(this);

		setToolbarTitle(R.string.Gallery33113_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Picks a starting size of a third of the shorter screen side; for example, 1000x1800
            // gives min(333, 600) = 333.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

            // Rounds the column count up when the width does not divide evenly: 1000/333 is 3 in
            // integer math, but 3 < 3.003, so it becomes 4.
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount++;
            }

            // Recomputes the size so the columns fill the width exactly: 1000/4 = 250. On
            // 1080x1920 the start is 360, giving 3 columns of 360 with no rounding.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4));
            }
            recyclerView.setAdapter(adapter);
        }

		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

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
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Repeats the ad load from onCreate for the content slot when a delayed load is triggered.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id holds the adapter position and the group id holds the action (1 wallpaper, 3
    // share), as set in onCreateContextMenu. A position of -1 means the holder had no position and
    // is passed to the superclass.
    int index = item.getItemId();

    if (index != -1) {
      switch (item.getGroupId()) {
        case 1: //set wallpaper
          if (wallpaperEnabled) {
            // Request code 2 matches the case in onRequestPermissionsResult, and selectedPosition
            // tells that callback which photo to use.
            permissionRequestCode = 2;
            selectedPosition = index;
            if (ContextCompat.checkSelfPermission(Gallery33113.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery33113.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // Only the positive button asks for the permission; Cancel dismisses the dialog
                // and nothing else happens.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery33113.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        break;
                    }
                  }
                };
                new AlertDialog.Builder(Gallery33113.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
              } else {
                ActivityCompat.requestPermissions(Gallery33113.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            } else {
              // Permission is already granted, so the photo is handled at once.
              setPhotoAs(selectedPosition);
            }
          }
          break;
        case 2:
          break;
        case 3: //share
          if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
              intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");

              // Paths come from the Gallery33113_photo_files array, not the thumbnail array the
              // adapter uses; an empty entry returns "", and then no share intent is sent.
              String path = getPhotoPath(index);
              if (!path.isEmpty()) {
                // The stream URI is the provider authority followed by the asset-relative path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev332857.app315250.provider.FileAssetProvider/" + path));
                intent = Intent.createChooser(intent, getString(R.string.share_using));
              } else {
                intent = null;
              }
            }

            if (intent != null) {
              startActivity(intent);
            }
          }
          break;
        default: return super.onContextItemSelected(item);
      }

      return true;
    } else {
      return super.onContextItemSelected(item);
    }
  }

  int permissionRequestCode;
  private int selectedPosition;

  /**
   * Binds one thumbnail for each entry in the Gallery33113_photo_index_files array, using the
   * shared ImageLoader and a fixed square size from the activity.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailViewHolder> {
      Resources resources;

      private ImageLoader imageLoader = null;

      int filesArrayResId = R.array.Gallery33113_photo_index_files;
      String[] photoPaths;
      private final LayoutInflater inflater;

      private int thumbnailWidth;

      private OnPhotoClickListener clickListener;

      @Override
      public final void onBindViewHolder(ThumbnailViewHolder holder, int position) {
          if (holder != null && holder.thumbnail != null) {
              // Thumbnail asset paths use the same folder prefix as getPhotoPath, followed by the
              // array entry.
              String path = "Gallery33113/gallery_315250_332857_33113/" + photoPaths[position];

              ImageCallback imageCallback = new ImageCallback(holder.thumbnail, path);
              // The tag holds the requested path while a load may still be pending. It is cleared
              // below when loadDrawable returns a drawable at once and the image is set directly.
              holder.thumbnail.setTag(path);

              BitmapDrawable drawable = imageLoader.loadDrawable(path, imageCallback);
              if (drawable != null) {
                  holder.thumbnail.setImageDrawable(drawable);
                  holder.thumbnail.setTag(null);
              }
          }
      }

      public PhotoAdapter(Context context, int width, OnPhotoClickListener listener) {
          inflater = LayoutInflater.from(context);
          imageLoader = ImageLoader.getInstance(context);

          resources = context.getResources();

          // Read once here; getItemCount and onBindViewHolder both index this array, so positions
          // run from 0 to length-1.
          photoPaths = resources.getStringArray(filesArrayResId);

          thumbnailWidth = width;

          clickListener = listener;
      }

      @Override
      public final int getItemCount() {
          return photoPaths.length;
      }

      @Override
      public final ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

          // Each holder gets the adapter's fixed width and the listener, which is the activity.
          return new ThumbnailViewHolder(view, thumbnailWidth, clickListener);
      }

      /**
       * Forwards taps to openPhotoDetail and builds the long-press menu, using the holder's
       * current adapter position as the photo index.
       */
      public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
          ImageView thumbnail = null;

          private OnPhotoClickListener clickListener;

          public ThumbnailViewHolder(View itemView, int width, OnPhotoClickListener listener) {
              super(itemView);

              clickListener = listener;

              itemView.setOnClickListener(this);
              // The context menu is attached only if at least one action is enabled, so a long
              // press does nothing when both flags are false.
              if (wallpaperEnabled || shareEnabled) {
                  itemView.setOnCreateContextMenuListener(this);
              }

              thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
              if (thumbnail != null) {
                  // Forces a square width-by-width thumbnail, regardless of the inflated layout's
                  // size.
                  thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
              }
          }

          @Override
          public final void onClick(final View view) {
              if (clickListener != null) {
                  // getAdapterPosition can be -1 while the list is changing; the value is passed
                  // on unchanged.
                  int index = getAdapterPosition();
                  clickListener.openPhotoDetail(index);
              }
          }

          @Override
          public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
              int index = getAdapterPosition();
              menu.setHeaderTitle(R.string.photo_context_menu_title);

              if (wallpaperEnabled) {
                  // The group id is the action code and the item id is the position;
                  // onContextItemSelected decodes them the same way.
                  menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
              }
              if (shareEnabled) {
                  menu.add(3, index, 0, R.string.photo_context_menu_share);
              }

          };
      }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2:
        // An empty grantResults array, as when the request is interrupted, is treated as not
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setPhotoAs(selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Wallpaper changes made elsewhere arrive here too but produce no toast, because the flag is
      // false.
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Maps a position to an asset path in the photo folder, or to "" when the array entry is empty;
   * callers check for "" before using the path.
   */
  private String getPhotoPath(int index) {
    Resources resources = getResources();
    String[] paths = resources.getStringArray(R.array.Gallery33113_photo_files);

    if (!"".equals(paths[index])) {
      return "Gallery33113/gallery_315250_332857_33113/" + paths[index];
    } else {
      return "";
    }
  }

  /**
   * Below API 9 (unless Set as is supported) the asset is set as wallpaper directly. Otherwise it
   * is copied to public Pictures storage, given a MediaStore row and offered through an
   * ACTION_ATTACH_DATA chooser. When no activity can take that intent, the fallback screen is
   * shown or the wallpaper is set directly.
   */
  private void setPhotoAs(int position) {
    // older devices set the wallpaper directly instead of offering a chooser
    if (wallpaperEnabled && Build.VERSION.SDK_INT < 9 && !ActivityFallbackHelper.isSetAsSupported()) {
      String path = getPhotoPath(position);

      if (!path.isEmpty()) {
        try {
          WallpaperManager manager = WallpaperManager.getInstance(this);
          // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast finds it set; the
          // catch lowers it again so a failed attempt shows no success toast.
          wallpaperSetPending = true;
          InputStream stream = getResources().getAssets().open(path);
          try {
            manager.setStream(stream);
          } finally {
            stream.close();
          }

          Analytics.logEvent("Photo", "Set as wallpaper", path);
          Analytics.logEvent("Photo", "Set as wallpaper", null);

        } catch (IOException e) {
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
      return;
    }

    if (wallpaperEnabled) {
      String path = getPhotoPath(position);

      if (!path.isEmpty()) {
        Intent intent;

        Uri imageUri = copyAssetToPictures(position, wallpaperEnabled);

        File imageFile = new File(imageUri.getPath());

        String filePath = imageFile.getAbsolutePath();

        ContentResolver resolver = getContentResolver();
        // Looks for an existing MediaStore row with the same file path so a repeated set reuses it
        // instead of adding a duplicate.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { filePath }, null);

        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
          int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
          uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, filePath);
          uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
          uri = null;
        }
        if (cursor != null) {
          cursor.close();
        }

        if (uri != null) {
          intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(uri, "image/*");
          intent.putExtra("mimeType", "image/*");
        } else {
          //not going to be able to handle this
          return;
        }

        // Lets the chosen app read the content URI. NEW_TASK is added to the chooser wrapper, not
        // to the inner intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Analytics.logEvent("Photo", "Set picture as", path);
        Analytics.logEvent("Photo", "Set picture as", null);

        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          if (ActivityFallbackHelper.hasFallback()) {
            ActivityFallbackHelper.showFallback(this);
          } else {

            try {
              WallpaperManager manager = WallpaperManager.getInstance(this);
              if (!path.isEmpty()) {
                try {
                  wallpaperSetPending = true;
                  InputStream stream = getResources().getAssets().open(path);
                  try {
                    manager.setStream(stream);
                  } finally {
                    stream.close();
                  }

                  Analytics.logEvent("Photo", "Set as wallpaper", path);
                  Analytics.logEvent("Photo", "Set as wallpaper", null);
                } catch (IOException ex) {
                  wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
              return;
            } catch (NullPointerException ex) {
              return;
            }
          }
        }
      }
    }
  }

  private static String uniqueFilePath(String dirPath, String baseFileName, String extension) {
    String filePath = dirPath + File.separator + baseFileName + extension;
    File newFile = new File(dirPath, baseFileName + extension);

    for (int i = 1; newFile.exists(); i++) {
      newFile = new File(dirPath, baseFileName + i + extension);
      filePath = dirPath + File.separator + baseFileName + i + extension;
    }

    return "file://" + filePath;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally, and
   * any IOException is printed and rethrown to the caller.
   */
  private static final void copyAssetToFile(AssetFileDescriptor afd, final File file) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));
      int i = 0;
      while ((i = in.read(buf)) != -1) {
        out.write(buf, 0, i);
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

  /**
   * With asAndroidWallpaper the copy is named "wallpaper" plus the asset's extension, so repeated
   * sets yield wallpaper, wallpaper1 and so on. The URI is returned even when the copy fails; the
   * failed copy is deleted, which is why setPhotoAs checks that the file exists.
   */
  private Uri copyAssetToPictures(int position, boolean asAndroidWallpaper) {
    String path = getPhotoPath(position);

    if (!path.isEmpty()) {
      Uri assetUri = Uri.parse(path);

      if (assetUri != null) {
        String baseFileName = assetUri.getLastPathSegment();

        // Takes the extension with its dot, so "photo.jpg" gives ".jpg".
        String extension = baseFileName.substring(baseFileName.lastIndexOf("."));

        File folder = null;

        if (asAndroidWallpaper) {
          if (baseFileName != null && !"".equals(baseFileName)) {
            extension = baseFileName.substring(baseFileName.lastIndexOf("."));
            // Wallpaper copies share the base name "wallpaper", so uniqueFilePath numbers them
            // rather than overwriting.
            baseFileName = "wallpaper";
          } else {
            extension = ".jpg";
            baseFileName = "wallpaper";
          }
        } else if (baseFileName == null || "".equals(baseFileName)) {
          extension = ".jpg";
          baseFileName = "image";
        }


        // API 8 and above uses the public Pictures directory; older versions build the same
        // Pictures/Box app path under external storage by hand.
        if (Build.VERSION.SDK_INT >= 8) {
          folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Box app");
        } else {
          folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Box app");
        }

        // Creates the folder and any missing parents before the unique-name check and the copy.
        if (!folder.exists()) {
          folder.mkdirs();
        }

        String filePath = folder.getAbsolutePath();
        if (filePath != null) {
          filePath = uniqueFilePath(filePath, baseFileName, extension);
        }

        Uri file = null;

        File outputFile = null;

        if (filePath != null) {
          file = Uri.parse(filePath);
          if (file != null) {
            outputFile = new File(file.getPath());
          }
        }

        if (outputFile != null) {
          try {
            AssetFileDescriptor fd = getResources().getAssets().openFd(path);

            copyAssetToFile(fd, outputFile);
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file);
            this.sendBroadcast(intent);
          } catch (IOException ex) {
            ex.printStackTrace();
            // Removes the partial file so setPhotoAs's exists check fails and no MediaStore row is
            // added.
            outputFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        return file;
      }
    }

    return null;
  }

  @Override
  public final void openPhotoDetail(int index) {
    try {
      Intent intent;
      // The detail activity is loaded by its class name; if the class is missing, the exception is
      // caught and nothing opens.
      Class clsObject = Class.forName("com.mivorio.dev332857.app315250.Gallery33113_Content");
          intent = new Intent(Gallery33113.this, clsObject);

      // If the detail activity is already in the task, the activities above it are cleared and it
      // is brought to the front.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // The detail screen receives the adapter position under the "index_position" key.
      intent.putExtra("index_position", index);

      Navigator.startActivity(Gallery33113.this, intent);
    } catch (ClassNotFoundException e) {

    }
  }
}
