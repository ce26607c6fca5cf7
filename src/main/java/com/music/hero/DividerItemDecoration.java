/*
 * Draws the theme's list divider drawable below each visible RecyclerView row and reserves room
 * for it through the item offsets; the constructor reads the drawable from
 * android.R.attr.listDivider and sets the orientation to vertical.
 */
package com.music.hero;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration for recycler view.
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS =
            {
                    android.R.attr.listDivider
            };
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context) {
        // The TypedArray is recycled right after index 0 is read, which matches the single entry
        // in ATTRS.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        orientation = LinearLayoutManager.VERTICAL;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves the divider's height under each item, so onDraw has space to paint it
            // without covering the next row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top;
        int left;
        int right;
        int bottom;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Dividers span the parent's width minus its left and right padding.
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Placed past the child's bottom margin: a child with bottom 200, margin 8 and a 2
                // px divider gets a divider from 208 to 210.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
