package com.mellabex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The image pager of a news page.
 */
public class CustomViewPager extends ViewPager {

    /**
     * There is only the XML constructor, so the pager can only be inflated from a layout.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
