package com.music.hero;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * SQLite store of the library's songs and the playlists. SKELETON: to be implemented.
 */
public final class PlaylistDatabase {
    private static PlaylistDatabase instance;

    public static synchronized PlaylistDatabase getInstance() {
        if (instance == null) {
            instance = new PlaylistDatabase();
        }
        return instance;
    }

    public void addPlaylist(String name) {
    }

    public void deletePlaylist(String name) {
    }

    public boolean playlistExists(String name) {
        return false;
    }

    public void addSong(String playlistName, int position, String uri) {
    }

    public void setArtwork(String playlistName, String uri, String artworkPath) {
    }

    public Bitmap loadCover(Uri uri) {
        return null;
    }

    public Cursor search(String query) {
        return null;
    }

    /**
     * Each playlist's name with its songs, in name order.
     */
    public static LinkedHashMap<String, ArrayList<Song>> getPlaylists(Context context) {
        return new LinkedHashMap<>();
    }
}
