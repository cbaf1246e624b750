/*
 * Robolectric tests for the app's custom views and helpers. AspectRatioImageView measures from its
 * drawable's ratio, optionally capped by a fraction of an ancestor's width. TintableImageView
 * tints with a colour or a state list, and SlidingPanel shows and hides with a set duration.
 * ColumnGridLayoutManager re-picks its column count after layout, and PaddingItemDecoration spaces
 * the cells. The remaining tests cover PinchGestureDetector's span and focus maths,
 * SafeLinkMovementMethod's toast for an unopenable link, MenuIconTinter, and BitmapSampler's
 * power-of-two sampling.
 */
package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndHelpersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own plain, fully set-up
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A ShapeDrawable with only an intrinsic size gives the view a known ratio without decoding an
     * image.
     */
    private static ShapeDrawable drawable(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * The drawable is 200×100, a 2:1 ratio. ratioParent names R.id.toolbar as the ancestor whose
     * width, times widthRatio, can cap the space.
     */
    private AspectRatioImageView ratioView(String match, String widthRatio) {
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchRatio, match).addAttribute(R.attr.ratioParent, "@id/toolbar")
                .addAttribute(R.attr.widthRatio, widthRatio).build());
        view.setImageDrawable(drawable(200, 100));
        return view;
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void aspectRatioImageViewMeasuresFromItsDrawable() {
        AspectRatioImageView both = ratioView("width|height", "1.0");
        // Width stays at 400 and height becomes 400 / 2 = 200, so with both flags set the exact
        // height spec of 400 is overridden.
        both.measure(exactly(400), exactly(400));
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        AspectRatioImageView width = ratioView("width", "1.0");
        // Width 300 gives height 300 / 2 = 150, replacing the 400 height spec.
        width.measure(exactly(300), exactly(400));
        assertEquals(150, width.getMeasuredHeight());

        // Half the ancestor's width caps the space: 400 * 0.5 = 200 wide, so 100 high.
        AspectRatioImageView capped = ratioView("width", "0.5");
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.toolbar);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        ancestor.addView(capped);
        capped.measure(exactly(400), exactly(400));
        assertEquals(100, capped.getMeasuredHeight());

        // No attached ancestor carries the id: the walk stops at the root and nothing is capped.
        AspectRatioImageView uncapped = ratioView("width", "0.5");
        // The activity's content root carries no toolbar id, unlike the FrameLayout above.
        activity.setContentView(uncapped);
        uncapped.measure(exactly(400), exactly(400));
        assertEquals(200, uncapped.getMeasuredHeight());
    }

    @Test
    public void tintableImageViewTintsWithItsColourAndFollowsState() {
        // A plain colour becomes a SRC_IN filter of that colour.
        TintableImageView plain = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "#FF0000").build());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), plain.getColorFilter());

        int list = android.support.v7.appcompat.R.color.abc_primary_text_material_light;
        // The tint attribute names a colour state list resource, so the filter must follow the
        // view's drawable state.
        TintableImageView stateful = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "@color/abc_primary_text_material_light").build());
        ColorStateList colors = activity.getResources().getColorStateList(list);
        // Disabling changes the drawable state, and the filter must change with it.
        stateful.setEnabled(false);
        assertEquals(new PorterDuffColorFilter(colors.getColorForState(stateful.getDrawableState(), 0),
                PorterDuff.Mode.SRC_IN), stateful.getColorFilter());
        stateful.setEnabled(true);
        // Enabled again, the colour falls back to the list's default.
        assertEquals(new PorterDuffColorFilter(colors.getDefaultColor(), PorterDuff.Mode.SRC_IN), stateful.getColorFilter());
    }

    @Test
    public void slidingPanelShowsAndHidesWithItsDuration() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        android.widget.RelativeLayout parent = new android.widget.RelativeLayout(activity);
        root.addView(parent);
        // duration is given in milliseconds and becomes the show animation's length.
        SlidingPanel panel = new SlidingPanel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.duration, "123").build());
        panel.addView(new TextView(activity), 100, 50);
        parent.addView(panel);

        // Showing with animation makes the panel VISIBLE at once and starts a 123 ms animation.
        panel.animateVisibility(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(123, panel.getAnimation().getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Hiding with animation keeps the panel VISIBLE until the animation ends; after idling it
        // is GONE.
        panel.animateVisibility(false, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());

        // Without animation, a show followed by a hide leaves the panel GONE.
        panel.animateVisibility(true, false);
        panel.animateVisibility(false, false);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void columnGridPicksTheColumnsClosestToThePreferredWidthOnceLaidOut() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        root.addView(recycler, new FrameLayout.LayoutParams(1080, 100));
        // Before any layout the count passed to the constructor stands.
        assertEquals(2, manager.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Preferred width / 2 columns is the target item width; the loop stops when it grows again.
        int target = DeviceUtils.getPreferredGridWidth(activity) / 2;
        int best = 2;
        for (int columns = 3; columns <= 10; columns++) {
            if (Math.abs(1080 / columns - target) < Math.abs(1080 / best - target)) best = columns;
        }
        assertTrue(DeviceUtils.hasAdaptiveColumns(activity));
        assertEquals(best, manager.getSpanCount());
        // Attached again, as when the screen comes back, it starts from its own count again.
        root.removeView(recycler);
        root.addView(recycler, new FrameLayout.LayoutParams(1080, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(best, manager.getSpanCount());

        Rect offsets = new Rect();
        // Offsets are asked for with a null state.
        new PaddingItemDecoration(activity).getItemOffsets(offsets, new View(activity), recycler, null);
        // The gap is 2 dp rounded to nearest; at density 1.5, 3 + 0.5 truncates to 3.
        int spacing = (int) (activity.getResources().getDisplayMetrics().density * 2 + 0.5);
        assertEquals(new Rect(spacing, spacing, spacing, spacing), offsets);
        // With the decoration in place the recycler has the same padding and clip-to-padding off,
        // so edge cells get the full gap.
        assertEquals(spacing, recycler.getPaddingLeft());
        assertFalse(recycler.getClipToPadding());
    }

    @Test
    public void pinchDetectorComputesSpansAndFocusFromTwoPointers() {
        PinchGestureDetector detector = new PinchGestureDetector(activity, new PinchGestureDetector.SimplePinchListener());
        // Setting previousEvent directly stands in for an earlier move. Between x 100–300 at time
        // 0 and x 50–350 at time 50, the span grows from 200 to 300 and the focus is (50 + 350) /
        // 2 = 200.
        detector.previousEvent = twoPointers(0, 100, 300);
        detector.updateState(twoPointers(50, 50, 350));
        assertEquals(200f, detector.getPreviousSpan(), 0.01f);
        assertEquals(300f, detector.getCurrentSpan(), 0.01f);
        assertEquals(200f, detector.focusX, 0.01f);
        assertEquals(50L, detector.timeDelta);
        // reset must drop the stored previous event.
        detector.reset();
        assertNull(detector.previousEvent);

        // In a view placed at (20, 30) on screen, the second pointer's raw x is its view x plus 20.
        MotionEvent inView = twoPointers(0, 100, 300);
        // Shifting by (−20, −30) changes the view coordinates to 280 and 70 but leaves the raw
        // ones at 300 and 100, which the helpers must recover.
        inView.offsetLocation(-20, -30);
        assertEquals(300f, PinchGestureDetector.secondPointerRawX(inView), 0.01f);
        assertEquals(100f, PinchGestureDetector.secondPointerRawY(inView), 0.01f);
    }

    /**
     * Builds a two-pointer ACTION_MOVE with pointer ids 0 and 1 at the given x values, both at y
     * 100, with down time 0.
     */
    private static MotionEvent twoPointers(long time, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 100;
        // The trailing arguments are meta state, button state, x and y precision 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void safeLinkToastsALinkNoAppOpensAndConsumesTheTouch() {
        TextView text = new TextView(activity);
        SpannableString link = new SpannableString("open");
        // A span that lets ActivityNotFoundException through, as URLSpan did before Android 7.
        link.setSpan(new URLSpan("nothing://here") {
            @Override
            public void onClick(View widget) {
                // Starts a VIEW intent for a scheme that no activity handles.
                widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getURL())));
            }
        }, 0, 4, 0);
        text.setText(link);
        activity.setContentView(text);
        shadowOf(Looper.getMainLooper()).idle();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when startActivity
        // finds no match, as a device would.
        shadowOf(activity.getApplication()).checkActivities(true);
        SafeLinkMovementMethod.getInstance();
        // %s in the format is filled with the link's URL.
        SafeLinkMovementMethod method = SafeLinkMovementMethod.withFormat("No app opens %s");
        text.setMovementMethod(method);
        android.text.Spannable buffer = (android.text.Spannable) text.getText();
        // A down and an up at (2, 5) land on the link. Both must be consumed, and the up runs the
        // click that fails and shows the toast.
        assertTrue(method.onTouchEvent(text, buffer, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 5, 0)));
        assertTrue(method.onTouchEvent(text, buffer, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2, 5, 0)));
        assertEquals("No app opens nothing://here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuIconTinterTintsOnlyTheItemsIcon() throws Exception {
        ColorDrawable shared = new ColorDrawable(Color.RED);
        // other shares the constant state of shared, so a tint written into that state would show
        // up in both.
        ColorDrawable other = (ColorDrawable) shared.getConstantState().newDrawable();
        RoboMenuItem item = new RoboMenuItem(1);
        item.setIcon(shared);
        MenuIconTinter.tintIcon(item, Color.BLUE);
        // The item's icon carries the blue tint while the sibling has none, so tinting touched
        // only the item's own drawable.
        assertEquals(ColorStateList.valueOf(Color.BLUE), tint(item.getIcon()));
        assertNull(tint(other));
    }

    /**
     * Reads ColorDrawable's private mColorState.mTint by reflection, tying the test to those field
     * names in the Android framework classes Robolectric runs.
     */
    private static Object tint(Object drawable) throws Exception {
        Field state = ColorDrawable.class.getDeclaredField("mColorState");
        state.setAccessible(true);
        Object colorState = state.get(drawable);
        Field tint = colorState.getClass().getDeclaredField("mTint");
        tint.setAccessible(true);
        return tint.get(colorState);
    }

    @Test
    public void bitmapSamplerHalvesByPowersOfTwoUnderItsLimit() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A black 2048×1536 JPEG to sample down.
        ImageIO.write(new BufferedImage(2048, 1536, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        try {
            BitmapSampler.maxWidth = 0;
            BitmapSampler.maxHeight = 0;
            // With both limits at 0 the decode still comes out at 1024 wide, half the source.
            assertEquals(1024, BitmapSampler.decodeSampled(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());
            BitmapSampler.maxWidth = 300;
            BitmapSampler.maxHeight = 300;
            // A 300 px limit needs a sample size of 8: 2048 / 4 = 512 is still over, while 2048 /
            // 8 = 256 and 1536 / 8 = 192 both fit.
            assertEquals(256, BitmapSampler.decodeSampled(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());
        } finally {
            // The limits are static, so they are reset for tests that read them later, such as
            // PhotoViewerTest.
            BitmapSampler.maxWidth = 0;
            BitmapSampler.maxHeight = 0;
        }
    }
}
