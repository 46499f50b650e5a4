/*
 * Wraps ViewPager's touch handling with a flag; when the flag is cleared, the pager neither
 * intercepts nor handles touches, so users cannot swipe while code-driven page changes still work.
 */
package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (setMove(false)); it also swallows the
 * IllegalArgumentException ViewPager throws on some multi-touch events.
 */
public class ViewPagerFixed extends ViewPager {

    private boolean move = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!move) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false drops the failing event instead of letting it crash the app, so the
            // pager treats it as not intercepted.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!move) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
