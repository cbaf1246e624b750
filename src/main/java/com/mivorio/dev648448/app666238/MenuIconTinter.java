package com.mivorio.dev648448.app666238;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public final class MenuIconTinter {
    public static void tintIcon(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable d = menuItem.getIcon();
            if (d != null) {
                d = android.support.v4.b.a.a.g(d);
                // Mutating first keeps the tint from changing other users of the same drawable.
                android.support.v4.b.a.a.a(d.mutate(), color);
                menuItem.setIcon(d);
            }
        }
    }
}
