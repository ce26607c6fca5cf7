/*
 * Shows a song's title and artist using two Roboto typefaces loaded from the app's assets at
 * construction. When the inflateSongInfo hook runs, it inflates a small layout, styles and fills
 * its two text views, then attaches the layout to this view.
 */
package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.music.hero.SongInfoView;
import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.vlc.VLCApplication;

public class MySongInfoOut extends SongInfoView {

    private Typeface regularTypeface;
    private Typeface lightTypeface;

    public MySongInfoOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        regularTypeface = Typeface.createFromAsset(VLCApplication.getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(VLCApplication.getAppContext().getAssets(), "fonts/Roboto-Light.ttf");
    }

    @Override
    protected final void inflateSongInfo(LayoutInflater inflater, String title, String artist) {

        // Inflate the song info layout and add it to this view
        View view=inflater.inflate(R.layout.mysonginfoout, this, false);

        // The title id comes from the design support library's R while the artist id comes from
        // the app's own R, so the inflated layout must use both ids, or findViewById returns null
        // and setTypeface throws.
        TextView title1=view.findViewById(android.support.design.R.id.title);
        title1.setTypeface(regularTypeface);

        TextView artist1=view.findViewById(R.id.artist);

        artist1.setTypeface(lightTypeface);

        title1.setText(title);
        artist1.setText(artist);

        // The layout was inflated without attaching, so adding it here is what makes it appear.
        addView(view);

    }

}
