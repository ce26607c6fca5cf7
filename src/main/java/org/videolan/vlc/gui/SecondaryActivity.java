/*
 * onCreate reads the "fragment" extra after setting up the layout and the base class action bar,
 * configures the bar for that screen and adds the matching fragment; any other value, or none,
 * opens the equalizer.
 */
package org.videolan.vlc.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.music.hero.AudioPlayerActivity;
import com.music.hero.EqualizerFragment;
import com.music.hero.ScanSettingsFragment;
import com.music.hero.ThemeFragment;
import com.music.musicplayer.music.player.mp3.free.R;

/**
 * Hosts the screen that its "fragment" extra names: "theme", "scan" or "equalizer". Themes and
 * scan settings bring their own title bar and back button; the equalizer uses the toolbar's up
 * button. Back returns to the main screen.
 */
public class SecondaryActivity extends AudioPlayerActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.player_secondary);
        setupBasicLayout();
        String name = getIntent().getStringExtra("fragment");
        Fragment fragment;
        if ("theme".equals(name) || "scan".equals(name)) {
            actionBar.hide();
            fragment = "theme".equals(name) ? new ThemeFragment() : new ScanSettingsFragment();
        } else {
            actionBar.setTitle(R.string.menu_equalizer);
            actionBar.setDisplayHomeAsUpEnabled(true);
            fragment = new EqualizerFragment();
        }
        // After recreation the fragment manager restores the earlier fragment, so one is added
        // only on first creation, and the instance made above goes unused.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.secondaryContainer, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it leaves exactly as the back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
