/*
 * Drives the add-to-playlist flow: a chooser dialog listing saved playlists, a second dialog for
 * naming a new playlist, and background writes into the playlist database. Single and bulk adds
 * both go through showAddToPlaylistDialog. Its create button opens showCreatePlaylistDialog, whose
 * text watcher stores the typed name in enteredName and whose save listener passes it to
 * addSongsToNamedPlaylist. Writes run on a background thread, and toasts and callbacks are posted
 * back to the UI thread.
 */
package com.music.hero;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;

import org.videolan.vlc.VLCApplication;

public final class PlaylistDialogs {

    /**
     * The last text typed in the create dialog. PlaylistNameWatcher writes it and
     * PlaylistSaveListener reads it. It starts null and is not cleared in this code.
     */
    static CharSequence enteredName;

    /**
     * Set to true by each song write, both here and in AddSongsRunnable; nothing in this code sets
     * it back to false.
     */
    public static boolean songsAdded = false;

    /**
     * Wraps one song in a list so single and bulk adds share one dialog.
     */
    public static void addSongToPlaylist(final Activity activity, final Song item, FragmentCallback callback) {
        ArrayList<Song> mSongs = new ArrayList<>();
        mSongs.add(item);
        showAddToPlaylistDialog(activity, mSongs, callback);
    }

    /**
     * Bulk adds pass no callback, so no one is told when the write finishes.
     */
    public static void addSongsToPlaylist(final Activity activity, final ArrayList<Song> songs) {
        showAddToPlaylistDialog(activity, songs, null);
    }

    /**
     * Adds songs to an existing playlist picked in the chooser, skipping songs it already holds.
     * The caller's list is copied first, so duplicates can be removed without touching it. If the
     * listener's playlist does not exist, nothing is written, no toast appears and written() is
     * not called.
     */
    public static void addSongsToPlaylistAsync(final Activity activity, final ArrayList<Song> mSongs, final PlaylistChooserAdapter.PlaylistChooserListener playlistChooserListener) {
        final ArrayList<Song> mSongs2 = new ArrayList<>();
        mSongs2.addAll(mSongs);
        VLCApplication.runBackground(new Runnable() {
            public final void run() {
                String playlistName = playlistChooserListener.name;
                PlaylistDatabase playlistDatabase = PlaylistDatabase.getInstance();

                if (playlistDatabase.playlistExists(playlistName)) {
                    // Skip songs that are already in the playlist
                    for (Song song : playlistChooserListener.songs) {
                        // URIs are compared as strings. For each song already in the playlist at
                        // most one matching copy is removed, and the break leaves the inner loop
                        // right after the removal, before its iterator is used again.
                        for (final Song song2 : mSongs2) {
                            boolean isSongInDatabase = song2.uri.toString().equals(song.uri.toString());
                            if (isSongInDatabase) {
                                mSongs2.remove(song2);
                                // The "already there" toast shows only when the caller passed
                                // exactly one song.
                                if (mSongs.size() == 1) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Toast.makeText(activity, activity.getString(R.string.song_exist_in_playlist, song2.getTitle(), playlistName), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }

                    playlistDatabase.addPlaylist(playlistName);

                    // The remaining songs are written at indexes from 0. For example, three picked
                    // songs with one already present give two rows, at 0 and 1.
                    for (int i = 0; i < mSongs2.size(); i++) {
                        final Song song3 = mSongs2.get(i);
                        playlistDatabase.addSong(playlistName, i, song3.uri.toString());
                        String artworkPath = ArtworkHelper.getArtworkPath(activity, song3, 64);
                        playlistDatabase.setArtwork(playlistName, song3.uri.toString(), artworkPath);
                        songsAdded = true;
                        if (mSongs2.size() == 1) {
                            activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    Toast.makeText(activity, activity.getString(R.string.add_song_to_playlist_ok, song3.getTitle(), playlistName), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    // Posted after all writes. More than one added gives a count toast and none
                    // gives a "no songs" toast; exactly one was already toasted in the loop.
                    activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            playlistChooserListener.written();
                            if (mSongs2.size() > 1) {
                                Toast.makeText(activity, activity.getString(R.string.add_songs_to_playlist_with_number, "" + mSongs2.size(), playlistName), Toast.LENGTH_SHORT).show();
                            } else if (mSongs2.size() == 0) {
                                Toast.makeText(activity, activity.getString(R.string.none_song_add_to_playlist, playlistName), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the chooser right away, then fills it with the stored playlists. The adapter receives
     * the songs, the dialog and the callback.
     */
    public static void showAddToPlaylistDialog(Activity activity, final ArrayList<Song> songs, FragmentCallback callback) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_adding_to_playlist, null);
        Dialog2 dialog = (new Dialog2.DialogBuilder(activity)).customView(view).show();
        PlaylistChooserAdapter adapter = new PlaylistChooserAdapter(activity, songs, dialog, callback);
        PlaylistDatabase.getInstance();
        adapter.setPlaylists(PlaylistDatabase.getPlaylists(activity));
        ListView playlist = (ListView) view.findViewById(R.id.lvPlaylist);
        playlist.setAdapter(adapter);
        // The list fills the dialog's width and wraps its height to the rows.
        LinearLayout.LayoutParams list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        playlist.setLayoutParams(list);
        playlist.invalidate();
        LinearLayout layoutAddPlaylist = (LinearLayout) view.findViewById(R.id.layoutAddPlaylist);
        layoutAddPlaylist.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clickedView) {
                showCreatePlaylistDialog(activity, songs, dialog, callback);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }

            }
        });

        // Only the scroll state matters here; onScroll is left empty.
        playlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            public final void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Drop focus once the user starts touch scrolling
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }

                }
            }
        });
    }

    /**
     * Save starts disabled and only PlaylistNameWatcher enables it. On save, PlaylistSaveListener
     * also closes parentDialog, the chooser.
     */
    static void showCreatePlaylistDialog(Activity activity, ArrayList songs, final Dialog2 parentDialog, FragmentCallback callback) {
        Dialog2 dialog = new Dialog2.DialogBuilder(activity)
                .title(R.string.add_playlist_title)
                .customLayout(R.layout.creat_list_edittext)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .build();

        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        View customView = dialog.getCustomView();
        EditText nameEditText = (EditText) customView.findViewById(R.id.playlist_name_edittext);
        nameEditText.addTextChangedListener(new PlaylistNameWatcher(dialog));
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new PlaylistSaveListener(dialog, activity, songs, parentDialog, callback));
        // The keyboard request waits until the dialog is visible.
        dialog.setOnShowListener(new ShowKeyboardListener(activity, nameEditText));
        dialog.show();
    }

    /**
     * The list is copied before the background task gets it, so later changes to the caller's list
     * do not change what is written.
     */
    static void addSongsToNamedPlaylist(Activity activity, ArrayList songs, String name, FragmentCallback callback) {
        ArrayList songsCopy = new ArrayList();
        songsCopy.addAll(songs);
        VLCApplication.runBackground(new AddSongsRunnable(name, songsCopy, activity, callback));
    }

}
