/*
 * A ViewPager subclass whose only member is the constructor that inflating it from layout XML
 * requires.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo viewer. */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
