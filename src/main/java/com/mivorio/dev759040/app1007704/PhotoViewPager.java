/*
 * ViewPager with one public field for the page view currently being worked on. Both constructors
 * pass straight to the superclass, so the pager can be built in code or inflated from XML.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /**
     * The page view being worked on, if any; cleared when another page is selected.
     */
    public View activeItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
