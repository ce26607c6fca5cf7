/*
 * Robolectric tests of MediaLibrary scanning and refreshing, of the search suggestions built from
 * the library, and of PlaylistDatabase inserts. Each test starts from a fresh process and adds
 * audio files to storage through TestHost. It then starts a scan, directly or by launching
 * MainActivity, and calls waitForLibrary before reading the library's song list.
 */
package com.music.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.videolan.vlc.PlaybackService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Before
    public void freshProcess() throws Exception {
        TestHost.freshProcess();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls isWorking every 50 ms for at most 200 rounds, about 10 seconds, then idles the main
     * looper so results posted by the scan reach the screen.
     */
    private static void waitForLibrary() throws InterruptedException {
        for (int i = 0; i < 200 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(50);
        }
        TestHost.idle();
    }

    /**
     * A sorted set of titles, so assertions ignore list order; equal titles collapse into one.
     */
    private static TreeSet<String> titles() {
        TreeSet<String> titles = new TreeSet<>();
        for (Song song : MediaLibrary.getInstance().songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void scanKeepsFilesPassingFiltersShowsProgressAndRefreshFollowsStorage() throws Exception {
        TestHost.bindPlaybackService();
        // With the default filters, Short (59000) and Small (49) are left out while Ok and Deep
        // pass; a file in a subfolder is found too.
        File ok = TestHost.addAudio("ok.mp3", "Ok", "a", "b", 90000, 60);
        TestHost.addAudio("Music/deep.flac", "Deep", "a", "b", 61000, 51);
        TestHost.addAudio("short.mp3", "Short", "a", "b", 59000, 60);
        TestHost.addAudio("small.mp3", "Small", "a", "b", 90000, 49);
        MediaLibrary library = MediaLibrary.getInstance();
        // Holding the list keeps the scan from ending, so its progress stays on screen.
        library.lock.readLock().lock();
        MainActivity activity = launch();
        // Waits until the scan blocks on the lock, so it is surely running before the screen is
        // checked.
        for (int i = 0; i < 200 && !library.lock.hasQueuedThreads(); i++) {
            Thread.sleep(50);
        }
        // Gives the main looper 400 ms of time for the progress view to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_layout).getVisibility());
        // Releasing the lock lets the scan finish, and its end hides the progress view.
        library.lock.readLock().unlock();
        waitForLibrary();
        assertEquals(View.GONE, activity.findViewById(R.id.info_layout).getVisibility());
        assertEquals(new TreeSet<>(Arrays.asList("Deep", "Ok")), titles());

        // Turning scan_tick_time off drops the time filter. After the refresh, Short is kept, the
        // deleted Ok is gone, and Small is still left out by the other filter.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("scan_tick_time", false).commit();
        assertTrue(ok.delete());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_refresh));
        waitForLibrary();
        assertEquals(new TreeSet<>(Arrays.asList("Deep", "Short")), titles());
    }

    @Test
    public void refreshReadsUnchangedFilesAgainOnlyAfterUnmount() throws Exception {
        File file = TestHost.addAudio("a.mp3", "Old", "a", "b", 90000, 60);
        MediaLibrary library = MediaLibrary.getInstance();
        library.scan();
        waitForLibrary();
        // From here on, the shadow retriever reports a new title for the same unchanged file.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "New");
        // A plain refresh keeps the stored metadata of an unchanged file.
        library.refresh();
        waitForLibrary();
        assertEquals("Old", library.songs.get(0).getTitle());
        // Only after needsRefresh is set does refresh read the file's tags again.
        library.needsRefresh = true;
        library.refresh();
        waitForLibrary();
        assertEquals("New", library.songs.get(0).getTitle());
    }

    @Test
    public void relaunchWithoutAutoRescanShowsStoredList() throws Exception {
        TestHost.bindPlaybackService();
        TestHost.addAudio("a.mp3", "Stored", "a", "b", 90000, 60);
        launch();
        waitForLibrary();
        // Starts a new process for the second launch; the list stored by the first launch's scan
        // is what gets shown.
        freshProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_rescan", false).commit();
        // Added after the first scan; with auto_rescan off, launch does not scan, so this file
        // never appears.
        TestHost.addAudio("b.mp3", "Unscanned", "a", "b", 90000, 60);
        launch();
        waitForLibrary();
        assertTrue(MediaLibrary.getInstance().isLoaded());
        assertEquals(new TreeSet<>(Arrays.asList("Stored")), titles());
    }

    @Test
    public void searchSuggestsMatchingTitlesAndATapPlaysIt() throws Exception {
        PlaybackService service = TestHost.bindPlaybackService();
        TestHost.addAudio("a.mp3", "Yellow Submarine", "Beatles", "b", 90000, 60);
        TestHost.addAudio("b.mp3", "Help", "Beatles", "b", 90000, 60);
        TestHost.addAudio("c.mp3", "Untagged", null, null, 90000, 60);
        MainActivity activity = launch();
        waitForLibrary();
        // runQuery matches titles by substring regardless of case: zzz matches nothing, and subm
        // matches only Yellow Submarine.
        Cursor none = activity.runQuery("zzz");
        assertEquals(0, none.getCount());
        none.close();
        Cursor cursor = activity.runQuery("subm");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        SearchResultsAdapter adapter = new SearchResultsAdapter(activity);
        View row = adapter.newView(activity, cursor, null);
        adapter.bindView(row, activity, cursor);
        // Tapping a bound row plays the song that its cursor row names.
        row.performClick();
        cursor.close();
        assertEquals("Yellow Submarine", service.getCurrentSong().getTitle());

        // The row is bound again: to an untagged song, to a tagged one, then to a title that
        // matches no library song, whose tap plays nothing.
        Cursor all = activity.runQuery("");
        all.moveToPosition(1);
        adapter.bindView(row, activity, all);
        assertEquals(View.GONE, row.findViewById(R.id.tvSubTitle).getVisibility());
        all.moveToPosition(0);
        adapter.bindView(row, activity, all);
        all.close();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvSubTitle).getVisibility());
        // A path outside the library: the tap leaves the current song playing, and with no artist
        // the subtitle stays hidden.
        MatrixCursor unknown = new MatrixCursor(new String[]{"_id", "title"});
        unknown.addRow(new Object[]{"file:///gone.mp3", "Gone"});
        unknown.moveToFirst();
        adapter.bindView(row, activity, unknown);
        row.performClick();
        assertEquals("Yellow Submarine", service.getCurrentSong().getTitle());
        assertEquals(View.GONE, row.findViewById(R.id.tvSubTitle).getVisibility());
    }

    @Test
    public void addSongInsertsAtPositionAndMovesLaterSongsDown() throws Exception {
        PlaylistDatabase db = PlaylistDatabase.getInstance();
        db.addPlaylist("p");
        db.addPlaylist("p");
        db.addSong("p", 0, "file:///b.mp3");
        db.addSong("p", 1, "file:///c.mp3");
        // Inserting at 0 shifts b and c down one place each; titles come from the file names
        // without their extension.
        db.addSong("p", 0, "file:///a.mp3");
        ArrayList<Song> songs = PlaylistDatabase.getPlaylists(null).get("p");
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(songs.get(0).getTitle(), songs.get(1).getTitle(), songs.get(2).getTitle()));
    }
}
