/*
 * A RecyclerView adapter that binds each song's title, artist and a check image, and keeps the
 * chosen songs in selected. Taps and toggleSelectAll change selected, redraw the affected rows and
 * then call onSelectionChanged with the new count. Each subclass passes that count on to its
 * screen.
 */
package com.music.hero;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Rows of songs that a tap selects or unselects; shared by the two multi-select screens. The
 * selection keeps the order in which songs were selected.
 */
public abstract class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.Holder> {
    public final ArrayList<Song> items;
    /**
     * Keyed by the Song itself, so lookups follow Song's equals and hashCode; insertion order is
     * the order of selection.
     */
    public final LinkedHashMap<Song, Song> selected = new LinkedHashMap<>();

    protected MultiSelectAdapter(ArrayList<Song> items) {
        this.items = items;
    }

    /**
     * Tells the screen the new number of selected songs.
     */
    protected abstract void onSelectionChanged(int count);

    /**
     * Selects every song, or none when all are selected already.
     */
    public final void toggleSelectAll() {
        // Sizes alone decide: with 3 songs and 3 selected this clears, while with 2 of 3 selected
        // it selects the rest.
        if (selected.size() == items.size()) {
            selected.clear();
        } else {
            for (Song song : items) {
                selected.put(song, song);
            }
        }
        // Every check image may change, so all rows are redrawn.
        notifyDataSetChanged();
        onSelectionChanged(selected.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_multi, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Song song = items.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.artist);
        holder.check.setImageResource(selected.containsKey(song) ? R.drawable.multi_selected_on : R.drawable.multi_selected_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time rather than captured from the bind, because the holder may now
                // show another position.
                int position = holder.getAdapterPosition();
                Song song = items.get(position);
                // remove returns null only when the song was not selected, so one map call both
                // tests and unselects.
                if (selected.remove(song) == null) {
                    selected.put(song, song);
                }
                notifyItemChanged(position);
                onSelectionChanged(selected.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final ImageView check;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.multi_title);
            artist = (TextView) view.findViewById(R.id.multi_artist);
            check = (ImageView) view.findViewById(R.id.multi_check);
        }
    }
}
