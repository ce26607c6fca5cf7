/*
 * State changes are instant: collapse, expand and hide store the state and request a layout,
 * onLayout places the pane at the top that getPaneTop gives, and the listener then hears only the
 * end offset through onSlide. Every child is measured to the layout's full size, so the pane keeps
 * its height and only its top moves; dispatchDraw paints the shadow after the children.
 */
package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.music.musicplayer.music.player.mp3.free.R;

/**
 * The player pane over the page content: hidden (0), collapsed to its header (1) or expanded (2).
 * The first child is the page content and fills the layout; the second child is the pane, laid over
 * the content: below the bottom edge when hidden, showing only its {@code R.id.header} view (or the
 * {@code mini_player_height} dimen without one) at the bottom when collapsed, covering all when
 * expanded. A shadow is drawn just above the pane while it shows.
 */
public class SlidingPaneLayout extends ViewGroup {
    private int state = 0;
    private PanelSlideListener listener;
    private Drawable shadow;

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setShadowResource(int resId) {
        setShadowDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadow = drawable;
        invalidate();
    }

    /** Collapses to the header. */
    public void collapse() {
        setState(1);
        if (listener != null) {
            // Collapsed and hidden both report offset 1, so onSlide alone cannot tell them apart.
            listener.onSlide(1.0F);
            listener.onCollapsed();
        }
    }

    /** Expands. */
    public void expand() {
        setState(2);
        if (listener != null) {
            listener.onSlide(0.0F);
            listener.onExpanded();
        }
    }

    /** Hides the pane below the bottom edge. */
    public void hide() {
        setState(0);
        if (listener != null) {
            listener.onSlide(1.0F);
            listener.onHidden();
        }
    }

    private void setState(int newState) {
        state = newState;
        // requestLayout moves the pane through onLayout; invalidate redraws the shadow at its new
        // place.
        requestLayout();
        invalidate();
    }

    private View getPane() {
        // Only the second child is positioned as the pane; any further child is measured but never
        // laid out.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getHeaderHeight(View pane) {
        View header = pane.findViewById(R.id.header);
        // Relies on the header's measured height, which onMeasure has set before onLayout asks for
        // it.
        return header != null ? header.getMeasuredHeight()
                : getResources().getDimensionPixelSize(R.dimen.mini_player_height);
    }

    /**
     * Top of the pane within this layout for the current state.
     */
    private int getPaneTop(View pane) {
        int height = getMeasuredHeight();
        if (state == 2) {
            return 0;
        }
        // Example: a layout 1920 pixels tall with a 150-pixel header puts the top at 1770 when
        // collapsed and at 1920, just off screen, when hidden.
        return state == 1 ? height - getHeaderHeight(pane) : height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Exact specs give every child the full layout size, whatever its layout params ask.
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            // The content always fills the layout; the collapsed pane covers its bottom instead of
            // shrinking it.
            getChildAt(0).layout(0, 0, width, b - t);
        }
        View pane = getPane();
        if (pane != null) {
            int top = getPaneTop(pane);
            pane.layout(0, top, width, top + pane.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View pane = getPane();
        // No shadow when hidden, as the pane is then off screen.
        if (shadow != null && pane != null && state != 0) {
            int top = pane.getTop();
            int height = getResources().getDimensionPixelSize(R.dimen.player_shadow_height);
            // A strip of player_shadow_height pixels ending at the pane's top, so it lies on the
            // content just above the pane.
            shadow.setBounds(0, top - height, getWidth(), top);
            shadow.draw(canvas);
        }
    }

    public interface PanelSlideListener {
        /** Collapsed to the header. */
        void onCollapsed();

        /** The pane's top as a share of its way from expanded (0) to collapsed (1). */
        void onSlide(float offset);

        /** Hidden. */
        void onHidden();

        /** Expanded. */
        void onExpanded();
    }
}
