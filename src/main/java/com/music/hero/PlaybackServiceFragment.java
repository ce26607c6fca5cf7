package com.music.hero;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.videolan.vlc.PlaybackService;

/**
 * Receives the service through the hosting activity's helper, only between onStart and onStop.
 */
public abstract class PlaybackServiceFragment extends Fragment implements PlaybackService.c.a {
    /**
     * Reference to the service
     */
    public PlaybackService service;

    /**
     * @param activity the hosting activity
     * @return PlaybackServiceHelper
     */
    private static PlaybackServiceActivity.PlaybackServiceHelper findConnection(Activity activity) {
        // Only AudioPlayerActivity and PlaybackServiceActivity hosts provide a helper. Any other
        // host, or a null activity, gives null, and bind and unbind then do nothing.
        PlaybackServiceActivity.PlaybackServiceHelper connection = null;

        if (activity != null) {
            if (activity instanceof AudioPlayerActivity) {
                connection = ((AudioPlayerActivity) activity).connection;
            } else if (activity instanceof PlaybackServiceActivity) {
                connection = ((PlaybackServiceActivity) activity).helper;
            }
        }
        return connection;
    }

    public static void bind(Fragment service, PlaybackService.c.a connectCb) {
        PlaybackServiceActivity.PlaybackServiceHelper connection = findConnection(service.getActivity());
        if (connection != null) {
            connection.addCallback(connectCb);
        }
    }

    public static void unbind(Fragment service, PlaybackService.c.a connectCb) {
        PlaybackServiceActivity.PlaybackServiceHelper connection = findConnection(service.getActivity());
        if (connection != null) {
            connection.removeCallback(connectCb);
        }
    }

    public final void a() {
        service = null;
    }

    public void a(PlaybackService playbackService) {
        service = playbackService;
    }

    public void onStart() {
        super.onStart();
        // If the service is already connected, a(PlaybackService) runs inside this call.
        bind(this, this);
    }

    public void onStop() {
        super.onStop();
        unbind(this, this);
    }
}
