/*
 * Launches the main screen once with native graphics and a paused looper and waits out the splash
 * in real time. It then reports the toolbar, menus, pager pages and pane state to standard output
 * and renders the decor view to a PNG. There are no asserts, so the test fails only if launching,
 * a lookup or drawing throws.
 */
package com.music.hero;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.music.musicplayer.music.player.mp3.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host: Robolectric launches MainActivity from the manifest with
 * PlaybackService bound as Android would bind it, lets the splash pass, prints what the main
 * screen shows and writes target/main-screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Bound before setup, so the activity's bindService call is answered.
        TestHost.bindPlaybackService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash task sleeps 3 s on a background thread, then hides the splash on the UI thread.
        Thread.sleep(3500);
        // Runs the hide that the splash task posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        ListView menuList = activity.findViewById(R.id.lvMenu);
        for (int i = 0; i < menuList.getCount(); i++) {
            View row = menuList.getAdapter().getView(i, null, menuList);
            TextView name = row.findViewById(R.id.tvName);
            // Rows without a tvName view are printed as "----".
            System.out.println("Side menu: " + (name == null ? "----" : name.getText()));
        }
        MusicFragment page = (MusicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder);
        for (int i = 0; i < page.viewPager.getAdapter().getCount(); i++) {
            System.out.println("Music page: " + page.viewPager.getAdapter().getPageTitle(i));
        }
        System.out.println("Player pane state: " + activity.slidingPane.getState());

        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; under native graphics, draw fills the bitmap with real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, which under Maven is the project root.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
