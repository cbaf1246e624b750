package com.mivorio.dev648448.app666238;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Loads the image into the target only if the target's tag still matches the key.
 */
public final class TagCheckedTarget implements ImageLoader.BitmapCallback {
    private final SoftReference<ImageView> imageRef;
    private final String tagKey;

    /**
     * @param imageView the {@link ImageView} the image is to be loaded into
     * @param tagKey the key compared with the view's tag when the image arrives;
     * if it does not match, the image is not set.
     */
    public TagCheckedTarget(ImageView imageView, String tagKey) {
        imageRef = new SoftReference<ImageView>(imageView);
        this.tagKey = tagKey;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable drawable) {
        ImageView imageView = imageRef.get();
        if (imageView != null) {
            Object tag = imageView.getTag();
            if (tag != null && tag instanceof String) {
                String key = (String) tag;
                // Matching ignores case; key can't be null here because the tag was checked above.
                boolean matched = (key == null) || key.equalsIgnoreCase(tagKey);
                if (matched) {
                    imageView.setImageDrawable(drawable);
                    // Clears the tag so a later result for the same key isn't applied twice.
                    imageView.setTag(null);
                }
            }
        }
    }
}
