/*
 * Lets the user pick songs from a list passed in the launching intent, then queue them, add them
 * to a playlist, or delete them from the device. MultiDeleteAdapter holds the rows and the
 * selected map. Selection changes come back through setSelectedCount, which redraws the toolbar
 * through updateButtons. A delete first asks for confirmation, then runs DeleteTask. Its worker
 * thread collects the removed songs into deletedItems and hands the list update to the main-thread
 * handler. The playback service is bound in onStart and released in onStop, and playbackService is
 * only set between onConnected and onDisconnected.
 */
package com.music.multi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.hero.AppEventBus;
import com.music.hero.Dialog2;
import com.music.hero.MediaLibrary;
import com.music.hero.MultiDeleteAdapter;
import com.music.hero.PlaybackServiceActivity;
import com.music.hero.PlaylistDialogs;
import com.music.hero.SelectedSongsEvent;
import com.music.hero.Song;
import com.music.hero.ThemeAdapter;
import com.music.hero.ThemeHelper;
import com.music.hero.ViewUtils;
import com.music.musicplayer.music.player.mp3.free.R;

import java.io.File;
import java.util.ArrayList;

import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.VLCApplication;

public class MultiDeleteActivity extends Activity implements PlaybackService.Client.Callback {

    private final PlaybackServiceActivity.PlaybackServiceHelper connectionHelper = new PlaybackServiceActivity.PlaybackServiceHelper(this, this);
    /**
     * This flag is static, so it outlives this activity instance; it becomes true in
     * DeleteTask.onPostExecute, and this class never resets it.
     */
    public static boolean deleteDone = false;
    /**
     * This is set by onConnected and cleared by onDisconnected; the append button and DeleteTask
     * both call through it.
     */
    protected PlaybackService playbackService;
    private ImageView backButton;
    private Typeface typeface;
    private TextView countText;
    private MultiDeleteAdapter adapter;
    private RecyclerView recyclerView;
    private TextView selectAllText;
    private ImageView selectAllButton;
    private LinearLayout appendLayout;
    private LinearLayout addLayout;
    private LinearLayout deleteLayout;
    private ImageView appendIcon;
    private ImageView addIcon;
    private ImageView deleteIcon;
    private TextView appendText;
    private TextView addText;
    private TextView deleteText;
    /**
     * This mirrors the adapter's selection size and changes only through setSelectedCount, so the
     * toolbar is redrawn each time it changes.
     */
    private int selectedCount;
    private LinearLayout rootLayout;
    private Dialog2 progressDialog;
    /**
     * DeleteTask reuses this list on each run; the worker fills it and the handler later reads it
     * to prune the adapter and build the event.
     */
    private ArrayList<Song> deletedItems;
    private MediaLibrary mediaManager = MediaLibrary.getInstance();
    Dialog2 confirmDialog;
    /**
     * A Handler built with no looper argument binds to the thread that constructs the activity,
     * which is the main thread, so handleMessage may touch views and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // The deleted rows and the selection leave the adapter here, on the UI thread, with
            // the notify that redraws the list; then the count and buttons are reset.
            adapter.items.removeAll(deletedItems);
            adapter.selected.clear();
            setSelectedCount(0);
            adapter.notifyDataSetChanged();
            // Announces the removed songs on the app-wide event bus once the local list already
            // reflects them.
            AppEventBus.getInstance().post(new SelectedSongsEvent(deletedItems));
        }
    };

    /**
     * Redraws the toolbar from selectedCount. For example, 3 of 5 selected shows the select-all
     * icon off with all actions enabled, 5 of 5 shows it on, and 0 shows it off with the actions
     * greyed out.
     */
    private void updateButtons() {
        countText.setText(selectedCount + " " + getString(R.string.multi_selected));
        // The extra non-zero check stops an empty list from showing as fully selected, since 0
        // equals an item count of 0.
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
            deleteLayout.setEnabled(true);
            appendIcon.setImageResource(R.drawable.multi_append);
            addIcon.setImageResource(R.drawable.multi_add);
            deleteIcon.setImageResource(R.drawable.multi_delete);
            appendText.setTextColor(0xFF5A5A5A);
            addText.setTextColor(0xFF5A5A5A);
            deleteText.setTextColor(0xFF5A5A5A);
        } else {
            appendLayout.setEnabled(false);
            addLayout.setEnabled(false);
            deleteLayout.setEnabled(false);
            appendIcon.setImageResource(R.drawable.multi_append_disable);
            addIcon.setImageResource(R.drawable.multi_add_disable);
            deleteIcon.setImageResource(R.drawable.multi_delete_disable);
            appendText.setTextColor(0xFFD1D1D1);
            addText.setTextColor(0xFFD1D1D1);
            deleteText.setTextColor(0xFFD1D1D1);
        }
    }

    @Override
    public final void onDisconnected() {
        playbackService = null;
    }

    /**
     * This is the single path for changing the count, so the label, the select-all icon and the
     * enabled state never drift apart.
     */
    public final void setSelectedCount(int count) {
        this.selectedCount = count;
        updateButtons();
    }

    @Override
    public final void onConnected(PlaybackService service) {
        playbackService = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_multi_delete);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to theme 2 when no preference is saved; the value indexes
        // ThemeAdapter.themeBackgrounds.
        int themeIndex = sharedPreferences.getInt("theme_pref", 2);
        rootLayout = (LinearLayout) findViewById(R.id.layoutMulti);
        // Above API 19 the background goes through ThemeHelper; older devices just set the
        // drawable resource directly.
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

        countText = (TextView) findViewById(R.id.tvMultiDeleteCount);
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

        recyclerView = (RecyclerView) findViewById(R.id.rvMultiDelete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The songs to choose from arrive as a parcelable list under KEY_MULTI_LIST and become the
        // adapter's items.
        ArrayList<Song> itemList = getIntent().getParcelableArrayListExtra("KEY_MULTI_LIST");
        adapter = new MultiDeleteAdapter(this, itemList);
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

        appendLayout = (LinearLayout) findViewById(R.id.layoutAppend);
        appendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selected values into a new list, so the songs handed to the service
                // are unaffected by the clear below.
                ArrayList<Song> selectedSongs = new ArrayList<>(adapter.selected.values());
                playbackService.append(selectedSongs);
                Toast.makeText(MultiDeleteActivity.this,
                        getString(R.string.multi_append_done1) + " " + selectedCount + " " + getString(R.string.multi_append_done2),
                        Toast.LENGTH_SHORT).show();
                adapter.selected.clear();
                adapter.notifyDataSetChanged();
                // Goes through the adapter's static activity reference; the selection was just
                // cleared, so this passes 0 and disables the actions.
                MultiDeleteAdapter.activity.setSelectedCount(adapter.selected.size());
            }
        });

        addLayout = (LinearLayout) findViewById(R.id.layoutAdd);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Song> selectedSongs = new ArrayList<>(adapter.selected.values());
                PlaylistDialogs.addSongsToPlaylist(MultiDeleteActivity.this, selectedSongs);
            }
        });

        deleteLayout = (LinearLayout) findViewById(R.id.layoutDelete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and then reused. Its text is fixed at build time, so
                // later clicks only refresh the count, for example from 3 songs to 5.
                if (confirmDialog == null) {
                    confirmDialog = new Dialog2.DialogBuilder(MultiDeleteActivity.this)
                            .title(R.string.multi_r_u_sure)
                            .content(getString(R.string.multi_delete_content1) + " " + selectedCount + " " + getString(R.string.multi_delete_content2))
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
                                    confirmDialog.dismiss();
                                    new DeleteTask().execute();
                                }
                            })
                            .build();
                } else {
                    confirmDialog.setContent(getString(R.string.multi_delete_content1) + " " + selectedCount + " " + getString(R.string.multi_delete_content2));
                }
                confirmDialog.show();
            }
        });

        appendIcon = (ImageView) findViewById(R.id.ivAppend);
        addIcon = (ImageView) findViewById(R.id.ivAdd);
        deleteIcon = (ImageView) findViewById(R.id.ivDelete);
        appendText = (TextView) findViewById(R.id.tvAppend);
        appendText.setTypeface(typeface);
        addText = (TextView) findViewById(R.id.tvAdd);
        addText.setTypeface(typeface);
        deleteText = (TextView) findViewById(R.id.tvDelete);
        deleteText.setTypeface(typeface);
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

    /**
     * Runs in three steps: a progress dialog on the main thread, the removal loop on a worker
     * thread, then the closing toast or finish back on the main thread.
     */
    final class DeleteTask extends AsyncTask<Void, Integer, Void> {
        DeleteTask() {}

        @Override
        protected final void onPreExecute() {
            // The progress dialog is created lazily on the first delete and shown again on later
            // runs.
            if (progressDialog == null) {
                progressDialog = new Dialog2.DialogBuilder(MultiDeleteActivity.this)
                        .title(R.string.multi_deleting_title)
                        .contentRes(R.string.multi_deleting_content)
                        .noAutoDismiss()
                        .notCancelable()
                        .showProgress()
                        .indeterminate()
                        .build();
            }
            progressDialog.show();
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            // Emptying the reused list at the start means the handler removes only the songs
            // deleted in this run.
            if (deletedItems == null) {
                deletedItems = new ArrayList<>();
            } else {
                deletedItems.clear();
            }

            for (Song song : adapter.selected.values()) {
                try {
                    final String path = song.uri.getPath();
                    // Matches by file path. If the song being deleted is the one playing, playback
                    // stops and the current queue entry is dropped before the file goes away.
                    if (playbackService.getCurrentSong() != null && playbackService.getCurrentSong().uri.getPath().equals(path)) {
                        playbackService.stop();
                        playbackService.remove(playbackService.currentIndex);
                    }
                    mediaManager.songs.remove(song);
                    // The file itself is removed on another background runnable, so the song is
                    // recorded as deleted before the file is actually gone.
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.delete(new File(path));
                        }
                    });
                    deletedItems.add(song);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // The adapter's update and the UI refresh are handed to the main-thread handler
            // because this method runs on a worker thread.
            handler.sendEmptyMessage(0);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Set before the dialog closes, whether or not every song was removed.
            deleteDone = true;
            progressDialog.dismiss();
            // This check relies on the handler message, queued on the main thread just before the
            // worker returned, having already pruned adapter.items. When nothing is left, the
            // screen closes.
            if (adapter.items.size() > 0) {
                Toast.makeText(MultiDeleteActivity.this, R.string.multi_delete_done, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MultiDeleteActivity.this, R.string.multi_delete_all_done, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
