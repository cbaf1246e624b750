package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.Intent;

/** How a photo is offered for "set as", and the system's wallpaper picker as the alternative. */
final class SetAsCompat {
    private SetAsCompat() {
    }

    /** The ATTACH_DATA chooser is always used where the platform has it. */
    static boolean useChooser() {
        return true;
    }

    static boolean hasAlternative() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void openAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
