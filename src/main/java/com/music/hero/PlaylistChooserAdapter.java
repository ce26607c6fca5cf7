/*
 * Backs the add-to-playlist dialog's list. setPlaylists turns each playlist into a
 * PlaylistChooserListener, which serves both as the row's data and as its click listener. A tap
 * hands the chosen songs and that row to PlaylistDialogs.addSongsToPlaylistAsync and dismisses the
 * dialog. When the write is done, written tells callback so the pages can reload.
 */
package com.music.hero;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stored playlists in the add-to-playlist dialog; a tap on one adds the chosen songs to it.
 */
public final class PlaylistChooserAdapter extends BaseAdapter {
    private final ArrayList<PlaylistChooserListener> rows = new ArrayList<>();
    private final Activity activity;
    private final ArrayList<Song> chosenSongs;
    private final Dialog2 dialog;
    private final FragmentCallback callback;

    public PlaylistChooserAdapter(Activity activity, ArrayList<Song> songs, Dialog2 dialog, FragmentCallback callback) {
        this.activity = activity;
        this.chosenSongs = songs;
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * One row per playlist, in the map's order.
     */
    public void setPlaylists(Map<String, ArrayList<Song>> playlists) {
        // Rows are rebuilt from scratch, so a name dropped from the map disappears from the list;
        // with PlaylistDatabase.getPlaylists as the source, the order is by name.
        rows.clear();
        for (Map.Entry<String, ArrayList<Song>> entry : playlists.entrySet()) {
            rows.add(new PlaylistChooserListener(entry.getKey(), entry.getValue()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        PlaylistChooserListener row = rows.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(row.name);
        // Set on every bind because a recycled view may have shown another playlist, whose
        // listener must not stay.
        convertView.setOnClickListener(row);
        return convertView;
    }

    /**
     * One playlist row: its name and songs; a tap adds the chosen songs to it.
     */
    public final class PlaylistChooserListener implements View.OnClickListener {
        public final String name;
        public final ArrayList<Song> songs;

        PlaylistChooserListener(String name, ArrayList<Song> songs) {
            this.name = name;
            this.songs = songs;
        }

        @Override
        public void onClick(View view) {
            PlaylistDialogs.addSongsToPlaylistAsync(activity, chosenSongs, this);
            // The dialog closes right away; the write finishes later and ends in written.
            dialog.dismiss();
        }

        /** Run on the UI thread once the songs are written to this playlist. */
        void written() {
            // callback may be null, and then nobody is told.
            if (callback != null) {
                callback.onChanged();
            }
        }
    }
}
