/*
 * Reports whether wallpaper setting is off, asking WallpaperManager more as the API level allows.
 */
package com.mivorio.dev648448.app666238;

import android.app.WallpaperManager;
import android.os.Build;

/** Tells whether this device lets the app set a wallpaper. */
final class WallpaperPolicy {
    private WallpaperPolicy() {
    }

    static boolean isDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a device policy that blocks wallpaper changes also counts as disabled.
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !manager.isWallpaperSupported();
        }
        // Below API 23 there is nothing to ask, so wallpaper counts as allowed.
        return false;
    }
}
