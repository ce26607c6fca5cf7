/*
 * Tests the multi-select screens and the add-to-playlist dialogs against PlaylistDatabase. Each
 * test writes three 90-second files and opens MultiDeleteActivity or MultiPlaylistActivity with
 * the songs passed in the intent. It then drives clicks and dialogs and reads the database, the
 * files and the service queue back. Playlist and delete work run off the main thread, so every
 * check after a write first waits through TestHost.awaitWorker or the delete flag. setUp resets
 * the singletons before taking the database instance, so each test sees a new PlaylistDatabase.
 */
package com.music.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.music.hero.Dialog2;
import com.music.hero.DialogAction;
import com.music.hero.PlaylistDatabase;
import com.music.hero.Song;
import com.music.hero.TestHost;
import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.PlaybackService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private final ArrayList<Song> songs = new ArrayList<>();
    private PlaylistDatabase db;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        db = PlaylistDatabase.getInstance();
        for (String name : new String[]{"Alpha", "Bravo", "Charlie"}) {
            File file = TestHost.addAudio(name + ".mp3", name, "Band", "Album", 90000, 60);
            // The Song carries the file's modification time; index 0 is Alpha, 1 is Bravo, 2 is
            // Charlie.
            songs.add(new Song(file.getPath(), name, "Band", "Album", 90000, file.lastModified()));
        }
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String title, ArrayList<Song> list) {
        // Both screens read their title and songs from these extras; the delete screen is passed a
        // null title.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("KEY_MULTI_TITLE", title).putParcelableArrayListExtra("KEY_MULTI_LIST", list)).setup();
    }

    /** Opens the delete screen over the songs, selects them all and opens add-to-playlist. */
    private Dialog2 openAddToPlaylist(ArrayList<Song> list) {
        // Bound so the screen's bindService is answered.
        TestHost.bindPlaybackService();
        MultiDeleteActivity activity = start(MultiDeleteActivity.class, null, list).get();
        // tvAll selects every song, then layoutAdd opens the playlist chooser for the selection.
        activity.findViewById(R.id.tvAll).performClick();
        activity.findViewById(R.id.layoutAdd).performClick();
        return (Dialog2) ShadowDialog.getLatestDialog();
    }

    private static Dialog2 openCreatePlaylist(Dialog2 chooser) {
        chooser.findViewById(R.id.layoutAddPlaylist).performClick();
        return (Dialog2) ShadowDialog.getLatestDialog();
    }

    private static EditText nameField(Dialog2 create) {
        return (EditText) create.getCustomView().findViewById(R.id.playlist_name_edittext);
    }

    @Test
    public void addToPlaylistAddsOnlyTheMissingSongsAtTheTop() throws Exception {
        db.addPlaylist("Mix");
        // Mix starts out holding Alpha at position 0.
        db.addSong("Mix", 0, songs.get(0).uri.toString());
        Dialog2 chooser = openAddToPlaylist(new ArrayList<>(songs.subList(0, 2)));
        ListView list = (ListView) chooser.findViewById(R.id.lvPlaylist);
        // Row 0 is Mix, the only playlist; a fresh row is built and clicked.
        list.getAdapter().getView(0, null, list).performClick();
        TestHost.awaitWorker();
        // Alpha was already there, so only Bravo is added, and at the top: Bravo, then Alpha.
        assertEquals(Arrays.asList(songs.get(1), songs.get(0)), PlaylistDatabase.getPlaylists(null).get("Mix"));
        // The toast names the added song; its text doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Bravo"));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void newPlaylistIsSavedUnderTheTrimmedNameAndNeedsAFreeName() throws Exception {
        Dialog2 chooser = openAddToPlaylist(new ArrayList<>(songs.subList(0, 2)));
        Dialog2 create = openCreatePlaylist(chooser);
        Button save = create.getActionButton(DialogAction.POSITIVE);
        // Save stays disabled while the name is empty.
        assertFalse(save.isEnabled());
        nameField(create).setText("  Road ");
        assertTrue(save.isEnabled());
        save.performClick();
        TestHost.awaitWorker();
        // Stored as "Road" with the surrounding spaces trimmed, holding Alpha and Bravo in the
        // selected order; saving also closes both dialogs.
        assertEquals(songs.subList(0, 2), PlaylistDatabase.getPlaylists(null).get("Road"));
        assertFalse(create.isShowing() || chooser.isShowing());

        Dialog2 again = openCreatePlaylist(openAddToPlaylist(songs));
        nameField(again).setText("Road");
        // "Road" now exists, so the same name keeps save disabled.
        assertFalse(again.getActionButton(DialogAction.POSITIVE).isEnabled());
    }

    /** Deletes the selected songs through the confirm dialog and waits for the delete to end. */
    private static void confirmDelete(MultiDeleteActivity activity) throws Exception {
        // The static flag is reset first, so a true left by an earlier delete cannot end the wait
        // below early.
        MultiDeleteActivity.deleteDone = false;
        activity.findViewById(R.id.layoutDelete).performClick();
        ((Dialog2) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Up to 800 × 25 ms, or 20 s, draining the main looper each round; a timeout falls through
        // to the caller's checks.
        for (int i = 0; i < 800 && !MultiDeleteActivity.deleteDone; i++) {
            Thread.sleep(25);
            TestHost.idle();
        }
        // Then waits for the worker's queued writes before the database is read.
        TestHost.awaitWorker();
    }

    @Test
    public void deleteRemovesFilesRowsAndTheSongBeingPlayed() throws Exception {
        // Library rows for all three songs and a queue starting at Alpha, so the delete has rows
        // to remove and the playing song among its targets.
        db.saveSongs(songs);
        PlaybackService service = TestHost.bindPlaybackService();
        service.load(songs, 0);
        MultiDeleteActivity activity = start(MultiDeleteActivity.class, null, new ArrayList<>(songs)).get();
        RecyclerView rows = activity.findViewById(R.id.rvMultiDelete);
        // Selects Alpha and Bravo by clicking their rows.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestHost.idle();
        confirmDelete(activity);
        // Both files are gone from storage, only Charlie's row remains in the database, the list
        // shrinks to one row and the screen stays open.
        assertFalse(new File(songs.get(0).path).exists() || new File(songs.get(1).path).exists());
        assertEquals(Arrays.asList(songs.get(2)), db.loadSongs());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        // Alpha, the song being played, and Bravo are also dropped from the service's queue.
        assertEquals(Arrays.asList(songs.get(2)), service.getQueue());
    }

    @Test
    public void deletingEverySongClosesTheScreen() throws Exception {
        TestHost.bindPlaybackService();
        MultiDeleteActivity activity = start(MultiDeleteActivity.class, null, new ArrayList<>(songs.subList(0, 1))).get();
        activity.findViewById(R.id.tvAll).performClick();
        confirmDelete(activity);
        assertFalse(new File(songs.get(0).path).exists());
        // With no song left, the screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistEditStoresTheNewOrderOnLeaving() throws Exception {
        db.addPlaylist("Road");
        for (int i = 0; i < 3; i++) {
            // Road holds Alpha, Bravo and Charlie at positions 0 to 2.
            db.addSong("Road", i, songs.get(i).uri.toString());
        }
        TestHost.bindPlaybackService();
        ActivityController<MultiPlaylistActivity> controller = start(MultiPlaylistActivity.class, "Road", new ArrayList<>(songs));
        MultiPlaylistActivity activity = controller.get();
        RecyclerView rows = activity.findViewById(R.id.rvMultiPlaylist);
        // Calls the drag callback directly to move Charlie from position 2 to 0, giving Charlie,
        // Alpha, Bravo without simulating a drag gesture.
        activity.new ReorderCallback().onMove(rows, rows.findViewHolderForAdapterPosition(2), rows.findViewHolderForAdapterPosition(0));
        // The order is written on leaving: back is clicked and the activity goes through pause,
        // stop and destroy before the database is read.
        activity.findViewById(R.id.ivBack).performClick();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(songs.get(2), songs.get(0), songs.get(1)), PlaylistDatabase.getPlaylists(null).get("Road"));
    }
}
