/*
 * Covers come from two layers over the audio file. ArtworkCache holds them in memory, and the
 * cache dir holds one PNG per song and size, which getArtworkPath reuses or writes once from the
 * decoded picture.
 */
package com.music.hero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Square covers of a size, written once under the cache dir from the song's embedded picture.
 */
public final class ArtworkHelper {
    /**
     * The path of the song's cover at that size, or null when the file has no picture.
     */
    public static String getArtworkPath(Context context, Song song, int size) {
        // A name-based UUID of the path bytes gives the same name for the same path every time;
        // with size 300 the file is <uuid>_300.png, one per size.
        File file = new File(new File(context.getCacheDir(), "artwork"),
                UUID.nameUUIDFromBytes(song.path.getBytes()) + "_" + size + ".png");
        if (file.exists()) {
            return file.getPath();
        }
        Bitmap picture = ArtworkFinder.findByPath(song.path);
        if (picture == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createScaledBitmap(picture, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            // Deleting stops a half-written file from passing the exists check above on the next
            // call.
            file.delete();
            return null;
        }
    }

    /**
     * The song's cover at that size through ArtworkCache, or null.
     */
    public static Bitmap loadThumbnail(Context context, Song song, int size) {
        String key = song.uri + "@" + size;
        Bitmap bitmap = ArtworkCache.getInstance().get(key);
        if (bitmap == null) {
            String path = getArtworkPath(context, song, size);
            bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            // A null bitmap removes the key, so a song without a cover is looked up on disk again
            // on the next call.
            ArtworkCache.getInstance().put(key, bitmap);
        }
        return bitmap;
    }
}
