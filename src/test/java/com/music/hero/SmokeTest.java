package com.music.hero;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void serviceBinds() {
        assertNotNull(TestHost.bindPlaybackService());
    }
}
