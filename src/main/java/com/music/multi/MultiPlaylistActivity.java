/*
 * Shows the songs of one named playlist for multi-selection: queue them, copy them to another
 * playlist, or remove them from this one, with drag-to-reorder through ItemTouchHelper. Removals
 * and moves change only the adapter's in-memory items and set modified. onPause then rebuilds the
 * stored playlist from the current order and sets the static playlistSaved flag. Selection changes
 * flow through setSelectedCount into updateButtons. The playback service is bound in onStart and
 * released in onStop.
 */
package com.music.multi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.hero.ArtworkHelper;
import com.music.hero.Dialog2;
import com.music.hero.MultiPlaylistAdapter;
import com.music.hero.PlaybackServiceActivity;
import com.music.hero.PlaylistDatabase;
import com.music.hero.PlaylistDialogs;
import com.music.hero.Song;
import com.music.hero.ThemeAdapter;
import com.music.hero.ThemeHelper;
import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.videolan.vlc.PlaybackService;

public class MultiPlaylistActivity extends Activity implements PlaybackService.Client.Callback {

    private final PlaybackServiceActivity.PlaybackServiceHelper connectionHelper = new PlaybackServiceActivity.PlaybackServiceHelper(this, this);
    private PlaylistDatabase playlistManager;
    /**
     * This flag is static and survives the activity; onPause sets it after writing the playlist,
     * and this class never clears it.
     */
    public static boolean playlistSaved = false;
    protected PlaybackService playbackService;
    MultiPlaylistAdapter adapter;
    Dialog2 confirmDialog;
    /**
     * This is true once a remove or a real move has changed the items; onPause writes the playlist
     * back only while it is true.
     */
    boolean modified;
    private ImageView backButton;
    private Typeface typeface;
    private TextView countText;
    private RecyclerView recyclerView;
    private TextView selectAllText;
    private ImageView selectAllButton;
    private LinearLayout appendLayout;
    private LinearLayout addLayout;
    private LinearLayout removeLayout;
    private ImageView appendIcon;
    private ImageView addIcon;
    private ImageView removeIcon;
    private TextView appendText;
    private TextView addText;
    private TextView removeText;
    private int selectedCount;
    private LinearLayout rootLayout;
    /**
     * Comes from KEY_MULTI_TITLE and names the stored playlist that onPause deletes and recreates.
     */
    private String title;
    private ItemTouchHelper touchHelper;

    /**
     * Same rules as the toolbar in the delete screen. For example, 2 of 2 selected lights the
     * select-all icon, 1 of 2 leaves it off, and 0 greys out append, add and remove.
     */
    private void updateButtons() {
        countText.setText(selectedCount + " " + getString(R.string.multi_selected));
        // Checking for zero keeps an empty list from matching its item count of 0 and showing as
        // all selected.
        if (selectedCount == adapter.getItemCount() && selectedCount != 0) {
            selectAllButton.setImageResource(R.drawable.multi_selected_on);
        } else if (selectedCount > 0 && selectedCount < adapter.getItemCount()) {
            selectAllButton.setImageResource(R.drawable.multi_selected_off);
        } else if (selectedCount == 0) {
            selectAllButton.setImageResource(R.drawable.multi_selected_off);
        }

        if (selectedCount > 0) {
            appendLayout.setEnabled(true);
            addLayout.setEnabled(true);
            removeLayout.setEnabled(true);
            appendIcon.setImageResource(R.drawable.multi_append);
            addIcon.setImageResource(R.drawable.multi_add);
            removeIcon.setImageResource(R.drawable.multi_remove);
            appendText.setTextColor(0xFF5A5A5A);
            addText.setTextColor(0xFF5A5A5A);
            removeText.setTextColor(0xFF5A5A5A);
        } else {
            appendLayout.setEnabled(false);
            addLayout.setEnabled(false);
            removeLayout.setEnabled(false);
            appendIcon.setImageResource(R.drawable.multi_append_disable);
            addIcon.setImageResource(R.drawable.multi_add_disable);
            removeIcon.setImageResource(R.drawable.multi_remove_disable);
            appendText.setTextColor(0xFFD1D1D1);
            addText.setTextColor(0xFFD1D1D1);
            removeText.setTextColor(0xFFD1D1D1);
        }
    }

