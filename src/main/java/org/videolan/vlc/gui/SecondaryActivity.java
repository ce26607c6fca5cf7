package org.videolan.vlc.gui;

import com.music.hero.AudioPlayerActivity;

/**
 * Hosts the fragment that its "fragment" extra names. SKELETON.
 */
public class SecondaryActivity extends AudioPlayerActivity {
}
