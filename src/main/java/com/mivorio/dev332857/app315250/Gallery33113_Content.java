/*
 * Shows a swipeable pager of bundled photos, where each page is a fragment built from parallel
 * string arrays of file names, titles and captions. The current photo can be shared through a
 * content provider URI. It can also be copied into public picture storage, registered with the
 * media store and offered to a "set as" chooser, or, on old platforms, streamed straight to the
 * wallpaper. Caption visibility is one activity-wide flag that is saved across recreation and
 * pushed into live pages through the adapter's weak-reference map. Wallpaper work first requires
 * storage write permission, and a receiver registered in onCreate and unregistered in onDestroy
 * reports a successful direct wallpaper write.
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

public class Gallery33113_Content
    extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
  /**
   * Static, so one checker is shared by every instance of this activity; isParentReachable queries
   * it with the "material" key.
   */
  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  Gallery33113_Content.PhotoPagerAdapter pagerAdapter;
  PhotoViewPager viewPager;
  int pendingIndex = -1;
  
  /**
   * Gates the read of the "index_position" extra in onCreate that picks the first page shown.
   */
  private boolean restoreIndexOnCreate = true;
  /**
   * Evaluated once per instance; it gates the wallpaper menu item, the wallpaper context entry and
   * setAsWallpaperOrPicture.
   */
  private boolean wallpaperSupported = !MarketLinkHelper.isWallpaperDisabled();
  /**
   * Gates the share menu item, the share context entry and createShareIntent, which returns null
   * when this is false.
   */
  private boolean shareEnabled = true;
  /**
   * Supplies the caption state when there is no saved state, and decides whether the captions menu
   * item is kept.
   */
  private boolean captionsEnabledByDefault = true;
  /**
   * Held in a final field so the same instance registered in onCreate can be passed to
   * unregisterReceiver in onDestroy.
   */
  private final BroadcastReceiver wallpaperChangedReceiver = new Gallery33113_Content.WallpaperChangedReceiver();
  /**
   * Set to true just before a direct WallpaperManager stream write. It is cleared on IOException
   * or when the receiver sees the wallpaper-changed broadcast, so only that write produces the
   * success toast.
   */
  private boolean wallpaperSetPending = false;
  /**
   * Activity-wide caption flag, handed to each new fragment in getItem and toggled from the
   * options menu.
   */
  private boolean captionState = captionsEnabledByDefault;

  /**
   * Read inside the rationale dialog's click listener when it requests the permission;
   * setAsWallpaper sets it to 2, the code that onRequestPermissionsResult handles.
   */
  private int permissionRequestCode;
  
  /**
   * Null until onCreate, and passed to every fragment the adapter creates.
   */
  private ImageLoader imageLoader = null;

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }
  
  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  /**
   * Maps both unpinned detail styles to their pinned counterparts, so this screen always uses a
   * pinned variant; any other style id passes through unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
        return R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
        return R.style.DetailOverrides_PinnedNoImage;
    }
    return resId;
  }
  
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery33113_activity_title);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setToolbarTitle(R.string.Gallery33113_activity_title);

    // Caption state and imageLoader are set before the adapter exists, so the first fragments it
    // builds get the right flag and a non-null loader.
    if (savedInstanceState != null) {
      // When the key is missing, captions default to visible.
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionState = captionsEnabledByDefault;
    }
    
    imageLoader = ImageLoader.getInstance(this);
    
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(this.wallpaperChangedReceiver, wallpaperFilter);
    
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = (PhotoViewPager)findViewById(R.id.pager);
    // The 16dp gap between pages becomes device pixels, for example 32px at density 2.0.
    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);
    
    if (restoreIndexOnCreate) {
      int initialIndex = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // Without the extra the index stays -1 and the pager is left on its default first page.
        initialIndex = extras.getInt("index_position", -1);
      }
      if (initialIndex != -1) {
        viewPager.setCurrentItem(initialIndex, false);
      }
    }

    // The same ad call is repeated in onDelayedAdLoad, which fills the same layout slot.
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

  }
  
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperChangedReceiver);
  }

  /**
   * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is disabled or the
   * index has no photo. For a hypothetical file name a.jpg, the stream URI is the provider
   * authority followed by /Gallery33113/gallery_315250_332857_33113/a.jpg.
   */
  private Intent createShareIntent(int index)
  {
    Intent shareIntent = null;
    if (shareEnabled) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/jpeg");
      String assetPath = getPhotoPath(index);
      if (!assetPath.isEmpty()) {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev332857.app315250.provider.FileAssetProvider/" + assetPath));
        shareIntent = intent;
      } else {
        shareIntent = null;
      }
    }
    if (shareIntent != null) {
      return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Returns the asset-relative path, or "" when the index is out of range or its array entry is
   * blank; for example, index 3 in a three-entry array gives "". Callers test isEmpty on the
   * result.
   */
  private String getPhotoPath(int index)
  {
    Resources res = getResources();
    String[] filenames = res.getStringArray(R.array.Gallery33113_photo_files);
    if ((index >= 0) && (index < filenames.length) && !"".equals(filenames[index])) {
      return "Gallery33113/gallery_315250_332857_33113/" + filenames[index];
    }
    return "";
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  /**
   * instantiateItem returns the fragment the pager already holds for that index, or builds one
   * through getItem. The range check makes calls for index -1 or for one past the last page do
   * nothing.
   */
  private void updateFragment(int index, boolean captionState, boolean reloadImage)
  {
    if ((index >= 0) && (index < pagerAdapter.getCount()))
    {
      PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
      if (f != null) {
        f.setCaptionsVisible(captionState, reloadImage);
      }
    }
  }

  @Override
  public final void onPageScrolled(int index, float offset, int offsetPixels)
  {
    // During a swipe the page at index and the one after it can both be on screen, so both get the
    // caption state without reloading the image.
    updateFragment(index, captionState, false);
    updateFragment(index + 1, captionState, false);
  }

  @Override
  public final void onPageSelected(int index)
  {
    viewPager.pendingState = null;
    // Only the newly selected page is updated, and its image is not reloaded.
    updateFragment(index, captionState, false);
  }

  /**
   * If write permission is already granted, the current photo is processed at once. Otherwise
   * either a rationale dialog is shown, whose OK button requests the permission and whose Cancel
   * does nothing, or the permission is requested directly. The early return means nothing is
   * copied until onRequestPermissionsResult is called with code 2.
   */
  private void setAsWallpaper() {
  	permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String msg = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
              ActivityCompat.requestPermissions(Gallery33113_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
          }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(Gallery33113_Content.this);
        builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener)
            .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
      } else {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }
      return;
    }
    setAsWallpaperOrPicture(viewPager.getCurrentItem());
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 2 is the wallpaper request. The current item is read again here, so if the user swiped
    // while the dialog was open, the photo now shown is used.
    switch (requestCode) {
      case 2:
        // An empty result array, as from an interrupted request, counts as not granted and nothing
        // happens.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaperOrPicture(viewPager.getCurrentItem());
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();

    // The menu is inflated first and items are then removed according to the flags, so the XML
    // must define the captions and set_as_wallpaper ids.
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      if (!captionsEnabledByDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperSupported) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    
    MenuItem shareMenuItem = null;
    if (shareEnabled) {
      // Share is added in code with the R.id.share id so onOptionsItemSelected can route it, and
      // it is always shown as an action icon.
      shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareMenuItem != null) {
          shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
      case R.id.captions:
        // The current page is updated with reloadImage true; the loop below updates the other held
        // pages without reloading.
        this.captionState = (!this.captionState);
        int currentIndex = viewPager.getCurrentItem();
        updateFragment(currentIndex, this.captionState, true);
        // Only fragments that are still alive get the new caption state
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
          Fragment fragment = null;
          // Map keys are page indexes. destroyItem clears the reference, so pages the pager has
          // dropped yield null and are skipped.
          WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
          if (fragmentRef != null) {
            fragment = fragmentRef.get();
          }
          PhotoViewerFragment f = (PhotoViewerFragment)fragment;
          if ((i != currentIndex) && (f != null)) {
            f.setCaptionsVisible(this.captionState, false);
          }
        }
        return true;
      case R.id.share:
        startActivity(createShareIntent(viewPager.getCurrentItem()));
        return true;
      case R.id.set_as_wallpaper:
        setAsWallpaper();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Context entries are told apart by group id, 1 for wallpaper and 3 for share, because every
    // item id is 0.
    if (wallpaperSupported) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  public boolean onContextItemSelected(MenuItem item) {
    int currentIndex = viewPager.getCurrentItem();
    if (currentIndex != -1) {
      // Group 2 is accepted as a no-op, and any other group falls through to the superclass.
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperSupported) {
            setAsWallpaper();
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = createShareIntent(currentIndex);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * Two routes exist. Below API 9, when ActivityFallbackHelper reports no "set as" support, the
   * asset is streamed straight into WallpaperManager. Otherwise the asset is copied to public
   * storage, registered with the media store and offered to an ACTION_ATTACH_DATA chooser.
   */
  private void setAsWallpaperOrPicture(int currentIndex)
  {
    if (!wallpaperSupported) {
      return;
    }
    if ((Build.VERSION.SDK_INT < 9) && !ActivityFallbackHelper.isSetAsSupported()) {
      String assetPath = getPhotoPath(currentIndex);
      if (!assetPath.isEmpty()) {
        try {
          // The flag is raised before the write so the change broadcast is recognised, and lowered
          // on failure so a later unrelated wallpaper change shows no toast.
          wallpaperSetPending = true;
          InputStream inputStream = getResources().getAssets().open(assetPath);
          try {
            WallpaperManager.getInstance(this).setStream(inputStream);
          } finally {
            inputStream.close();
          }
          // Two events are logged: one labelled with the asset path and one with a null label.
          Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
          Analytics.logEvent("Photo", "Set as wallpaper", null);
        } catch (IOException e) {
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else if (wallpaperSupported) {
      String assetPath = getPhotoPath(currentIndex);
      if (!assetPath.isEmpty()) {
        // Copy the asset to public storage so other apps can use it via the media store
        Uri internalURI = getPhotoUri(currentIndex, wallpaperSupported);
        File sdFile = new File(internalURI.getPath());
        String absPath = sdFile.getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();
        // The media store is searched for a row whose DATA column equals this path. A match is
        // reused as a content URI, for example id 42 becomes EXTERNAL_CONTENT_URI/42. Otherwise,
        // if the copied file exists, a new row is inserted; if not, the URI stays null and no
        // chooser is launched.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absPath }, null);
        Uri newuri;
        if ((cursor != null) && (cursor.moveToFirst())) {
          int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
          newuri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (sdFile.exists()) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, absPath);
          newuri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
          newuri = null;
        }
        if (cursor != null) {
          cursor.close();
        }
        if (newuri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(newuri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The grant flags let the receiving app open the media store URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // Wrapping in a chooser puts the app list on screen, and NEW_TASK is added to the
          // chooser intent itself.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          Analytics.logEvent("Photo", "Set picture as", assetPath);
          Analytics.logEvent("Photo", "Set picture as", null);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // When no app accepts ACTION_ATTACH_DATA, the helper's fallback screen takes priority
            // over writing the wallpaper directly.
            if (ActivityFallbackHelper.hasFallback()) {
              ActivityFallbackHelper.showFallback(this);
            } else {
              try {
                // No app can take the picture, so set it as wallpaper directly
                if (!assetPath.isEmpty()) {
                  try {
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    try {
                      WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                      inputStream.close();
                    }
                    Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    Analytics.logEvent("Photo", "Set as wallpaper", null);
                  } catch (IOException e2) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

  private Uri getPhotoUri(int imgIndex, boolean wallpaperSupported)
  {
    String assetPath = getPhotoPath(imgIndex);
    if (!assetPath.isEmpty())
    {
      Uri imageUri = Uri.parse(assetPath);
      if (imageUri != null) {
        String name = imageUri.getLastPathSegment();
        // The extension keeps its leading dot, so "x.png" gives ".png".
        String extension = name.substring(name.lastIndexOf("."));
        String namePart;
        String extensionPart;
        if (wallpaperSupported) {
          if ((name == null) || ("".equals(name))) {
            namePart = "wallpaper";
            extensionPart = ".jpg";
          } else {
            namePart = "wallpaper";
            extensionPart = name.substring(name.lastIndexOf("."));
          }
        }
        else if ((name == null) || ("".equals(name))) {
          namePart = "image";
          extensionPart = ".jpg";
        } else {
          namePart = name;
          extensionPart = extension;
        }

        File picsDir;
        // API 8 and later use the public pictures directory; older builds build the same Pictures
        // path from the storage root. Both use the same subfolder.
        if (Build.VERSION.SDK_INT >= 8) {
          picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Box app");
        } else {
          picsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Box app");
        }
        if (!picsDir.exists()) {
          // mkdirs also creates any missing parent directories before the copy writes into the
          // folder.
          picsDir.mkdirs();
        }

        String internalURI;

        String fullDir = picsDir.getAbsolutePath();
        if (fullDir != null) {
          internalURI = uniqueFileName(fullDir, namePart, extensionPart);
        } else {
          internalURI = null;
        }

        Uri returnUri;
        File sdFile;
        if (internalURI != null) {
          Uri internalUri = Uri.parse(internalURI);
          returnUri = internalUri;
          if (internalUri != null) {
            sdFile = new File(internalUri.getPath());
          } else {
            sdFile = null;
          }
        } else {
          sdFile = null;
          returnUri = null;
        }
        if (sdFile != null) {
          try {
            AssetFileDescriptor assetFD = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(assetFD, sdFile);
            // The scan broadcast asks the media scanner to index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
          } catch (IOException e) {
            // A failed copy is deleted, so the caller finds no file to register.
            e.printStackTrace();
            sdFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return returnUri;
      }
    }
    return null;
  }

  // Appends a counter to the name until no file with that name exists
  private static String uniqueFileName(String path, String namePart, String extensionPart) {
    String combinedName = namePart + extensionPart;
    File name = new File(path, combinedName);

    int uniqueid = 0;
    while (name.exists()) {
      uniqueid++;
      combinedName = namePart + uniqueid + extensionPart;
      name = new File(path, combinedName);
    }

    return "file://" + path + File.separator + combinedName;
  }

  /**
   * Copies through 8 KB buffered reads until read returns -1. Both streams are closed in finally,
   * and closing the buffered output flushes the last bytes. Errors are printed and rethrown so the
   * caller can delete the partial file. The asset descriptor is not closed here.
   */
  private static void copyAssetToFile(AssetFileDescriptor uriAFD, File destFile)
      throws IOException
  {
    InputStream fileInputStream = null;
    OutputStream fileOutputStream = null;
    try {
      byte[] tempbuffer = new byte[8192];
      fileInputStream = new BufferedInputStream(uriAFD.createInputStream());
      fileOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
      int length;
      while ((length = fileInputStream.read(tempbuffer)) != -1) {
        fileOutputStream.write(tempbuffer, 0, length);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (fileInputStream != null) {
          fileInputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // The flag is written under "CaptionState", the key that onCreate and onRestoreInstanceState
    // read back.
    if (savedInstanceState != null)
      savedInstanceState.putBoolean("CaptionState", captionState);
  }
  
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Set before the superclass restores state, using the same default of true as onCreate.
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

/**
 * These lifecycle overrides only delegate to the superclass.
 */
protected void onStart() {
    super.onStart();

}

protected void onStop() {
    super.onStop();

}

protected void onPause() {
    super.onPause();

}

protected void onResume() {
    super.onResume();

}

public void onBackPressed() {
    super.onBackPressed();

}


  /**
   * Pages are built on demand from three resource arrays indexed by position. The titles and
   * captions arrays must be at least as long as the file-names array, which alone sets the count.
   * Fragment state for off-screen pages is kept by the state-saving base class.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    /**
     * Weak references let the map track live fragments for caption updates without keeping
     * destroyed fragments in memory.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    public final int getCount()
    {
      // The array is read from resources on every call, so the count always matches
      // R.array.Gallery33113_photo_files.
      return getResources().getStringArray(R.array.Gallery33113_photo_files).length;
    }

    public final Fragment getItem(int i)
    {
      Resources res = getResources();
      if (res != null) {
        String[] fileNames = res.getStringArray(R.array.Gallery33113_photo_files);
        String[] titles = res.getStringArray(R.array.Gallery33113_photo_titles);
        String[] captions = res.getStringArray(R.array.Gallery33113_photo_captions);
        if ((fileNames != null) && (titles != null) && (captions != null)) {
          // A fragment takes the caption flag current when it is created; later toggles reach it
          // only through updateFragment or the menu loop.
          return PhotoViewerFragment.newInstance("Gallery33113/gallery_315250_332857_33113/" + fileNames[i], titles[i], captions[i], captionState, imageLoader);
        }
      }
      return null;
    }

    public final void destroyItem(ViewGroup container, int index, Object object) {
      super.destroyItem(container, index, object);

      // The reference is cleared but its key stays, so lookups for this index return a reference
      // whose get is null.
      WeakReference<Fragment> currentFragmentRef = this.fragmentRefs.get(index);
      if (currentFragmentRef != null) {
        currentFragmentRef.clear();
      }
    }

    public final Object instantiateItem(ViewGroup container, int index) {
      Fragment fragment = (Fragment) super.instantiateItem(container, index);
      if (fragment != null) {
        // Any older reference for this index is cleared and replaced, so the map holds at most one
        // entry per page.
        WeakReference<Fragment> currentFragmentRef = this.fragmentRefs.get(index);
        if (currentFragmentRef != null) {
          currentFragmentRef.clear();
        }
        this.fragmentRefs.put(index, new WeakReference<>(fragment));
      }
      return fragment;
    }
  }

  private final class WallpaperChangedReceiver extends BroadcastReceiver
  {
    private WallpaperChangedReceiver()
    {
    }

    /**
     * Runs for every wallpaper change but shows the success toast only while a direct write is
     * pending, then clears the flag so the toast appears once per write.
     */
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }
}
