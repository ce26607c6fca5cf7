/*
 * Fragment base that gets the playback service from its host activity: bind in onStart adds the
 * fragment as a listener to the host's PlaybackServiceHelper, and unbind in onStop removes it,
 * which also clears service when connected.
 */
package com.music.hero;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.videolan.vlc.PlaybackService;

public abstract class PlaybackServiceFragment extends Fragment implements PlaybackService.Client.Callback {
    /**
     * Reference to the service
     */
    public PlaybackService service;

    /**
     * @param activity the hosting activity
     * @return PlaybackServiceHelper
     */
    private static PlaybackServiceActivity.PlaybackServiceHelper findConnection(Activity activity) {
        PlaybackServiceActivity.PlaybackServiceHelper connection = null;

        // Only AudioPlayerActivity and PlaybackServiceActivity hosts expose a helper; any other
        // host, or a null activity, yields null, which makes bind and unbind no-ops.
        if (activity != null) {
            if (activity instanceof AudioPlayerActivity) {
                connection = ((AudioPlayerActivity) activity).connection;
            } else if (activity instanceof PlaybackServiceActivity) {
                connection = ((PlaybackServiceActivity) activity).helper;
            }
        }
        return connection;
    }

    public static void bind(Fragment service, PlaybackService.Client.Callback connectCb) {
        PlaybackServiceActivity.PlaybackServiceHelper connection = findConnection(service.getActivity());
        if (connection != null) {
            connection.addCallback(connectCb);
        }
    }

    public static void unbind(Fragment service, PlaybackService.Client.Callback connectCb) {
        PlaybackServiceActivity.PlaybackServiceHelper connection = findConnection(service.getActivity());
        if (connection != null) {
            connection.removeCallback(connectCb);
        }
    }

    public final void onDisconnected() {
        service = null;
    }

    /**
     * Subclasses that override this keep service set only if they call super.
     */
    public void onConnected(PlaybackService playbackService) {
        service = playbackService;
    }

    public void onStart() {
        super.onStart();
        // If the service is already connected, onConnected runs inside this call.
        bind(this, this);
    }

    public void onStop() {
        super.onStop();
        // Removing while connected calls onDisconnected first, so service is null after stop.
        unbind(this, this);
    }
}
