/*
 * A ViewPager plus the public pendingState slot; both constructors only pass through to ViewPager,
 * so the pager can be built in code or inflated from layout XML.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' photo pager.
 */
public class PhotoViewPager extends ViewPager {
    /** State held for the page being left; the screen clears it once another page is selected. */
    public Object pendingState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
