/*
 * Supplies a grid of theme thumbnails, one cell per entry in themeBackgrounds, and marks the cell
 * at selectedIndex with a tick. The static arrays are parallel, so index i of each one belongs to
 * theme i. ThemeFragment reads themeBackgrounds using the same index it stores as the chosen
 * theme. getView reuses a recycled cell when one is passed in, loads the thumbnail through
 * ImageLoader, and sets the tick from selectedIndex.
 */
package com.music.hero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.music.musicplayer.music.player.mp3.free.R;

public final class ThemeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds fifteen entries. Its length drives getCount, so themeThumbnails must be at least as
     * long, or getView would index past its end.
     */
    public static int[] themeBackgrounds = new int[] {
        R.drawable.theme_bg1,
        R.drawable.theme_bg2,
        R.drawable.theme_bg3,
        R.drawable.theme_bg4,
        R.drawable.theme_bg5,
        R.drawable.theme_bg6,
        R.drawable.theme_bg7,
        R.drawable.theme_bg8,
        R.drawable.theme_bg9,
        R.drawable.theme_bg10,
        R.drawable.theme_bg11,
        R.drawable.theme_bg12,
        R.drawable.theme_bg13,
        R.drawable.theme_bg14,
        R.drawable.theme_bg15
    };
    private static int[] themeThumbnails = new int[] {
        R.drawable.theme_thumbnail1,
        R.drawable.theme_thumbnail2,
        R.drawable.theme_thumbnail3,
        R.drawable.theme_thumbnail4,
        R.drawable.theme_thumbnail5,
        R.drawable.theme_thumbnail6,
        R.drawable.theme_thumbnail7,
        R.drawable.theme_thumbnail8,
        R.drawable.theme_thumbnail9,
        R.drawable.theme_thumbnail10,
        R.drawable.theme_thumbnail11,
        R.drawable.theme_thumbnail12,
        R.drawable.theme_thumbnail13,
        R.drawable.theme_thumbnail14,
        R.drawable.theme_thumbnail15
    };
    /**
     * One flag per theme, in the same order as the two drawable arrays.
     */
    public static int[] themeFlags = new int[] {
        0, 1, 1, 1, 1, 1, 0,
        0, 1, 1, 1, 0, 1, 1, 1
    };

    /**
     * Set by the owning fragment before it notifies the grid. It is 0 until then, so the first
     * cell carries the tick.
     */
    int selectedIndex;

    public ThemeAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return themeBackgrounds.length;
    }

    @Override
    public final Object getItem(int position) {
        // The item is only the boxed position; callers use that index to look up the static
        // arrays.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled cell keeps its old thumbnail and tick, so both are reset below on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.cell_theme, parent, false);
        }

        ImageView thumbnailView = (ImageView) view.findViewById(R.id.ivThumbnail);
        ImageLoader.with(context).load(Integer.valueOf(themeThumbnails[position])).applyOptions().into(thumbnailView);

        ImageView tickView = (ImageView) view.findViewById(R.id.ivTick);
        if (selectedIndex == position) {
            tickView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the tick's space, so every cell lays out the same
            // size.
            tickView.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
