/*
 * A standalone screen whose layout toolbar is installed as the action bar in onCreate; the up
 * arrow it enables is handled by onSupportNavigateUp, which simply finishes the activity.
 */
package com.music.hero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.music.musicplayer.music.player.mp3.free.R;

/**
 * Shows the app's privacy policy in a scrolling text under a toolbar whose up button goes back.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.player_privacy);
        // Must come before the getSupportActionBar calls below, which act on this toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.privacyToolbar));
        getSupportActionBar().setTitle(R.string.menu_privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
