/*
 * Touch interception for a drawer built from layout XML: the base DrawerLayout decides, and a
 * failure in that decision becomes a plain refusal.
 */
package org.videolan.vlc.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout that ignores the IllegalArgumentException its touch handling throws on some
 * multi-touch sequences.
 */
public class HackyDrawerLayout extends DrawerLayout {
    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child views instead of letting the drawer
            // take the gesture.
            return false;
        }
    }
}
