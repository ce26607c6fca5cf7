/*
 * Writes a list of songs into a named playlist off the UI thread, then reports back on the UI
 * thread. PlaylistDialogs.addSongsToNamedPlaylist builds it with a copy of the songs and hands it
 * to the background runner. run creates the playlist, stores each song's URI with an artwork path,
 * and sets the shared PlaylistDialogs.songsAdded flag.
 */
package com.music.hero;

import android.app.Activity;
import android.widget.Toast;

import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;

final class AddSongsRunnable implements Runnable {

    final String playlistName;
    final ArrayList songs;
    final Activity activity;
    /** Told on the UI thread once everything is written; may be null. */
    final FragmentCallback callback;

    AddSongsRunnable(String playlistName, ArrayList songs, Activity activity, FragmentCallback callback) {
        this.playlistName = playlistName;
        this.songs = songs;
        this.activity = activity;
        this.callback = callback;
    }

    public final void run() {
        PlaylistDatabase playlistDatabase = PlaylistDatabase.getInstance();
        playlistDatabase.addPlaylist(playlistName);

        // Position i is the list index, so the first song is stored at 0. An empty list still
        // creates the playlist but shows no toast.
        for (int i = 0; i < songs.size(); ++i) {
            final Song song = (Song) songs.get(i);
            playlistDatabase.addSong(playlistName, i, song.uri.toString());
            String artworkPath = ArtworkHelper.getArtworkPath(activity, song, 64);
            playlistDatabase.setArtwork(playlistName, song.uri.toString(), artworkPath);
            PlaylistDialogs.songsAdded = true;
            if (songs.size() == 1) {
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        Toast.makeText(activity, activity.getString(R.string.add_song_to_playlist_ok, song.getTitle(), playlistName), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // This is posted after the loop, so the callback runs only once every song row is written.
        // A one-song list already got its toast inside the loop.
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (callback != null) {
                    callback.onChanged();
                }
                if (songs.size() > 1) {
                    Toast.makeText(activity, activity.getString(R.string.add_songs_to_playlist_ok, playlistName), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
