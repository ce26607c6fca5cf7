/*
 * Binds search cursor rows into list cells, matching each row to a MediaLibrary song to show its
 * title, artist and cover, and to play it on click. The row's _ID string is compared with each
 * song's uri string under the library's read lock. Artwork comes either from a thumbnail or from a
 * chain of caches and lookups. Touch-down on a bound row is reported to the hosting context, which
 * must implement ItemTouchListener.
 */
package com.music.hero;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.musicplayer.music.player.mp3.free.R;

public final class SearchResultsAdapter extends CursorAdapter {
    private MediaLibrary appInstance;
    private SearchResultsAdapter.ItemTouchListener listener;

    public SearchResultsAdapter(Context context) {
        // Starts with a null cursor and auto-requery off.
        super(context, null, false);
        appInstance = MediaLibrary.getInstance();
        // Throws ClassCastException unless the context implements ItemTouchListener.
        listener = (SearchResultsAdapter.ItemTouchListener) context;
    }

    public final void bindView(View view, final Context context, Cursor cursor) {
        String uri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        Bitmap bitmap = null;
        Typeface typeface;
        String title;
        TextView textview;
        ImageView imageview;
        // look up the song whose uri matches the cursor row
        MediaLibrary library = appInstance;
        // A linear scan under the read lock, which is released right after, so the lock is not
        // held while views and artwork are prepared.
        library.lock.readLock().lock();
        Song song = null;
        for (int j = 0; j < library.songs.size(); j++) {
            Song candidate = library.songs.get(j);
            if (candidate.uri.toString().equals(uri)) {
                song = candidate;
                break;
            }
        }
        library.lock.readLock().unlock();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/gotham-medium.otf");
        title = cursor.getString(cursor.getColumnIndex("title"));
        textview = (TextView) view.findViewById(R.id.tvTitle);
        textview.setText(title);
        textview.setTypeface(typeface);
        view.setBackgroundColor(0x99000000);
        // Rows with no matching song show only the title and get no cover, subtitle or listeners;
        // a recycled row drops what it showed before.
        if (song == null) {
            view.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.ivCover)).setImageDrawable(null);
            view.setOnClickListener(null);
            view.setClickable(false);
            view.setOnTouchListener(null);
            return;
        }

        String artist;

        TextView subtitleView;

        artist = song.artist;
        // The album stands in when the song has no artist; with neither, the subtitle is hidden.
        if (artist == null)
            artist = song.album;
        subtitleView = (TextView) view.findViewById(R.id.tvSubTitle);
        if (artist != null) {
            subtitleView.setTypeface(typeface);
            subtitleView.setText(artist);
            subtitleView.setVisibility(View.VISIBLE);

        } else {
            subtitleView.setVisibility(View.GONE);
        }
        imageview = (ImageView) view.findViewById(R.id.ivCover);
        // mediaType 1 loads a thumbnail sized to the item dimension. mediaType 0 tries the cached
        // bitmap, the artwork cache, the file path and the playlist database, in that order. Any
        // other type falls through to the default cover.
        if (song.mediaType == 1)
            bitmap = ArtworkHelper.loadThumbnail(context, song, context.getResources().getDimensionPixelSize(R.dimen.audio_browser_item_size));
        else if (song.mediaType == 0) {
            bitmap = song.cachedBitmap;
            if (bitmap == null) {
                ArtworkCache artworkcache = ArtworkCache.getInstance();
                bitmap = artworkcache.get(song.uri.toString());
            }
            if (bitmap == null) {
                ArtworkCache cache = ArtworkCache.getInstance();
                bitmap = ArtworkFinder.findByPath(song.path);
                if (bitmap == null)
                    bitmap = PlaylistDatabase.getInstance().loadCover(song.uri);
                // Whatever was found, even null, is stored under the uri string.
                cache.put(song.uri.toString(), bitmap);
            }
        }
        if (bitmap != null)
            imageview.setImageBitmap(bitmap);
        else
            imageview.setImageResource(R.drawable.default_cover_songs);
        final Song selected = song;
        //click on item
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ViewUtils.playSong(context, selected);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionevent) {
                // Returning false leaves the event unconsumed, so the click listener still fires.
                if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
                    listener.onItemTouched();
                return false;
            }
        });
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        // Inflates with the parent for layout params but without attaching, since the list adds
        // the view itself.
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_search_listview, viewgroup, false);
    }

    public static interface ItemTouchListener {
        void onItemTouched();
    }
}
