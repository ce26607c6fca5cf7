package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The player pane: hidden (0), collapsed to its header (1) or expanded (2). SKELETON.
 */
public class SlidingPaneLayout extends ViewGroup {
    private int state = 0;
    private e listener;

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setPanelSlideListener(e listener) {
        this.listener = listener;
    }

    public void setShadowResource(int resId) {
    }

    public void setShadowDrawable(Drawable drawable) {
    }

    /** Collapses to the header. */
    public void d() {
    }

    /** Expands. */
    public void b() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public interface e {
        void a();

        void a(float offset);

        void b();

        void c();
    }
}
