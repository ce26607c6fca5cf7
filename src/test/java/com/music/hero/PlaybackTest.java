/*
 * Drives the player through the main screen under Robolectric and checks what the service does
 * against what the mini bar, expanded pane, dialogs and equalizer screen show. Each test starts
 * from reset singletons, three tagged five-minute files and a bound PlaybackService. The helpers
 * drain or advance the paused main looper after each step, so posted UI updates land before the
 * asserts. idleFor moves the looper clock forward, which is how songs reach their end and timers
 * fire. setUp must run before any service or activity is used, and tests share nothing beyond it.
 */
package com.music.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.SecondaryActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Mirror the three files written in setUp, in order: index 0 is One by Ann, 1 is Two by Bob, 2
     * is Three by Cat.
     */
    private final List<Song> songs = new ArrayList<>();
    private PlaybackService service;

    @Before
    public void setUp() throws Exception {
        // Must come first, so the library and playlist singletons are cleared before any file or
        // service exists.
        TestHost.freshProcess();
        String[][] tags = {{"One", "Ann"}, {"Two", "Bob"}, {"Three", "Cat"}};
        for (String[] tag : tags) {
            // 300000 ms is a five-minute duration, which the idleFor(301) steps rely on to carry a
            // song past its end.
            File file = TestHost.addAudio(tag[0] + ".mp3", tag[0], tag[1], "Album", 300000, 100);
            songs.add(new Song(file.getPath(), tag[0], tag[1], "Album", 300000, 0));
        }
        // Bound before any activity starts, so the activity's bindService is answered by this
        // instance.
        service = TestHost.bindPlaybackService();
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the library's scan of the three files, then advances four seconds so delayed
        // main-looper posts from startup have run before the test reads the screen.
        TestHost.awaitLibrary();
        idleFor(4);
        return activity;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks straight on the view found by id, whatever lies over it, then drains the main looper
     * so the click's effects are visible to the next assert.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestHost.idle();
    }

    /** A finger's tap at the view's centre, through the window: it reaches whatever lies on top there. */
    private static void tap(View view) {
        // Runs a second of posted main-looper work first, so layout due by then has applied before
        // positions are read.
        idleFor(1);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre: an 80×40 view at (100, 200) is tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatched from the root, so hit-testing picks the receiver, unlike performClick; the up
        // follows the down by 50 ms at the same point.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestHost.idle();
    }

    /** Waits for the background writes, then shows the Playlists page's first row. */
    private static String firstPlaylist(MusicFragment music) throws InterruptedException {
        TestHost.awaitWorker();
        // lists[3] is the Playlists page's list; a null convertView makes the adapter build a
        // fresh row from current data, e.g. "Road: 1 song".
        View row = music.lists[3].getAdapter().getView(0, null, music.lists[3]);
        return text(row, android.R.id.text1) + ": " + text(row, android.R.id.text2);
    }

    @Test
    public void playsAListThroughTheMiniBar() throws Exception {
        MainActivity activity = startMain();
        View player = activity.audioFragment.getView();
        // Nothing is queued yet, so the pane is in state 0 before load.
        assertEquals(0, activity.slidingPane.getState());

        // Starts at index 1, so the pane moves to state 1 and the mini bar shows Two by Bob.
        service.load(songs, 1);
        TestHost.idle();
        assertEquals(1, activity.slidingPane.getState());
        assertTrue(service.isPlaying());
        assertEquals("Two", text(player, R.id.title));
        assertEquals("Bob", text(player, R.id.artist));

        // The same button toggles playback, and its label names the next action: Play while
        // paused, Pause while playing.
        click(player, R.id.btnPlayPauseAPB);
        assertFalse(service.isPlaying());
        assertEquals("Play", text(player, R.id.btnPlayPauseAPB));
        click(player, R.id.btnPlayPauseAPB);
        assertTrue(service.isPlaying());
        assertEquals("Pause", text(player, R.id.btnPlayPauseAPB));

        click(player, R.id.btnNextAPB);
        assertEquals("Three", text(player, R.id.title));
        // From Three, two presses of previous step back through Two to One.
        click(player, R.id.previous);
        click(player, R.id.previous);
        assertEquals("One", text(player, R.id.title));

        // One lasts 300 s, so 301 s carries it past its end and playback continues into Two.
        idleFor(301);
        assertEquals(songs.get(1), service.getCurrentSong());
        assertTrue(service.isPlaying());
        service.next();
        // Three is the last entry: when it ends, playback stops but the title and the collapsed
        // pane stay.
        idleFor(301);
        assertFalse(service.isPlaying());
        assertEquals("Three", text(player, R.id.title));
        assertEquals(1, activity.slidingPane.getState());

        service.play();
        // Removing the playing entry at index 2 stops playback and the mini bar shows Two.
        service.remove(2);
        assertFalse(service.isPlaying());
        assertEquals("Two", text(player, R.id.title));
        // Two removals at index 0 empty the queue, which sends the pane back to state 0.
        service.remove(0);
        service.remove(0);
        assertEquals(0, activity.slidingPane.getState());
    }

    @Test
    public void paneExpandsAndCollapses() throws Exception {
        MainActivity activity = startMain();
        View player = activity.audioFragment.getView();
        DrawerLayout drawer = activity.findViewById(R.id.root_container);
        MusicFragment music = (MusicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        service.load(songs, 0);
        TestHost.idle();

        // Clicking the header expands the pane to state 2. This swaps the mini controls for the
        // full ones, hides the action bar, locks the drawer closed and shows the artist with the
        // album.
        click(player, R.id.header);
        assertEquals(2, activity.slidingPane.getState());
        assertEquals(View.VISIBLE, activity.audioFragment.headerView.getVisibility());
        assertEquals(View.VISIBLE, activity.audioFragment.controlsView.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btnPlayPauseAPB).getVisibility());
        assertFalse(activity.actionBar.isShowing());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals("Ann - Album", text(player, R.id.artist));
        // Expanded, the background is fully opaque (alpha 255).
        assertEquals(0xff, ((ColorDrawable) player.getBackground()).getAlpha());
        assertEquals(View.VISIBLE, activity.audioFragment.teachView.getVisibility());
        // Collapsed with the tutorial still up, the mini bar's first tap acts.
        activity.onBackPressed();
        // The tap below goes through the window, so the splash must be down first or it would take
        // the touch.
        TestHost.awaitSplash(activity);
        // Tapping through the window rather than clicking shows that nothing lies over the button;
        // the tap must pause the song loaded at index 0.
        tap(player.findViewById(R.id.btnPlayPauseAPB));
        assertFalse(service.isPlaying());
        click(player, R.id.header);
        // Clicking the tutorial view itself dismisses it.
        click(player, R.id.teachView);
        assertEquals(View.GONE, activity.audioFragment.teachView.getVisibility());

        // A new playlist made on the Songs page shows when the Playlists page is turned to; a song added to it shows at once.
        click(player, R.id.add_to_playlist);
        // The chooser's create row opens a second dialog, which ShadowDialog.getLatestDialog then
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutAddPlaylist).performClick();
        Dialog2 create = (Dialog2) ShadowDialog.getLatestDialog();
        ((EditText) create.getCustomView().findViewById(R.id.playlist_name_edittext)).setText("Road");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        // Playlist writes run on the background worker, so they are waited for before the page is
        // turned.
        TestHost.awaitWorker();
        music.viewPager.setCurrentItem(3);
        assertEquals("Road: 1 song", firstPlaylist(music));
        // Moves to Two, a song not yet in Road, so choosing Road's row adds a second song.
        service.next();
        click(player, R.id.add_to_playlist);
        ListView chooser = ShadowDialog.getLatestDialog().findViewById(R.id.lvPlaylist);
        chooser.getAdapter().getView(0, null, chooser).performClick();
        assertEquals("Road: 2 songs", firstPlaylist(music));

        // Clicking the header again collapses the pane to state 1 and undoes every change the
        // expand made; the artist line drops the album.
        click(player, R.id.header);
        assertEquals(1, activity.slidingPane.getState());
        assertEquals(View.GONE, activity.audioFragment.headerView.getVisibility());
        assertEquals(View.GONE, activity.audioFragment.controlsView.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlayPauseAPB).getVisibility());
        assertTrue(activity.actionBar.isShowing());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals("Bob", text(player, R.id.artist));

        click(player, R.id.header);
        // Back while expanded collapses the pane instead of leaving the activity.
        activity.onBackPressed();
        assertEquals(1, activity.slidingPane.getState());
        assertTrue(activity.actionBar.isShowing());
        assertEquals(View.GONE, activity.audioFragment.controlsView.getVisibility());

        // The tutorial showed on the first expand only, in this launch and the next.
        MainActivity second = startMain();
        click(second.audioFragment.getView(), R.id.header);
        assertEquals(2, second.slidingPane.getState());
        assertEquals(View.GONE, second.audioFragment.teachView.getVisibility());
    }

    @Test
    public void equalizerLevelReachesThePlayerAndSurvivesARestart() {
        // The "fragment" extra chooses which screen SecondaryActivity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryActivity.class)
                .putExtra("fragment", "equalizer");
        // Opened before anything is loaded, the screen shows its empty view; it is destroyed
        // before the second screen opens.
        ActivityController<SecondaryActivity> empty = Robolectric.buildActivity(SecondaryActivity.class, intent).setup();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.equalizerEmpty).getVisibility());
        empty.pause().stop().destroy();

        service.load(songs, 0);
        // Robolectric's equalizer reports only its band count: give it a device's range and levels.
        Equalizer equalizer = service.getEqualizer();
        // The band sliders map onto this range, so the maximum slider position must give the top
        // level, 1500.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        SecondaryActivity screen = Robolectric.buildActivity(SecondaryActivity.class, intent).setup().get();
        ViewGroup bands = screen.findViewById(R.id.equalizerBands);
        // Two children per band; child 1 is the first band's slider.
        assertEquals(service.getEqualizer().getNumberOfBands() * 2, bands.getChildCount());
        SeekBar bar = (SeekBar) bands.getChildAt(1);
        bar.setProgress(bar.getMax());
        // Moving the slider writes straight to the service's equalizer.
        assertEquals(1500, equalizer.getBandLevel((short) 0));

        // A destroyed service and a freshly bound one must still give band 0 its 1500 level, so
        // the level has to be kept beyond the service instance.
        service.onDestroy();
        service = TestHost.bindPlaybackService();
        // Loading a different song on the new service must come back with the saved level of band
        // 0.
        service.load(songs, 2);
        assertEquals(1500, service.getEqualizer().getBandLevel((short) 0));
    }

    @Test
    public void sleepTimerStopsPlaybackAndOffCancelsIt() throws Exception {
        MainActivity activity = startMain();
        // A single 300 s song, so any stop within the next 61 s comes from the timer, not the end
        // of the queue.
        service.load(songs.subList(0, 1), 0);
        ThemeHelper.showSleepTimer(activity);
        // Item 1 arms a timer that the test expects to fire after 30 s and by 61 s.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleFor(30);
        assertTrue(service.isPlaying());
        idleFor(31);
        assertFalse(service.isPlaying());

        service.play();
        // Arms a timer directly on the service; choosing item 0 in the dialog must cancel it, so
        // playback is still running 50 s later.
        service.setSleepTimer(1);
        ThemeHelper.showSleepTimer(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleFor(50);
        assertTrue(service.isPlaying());
    }
}
