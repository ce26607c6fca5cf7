/*
 * Decodes an audio file's embedded picture with MediaMetadataRetriever and releases the retriever
 * on every path, including a throw.
 */
package com.music.hero;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads the picture embedded in an audio file.
 */
public final class ArtworkFinder {
    /**
     * The file's embedded picture, or null when it has none or the decoder cannot open it.
     */
    public static Bitmap findByPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable path makes setDataSource throw an IllegalArgumentException,
            // a RuntimeException that the catch turns into null.
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            // decodeByteArray also returns null when the bytes are not an image it can decode.
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // Releasing only frees the decoder; the file's data was already read.
        }
    }
}
