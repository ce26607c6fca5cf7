/*
 * A parcelable value for one audio file: the constructor derives the uri from the path, getTitle
 * falls back to the file name, and equality and hashing go only through that uri, so songs can be
 * found in lists and sets.
 */
package com.music.hero;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One audio file of the library. Two songs are equal when their uris are.
 */
public final class Song implements Parcelable {
    public Uri uri;
    public String path;
    public String title;
    public String artist;
    public String album;
    /**
     * 1 for audio
     */
    public int mediaType = 1;
    /**
     * Duration in milliseconds.
     */
    public long length;
    /**
     * Last modification time of the file in milliseconds.
     */
    public long date;
    /**
     * Not written to the parcel, so a song read back from a parcel has no cached bitmap.
     */
    public transient Bitmap cachedBitmap;

    public Song(String path, String title, String artist, String album, long length, long date) {
        this.path = path;
        this.uri = Uri.fromFile(new File(path));
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.length = length;
        this.date = date;
    }

    /**
     * The tagged title, or the file name without its extension.
     */
    public String getTitle() {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Example: "/music/track.01.mp3" gives "track.01"; a name like ".hidden" with its dot at
        // index 0, or one without a dot, is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public boolean equals(Object other) {
        // Songs made from the same path compare equal even when their tags differ.
        return other instanceof Song && uri.equals(((Song) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeInt(mediaType);
        parcel.writeLong(length);
        parcel.writeLong(date);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel parcel) {
            // Fields are read back in the exact order writeToParcel wrote them; the uri is rebuilt
            // from the path by the constructor.
            Song song = new Song(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), 0, 0);
            song.mediaType = parcel.readInt();
            song.length = parcel.readLong();
            song.date = parcel.readLong();
            return song;
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
