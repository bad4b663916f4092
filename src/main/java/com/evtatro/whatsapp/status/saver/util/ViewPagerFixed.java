/*
 * Catches IllegalArgumentException from both of ViewPager's touch entry points, logs it and
 * returns false, so the event counts as unhandled instead of propagating. Other exception types
 * still propagate as before.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that survives the "pointerIndex out of range" error the zoomable image view can raise
 * during a multi-touch gesture: the touch is dropped instead of crashing the screen.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.logError(ex);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false result here also means the pager does not claim the gesture, so the child view
        // underneath keeps receiving it.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.logError(ex);
        }
        return false;
    }
}
