/*
 * Stands in for the device around the app under Robolectric. bindPlaybackService gives the app a
 * real bound service, and addAudio makes files that the shadow decoder and media player know. The
 * await methods block the test thread until background work is done, then drain the main looper.
 * Tests call freshProcess first in setUp, then addAudio and bindPlaybackService, and use the
 * awaits after steps that hand work to other threads. The class holds no state of its own: what it
 * sets lives in Robolectric's shadows and the app's singletons.
 */
package com.music.hero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.music.musicplayer.music.player.mp3.free.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.VLCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The host's part that Android does and Robolectric does not: a bound PlaybackService, and audio
 * files whose tags and durations the device's decoder reports.
 */
public final class TestHost {
    /**
     * Creates the service and answers every bindService for it with its binder.
     */
    public static PlaybackService bindPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate.
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        // Registers this instance's binder for the component, so later bindService calls connect
        // to it; PlaybackTest calls this again after onDestroy to hand over a new instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        return service;
    }

    /**
     * Writes an audio file of the size in external storage and describes it to the decoder.
     */
    public static File addAudio(String name, String title, String artist, String album,
                                long durationMs, int sizeKb) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes of the given size: 100 KB writes 102400 bytes.
            out.write(new byte[sizeKb * 1024]);
        }
        String path = file.getAbsolutePath();
        // Tags are keyed by the absolute path, so the app must read the file by that same path to
        // see them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        // Gives the shadow media player this path's duration with no preparation delay, so
        // playback of the file can be prepared and runs out after durationMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file;
    }

    /**
     * Statics outlive a test here; a new process starts without them. Each AsyncTask gets a
     * thread of its own: every start's splash sleeps 3 s on AsyncTask's one shared thread, which
     * outlives the test and would hold back the tasks of the tests after it.
     */
    public static void freshProcess() throws Exception {
        // Clearing the static instance field makes the next getInstance build a new object.
        for (Class<?> type : new Class<?>[]{MediaLibrary.class, PlaylistDatabase.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Waits for the library's background scan or load, then runs what it posted.
     */
    public static void awaitLibrary() throws InterruptedException {
        // Polls up to 500 × 20 ms, or 10 s; if the library is still working then, it returns
        // without failing.
        for (int i = 0; i < 500 && MediaLibrary.getInstance().isWorking(); i++) {
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * Lets the app's background worker finish what was handed to it, then the main looper.
     */
    public static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countDown is queued behind the work already handed to the worker, so its firing
        // means that work ran, as long as the worker takes tasks in order.
        VLCApplication.runBackground(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the background worker did not finish in 10 s");
        }
        idle();
    }

    /**
     * Waits for the splash task, which sleeps 3 s off the UI thread, to take the splash down.
     */
    public static void awaitSplash(Activity activity) throws InterruptedException {
        View splash = activity.findViewById(R.id.layoutSplash);
        // Up to 200 × 50 ms, or 10 s, draining the looper each round so the hide posted from the
        // background thread can run; on timeout it returns with the splash still up.
        for (int i = 0; i < 200 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void idle() {
        // Runs everything due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
