package com.music.hero;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stored playlists in the add-to-playlist dialog. SKELETON.
 */
public final class PlaylistChooserAdapter extends BaseAdapter {
    private final ArrayList<PlaylistChooserListener> rows = new ArrayList<>();

    public PlaylistChooserAdapter(Activity activity, ArrayList<Song> songs, Dialog2 dialog, FragmentCallback callback) {
    }

    public void setPlaylists(Map<String, ArrayList<Song>> playlists) {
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
        }
    }
}
