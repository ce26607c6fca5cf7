package com.music.hero;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{MediaLibrary.class, PlaylistDatabase.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void addSongInsertsAtPositionAndMovesLaterSongsDown() throws Exception {
        Song a = new Song(TestHost.addAudio("a.mp3", "A", "x", "y", 90000, 60).getPath(), null, null, null, 0, 0);
        PlaylistDatabase db = PlaylistDatabase.getInstance();
        db.addPlaylist("p");
        db.addPlaylist("p");
        db.addSong("p", 0, "file:///b.mp3");
        db.addSong("p", 1, "file:///c.mp3");
        db.addSong("p", 0, a.uri.toString());
        ArrayList<Song> songs = PlaylistDatabase.getPlaylists(null).get("p");
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(songs.get(0).getTitle(), songs.get(1).getTitle(), songs.get(2).getTitle()));
    }
}
