package android.app.wallpaper;

/**
 * Stand-in, for tests only: an Android 16 class that android-all 15 lacks but that Robolectric
 * 4.18.1's ShadowWallpaperManager names in its methods. Without it WallpaperManager can't start
 * under Robolectric at SDK 35, and the galleries' direct wallpaper set fails.
 */
public final class WallpaperDescription {
}
