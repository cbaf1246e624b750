package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that sizes itself from its drawable's aspect ratio, optionally capped by a fraction of
 * an ancestor's size.
 */
public class AspectRatioImageView extends ImageView
{

    private final boolean matchHeightRatio;
    private final boolean matchWidthRatio;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.AspectRatioImageView, i, 0);
        // Attribute 0 is a bit mask: bit 1 matches width ratio, bit 2 matches height ratio; 3 sets
        // both.
        int j = typedarray.getInt(0, 0);
        boolean flag1;
        if((j & 1) == 1)
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        matchWidthRatio = flag1;
        boolean flag;
        if((j & 2) == 2)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        matchHeightRatio = flag;
        // -1 means no ancestor limit; both ratios default to 1.0.
        parentId = typedarray.getResourceId(1, -1);
        widthRatio = typedarray.getFloat(2, 1.0F);
        heightRatio = typedarray.getFloat(3, 1.0F);
        typedarray.recycle();
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height.
**/
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        android.graphics.drawable.Drawable drawable;
        double dstPaddingHeight;
        double dstPaddingWidth;
        // Get the mode for widthMeasureSpec
        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        // Get the mode for heightMeasureSpec
        int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        // Get the width of the current view
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Get the height of the current view
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        // Despite the names, dstPaddingHeight holds the available content width and
        // dstPaddingWidth the available content height.
        dstPaddingHeight = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        dstPaddingWidth = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;
        
        // The ancestor cap applies only when an ancestor id is set and at least one ratio differs
        // from 1.0.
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
                        // An explicit positive layout size wins; otherwise the ancestor's last
                        // measured size is used.
                        if (lp.width > 0) {
                            dstWidth = lp.width * widthRatio - paddingHorizontal;
                        } else {
                            dstWidth = view.getMeasuredWidth() * widthRatio - paddingHorizontal;
                        }

                        if (lp.height > 0) {
                            dstHeight = lp.height * heightRatio - paddingVertical;
                        } else {
                            dstHeight = view.getMeasuredHeight() * heightRatio - paddingVertical;
                        }
                        // The cap only shrinks the available space, never grows it; a non-positive
                        // limit is ignored.
                        if (dstHeight > 0.0d && dstPaddingWidth > dstHeight) { 
                            dstPaddingWidth = dstHeight;
                        }
                        if (dstWidth > 0.0d && dstPaddingHeight > dstWidth) { 
                            dstPaddingHeight = dstWidth;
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
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawabaleHeight = drawable.getIntrinsicHeight();
                if(drawableWidth > 0.0D && drawabaleHeight > 0.0D)
                {
                    // Scales the drawable uniformly to fit both limits. Example: 200x100 drawable,
                    // 400x400 space gives scale min(2,4)=2, so 400x200.
                    double d4 = Math.min(Math.abs(dstPaddingHeight / drawableWidth), Math.abs(dstPaddingWidth / drawabaleHeight));
                    drawableWidth *= d4;
                    drawabaleHeight *= d4;
                    // Adding 0.5 before the int cast rounds to nearest; padding is added back and
                    // both sizes are forced EXACTLY.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(drawableWidth + (double)0.5f) + paddingHorizontal, 0x40000000), MeasureSpec.makeMeasureSpec((int)(drawabaleHeight + (double)0.5f) + paddingVertical, 0x40000000));
                } else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else
            if(matchWidthRatio)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                // A zero or negative intrinsic width (e.g. a color drawable) falls back to normal
                // measuring.
                if(intrinsicWidth > 0.0D)
                {
                    // Height follows width. Example: 300 width with a 200x100 drawable gives 150
                    // plus vertical padding.
                    double d6 = dstPaddingHeight * (double)drawable.getIntrinsicHeight() / intrinsicWidth;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(d6 + (double)0.5f) + paddingVertical, 0x40000000));
                } else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else
            if(matchHeightRatio)
            {
                double d7 = drawable.getIntrinsicHeight();
                if(d7 > 0.0D)
                {
                    // Width follows height. Example: 120 height with a 200x100 drawable gives 240
                    // plus horizontal padding.
                    double d9 = (double)drawable.getIntrinsicWidth() * dstPaddingWidth / d7;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(d9 + (double)0.5f) + paddingHorizontal, 0x40000000), heightMeasureSpec);
                    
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
