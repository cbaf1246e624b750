/*
 * Tests the photo viewer activity. open starts it through UiWait with an optional "index_position"
 * extra, and page and panel reach a page's view through the activity's pagerAdapter.fragmentRefs
 * to read its caption panel. The first test checks the starting page, its title, its caption and
 * the caption's SafeLinkMovementMethod. It also checks that the photo loads, that
 * BitmapSampler.maxWidth holds the screen's longest side, and that the page margin is 20 dp. A
 * missing index opens page 0. The captions menu item hides the panel on loaded pages, marks pages
 * made later as hidden, and keeps its state across recreation.
 */
package com.mivorio.dev648448.app666238;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * A null index leaves the extra out, covering the case of a caller that sends no position.
     */
    private static ActivityController<Gallery102445_Content> open(Integer index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery102445_Content.class);
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        return UiWait.start(Gallery102445_Content.class, intent);
    }

    private static View page(Gallery102445_Content activity, int position) {
        // Only pages the pager has already created have an entry here. Asking for any other
        // position fails before getView is reached.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static int panel(Gallery102445_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnTheTappedPhotoWithTitleCaptionAndImage() throws Exception {
        Gallery102445_Content activity = open(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain green placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(SafeLinkMovementMethod.class, ((TextView) page.findViewById(R.id.caption)).getMovementMethod().getClass());
        assertEquals(View.VISIBLE, panel(activity, 1));
        ImageView photo = page.findViewById(R.id.photo);
        // The photo decodes off the main thread, so its drawable only appears after polling.
        UiWait.until(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        // ViewerSettings gave the sampler the screen's longest side before the decode.
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // maxWidth is a static field, so its value is shared with ViewsAndHelpersTest, which
        // resets it to 0 in its finally block.
        assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels), BitmapSampler.maxWidth);
        // A 1 px tolerance covers the rounding of 20 dp to pixels; at density 1.5 that is 30.
        assertEquals(20 * metrics.density, activity.pager.getPageMargin(), 1f);
    }

    @Test
    public void opensOnTheFirstPhotoWithoutAnIndex() throws Exception {
        assertEquals(0, open(null).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleHidesThePanelOnTheCurrentAndNeighbouringPagesAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery102445_Content> controller = open(1);
        Gallery102445_Content activity = controller.get();
        // Toggling captions off from page 1.
        shadowOf(activity).clickMenuItem(R.id.captions);
        // One second of idling lets the panels' hide animations end so they reach GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Positions 0, 1 and 2 are the current page and both neighbours, the pages the pager keeps
        // created around page 1.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, panel(activity, position));
        }

        // A page made after the toggle starts hidden too.
        PhotoViewerFragment later = (PhotoViewerFragment) activity.pagerAdapter.getItem(2);
        assertEquals(false, later.getArguments().getBoolean("captions_visible"));

        // recreate destroys and rebuilds the activity, so the hidden state must come from saved
        // state.
        Gallery102445_Content recreated = controller.recreate().get();
        assertEquals(View.GONE, panel(recreated, 1));

        shadowOf(recreated).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second toggle on the recreated activity shows the panel again.
        assertEquals(View.VISIBLE, panel(recreated, 1));
    }
}
