/*
 * On each connection the band list is rebuilt from the service's Equalizer: one frequency label
 * and one SeekBar per band. Each bar's progress is offset from the lowest level so that it starts
 * at 0.
 */
package com.music.hero;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.PlaybackService;

/**
 * One slider per band of the equalizer on the playing audio; a move sets that band's level in the
 * service at once, which keeps it for later songs and starts. With nothing loaded it says so.
 */
public class EqualizerFragment extends PlaybackServiceFragment {
    private LinearLayout bandsView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_equalizer, container, false);
        bandsView = (LinearLayout) view.findViewById(R.id.equalizerBands);
        emptyView = view.findViewById(R.id.equalizerEmpty);
        return view;
    }

    @Override
    public void onConnected(PlaybackService playbackService) {
        super.onConnected(playbackService);
        // Cleared first, so a second connection does not add a second set of bands.
        bandsView.removeAllViews();
        Equalizer equalizer = playbackService.getEqualizer();
        emptyView.setVisibility(equalizer == null ? View.VISIBLE : View.GONE);
        if (equalizer == null) {
            return;
        }
        // Levels are in millibels and may be negative, and progress is the level minus this
        // minimum. With a range of -1500 to 1500, the bar's max is 3000 and a flat band sits at
        // 1500.
        final short minLevel = equalizer.getBandLevelRange()[0];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; 14000000 becomes
            // 14000 Hz, which takes the kHz string with 14.0.
            int hz = equalizer.getCenterFreq(band) / 1000;
            TextView label = new TextView(getActivity());
            label.setText(hz < 1000 ? getString(R.string.player_eq_hz, hz)
                    : getString(R.string.player_eq_khz, hz / 1000f));
            SeekBar bar = new SeekBar(getActivity());
            bar.setMax(equalizer.getBandLevelRange()[1] - minLevel);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            // A final copy of the loop index for the listener to capture.
            final short bandIndex = band;
            // Attached after setProgress, so placing the bar at the current level sends nothing
            // back to the service.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (service != null) {
                        service.setBandLevel(bandIndex, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandsView.addView(label);
            bandsView.addView(bar);
        }
    }
}
