package com.music.hero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Rows of songs that a tap selects or unselects; shared by the two multi-select screens.
 * SKELETON.
 */
public abstract class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.Holder> {
    public final ArrayList<Song> items;
    public final LinkedHashMap<Song, Song> selected = new LinkedHashMap<>();

    protected MultiSelectAdapter(ArrayList<Song> items) {
        this.items = items;
    }

    /**
     * Tells the screen the new number of selected songs.
     */
    protected abstract void onSelectionChanged(int count);

    public final void toggleSelectAll() {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
