/*
 * Activity that holds a playback service reference while started: onStart connects through
 * PlaybackServiceHelper and onStop disconnects it. The helper owns the PlaybackService.Client and
 * forwards each connect and disconnect first to its owner, then to every registered listener.
 * Listeners added while already connected are brought up to date at once.
 */
package com.music.hero;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.videolan.vlc.PlaybackService;

public final class PlaybackServiceActivity extends Activity implements PlaybackService.Client.Callback {
    final PlaybackServiceHelper helper = new PlaybackServiceHelper(this, this);
    /**
     * Reference to the service
     */
    protected PlaybackService service;

    public final void onDisconnected() {
        service = null;
    }

    public final void onConnected(PlaybackService playbackService) {
        service = playbackService;
    }

    protected final void onStart() {
        super.onStart();
        helper.serviceConnection.connect();
    }

    protected final void onStop() {
        super.onStop();
        helper.disconnect();
    }

    /**
     * Connects to the playback service and forwards its callbacks to the owner and registered listeners.
     */
    public static final class PlaybackServiceHelper {
        /**
         * Filled by addCallback; a callback added twice is notified twice, and removeCallback
         * drops one occurrence.
         */
        ArrayList<PlaybackService.Client.Callback> listeners;
        public PlaybackService.Client serviceConnection;
        protected PlaybackService service;
        final PlaybackService.Client.Callback owner;
        private final PlaybackService.Client.Callback serviceCallback = new PlaybackService.Client.Callback() {
            public final void onDisconnected() {
                service = null;
                owner.onDisconnected();
                for (PlaybackService.Client.Callback listener : listeners)
                    listener.onDisconnected();
            }

            public final void onConnected(PlaybackService playbackService) {
                service = playbackService;
                owner.onConnected(playbackService);
                for (PlaybackService.Client.Callback listener : listeners)
                    listener.onConnected(service);
            }
        };

        public PlaybackServiceHelper(Context context, PlaybackService.Client.Callback owner) {
            listeners = new ArrayList<>();
            serviceConnection = new PlaybackService.Client(context, serviceCallback);
            this.owner = owner;
        }

        /**
         * Runs the disconnect callback itself first, so the owner and listeners clear their
         * service references before the client is disconnected.
         */
        public final void disconnect() {
            serviceCallback.onDisconnected();
            serviceConnection.disconnect();
        }

        final void addCallback(PlaybackService.Client.Callback connectCb) {
            if (connectCb == null)
                throw new IllegalArgumentException("connectCb can't be null");
            listeners.add(connectCb);
            // A listener registered after the connection exists gets onConnected immediately
            // instead of waiting for a reconnect.
            if (service != null)
                connectCb.onConnected(service);
        }

        final void removeCallback(PlaybackService.Client.Callback connectCb) {
            // Sends onDisconnected only while connected, so a removed listener gets a disconnect
            // that matches its earlier connect.
            if (service != null)
                connectCb.onDisconnected();
            listeners.remove(connectCb);
        }
    }

}