    @Override
    public final void onDisconnected() {
        playbackService = null;
    }

    public final void setSelectedCount(int count) {
        this.selectedCount = count;
        updateButtons();
    }

    @Override
    public final void onConnected(PlaybackService service) {
        playbackService = service;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_multi_playlist);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to theme 2 when unset; the number indexes ThemeAdapter.themeBackgrounds.
        int themeIndex = sharedPreferences.getInt("theme_pref", 2);
        rootLayout = (LinearLayout) findViewById(R.id.layoutMulti);
        if (Build.VERSION.SDK_INT > 19) {
            ThemeHelper.applyBackground(this, null, rootLayout, ThemeAdapter.themeBackgrounds[themeIndex]);
        } else {
            rootLayout.setBackgroundResource(ThemeAdapter.themeBackgrounds[themeIndex]);
        }
        typeface = Typeface.createFromAsset(getAssets(), "fonts/gotham-medium.otf");
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countText = (TextView) findViewById(R.id.tvMultiPlaylistCount);
        countText.setTypeface(typeface);
        selectedCount = 0;

        selectAllText = (TextView) findViewById(R.id.tvAll);
        selectAllText.setTypeface(typeface);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleSelectAll();
            }
        });

        selectAllButton = (ImageView) findViewById(R.id.ivSelectAll);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleSelectAll();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvMultiPlaylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        title = getIntent().getStringExtra("KEY_MULTI_TITLE");
        ArrayList<Song> itemList = getIntent().getParcelableArrayListExtra("KEY_MULTI_LIST");
        adapter = new MultiPlaylistAdapter(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drop the focus while the list settles after a fling.
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    View view = getCurrentFocus();
                    if (view != null)
                        view.clearFocus();
                }
            }
        });
        // Attaches drag handling to the list; ReorderCallback allows vertical drags only.
        touchHelper = new ItemTouchHelper(new ReorderCallback());
        touchHelper.attachToRecyclerView(recyclerView);

        appendLayout = (LinearLayout) findViewById(R.id.layoutAppend);
        appendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ArrayList copy, so the songs handed to the queue do not change when the
                // selection is cleared below.
                ArrayList<Song> selectedSongs = new ArrayList<>(adapter.selected.values());
                playbackService.append(selectedSongs);
                Toast.makeText(MultiPlaylistActivity.this, getString(R.string.multi_append_done1) + " " + selectedCount + " " + getString(R.string.multi_append_done2),
                        Toast.LENGTH_SHORT).show();
                adapter.selected.clear();
                adapter.notifyDataSetChanged();
                // The selection is now empty, so this passes 0 through the adapter's static
                // activity reference and disables the actions.
                MultiPlaylistAdapter.activity.setSelectedCount(adapter.selected.size());
            }
        });

        addLayout = (LinearLayout) findViewById(R.id.layoutAdd);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Song> selectedSongs = new ArrayList<>(adapter.selected.values());
                PlaylistDialogs.addSongsToPlaylist(MultiPlaylistActivity.this, selectedSongs);
            }
        });

        removeLayout = (LinearLayout) findViewById(R.id.layoutRemove);
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first click only; afterwards just the message is refreshed so it
                // quotes the current selection count.
                if (confirmDialog == null) {
                    confirmDialog = new Dialog2.DialogBuilder(MultiPlaylistActivity.this)
                            .title(R.string.multi_r_u_sure)
                            .content(getString(R.string.multi_remove_content1) + " " + selectedCount + " " + getString(R.string.multi_remove_content2))
                            .negativeText(R.string.multi_no)
                            .positiveText(R.string.multi_yes)
                            .noAutoDismiss()
                            .notCancelable()
                            .onNegative(new Dialog2.ButtonCallback() {
                                @Override
                                public void onClick(Dialog2 dialog) {
                                    confirmDialog.dismiss();
                                }
                            })
                            .onPositive(new Dialog2.ButtonCallback() {
                                @Override
                                public void onClick(Dialog2 dialog) {
                                    // Removes the songs from the in-memory list only; the stored
                                    // playlist is rewritten later in onPause.
                                    for (Song song : adapter.selected.values()) {
                                        adapter.items.remove(song);
                                    }
                                    adapter.selected.clear();
                                    adapter.notifyDataSetChanged();
                                    setSelectedCount(0);
                                    if (adapter.items.size() > 0) {
                                        Toast.makeText(MultiPlaylistActivity.this, R.string.multi_remove_done, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MultiPlaylistActivity.this, R.string.multi_remove_all_done, Toast.LENGTH_SHORT).show();
                                        // finish only schedules teardown, so modified, set just
                                        // below, is already true when onPause runs and saves the
                                        // emptied playlist.
                                        finish();
                                    }
                                    modified = true;
                                    confirmDialog.dismiss();
                                }
                            })
                            .build();
                } else {
                    confirmDialog.setContent(getString(R.string.multi_remove_content1) + " " + selectedCount + " " + getString(R.string.multi_remove_content2));
                }
                confirmDialog.show();
            }
        });

        appendIcon = (ImageView) findViewById(R.id.ivAppend);
        addIcon = (ImageView) findViewById(R.id.ivAdd);
        removeIcon = (ImageView) findViewById(R.id.ivRemove);
        appendText = (TextView) findViewById(R.id.tvAppend);
        appendText.setTypeface(typeface);
        addText = (TextView) findViewById(R.id.tvAdd);
        addText.setTypeface(typeface);
        removeText = (TextView) findViewById(R.id.tvRemove);
        removeText.setTypeface(typeface);

        playlistManager = PlaylistDatabase.getInstance();
        // Starts clean so a visit that changes nothing leaves the stored playlist untouched.
        modified = false;
    }

    /**
     * Persists edits whenever the screen loses the foreground, including after finish, rather than
     * after each individual move.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Store the playlist again in its current order.
        if (modified) {
            // Deleting and re-adding under the same title drops every old row, so the loop below
            // is the sole source of the new order.
            playlistManager.deletePlaylist(title);
            playlistManager.addPlaylist(title);
            List<Song> songs = adapter.items;
            for (int i = 0; i < songs.size(); i++) {
                Song song = songs.get(i);
                // Each song is stored with its list index as its position. For example, after
                // dragging the third song to the top, it is written at 0 and the others at 1 and
                // 2.
                playlistManager.addSong(title, i, song.uri.toString());
                // Looks up an artwork path for each song and stores it against the song's uri
                // string.
                String imagePath = ArtworkHelper.getArtworkPath(this, song, 64);
                playlistManager.setArtwork(title, song.uri.toString(), imagePath);
            }
            // Clearing this stops a later pause with no new edits from rewriting the playlist
            // again.
            modified = false;
            playlistSaved = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectionHelper.serviceConnection.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        connectionHelper.disconnect();
    }

    final class ReorderCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only up and down drags are allowed; swipe flags of 0 turn swiping off.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            // A drop onto its own position leaves modified as it was, so nothing is saved for it.
            if (sourcePosition != targetPosition) {
                modified = true;
            }

            // Shifts the item by adjacent swaps. For example, moving from 1 to 4 swaps (1,2),
            // (2,3), (3,4), which lands the item at 4 and moves the rows in between up by one.
            if (sourcePosition < targetPosition) {
                for (int i = sourcePosition; i < targetPosition; i++) {
                    Collections.swap(adapter.items, i, i + 1);
                }
            } else {
                for (int i = sourcePosition; i > targetPosition; i--) {
                    Collections.swap(adapter.items, i, i - 1);
                }
            }
            // Tells the list about the single move so it animates that row instead of redrawing
            // everything.
            adapter.notifyItemMoved(sourcePosition, targetPosition);
            // Returning true tells ItemTouchHelper the move was applied.
            return true;
        }

        /**
         * Left empty because getMovementFlags disables swiping.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
