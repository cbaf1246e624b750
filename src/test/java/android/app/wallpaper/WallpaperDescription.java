package android.app.wallpaper;

/**
 * Host fix for the tests only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class
 * in its method signatures, and the Android 15 jar the tests run on lacks it, so WallpaperManager
 * could not load. Its name alone is needed; nothing uses it.
 */
public final class WallpaperDescription {
}
