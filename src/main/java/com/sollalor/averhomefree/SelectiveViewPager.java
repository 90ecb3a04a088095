package com.sollalor.averhomefree;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The preview pager. While a panel is open it is made not scrollable: touches then neither start
 * nor continue a page drag. It starts scrollable.
 */
public class SelectiveViewPager extends ViewPager {

    private boolean m_bIsScrollable = true;

    public SelectiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean bIsScrollable) {
        m_bIsScrollable = bIsScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return m_bIsScrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return m_bIsScrollable && super.onTouchEvent(event);
    }
}
