/*
 * Mirrors the PlaybackService in the sliding player. It registers as a service callback in
 * onConnected and removes itself in onStop. Each update redraws the song info and both play/pause
 * buttons, and redraws both covers only when the song changes. Taps go straight to service
 * commands, except the header tap, which hands the song info view to AudioPlayerActivity; the
 * activity's layout changes come back through applyState. The activity's slidingPane is read for
 * its state and is collapsed or hidden as songs appear and run out.
 */
package com.music.hero;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.audio.widget.MySongInfoOut;
import org.videolan.vlc.gui.audio.widget.SlidingPaneLayout;

/**
 * The sliding player. Its header is the mini bar (cover, song, play/pause and next) while
 * collapsed; expanded, the big cover and the controls (previous, play/pause, next, add to
 * playlist) show below the header in place of the mini bar's cover and buttons.
 */
public class AudioPlayerFragment extends PlaybackServiceFragment implements PlaybackService.Callback, View.OnClickListener {
    /** The big cover, shown only while expanded. */
    public View headerView;
    /** The full player's buttons, shown only while expanded. */
    public View controlsView;
    /** The tutorial over the expanded player; a tap dismisses it. */
    public View teachView;
    /** Told when the current song was added to a playlist. */
    public FragmentCallback callback;
    private ImageView coverView;
    private MySongInfoOut songInfoView;
    private TextView miniPlayPause;
    private TextView miniNext;
    private TextView playPause;
    /**
     * The song whose cover was last drawn; update compares it by reference and reloads the covers
     * only when the service hands over a different object.
     */
    private Song shownSong;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_audio, container, false);
        headerView = view.findViewById(R.id.playerCover);
        controlsView = view.findViewById(R.id.playerControls);
        teachView = view.findViewById(R.id.teachView);
        coverView = (ImageView) view.findViewById(R.id.ivCover);
        songInfoView = (MySongInfoOut) view.findViewById(R.id.songInfo);
        miniPlayPause = (TextView) view.findViewById(R.id.btnPlayPauseAPB);
        miniNext = (TextView) view.findViewById(R.id.btnNextAPB);
        playPause = (TextView) view.findViewById(R.id.play_pause);
        int[] clickable = {R.id.header, R.id.btnPlayPauseAPB, R.id.btnNextAPB, R.id.play_pause,
                R.id.previous, R.id.next, R.id.add_to_playlist, R.id.teachView};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Handled before the service check, so the tutorial can be dismissed even while no service
        // is bound.
        if (view == teachView) {
            teachView.setVisibility(View.GONE);
            return;
        }
        if (service == null) {
            return;
        }
        switch (view.getId()) {
            // The header tap is passed to AudioPlayerActivity together with the song info view;
            // the fragment changes nothing itself here.
            case R.id.header:
                ((AudioPlayerActivity) getActivity()).applyHeaderState(songInfoView);
                break;
            case R.id.btnPlayPauseAPB:
            case R.id.play_pause:
                service.togglePlayPause();
                break;
            case R.id.btnNextAPB:
            case R.id.next:
                service.next();
                break;
            case R.id.previous:
                service.previous();
                break;
            case R.id.add_to_playlist:
                // The button does nothing while the service has no current song.
                if (service.getCurrentSong() != null) {
                    PlaylistDialogs.addSongToPlaylist(getActivity(), service.getCurrentSong(), callback);
                }
                break;
        }
    }

    /**
     * Shows the expanded-only parts (big cover, controls) or the collapsed-only parts (the mini
     * bar's cover, play/pause and next), and draws the song for that state.
     */
    public void applyState(boolean header, boolean controls, boolean miniPlayPause, boolean miniCover, boolean miniNext) {
        headerView.setVisibility(header ? View.VISIBLE : View.GONE);
        controlsView.setVisibility(controls ? View.VISIBLE : View.GONE);
        this.miniPlayPause.setVisibility(miniPlayPause ? View.VISIBLE : View.GONE);
        coverView.setVisibility(miniCover ? View.VISIBLE : View.GONE);
        this.miniNext.setVisibility(miniNext ? View.VISIBLE : View.GONE);
        // The info view's mode follows only the controls flag: expanded when the full controls
        // show, collapsed otherwise.
        songInfoView.mode = controls ? SongInfoView.MODE_EXPANDED : SongInfoView.MODE_COLLAPSED;
        // Without a bound service only the visibility and mode change; the song is drawn by a
        // later update.
        if (service != null) {
            songInfoView.showSong(service);
        }
    }

    /**
     * Follows the service; a service that already holds a song shows the pane collapsed.
     */
    @Override
    public void onConnected(PlaybackService playbackService) {
        super.onConnected(playbackService);
        // Registered as a PlaybackService.Callback, whose update this class implements; onStop
        // removes it again.
        playbackService.addCallback(this);
        SlidingPaneLayout pane = ((AudioPlayerActivity) getActivity()).slidingPane;
        // Collapses only when the service already has media and the pane reports state 0; any
        // other state is left unchanged.
        if (playbackService.hasMedia() && pane.getState() == 0) {
            pane.collapse();
        }
        update();
    }

    @Override
    public void onStop() {
        // The null check covers a stop that comes before any connection.
        if (service != null) {
            service.removeCallback(this);
        }
        super.onStop();
    }

    /**
     * Draws the current song and the play state; with no song left the pane hides.
     */
    @Override
    public void update() {
        Song song = service.getCurrentSong();
        SlidingPaneLayout pane = ((AudioPlayerActivity) getActivity()).slidingPane;
        // With no song the buttons and covers keep their last content; only the pane is hidden,
        // and only when its state is not 0.
        if (song == null) {
            if (pane.getState() != 0) {
                pane.hide();
            }
            return;
        }
        songInfoView.showSong(service);
        boolean playing = service.isPlaying();
        for (TextView button : new TextView[]{miniPlayPause, playPause}) {
            button.setText(playing ? R.string.player_pause : R.string.player_play);
            button.setBackgroundResource(playing ? R.drawable.player_pause : R.drawable.player_play);
        }
        if (song != shownSong) {
            shownSong = song;
            // Both covers use one bitmap at the player_cover_size dimension, so the cache and the
            // cover file hold a single size for this screen.
            Bitmap cover = ArtworkHelper.loadThumbnail(getActivity(), song,
                    getResources().getDimensionPixelSize(R.dimen.player_cover_size));
            // headerView is the big cover's view and is cast to ImageView here, so
            // R.id.playerCover has to be an ImageView.
            for (ImageView view : new ImageView[]{coverView, (ImageView) headerView}) {
                if (cover != null) {
                    view.setImageBitmap(cover);
                } else {
                    // A song without a picture gets the default cover in both views, replacing the
                    // previous song's cover.
                    view.setImageResource(R.drawable.default_cover_songs);
                }
            }
        }
    }
}
