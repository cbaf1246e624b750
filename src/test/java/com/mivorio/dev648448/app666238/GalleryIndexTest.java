/*
 * Robolectric tests for the photo index screen. Each test starts it through UiWait.start, which
 * also accepts the licence dialog when one shows. The first test waits for the grid to show every
 * thumbnail, then checks that each cell holds the image that ImageLoader returns for that asset,
 * 160 px wide, with the cell's tag cleared. The second checks that tapping a cell starts the
 * viewer with that cell's position. The third drives TagCheckedTarget by hand to show that a
 * loaded image only lands while the view's tag still names the same asset.
 */
package com.mivorio.dev648448.app666238;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Prefix joined to each name from the photo_index_files array to make the asset path that
     * ImageLoader is queried with.
     */
    private static final String FOLDER = "Gallery102445/gallery_666238_648448_102445/";

    @Test
    public void indexListsThumbnailsLoadedThroughImageLoader() throws Exception {
        Gallery102445 activity = UiWait.start(Gallery102445.class, new Intent()).get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery102445_photo_index_files);
        // Waits for both a full row of cells and a drawable in the last cell. UiWait.until gives
        // up silently after 200 polls of 10 ms each, so a timeout surfaces as a failure in the
        // asserts below.
        UiWait.until(() -> grid.getChildCount() == thumbnails.length
                && ((ImageView) grid.getChildAt(thumbnails.length - 1).findViewById(R.id.thumbnail)).getDrawable() != null);

        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // The layout manager must have chosen at least three columns for the robolectric screen.
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() >= 3);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // The loaded image is the one ImageLoader now holds for that asset, and the tag is cleared.
            assertSame(ImageLoader.getInstance(activity).get(FOLDER + thumbnails[i], null), thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
            assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tappingACellOpensTheViewerOnThatPhoto() throws Exception {
        Gallery102445 activity = UiWait.start(Gallery102445.class, new Intent()).get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Clicks the second cell, adapter position 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery102445_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void targetSetsTheImageOnlyWhileTheTagStillMatches() throws Exception {
        Gallery102445 activity = UiWait.start(Gallery102445.class, new Intent()).get();
        ImageView view = new ImageView(activity);
        BitmapDrawable image = new BitmapDrawable(activity.getResources(),
                android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));

        // The tag names a different asset, so the delivered bitmap must be dropped and the view
        // stays empty.
        view.setTag("other/asset.jpg");
        new TagCheckedTarget(view, "Some/Asset.jpg").onBitmapLoaded(image);
        assertNull(view.getDrawable());

        // The tag differs from the target's path only in letter case and extension case, so the
        // comparison ignores case. On a match the image is set and the tag is cleared.
        view.setTag("some/asset.JPG");
        new TagCheckedTarget(view, "Some/Asset.jpg").onBitmapLoaded(image);
        assertSame(image, view.getDrawable());
        assertNull(view.getTag());
    }
}
