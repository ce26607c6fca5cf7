/*
 * Robolectric tests of MainActivity's screens: the music pages over a fixed library, the side menu
 * and its drag gestures, the theme and scan screens opened from the menu in SecondaryActivity, and
 * the directory browser. start() writes three songs into MediaLibrary before binding the playback
 * service and building the activity, so the pages show them without a scan. Later steps replace
 * the list with setSongs and post events on AppEventBus to make the pages reload.
 */
package com.music.hero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.music.multi.MultiDeleteActivity;
import com.music.multi.MultiPlaylistActivity;
import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.SecondaryActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Three songs whose title, artist, album, fifth and sixth values each sort differently, so
     * every sort gives a distinct row order; the lower-case alpha still sorts first by title, so
     * title order ignores case.
     */
    private final Song[] songs = {new Song("/m/b.mp3", "Beta", "Ann", "One", 300000, 1000),
            new Song("/m/a.mp3", "alpha", "Bob", "Two", 100000, 2000),
            new Song("/m/c.mp3", "Gamma", "Ann", "Two", 200000, 3000)};
    private PlaybackService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestHost.freshProcess();
        // Written before the activity is built, so its first layout already lists these songs.
        setSongs(songs);
        service = TestHost.bindPlaybackService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestHost.idle();
    }

    /**
     * Replaces the library's songs under the write lock, so no reader sees a half-filled list. It
     * also gives the shadow media player info for each path (1000 ms long, no preparation delay)
     * so that playing these songs can prepare.
     */
    private static void setSongs(Song... songs) {
        MediaLibrary library = MediaLibrary.getInstance();
        library.lock.writeLock().lock();
        library.songs.clear();
        library.songs.addAll(Arrays.asList(songs));
        for (Song song : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        library.lock.writeLock().unlock();
    }

    /**
     * Joins the text1 of a fresh view for each row with single spaces; an empty list gives an
     * empty string.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(' ').append(((TextView) row.findViewById(android.R.id.text1)).getText());
        }
        return rows.toString().trim();
    }

    /**
     * Runs onPrepareOptionsMenu first, so the name item's title is brought up to date with the
     * current sort.
     */
    private String sortTitle() {
        activity.onPrepareOptionsMenu(activity.optionsMenu);
        return activity.optionsMenu.findItem(R.id.ml_menu_sortby_name).getTitle().toString();
    }

    @Test
    public void pagesListTheLibraryAndSort() {
        MusicFragment music = (MusicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder);
        // Default order is by title, ignoring case; each artist and album is listed once.
        assertEquals("alpha Beta Gamma", rows(music.lists[0]));
        assertEquals("Ann Bob", rows(music.lists[1]));
        assertEquals("One Two", rows(music.lists[2]));
        assertEquals("Playlists", music.viewPager.getAdapter().getPageTitle(3));

        shadowOf(activity).clickMenuItem(R.id.ml_menu_sortby_length);
        assertEquals("alpha Gamma Beta", rows(music.lists[0]));
        assertEquals(activity.getString(R.string.sortby_name), sortTitle());
        // Choosing the same sort again reverses it: 100000, 200000, 300000 becomes longest first.
        shadowOf(activity).clickMenuItem(R.id.ml_menu_sortby_length);
        assertEquals("Beta Gamma alpha", rows(music.lists[0]));
        assertEquals(activity.getString(R.string.sortby_name_desc), sortTitle());
        // Sorting by the sixth value orders the songs 1000, 2000, 3000 and resets the direction to
        // 0.
        shadowOf(activity).clickMenuItem(R.id.ml_menu_sortby_date);
        assertEquals("Beta alpha Gamma", rows(music.lists[0]));
        assertEquals(0, music.getSortDirection());

        // A song plays the page from it; an artist plays its songs; a long press selects the page.
        music.lists[0].performItemClick(null, 1, 1);
        assertEquals("alpha", service.getCurrentSong().getTitle());
        music.lists[1].performItemClick(null, 0, 0);
        // Ann's row queues that artist's two songs in library order.
        assertEquals(Arrays.asList(songs[0], songs[2]), service.getQueue());
        music.lists[0].getOnItemLongClickListener().onItemLongClick(music.lists[0], null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiDeleteActivity.class.getName(), intent.getComponent().getClassName());
        // The long press passes all three songs of the page.
        assertEquals(3, intent.getParcelableArrayListExtra("KEY_MULTI_LIST").size());

        // A playlist made elsewhere shows on return and opens its editor.
        PlaylistDatabase.getInstance().addPlaylist("Mix");
        PlaylistDatabase.getInstance().addSong("Mix", 0, "file:///m/c.mp3");
        // songsAdded marks playlists changed elsewhere; resume reloads the playlist page and
        // clears the flag.
        PlaylistDialogs.songsAdded = true;
        controller.pause().resume();
        assertFalse(PlaylistDialogs.songsAdded);
        music.lists[3].performItemClick(null, 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiPlaylistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Mix", intent.getStringExtra("KEY_MULTI_TITLE"));
        assertEquals(1, intent.getParcelableArrayListExtra("KEY_MULTI_LIST").size());

        // Inactive pages wait for the library's event until active again; a delete refreshes.
        setSongs(new Song("/m/d.mp3", "Delta", null, null, 1, 1));
        // While inactive, the page ignores the library event and keeps the old rows. Becoming
        // active reloads it, and a song with no artist is listed under Unknown.
        music.setActive(false);
        AppEventBus.getInstance().post(MediaLibrary.getInstance());
        TestHost.idle();
        assertEquals("Beta alpha Gamma", rows(music.lists[0]));
        music.setActive(true);
        assertEquals("Delta", rows(music.lists[0]));
        assertEquals("Unknown", rows(music.lists[1]));
        setSongs();
        // A SelectedSongsEvent alone makes the pages reload, now from an empty library.
        AppEventBus.getInstance().post(new SelectedSongsEvent(new ArrayList<Song>()));
        TestHost.idle();
        assertEquals("", rows(music.lists[0]));
    }

    /**
     * Sends a single-pointer event at height 300 and the given x through the activity's dispatch,
     * as a finger would.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
    }

    /**
     * True when the row's name is drawn bold, which marks the current screen.
     */
    private boolean bold(ListView menu, int row) {
        TextView name = menu.getAdapter().getView(row, null, menu).findViewById(R.id.tvName);
        return name.getTypeface().getStyle() == Typeface.BOLD;
    }

    private static int dot(ListView menu, int row) {
        return menu.getAdapter().getView(row, null, menu).findViewById(R.id.ivRedDot).getVisibility();
    }

    @Test
    public void sideMenuOpensClosesAndOpensItsRows() {
        float width = SlideAnimator.getScreenWidth(activity);
        ListView menu = activity.findViewById(R.id.lvMenu);
        assertTrue(bold(menu, 0));
        assertFalse(bold(menu, 3));
        // Scrolled on a short screen, dividers and rows each get back a view of their own kind.
        for (int row = 0; row < menu.getCount(); row++) {
            menu.setSelection(row);
            menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 400, 100);
        }

        // The home button opens the menu and makes noTouchView clickable, so it takes taps meant
        // for the content behind it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.menuOpen);
        assertTrue(activity.noTouchView.isClickable());
        // One second lets the opening animation end before the tap near the right edge closes the
        // menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_DOWN, width - 2);
        touch(MotionEvent.ACTION_UP, width - 2);
        assertFalse(activity.menuOpen);

        // A drag that starts at the left edge and reaches a fifth of the width opens the menu;
        // back closes it.
        touch(MotionEvent.ACTION_DOWN, 2);
        touch(MotionEvent.ACTION_MOVE, width * 0.2f);
        assertTrue(activity.menuOpen);
        activity.onBackPressed();
        assertFalse(activity.menuOpen);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // With the menu open, a drag from mid-screen toward the left closes it.
        touch(MotionEvent.ACTION_DOWN, width * 0.5f);
        touch(MotionEvent.ACTION_MOVE, width * 0.2f);
        assertFalse(activity.menuOpen);

        // Rows 1, 3 and 8 show a red dot until they are opened; after the clicks below, all three
        // dots are hidden.
        int[] dotted = {1, 3, 8};
        for (int row : dotted) {
            assertEquals(View.VISIBLE, dot(menu, row));
        }
        // Rows 3, 4, 5: themes, equalizer and scan open in SecondaryActivity.
        String[] fragments = {"theme", "equalizer", "scan"};
        for (int row = 3; row <= 5; row++) {
            menu.performItemClick(null, row, row);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SecondaryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(fragments[row - 3], intent.getStringExtra("fragment"));
        }
        // Row 8 opens a view intent, row 6 an alert dialog, and row 1 a second dialog over it.
        menu.performItemClick(null, 8, 8);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        menu.performItemClick(null, 6, 6);
        Dialog sleep = ShadowDialog.getLatestDialog();
        assertTrue(sleep instanceof AlertDialog && sleep.isShowing());
        menu.performItemClick(null, 1, 1);
        assertNotSame(sleep, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int row : dotted) {
            assertEquals(View.INVISIBLE, dot(menu, row));
        }
        // Row 9 opens the privacy policy; row 0, the current screen, starts nothing and stays
        // bold.
        menu.performItemClick(null, 9, 9);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(bold(menu, 0));
    }

    /** Opens the screen of the side menu's row as Android would start it. */
    private AudioPlayerActivity openRow(int row) {
        ((ListView) activity.findViewById(R.id.lvMenu)).performItemClick(null, row, row);
        // The started intent is built into a SecondaryActivity, which is used here as an
        // AudioPlayerActivity.
        AudioPlayerActivity screen = Robolectric.buildActivity(SecondaryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TestHost.idle();
        return screen;
    }

    private static int tick(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.ivTick).getVisibility();
    }

    /**
     * Color of the top-left pixel of a view's bitmap background, used to tell themes apart.
     */
    private int color(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void chosenThemeIsKeptAndShownBehindTheMainScreen() {
        AudioPlayerActivity themes = openRow(3);
        GridView grid = themes.findViewById(R.id.gvThemeBg);
        // With nothing stored, theme 2 is ticked, matching the default read below.
        assertEquals(View.VISIBLE, tick(grid, 2));
        grid.performItemClick(null, 5, 5);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("theme_pref", 2));
        assertEquals(View.VISIBLE, tick(grid, 5));
        assertEquals(View.INVISIBLE, tick(grid, 2));
        // Cell 5 shows theme_bg6, so the theme layout behind the grid takes that drawable's color.
        int theme6 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.theme_bg6).getPixel(0, 0);
        assertEquals(theme6, color((View) grid.getRootView().findViewById(R.id.layoutThemeBg)));

        themes.findViewById(R.id.ivBack).performClick();
        assertTrue(themes.isFinishing());
        // A newly opened theme screen reads the stored 5, and the main screen shows the same
        // background after resume.
        assertEquals(View.VISIBLE, tick((GridView) openRow(3).findViewById(R.id.gvThemeBg), 5));
        controller.pause().resume();
        assertEquals(theme6, color(activity.findViewById(R.id.mainAllBg)));
    }

    @Test
    public void scanSettingsAreStoredAtOnce() throws Exception {
        AudioPlayerActivity host = openRow(5);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // The tick turns scan_tick_time off in preferences at once.
        host.findViewById(R.id.ivTickTime).performClick();
        assertFalse(prefs.getBoolean("scan_tick_time", true));
        host.findViewById(R.id.layoutTimeEdit).performClick();
        Dialog2 dialog = (Dialog2) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog2_input);
        Button ok = dialog.getActionButton(DialogAction.POSITIVE);
        // Empty input and 0 keep OK disabled; 1x5 is accepted and stored as 15.
        for (String rejected : new String[]{"", "0"}) {
            input.setText(rejected);
            assertFalse(ok.isEnabled());
        }
        input.setText("1x5");
        ok.performClick();
        assertEquals(15, prefs.getInt("scan_ignore_time", 60));

        // The start button locks the controls while it spins and scans with the stored filters.
        File added = TestHost.addAudio("Added.mp3", "Added", "Band", "Album", 20000, 100);
        // With the time filter off, the scan this button starts keeps the 20000 file added above.
        host.findViewById(R.id.ivStartScan).performClick();
        assertFalse(host.findViewById(R.id.layoutSizeEdit).isEnabled());
        assertEquals(host.getString(R.string.scan_trigger), ShadowToast.getTextOfLatestToast());
        TestHost.awaitLibrary();
        // After the scan, four seconds of main-looper time let the spinner end and the controls
        // unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(host.findViewById(R.id.layoutSizeEdit).isEnabled());
        assertEquals(added.getPath(), MediaLibrary.getInstance().songs.get(0).path);
        // A reopened scan screen shows the stored 15.
        assertEquals("15", ((TextView) openRow(5).findViewById(R.id.tvTimeEdit)).getText());
    }

    @Test
    public void directoriesOpenFoldersPlayFilesAndGoBackUp() throws Exception {
        TestHost.addAudio("Music/a.mp3", "A", "Ann", "One", 1000, 1);
        TestHost.addAudio("b.ogg", "B", "Ann", "One", 1000, 1);
        // A file that is not audio, so it is left out of the list.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        // With fragment set to directories, a new MainActivity opens on the directory browser.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("fragment", "directories").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getView();
        // Folders end with a slash and are listed with the audio files; notes.txt is not listed.
        assertEquals("Music/ b.ogg", rows(list));
        list.performItemClick(null, 1, 1);
        // The played song is titled b, after its file name.
        assertEquals("b", service.getCurrentSong().getTitle());
        list.performItemClick(null, 0, 0);
        assertEquals("a.mp3", rows(list));
        // Back inside a folder goes up one level instead of leaving.
        main.onBackPressed();
        assertEquals("Music/ b.ogg", rows(list));
        // At the top, back goes on as on the music pages: the rating prompt once, then home.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_yes).isShown());
        // Drops the intents started so far, so the next read is the home intent.
        shadowOf(main).clearNextStartedActivities();
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
