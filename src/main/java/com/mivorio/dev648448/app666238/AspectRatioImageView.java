/*
 * ImageView that sizes itself from its drawable's aspect ratio. The constructor reads the match
 * flags, an optional ancestor id and two ratios from XML attributes once. onMeasure first may cap
 * the available space at a ratio of that ancestor's size. Then, depending on the flags, it forces
 * one or both dimensions to EXACTLY values computed from the drawable's intrinsic size. Without a
 * drawable, without flags, or when the needed intrinsic size is not positive, measuring falls back
 * to ImageView's default.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{

    private final boolean matchHeightRatio;
    private final boolean matchWidthRatio;
    /**
     * Resource id of the ancestor whose size caps the available space; -1 when the ratioParent
     * attribute is absent.
     */
    private final int parentId;
    /**
     * Multipliers applied to the ancestor's width and height; both default to 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.AspectRatioImageView, defStyle, 0);
        // matchRatio is a bit mask: bit 1 matches width ratio, bit 2 matches height ratio; 3 sets
        // both.
        int matchFlags = typedarray.getInt(R.styleable.AspectRatioImageView_matchRatio, 0);
        matchWidthRatio = (matchFlags & 1) == 1;
        matchHeightRatio = (matchFlags & 2) == 2;
        parentId = typedarray.getResourceId(R.styleable.AspectRatioImageView_ratioParent, -1);
        widthRatio = typedarray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
        heightRatio = typedarray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
        typedarray.recycle();
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height.
**/
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        android.graphics.drawable.Drawable drawable;
        double availableWidth;
        double availableHeight;
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        availableHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;
        
        // The ancestor cap is skipped entirely when both ratios are 1.0, even if ratioParent is
        // set.
        if(parentId != -1 && (widthRatio != 1.0D || heightRatio != 1.0D))
        {
            // Walks up to the first ancestor with the matching id and stops there; if none
            // matches before the root, whose parent is not a view, no cap is applied.
            for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
                View view = (View)parent;
                if (view.getId() == parentId) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp != null) {
                        double dstHeight = -1;
                        double dstWidth = -1;
                        // A positive lp.width is a fixed size. MATCH_PARENT and WRAP_CONTENT are
                        // negative, so they fall back to the ancestor's measured width, which may
                        // come from an earlier measure pass.
                        if (lp.width > 0) {
                            // Example: lp.width 400, widthRatio 0.5 and horizontal padding 20 give
                            // 180, so an available width of 300 is cut to 180.
                            dstWidth = lp.width * widthRatio - paddingHorizontal;
                        } else {
                            dstWidth = view.getMeasuredWidth() * widthRatio - paddingHorizontal;
                        }

                        if (lp.height > 0) {
                            dstHeight = lp.height * heightRatio - paddingVertical;
                        } else {
                            dstHeight = view.getMeasuredHeight() * heightRatio - paddingVertical;
                        }
                        // The cap only shrinks the space. A non-positive target, such as an
                        // ancestor not yet measured, leaves it unchanged.
                        if (dstHeight > 0.0d && availableHeight > dstHeight) { 
                            availableHeight = dstHeight;
                        }
                        if (dstWidth > 0.0d && availableWidth > dstWidth) { 
                            availableWidth = dstWidth;
                        }
                    }
                    break;
                }

            }

        }
        drawable = getDrawable();
        if(drawable != null)
        {
            if(matchWidthRatio && matchHeightRatio)
            {
                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a
                // natural size, so both must be positive before scaling.
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();
                if(drawableWidth > 0.0D && drawableHeight > 0.0D)
                {
                    // The smaller scale fits the whole drawable. Example: a 200x100 drawable in
                    // 300x300 gives scales 1.5 and 3, so it becomes 300x150. abs keeps the scale
                    // positive if padding exceeds the spec size.
                    double scale = Math.min(Math.abs(availableWidth / drawableWidth), Math.abs(availableHeight / drawableHeight));
                    drawableWidth *= scale;
                    drawableHeight *= scale;
                    // Padding is added back because the spec covers the whole view; the +0.5
                    // rounds the non-negative size to the nearest pixel.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(drawableWidth + 0.5) + paddingHorizontal, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)(drawableHeight + 0.5) + paddingVertical, MeasureSpec.EXACTLY));
                } else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else
            if(matchWidthRatio)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if(intrinsicWidth > 0.0D)
                {
                    // The width spec is kept and only the height is derived. Example: 300
                    // available and a 200x100 drawable give a height of 150.
                    double scaledHeight = availableWidth * drawable.getIntrinsicHeight() / intrinsicWidth;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(scaledHeight + 0.5) + paddingVertical, MeasureSpec.EXACTLY));
                } else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else
            if(matchHeightRatio)
            {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if(intrinsicHeight > 0.0D)
                {
                    // The height spec is kept and only the width is derived. Example: 150
                    // available and a 200x100 drawable give a width of 300.
                    double scaledWidth = drawable.getIntrinsicWidth() * availableHeight / intrinsicHeight;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(scaledWidth + 0.5) + paddingHorizontal, MeasureSpec.EXACTLY), heightMeasureSpec);
                    
                } else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
