package com.music.hero;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.videolan.vlc.PlaybackService;

/**
 * A minimal activity whose service reference is valid only between onStart and onStop.
 */
public final class PlaybackServiceActivity extends Activity implements PlaybackService.c.a {
    final PlaybackServiceHelper helper = new PlaybackServiceHelper(this, this);
    /**
     * Reference to the service
     */
    protected PlaybackService service;

    public final void a() {
        service = null;
    }

    public final void a(PlaybackService playbackService) {
        service = playbackService;
    }

    protected final void onStart() {
        super.onStart();
        helper.serviceConnection.a();
    }

    protected final void onStop() {
        super.onStop();
        helper.disconnect();
    }

    /**
     * Connects to the playback service and forwards its callbacks to the owner and registered listeners.
     */
    public static final class PlaybackServiceHelper {
        ArrayList<PlaybackService.c.a> listeners;
        public PlaybackService.c serviceConnection;
        protected PlaybackService service;
        final PlaybackService.c.a owner;
        /**
         * Notifies the owner first, then listeners in the order they were added. Keeping service
         * here lets addCallback hand it to late listeners.
         */
        private final PlaybackService.c.a serviceCallback = new PlaybackService.c.a() {
            public final void a() {
                service = null;
                owner.a();
                for (PlaybackService.c.a listener : listeners)
                    listener.a();
            }

            public final void a(PlaybackService playbackservice) {
                service = playbackservice;
                owner.a(playbackservice);
                for (PlaybackService.c.a listener : listeners)
                    listener.a(service);
            }
        };

        public PlaybackServiceHelper(Context context, PlaybackService.c.a owner) {
            listeners = new ArrayList<>();
            serviceConnection = new PlaybackService.c(context, serviceCallback);
            this.owner = owner;
        }

        public final void disconnect() {
            // Clears the owner and every listener through the local callback first, without
            // waiting for serviceConnection.
            serviceCallback.a();
            serviceConnection.b();
        }

        /**
         * A null listener is rejected. While connected, the new listener gets the service at once.
         * Adding the same listener twice notifies it twice, and each remove drops one entry.
         */
        final void addCallback(PlaybackService.c.a connectCb) {
            if (connectCb == null)
                throw new IllegalArgumentException("connectCb can't be null");
            listeners.add(connectCb);
            if (service != null)
                connectCb.a(service);
        }

        final void removeCallback(PlaybackService.c.a connectCb) {
            // While connected, the listener is told to clear its reference before removal.
            if (service != null)
                connectCb.a();
            listeners.remove(connectCb);
        }
    }

}
