/*
 * A single SQLiteOpenHelper on the application context with three tables. songs holds the library
 * as last saved by a scan, keyed by uri; playlists has one row per name; playlist_songs holds each
 * playlist's entries by position with an optional artwork path. MediaLibrary replaces the songs
 * table through saveSongs and reads it back with loadSongs, while getPlaylists joins all three
 * tables so playlist entries get the library's tags. Multi-step writes run in a transaction, so a
 * failure leaves the tables as they were.
 */
package com.music.hero;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.videolan.vlc.VLCApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * SQLite store of the library's songs and the playlists.
 */
public final class PlaylistDatabase extends SQLiteOpenHelper {
    private static PlaylistDatabase instance;
    /**
     * The column order songAt expects; getPlaylists selects the same columns in the same order
     * starting at column 2.
     */
    private static final String[] SONG_COLUMNS = {"path", "title", "artist", "album", "length", "date"};

    private PlaylistDatabase(Context context) {
        super(context, "music.db", null, 1);
    }

    public static synchronized PlaylistDatabase getInstance() {
        if (instance == null) {
            instance = new PlaylistDatabase(VLCApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE songs (uri TEXT PRIMARY KEY, path TEXT, title TEXT, artist TEXT,"
                + " album TEXT, length INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE playlists (name TEXT PRIMARY KEY)");
        // There is no key on playlist_songs, so the same uri can be in a playlist more than once.
        // Positions are shifted only by addSong, so deletes can leave gaps, which ORDER BY
        // position tolerates.
        db.execSQL("CREATE TABLE playlist_songs (playlist TEXT, position INTEGER, uri TEXT, artwork TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing older to convert.
    }

    public void addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // CONFLICT_IGNORE makes adding an existing name a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict("playlists", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deletePlaylist(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Entries go first, then the name; the transaction makes both happen or neither.
            db.delete("playlist_songs", "playlist = ?", new String[]{name});
            db.delete("playlists", "name = ?", new String[]{name});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean playlistExists(String name) {
        Cursor cursor = getReadableDatabase().query("playlists", null, "name = ?", new String[]{name},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the song at the position; the songs from there on move down one.
     */
    public void addSong(String playlistName, int position, String uri) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Entries at 0, 1, 2 with a new song at 1 move to 0, 2, 3, and the new song takes 1. A
            // position past the end shifts nothing and just appends.
            db.execSQL("UPDATE playlist_songs SET position = position + 1 WHERE playlist = ? AND position >= ?",
                    new Object[]{playlistName, position});
            ContentValues values = new ContentValues();
            values.put("playlist", playlistName);
            values.put("position", position);
            values.put("uri", uri);
            db.insert("playlist_songs", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setArtwork(String playlistName, String uri, String artworkPath) {
        ContentValues values = new ContentValues();
        values.put("artwork", artworkPath);
        // Every entry of this uri in the playlist gets the path, duplicates included.
        getWritableDatabase().update("playlist_songs", values, "playlist = ? AND uri = ?",
                new String[]{playlistName, uri});
    }

    /**
     * The artwork stored for the uri in any playlist, or null.
     */
    public Bitmap loadCover(Uri uri) {
        Cursor cursor = getReadableDatabase().query("playlist_songs", new String[]{"artwork"},
                "uri = ? AND artwork IS NOT NULL", new String[]{uri.toString()}, null, null, null, "1");
        try {
            // decodeFile returns null when the stored file cannot be read or decoded.
            return cursor.moveToFirst() ? BitmapFactory.decodeFile(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Songs whose title contains the text: columns _id (the uri string) and title.
     */
    public Cursor search(String query) {
        // The uri is renamed _id because CursorAdapter requires that column; a % or _ typed in the
        // query also acts as a LIKE wildcard.
        return getReadableDatabase().rawQuery("SELECT uri AS _id, title FROM songs WHERE title LIKE ? ORDER BY title",
                new String[]{"%" + query + "%"});
    }

    /**
     * Each playlist's name with its songs, in name order; songs in position order. A song missing
     * from the library's table is built from its file path.
     */
    public static LinkedHashMap<String, ArrayList<Song>> getPlaylists(Context context) {
        LinkedHashMap<String, ArrayList<Song>> playlists = new LinkedHashMap<>();
        // The LEFT JOINs keep a playlist with no entries as one row with null s.uri. They also
        // keep an entry whose uri is not in songs, as a row with null t.path.
        Cursor cursor = getInstance().getReadableDatabase().rawQuery("SELECT p.name, s.uri, t.path, t.title,"
                + " t.artist, t.album, t.length, t.date FROM playlists p"
                + " LEFT JOIN playlist_songs s ON s.playlist = p.name LEFT JOIN songs t ON t.uri = s.uri"
                + " ORDER BY p.name, s.position", null);
        try {
            while (cursor.moveToNext()) {
                // Rows come grouped by name, so the map's insertion order is name order.
                ArrayList<Song> songs = playlists.get(cursor.getString(0));
                if (songs == null) {
                    songs = new ArrayList<>();
                    playlists.put(cursor.getString(0), songs);
                }
                // An empty playlist stays in the map with an empty list.
                if (cursor.isNull(1)) {
                    continue;
                }
                if (cursor.isNull(2)) {
                    // Falls back to the file named by the uri, with no tags, length 0 and the
                    // file's current lastModified.
                    File file = new File(Uri.parse(cursor.getString(1)).getPath());
                    songs.add(new Song(file.getPath(), null, null, null, 0, file.lastModified()));
                } else {
                    songs.add(songAt(cursor, 2));
                }
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    /**
     * The library's stored songs.
     */
    public ArrayList<Song> loadSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("songs", SONG_COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                songs.add(songAt(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /**
     * The song whose SONG_COLUMNS start at the cursor's column first.
     */
    private static Song songAt(Cursor cursor, int first) {
        return new Song(cursor.getString(first), cursor.getString(first + 1), cursor.getString(first + 2),
                cursor.getString(first + 3), cursor.getLong(first + 4), cursor.getLong(first + 5));
    }

    /**
     * Replaces the library's stored songs with these.
     */
    public void saveSongs(List<Song> songs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Delete-then-insert runs in one transaction, so an exception before
            // setTransactionSuccessful rolls back and leaves the old rows.
            db.delete("songs", null, null);
            for (Song song : songs) {
                ContentValues values = new ContentValues();
                values.put("uri", song.uri.toString());
                values.put("path", song.path);
                values.put("title", song.getTitle());
                values.put("artist", song.artist);
                values.put("album", song.album);
                values.put("length", song.length);
                values.put("date", song.date);
                db.insert("songs", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops the song from the library and from every playlist.
     */
    public void deleteSong(Uri uri) {
        SQLiteDatabase db = getWritableDatabase();
        // Both tables are matched on the uri string, in the form saveSongs and addSong store it.
        db.delete("songs", "uri = ?", new String[]{uri.toString()});
        db.delete("playlist_songs", "uri = ?", new String[]{uri.toString()});
    }
}
