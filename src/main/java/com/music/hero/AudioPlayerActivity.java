/*
 * Hosts a sliding player panel over the activity's main content and keeps a playback service
 * connection open between onStart and onStop. onCreate builds the AudioPlayerFragment and starts
 * tracking attached fragments. A subclass then calls setupMainLayout or setupBasicLayout after its
 * layout exists, which wires the toolbar and the panel listener. The panel listener shows or hides
 * the action bar and restyles the fragment as the pane slides, collapses, expands or hides, then
 * calls overridable hooks. Media mount broadcasts reach refreshContent through PlayerHandler, and
 * ACTION_SHOW_PLAYER broadcasts reach showPlayer.
 */
package com.music.hero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.music.musicplayer.music.player.mp3.free.R;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.audio.widget.MySongInfoOut;
import org.videolan.vlc.gui.audio.widget.SlidingPaneLayout;

public class AudioPlayerActivity extends AppCompatActivity implements PlaybackService.Client.Callback {
    public ActionBar actionBar;
    public AudioPlayerFragment audioFragment;
    public SharedPreferences preferences;
    public SlidingPaneLayout slidingPane;
    /**
     * Kept in step by the lifecycle callbacks registered in onCreate, which add on attach and
     * remove on detach; only fragments of the activity's own fragment manager are tracked, not
     * nested ones.
     */
    public List<Fragment> attachedFragments;
    protected ViewGroup contentView;
    /**
     * Reference to the service
     */
    protected PlaybackService playbackService;
    protected Toolbar toolbar;
    /**
     * Package-private so PlaybackServiceFragment can find it and register fragments as extra
     * listeners; this activity is its owner and gets onConnected and onDisconnected first.
     */
    final PlaybackServiceActivity.PlaybackServiceHelper connection;
    /**
     * Handler for media mount and unmount events
     */
    Handler handler;
    /**
     * Set in onRestart and consumed by the next refreshContent, which then returns once without
     * refreshing.
     */
    protected boolean restarting;
    private final SlidingPaneLayout.PanelSlideListener panelSlideListener;
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A mount refreshes right away while an unmount waits 100 ms, so a mount arriving in
            // that window cancels the pending library update in PlayerHandler.
            if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED))
                handler.sendEmptyMessage(PlayerHandler.UPDATE_MEDIAITEMS);
            else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED))
                handler.sendEmptyMessageDelayed(PlayerHandler.UPDATE_MEDIALIBRARY, 100);
        }
    };
    private final BroadcastReceiver showPlayerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(PlaybackService.ACTION_SHOW_PLAYER))
                showPlayer();
        }
    };

    public AudioPlayerActivity() {
        restarting = false;
        connection = new PlaybackServiceActivity.PlaybackServiceHelper(this, this);
        attachedFragments = new ArrayList<Fragment>();
        panelSlideListener = new SlidingPaneLayout.PanelSlideListener() {
            // Previous slide offset, starting at 1.0, so onSlide can tell which way the pane is
            // moving.
            float lastOffset;

            {
                lastOffset = 1.0F;
            }

            public final void onCollapsed() {
                // A 0 id means the theme has no such attribute, so the pane keeps its current
                // shadow.
                int shadowId = ViewUtils.getThemeResourceId(AudioPlayerActivity.this, R.attr.shadow_bottom_9patch);
                if (shadowId != 0)
                    slidingPane.setShadowResource(shadowId);
                audioFragment.applyState(false, false, true, true, true);
                audioFragment.setUserVisibleHint(false);
                onPanelCollapsed();
                if (audioFragment.getView() != null && audioFragment.getView().findViewById(R.id.header) != null)
                    audioFragment.getView().findViewById(R.id.header).setBackgroundColor(audioFragment.getResources().getColor(R.color.apb_bg));
                if (findViewById(R.id.viewBottomEmpty) != null)
                    findViewById(R.id.viewBottomEmpty).setVisibility(View.VISIBLE);
            }

            public final void onSlide(float f) {
                // The 0.1 threshold combined with a direction check: going from 0.05 to 0.2 shows
                // the bar, going from 0.2 to 0.05 hides it, and moving while staying on one side
                // of 0.1 changes nothing.
                if (f >= 0.1 && f > lastOffset && !actionBar.isShowing())
                    actionBar.show();
                else if (f <= 0.1 && f < lastOffset && actionBar.isShowing())
                    actionBar.hide();
                lastOffset = f;
                if (audioFragment.getView() != null && audioFragment.getView().findViewById(R.id.header) != null)
                    audioFragment.getView().findViewById(R.id.header).setBackgroundColor(audioFragment.getResources().getColor(R.color.audio_play_bg));
            }

            public final void onHidden() {
                audioFragment.setUserVisibleHint(false);
                slidingPane.setShadowDrawable(null);
                onPanelHidden();
                if (findViewById(R.id.viewBottomEmpty) != null)
                    findViewById(R.id.viewBottomEmpty).setVisibility(View.GONE);
            }

            public final void onExpanded() {
                //Give a tutorial to users
                if (!AppUtils.getBoolean(AppContextHolder.appContext, "KEY_ALREADY_TEACH", false)) {
                    AppUtils.putBoolean(AppContextHolder.appContext, "KEY_ALREADY_TEACH", true);
                    audioFragment.teachView.setVisibility(View.VISIBLE);
                }
                audioFragment.setUserVisibleHint(true);
                audioFragment.applyState(true, true, false, false, false);
                onPanelExpanded();
                if (audioFragment.getView() != null && audioFragment.getView().findViewById(R.id.header) != null)
                    audioFragment.getView().findViewById(R.id.header).setBackgroundColor(audioFragment.getResources().getColor(R.color.audio_play_bg));
            }
        };
        handler = new PlayerHandler(this);
    }

    public final void onDisconnected() {
        playbackService = null;
    }

    public final void onConnected(PlaybackService service) {
        playbackService = service;
    }

    /**
     * Does nothing until the service is connected; pane state 2 switches the header to collapsed
     * mode and collapses the pane, state 1 switches it to expanded mode and expands the pane, and
     * other states leave everything unchanged.
     */
    public final void applyHeaderState(MySongInfoOut headerMediaSwitcher) {
        if (playbackService != null) {
            if (slidingPane.getState() == 2) {
                headerMediaSwitcher.mode = MySongInfoOut.MODE_COLLAPSED;
                headerMediaSwitcher.showSong(playbackService);
                actionBar.show();
                slidingPane.collapse();
            } else if (slidingPane.getState() == 1) {
                headerMediaSwitcher.mode = MySongInfoOut.MODE_EXPANDED;
                headerMediaSwitcher.showSong(playbackService);
                actionBar.hide();
                slidingPane.expand();
            }
        }
    }

    protected void onPanelExpanded() {
    }

    protected void onPanelHidden() {
    }

    protected void onPanelCollapsed() {
    }

    /**
     * Must run after the content view is set and after onCreate has created audioFragment, because
     * it looks up views and puts the fragment into frameLayoutAudioPlayer.
     */
    public final void setupMainLayout() {
        contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        slidingPane = (SlidingPaneLayout) findViewById(R.id.slidingPane);
        slidingPane.setPanelSlideListener(panelSlideListener);
        audioFragment.setUserVisibleHint(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutAudioPlayer, audioFragment).commit();
    }

    /**
     * Same wiring as setupMainLayout, but audioFragment is not added to any container.
     */
    public final void setupBasicLayout() {
        contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        slidingPane = (SlidingPaneLayout) findViewById(R.id.slidingPane);
        slidingPane.setPanelSlideListener(panelSlideListener);
        audioFragment.setUserVisibleHint(false);

    }

    /**
     * Runs from PlayerHandler on mount events. A ScannableFragment in fragment_placeholder
     * rescans; otherwise the whole MediaLibrary refreshes. The fragment tagged music is refreshed
     * too, unless it is that same fragment, so it is not handled twice.
     */
    public final void refreshContent() {
        if (restarting) {
            restarting = false;
            return;
        }
        final FragmentManager fragmentmanager = getSupportFragmentManager();
        final Fragment fragment = fragmentmanager.findFragmentById(R.id.fragment_placeholder);
        if (fragment != null && fragment instanceof ScannableFragment)
            ((ScannableFragment) fragment).startScan();
        else
            MediaLibrary.getInstance().refresh();
        final Fragment fragment1 = fragmentmanager.findFragmentByTag("music");
        if (fragment1 != null && !fragment1.equals(fragment))
            ((RefreshableFragment) fragment1).refresh();
    }

    public final void showPlayer() {
        actionBar.collapseActionView();
        // Only pane state 0 leads to collapse here; any other state is left as is.
        if (slidingPane.getState() == 0)
            slidingPane.collapse();

    }

    /**
     * Returns true only when the pane reported state 2 and collapse() was called.
     */
    public final boolean tryCollapsePlayer() {
        boolean collapsed = false;
        if (slidingPane.getState() == 2) {
            slidingPane.collapse();
            collapsed = true;
        }
        return collapsed;
    }

    /**
     * The theme and the lifecycle callbacks are set before super.onCreate, so the theme is in
     * place before any view is inflated and fragments restored by super.onCreate are already
     * tracked.
     */
    protected void onCreate(Bundle bundle) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("enable_black_theme", false))
            setTheme(R.style.Theme_VLC_Black);
        audioFragment = new AudioPlayerFragment();
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentAttached(FragmentManager fm, Fragment fragment, Context context) {
                super.onFragmentAttached(fm, fragment, context);
                attachedFragments.add(fragment);
            }

            @Override
            public final void onFragmentDetached(FragmentManager fm, Fragment fragment) {
                super.onFragmentDetached(fm, fragment);
                attachedFragments.remove(fragment);
            }
        }, false);
        super.onCreate(bundle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarting = true;
    }

    protected void onStart() {
        super.onStart();
        connection.serviceConnection.connect();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount and unmount broadcasts carry a file: data URI, so without this scheme the filter
        // would not match them.
        intentfilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentfilter);
        IntentFilter intentfilter1 = new IntentFilter();
        intentfilter1.addAction(PlaybackService.ACTION_SHOW_PLAYER);
        registerReceiver(showPlayerReceiver, intentfilter1);
    }

    protected void onStop() {
        super.onStop();
        unregisterReceiver(mediaReceiver);
        // An IllegalArgumentException from this unregister is ignored, so the service still
        // disconnects below.
        try {
            unregisterReceiver(showPlayerReceiver);
        } catch (IllegalArgumentException e) {
        }
        // Through the helper, the owner and all listeners get onDisconnected before the client
        // disconnects, which clears playbackService.
        connection.disconnect();
    }

    /**
     * Receives the mount messages from mediaReceiver and calls back into the activity through the
     * reference kept by WeakHandler.
     */
    static final class PlayerHandler extends WeakHandler<AudioPlayerActivity> {
        private static final int UPDATE_MEDIAITEMS = 1337;
        private static final int UPDATE_MEDIALIBRARY = 1338;

        /**
         * Constructor
         */
        PlayerHandler(AudioPlayerActivity audioplayeractivity) {
            super(audioplayeractivity);
        }

        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case UPDATE_MEDIAITEMS:
                    // A mount cancels a pending unmount update, since the refresh below covers it.
                    removeMessages(UPDATE_MEDIALIBRARY);
                    reference.get().refreshContent();
                    break;
                case UPDATE_MEDIALIBRARY:
                    MediaLibrary medialibrary = MediaLibrary.getInstance();
                    // needsRefresh is flagged only if the library has already loaded;
                    // refreshContent runs either way.
                    if (medialibrary.isLoaded())
                        medialibrary.needsRefresh = true;
                    reference.get().refreshContent();
                    break;
                default:
                    break;
            }
        }
    }
}
