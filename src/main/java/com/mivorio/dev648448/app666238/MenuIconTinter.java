/*
 * Tints a menu item's icon with a single color and does nothing when the item or its icon is null.
 */
package com.mivorio.dev648448.app666238;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {
    public static void tintIcon(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable d = menuItem.getIcon();
            if (d != null) {
                d = DrawableCompat.wrap(d);
                // mutate gives the wrapped drawable its own state, so the tint does not carry over
                // to other users of the same icon.
                DrawableCompat.setTint(d.mutate(), color);
                menuItem.setIcon(d);
            }
        }
    }
}
