/*
 * Reads the grid settings from resources, so each resource configuration can set its own column
 * mode and width.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;

/** Grid settings of this device, from resources. */
final class DeviceUtils {
    private DeviceUtils() {
    }

    static boolean hasAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    static int getPreferredGridWidth(Context context) {
        // The dimension comes back as whole pixels.
        return context.getResources().getDimensionPixelSize(R.dimen.preferred_grid_width);
    }
}
