/*
 * Robolectric test of a launcher start. It checks that the launch intent resolves to MainActivity
 * and that the toolbar, side menu and music pages are built. It also checks that the splash keeps
 * the window full screen until its held task is run by hand.
 */
package com.music.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsMainScreen() throws Exception {
        TestHost.freshProcess();
        TestHost.bindPlaybackService();
        // The splash task is held until the splash has been seen.
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask is queued in held instead of run, so the splash can be checked before it
        // ends.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestHost.idle();

        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        for (int id : new int[]{R.id.ml_menu_search, R.id.ml_menu_sortby, R.id.ml_menu_refresh,
                R.id.ml_menu_equalizer, R.id.ml_menu_free_music}) {
            // Each of these toolbar items is visible right after start.
            assertTrue(menu.findItem(id).isVisible());
        }
        // Ten side-menu rows and four pages, with the sliding pane in state 0.
        assertEquals(10, ((ListView) activity.findViewById(R.id.lvMenu)).getCount());
        MusicFragment page = (MusicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder);
        assertNotNull(page);
        assertEquals(4, page.viewPager.getAdapter().getCount());
        assertEquals(0, activity.slidingPane.getState());

        // Full screen while the splash shows, and no longer once it is gone.
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
        // Running the first held task and idling lets its result hide the splash and clear the
        // full-screen flag.
        held.get(0).run();
        TestHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
    }
}
