/*
 * Owns at most one MediaPlayer: playIndex releases the old one, then creates, prepares and starts
 * a player for the song at currentIndex and attaches an equalizer with the saved band levels. Each
 * state change ends in notifyCallbacks; onCompletion walks the queue, and a runnable posted on the
 * main looper serves as the sleep timer. Clients get the instance through Client, which starts and
 * binds the service and unwraps LocalBinder.
 */
package org.videolan.vlc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.music.hero.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of songs through MediaPlayer and tells its listeners about each change.
 */
public class PlaybackService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String ACTION_SHOW_PLAYER = "org.videolan.vlc.gui.ShowPlayer";

    private final IBinder binder = new LocalBinder();
    private final ArrayList<Song> queue = new ArrayList<>();
    private final ArrayList<Callback> callbacks = new ArrayList<>();
    /**
     * On the main looper, so the sleep stop runs on the main thread whichever thread set the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel a pending stop before another is posted.
     */
    private final Runnable sleepStop = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    /**
     * Null after stop, after a failed start and before the first load.
     */
    private MediaPlayer mediaPlayer;
    private Equalizer equalizer;
    /**
     * Queue position of the current song, or -1 when nothing is loaded.
     */
    public int currentIndex = -1;

    /**
     * Listener of the playback state.
     */
    public interface Callback {
        void update();
    }

    public final class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sleepStop);
        releasePlayer();
        super.onDestroy();
    }

    public void addCallback(Callback callback) {
        // Adding the same listener twice still gets it one update per change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void notifyCallbacks() {
        // Iterates over a copy, so update may add or remove callbacks without breaking the loop.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.update();
        }
    }

    /**
     * Replaces the queue with the songs and plays the one at the position; the player pane is
     * asked to show itself.
     */
    public void load(List<Song> songs, int position) {
        queue.clear();
        queue.addAll(songs);
        playIndex(position);
        sendBroadcast(new Intent(ACTION_SHOW_PLAYER));
    }

    /**
     * Appends the songs to the queue; with nothing loaded the first of them starts.
     */
    public void append(List<Song> songs) {
        // With nothing loaded, the songs replace the queue rather than extend it.
        if (queue.isEmpty() || currentIndex < 0) {
            load(songs, 0);
            return;
        }
        queue.addAll(songs);
        notifyCallbacks();
    }

    /**
     * @return the current song, or null
     */
    public Song getCurrentSong() {
        // Range-checked because load accepts any position: loading two songs at position 5 leaves
        // currentIndex 5, and this returns null.
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    public List<Song> getQueue() {
        return queue;
    }

    /**
     * Stops playback; the queue stays.
     */
    public void stop() {
        handler.removeCallbacks(sleepStop);
        releasePlayer();
        notifyCallbacks();
    }

    /**
     * Removes the song at the queue position. Removing the current song moves on to the next one
     * (playing it if a song was loaded); with none after it, playback stops.
     */
    public void remove(int position) {
        queue.remove(position);
        // Example: [a, b, c] playing c at 2; removing a gives [b, c] with currentIndex 1, still c.
        if (position < currentIndex) {
            currentIndex--;
        } else if (position == currentIndex) {
            // The following song has moved into currentIndex; it starts only if a player exists,
            // paused ones included, while after stop the index just points at it.
            if (currentIndex < queue.size() && mediaPlayer != null) {
                playIndex(currentIndex);
                return;
            }
            // Removing the last entry ends playback and falls back to the new last song: [a, b]
            // playing b becomes [a] at index 0; an emptied queue gives -1.
            if (currentIndex >= queue.size()) {
                releasePlayer();
                currentIndex = queue.isEmpty() ? -1 : queue.size() - 1;
            }
        }
        notifyCallbacks();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean hasMedia() {
        return getCurrentSong() != null;
    }

    public void play() {
        // Without a player, the current song restarts from its beginning; with none loaded,
        // nothing happens and no one is notified.
        if (mediaPlayer == null) {
            if (getCurrentSong() != null) {
                playIndex(currentIndex);
            }
            return;
        }
        mediaPlayer.start();
        notifyCallbacks();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyCallbacks();
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void next() {
        // At the last song this does nothing, while completion there stops.
        if (currentIndex + 1 < queue.size()) {
            playIndex(currentIndex + 1);
        }
    }

    public void previous() {
        if (currentIndex > 0) {
            playIndex(currentIndex - 1);
        } else if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Playback stops after the last song but keeps its index, so play starts it again.
        if (currentIndex + 1 < queue.size()) {
            playIndex(currentIndex + 1);
        } else {
            stop();
        }
    }

    private void playIndex(int position) {
        // Releasing before the index changes keeps at most one player alive.
        releasePlayer();
        currentIndex = position;
        Song song = getCurrentSong();
        // An out-of-range position leaves no player yet still notifies, so listeners see the empty
        // state.
        if (song == null) {
            notifyCallbacks();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(song.path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            applyEqualizer();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releasePlayer();
        }
        notifyCallbacks();
    }

    private void releasePlayer() {
        // Nulling both keeps isPlaying, pause and previous from touching a released player.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The equalizer of the playing audio, or null while nothing plays.
     */
    public Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Sets the band's level on the playing audio and keeps it for later songs and starts.
     */
    public void setBandLevel(short band, short level) {
        // Saved per band, for example band 2 at -300 as "equalizer_band_2" = -300, which
        // applyEqualizer reads back for every new player.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("equalizer_band_" + band, level);
        editor.apply();
        if (equalizer != null) {
            equalizer.setBandLevel(band, level);
        }
    }

    private void applyEqualizer() {
        try {
            // A fresh equalizer on each player's audio session, since releasePlayer frees the
            // previous one along with its player.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
        } catch (RuntimeException e) {
            // A device without the effect still plays, only without the equalizer.
            e.printStackTrace();
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // Bands never set keep the effect's default level.
            if (prefs.contains("equalizer_band_" + band)) {
                equalizer.setBandLevel(band, (short) prefs.getInt("equalizer_band_" + band, 0));
            }
        }
        equalizer.setEnabled(true);
    }

    /**
     * Stops playback after the minutes; 0 cancels a set timer.
     */
    public void setSleepTimer(int minutes) {
        handler.removeCallbacks(sleepStop);
        if (minutes > 0) {
            // Widened to long before multiplying: 90 minutes posts a 5 400 000 ms delay; zero or a
            // negative value only cancels.
            handler.postDelayed(sleepStop, minutes * 60000L);
        }
    }

    /**
     * Binds a context to the service and hands the service on to its callback.
     */
    public static class Client implements ServiceConnection {
        private final Context context;
        private final Callback callback;
        private boolean bound = false;

        public Client(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Starts and binds the service.
         */
        public void connect() {
            Intent intent = new Intent(context, PlaybackService.class);
            // Started as well as bound, so unbinding the last client does not destroy the service.
            context.startService(intent);
            // Records whether binding succeeded, so disconnect unbinds only an existing
            // connection.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }

        /**
         * Unbinds from the service.
         */
        public void disconnect() {
            if (bound) {
                context.unbindService(this);
                bound = false;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof LocalBinder) {
                callback.onConnected(((LocalBinder) service).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the connection is lost; bound stays true, so disconnect
            // still unbinds.
            callback.onDisconnected();
        }

        public interface Callback {
            /**
             * The service is gone.
             */
            void onDisconnected();

            /**
             * The service is connected.
             */
            void onConnected(PlaybackService service);
        }
    }
}
