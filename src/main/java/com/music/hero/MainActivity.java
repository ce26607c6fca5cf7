/*
 * Runs the main screen of the music player. onCreate checks startup, starts the media library
 * scan, builds the layout, splash, side menu and ads. Content fragments are then swapped into the
 * placeholder container under string tags. The shown tag lives in currentFragmentTag: onPause
 * writes it to preferences and onSaveInstanceState to the bundle, and onCreate, onRestart and
 * onResumeFragments read it back to rebuild an empty container. dispatchTouchEvent slides the side
 * menu open from the left edge and closes it by a leftward swipe or a tap on the main view, and
 * the menuOpen flag decides which gestures and back behaviour apply. Library progress reaches the
 * screen through UiHandler, which drives an info bar and a title spinner.
 */
package com.music.hero;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.music.musicplayer.music.player.mp3.free.R;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.gui.SecondaryActivity;
import org.videolan.vlc.widget.HackyDrawerLayout;

/**
 * Also acts as the FilterQueryProvider behind the search suggestions (runQuery) and as their touch
 * listener, which hides the keyboard.
 */
public class MainActivity extends AudioPlayerActivity implements
        AdapterView.OnItemClickListener, FilterQueryProvider, SearchResultsAdapter.ItemTouchListener {
    /**
     * Static so that maybeShowInterstitial can be called without an instance; onCreate reloads it
     * each time the activity is created.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Reset to 0 in onCreate, so the first call to maybeShowInterstitial after creation passes the
     * modulo test (0 % 13 == 0) and shows the ad if it has loaded.
     */
    private static int gAdShowCounter = 0;
    /**
     * Holds the elapsedRealtime of the last show. onCreate sets it to the creation time, so the
     * 7-minute rule counts from launch and not from boot.
     */
    private static long mAdShownTime = 0;
    /**
     * Process-wide singleton; onCreate points its progressHandler at uiHandler so scan progress
     * reaches this screen.
     */
    MediaLibrary mediaLibrary;
    /**
     * Key of the fragment in the placeholder. It is also the fragment manager tag and the back
     * stack entry name pushed when another menu entry replaces it.
     */
    private String currentFragmentTag = "music";
    /**
     * Set to 1 in onCreate and written under "first_run" only when the stored value differs.
     */
    private int firstRunValue = -1;
    /**
     * Captured in onPause before the scan is asked to stop; onResume restarts the scan when it is
     * true.
     */
    private boolean wasScanning = false;
    /**
     * Info bar views that UiHandler updates from progress messages (codes 2 and 5).
     */
    private View infoLayout;
    private ProgressBar infoProgress;
    private TextView infoText;
    /**
     * Null until onCreateOptionsMenu runs; updateMenuFocus does nothing while it is null.
     */
    Menu optionsMenu;
    /**
     * Receives library progress messages and posts its own delayed show message (see UiHandler).
     */
    public Handler uiHandler = new UiHandler(this);
    private AppContextHolder prefsHelper;
    private PlaybackController mediaHelper;
    /**
     * Id of the view focused at the last key press. Zero means no key navigation since the last
     * onPause. A nonzero value makes menu actions and back send focus to the search box.
     */
    private int lastFocusId = 0;
    /**
     * Stays -1 until onKeyUp gives a generated id to a focused view that has neither id nor focus
     * links; this happens at most once per instance.
     */
    private int menuFocusId = -1;
    private ActionBarDrawerToggle drawerToggle;
    private HackyDrawerLayout drawerLayout;
    Typeface mediumTypeface;
    Typeface lightTypeface;
    /**
     * Passed to ThemeHelper.applyBackground on newer platforms when the theme background changes.
     */
    private Bitmap bgBitmap;
    private RelativeLayout mainBgLayout;
    private ImageView bgImage;
    /**
     * Starts at -1 so that the first onResume always applies a background, since the stored theme
     * index defaults to 2.
     */
    private int themeIndex = -1;

    /**
     * Finds the fragment for a menu key. A live fragment with that tag in the fragment manager
     * comes first, then one cached in the menu adapter's map, else a new one. Only "music" and
     * keys ending in "directories" pick a type; any other key, such as "video", gets a
     * MusicFragment. The adapter's selected key is set only when no live fragment was found.
     */
    private Fragment getFragment(String key) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(key);
        if (fragment != null) {
            return fragment;
        }
        MenuAdapter adapter = this.menuAdapter;
        adapter.setSelectedKey(key);
        // A key that maps to null counts as missing, so a new fragment replaces the null entry.
        if (adapter.fragments.containsKey(key)
                && adapter.fragments.get(key) != null) {
            fragment = adapter.fragments.get(key);
        } else {
            if (key.equals("music")) {
                fragment = new MusicFragment();
            } else {
                if (key.endsWith("directories")) {
                    fragment = new DirectoriesFragment();
                } else
                    fragment = new MusicFragment();
            }
            // New fragments are retained across configuration changes and stored in the adapter
            // map, so the next call for the same key gets the same instance back.
            fragment.setRetainInstance(true);
            adapter.fragments.put(key, fragment);
        }

        return fragment;
    }

    // Shows the interstitial on every 13th call or when at least 7 minutes have passed since the last one
    public static void maybeShowInterstitial() {
        // Integer division truncates: 6 minutes 59 seconds gives 6, which fails the time test.
        long minutesSinceAd = (SystemClock.elapsedRealtime() - mAdShownTime) / 1000 / 60;
        if (gAdShowCounter % 13 == 0 || minutesSinceAd >= 7) {
            // If the ad has not loaded, nothing is shown and the timestamp stays put, but the
            // counter below still advances. The next modulo hit is therefore 13 calls away.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                mAdShownTime = SystemClock.elapsedRealtime();
            }
        }
        gAdShowCounter++;
    }

    /**
     * If the companion app is installed, launches a named activity in it directly with a "from"
     * extra. Otherwise it shows a promotion dialog: tapping the content dismisses it and opens
     * that app's store page, and the close button only dismisses.
     */
    private void promoteFreeMusic() {
        if (AppUtils.isAppInstalled(this, "com.Ludoclassic.Classicludo2018")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(
                    "com.Ludoclassic.Classicludo2018",
                    "com.music.hero.free.music.ui.activity.MainActivity"));
            intent.putExtra("from", "FromMusicPlayer");
            startActivity(intent);
            overridePendingTransition(-1, -1);
        } else {

            // Inflated with a null parent and handed to the dialog as its whole content.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.promote_free_music, null);
            ((LinearLayout) layout.findViewById(R.id.promote_content))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                            AppUtils.openStorePage(MainActivity.this,
                                    "com.Ludoclassic.Classicludo2018");
                        }
                    });
            ((ImageView) layout.findViewById(R.id.promote_btn_close))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.setContentView(layout);
            dialog.show();
        }
    }

    private void openEqualizer() {
        // The equalizer opens in SecondaryActivity; tryCollapsePlayer runs right after the start
        // request.
        Intent intent = new Intent(this, SecondaryActivity.class);
        intent.putExtra("fragment", "equalizer");
        startActivity(intent);
        tryCollapsePlayer();
    }

    /**
     * Called from onCreate and onRestart; it reads back the value onPause stored.
     */
    private void restoreFragmentTag() {
        // "music" is the default when nothing is stored, so the menu's music row shows selected.
        this.currentFragmentTag = preferences.getString("fragment", "music");
    }

    /**
     * Used after menu actions and back presses when key navigation is active (lastFocusId
     * nonzero), so focus returns to the search box. Nothing happens if the search view has not
     * been created.
     */
    private void focusSearchView() {
        View searchView = findViewById(R.id.ml_menu_search);
        if (searchView != null)
            searchView.requestFocus();
    }

    /**
     * Sets the down-focus link of each options menu item view and of the view holding menuFocusId.
     * With toPlayer false every link goes to downId. With toPlayer true the sliding pane state
     * picks the target: 2 gives play_pause, 1 gives btnPlayPauseAPB, 0 makes each item link down
     * to itself; any other state changes nothing.
     */
    public final void updateMenuFocus(boolean toPlayer, int downId) {
        if (this.optionsMenu != null) {
            // One extra slot holds menuFocusId. While that is still -1 (View.NO_ID), findViewById
            // returns null for it and the slot is skipped.
            int[] itemIds = new int[(this.optionsMenu.size() + 1)];
            for (int index = 0; index < this.optionsMenu.size(); index++)
                itemIds[index] = this.optionsMenu.getItem(index).getItemId();
            itemIds[this.optionsMenu.size()] = this.menuFocusId;
            int state = this.slidingPane.getState();
            for (int itemId : itemIds) {
                // Items not currently on screen, for example ones in the overflow, have no view
                // and are skipped.
                View item = findViewById(itemId);
                if (item != null)
                    if (!toPlayer)
                        item.setNextFocusDownId(downId);
                    else {
                        if (state == 2)
                            item
                                    .setNextFocusDownId(R.id.play_pause);
                        else {
                            if (state == 1)
                                item
                                        .setNextFocusDownId(R.id.btnPlayPauseAPB);
                            else {
                                if (state == 0)
                                    item.setNextFocusDownId(itemId);
                            }
                        }
                    }
            }
        }
    }

    /**
     * With toSearch false, looks up the view with id (inside view when one is given, else in the
     * whole activity) and links it by pane state. State 0 makes it link down to itself. State 1
     * links it down to btnPlayPauseAPB and links the button's up back to it, so up and down move
     * between the two. Other states, or a missing target, change nothing.
     */
    public final void updateFocusLinks(boolean toSearch, View view, int id) {
        View playPause = findViewById(R.id.btnPlayPauseAPB);
        if (!toSearch) {
            int state = this.slidingPane.getState();
            View target = view == null ? findViewById(id) : view
                    .findViewById(id);
            if (target != null) {
                if (state == 0) {
                    target.setNextFocusDownId(id);
                    return;
                }
                if (state == 1) {
                    target.setNextFocusDownId(R.id.btnPlayPauseAPB);
                    playPause.setNextFocusUpId(id);
                }
            }
            return;
        }
        // With toSearch true only the play/pause button's up link is set, and it points at the
        // search box.
        playPause.setNextFocusUpId(R.id.ml_menu_search);
    }

    /**
     * Uses the application context's input method service and the decor view's window token, so
     * the keyboard hides whichever view inside the window has focus.
     */
    @Override
    public final void onItemTouched() {
        ((InputMethodManager) VLCApplication.getAppContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Keeps the drawer locked shut while the player panel is expanded. onPanelHidden and
     * onPanelCollapsed unlock it again.
     */
    @Override
    protected final void onPanelExpanded() {
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected final void onPanelHidden() {
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Gesture state for dispatchTouchEvent, in pixels; every ACTION_DOWN zeroes these before
     * recording the new start.
     */
    private int touchStartX = 0;
    private int touchCurrentX = 0;
    private int touchExtra = 0;
    private boolean touchMoved = false;
    /**
     * Set in onCreate from SlideAnimator. Five percent of it is both the edge zone and the swipe
     * distance: on a 1080 px screen that is 54 px.
     */
    private float screenWidth;
    private View menuView;
    private View mainView;
    /**
     * Chooses the open-menu or closed-menu branch in dispatchTouchEvent and onBackPressed;
     * onCreate starts it as false.
     */
    public boolean menuOpen;
    /**
     * Made non-clickable in onCreate.
     */
    public View noTouchView;
    /**
     * True only when the current gesture started inside the main view's visible rectangle while
     * the menu was open. Tap-to-close requires both the down and the up inside it.
     */
    private boolean touchInsideMain = false;
    private ListView menuList;
    /**
     * Replaced by a fresh adapter after the "themes" and "more_our_apps" actions, so getFragment
     * and the selection always go through this field.
     */
    private MenuAdapter menuAdapter;

    /**
     * Sees every touch before child views do. With the menu closed and the audio fragment not
     * user-visible, a down in the left 5% is consumed, and a move from there more than 5% to the
     * right opens the menu. Example on 1080 px: a down at x=40 (< 54) is swallowed, and a move to
     * x=100 (60 > 54) opens the menu. With the menu open, a leftward move of more than 5% closes
     * it, and so does a tap that goes down and up inside the main view. Everything else passes
     * through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!menuOpen) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchInsideMain = false;
                    touchMoved = false;
                    touchStartX = 0;
                    touchCurrentX = 0;
                    touchExtra = 0;

                    touchStartX = (int) motionEvent.getX();

                    // Touches starting at the left edge are reserved for opening the side menu
                    if (!(audioFragment.getUserVisibleHint())) {
                        if (touchStartX < screenWidth * 0.05f) {
                            // Consuming the down means views under the edge never start their own
                            // gesture, so the later moves of this swipe stay with this method.
                            return true;
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCurrentX = (int) motionEvent.getX();

                    if (!(audioFragment.getUserVisibleHint())) {
                        if (touchStartX < screenWidth * 0.05f) {
                            if (!(audioFragment.getUserVisibleHint())) {
                                if (touchCurrentX - touchStartX > screenWidth * 0.05f) {
                                    // The menu view is made visible before the slide starts so
                                    // that it shows during the animation.
                                    menuView.setVisibility(View.VISIBLE);
                                    SlideAnimator.openMenu(this, menuView, mainView);
                                    return true;
                                }
                            }
                        }
                    }

                    break;
            }
        } else {
            Rect rect;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (touchInsideMain) {
                        rect = new Rect();
                        mainView.getGlobalVisibleRect(rect);

                        // The up must also land inside; a drag that starts on the main view but
                        // ends outside it leaves the menu open.
                        if (rect.contains((int) motionEvent.getX(),
                                (int) motionEvent.getY())) {
                            SlideAnimator.closeMenu(this, menuView, mainView);
                            return true;
                        }
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    touchInsideMain = false;
                    touchMoved = false;
                    touchStartX = 0;
                    touchCurrentX = 0;
                    touchExtra = 0;

                    touchStartX = (int) motionEvent.getX();
                    rect = new Rect();
                    mainView.getGlobalVisibleRect(rect);

                    if (rect.contains((int) motionEvent.getX(),
                            (int) motionEvent.getY())) {
                        touchInsideMain = true;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCurrentX = (int) motionEvent.getX();

                    // Measured from the down position, so only leftward travel counts. Example on
                    // 1080 px: down at 600, move to 540 is 60 > 54 and closes the menu.
                    if (touchStartX - touchCurrentX > screenWidth * 0.05f) {
                        SlideAnimator.closeMenu(this, menuView, mainView);
                        return true;
                    }

                    break;
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected final void onPanelCollapsed() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Only request code 1 is handled. Result 2 refreshes the media library. Result 3 restarts this
     * screen by finishing it and starting the launching intent again, but only when that intent
     * carries an action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == 2) {
                mediaLibrary.refresh();
            } else if (resultCode == 3) {
                Intent launchIntent = getIntent();
                if (launchIntent != null && launchIntent.getAction() != null) {
                    finish();
                    startActivity(launchIntent);
                }
            }
        }
    }

    /**
     * Tries each step in turn: close the open side menu, let tryCollapsePlayer take the press, let
     * a BrowserFragment under "directories" go up a level, then show the rating prompt or go to
     * the home screen. super.onBackPressed is never called, so back does not pop fragments or
     * finish the activity here. Only the feedback dialog's decline button finishes it.
     */
    @Override
    public void onBackPressed() {
        if (menuOpen) {
            if (lastFocusId != 0) {
                focusSearchView();
            }

            SlideAnimator.closeMenu(this, menuView, mainView);
        } else {
            // tryCollapsePlayer returning true means it handled the press, so the audio header and
            // controls are hidden and nothing further runs.
            if (tryCollapsePlayer()) {
                audioFragment.headerView.setVisibility(View.GONE);
                audioFragment.controlsView.setVisibility(View.GONE);
                return;
            }

            // Only the "directories" section with a BrowserFragment in the placeholder gets a
            // chance to consume back.
            if (currentFragmentTag != null
                    && currentFragmentTag.equals("directories")
                    && getSupportFragmentManager().findFragmentById(
                    R.id.fragment_placeholder) instanceof BrowserFragment) {
                BrowserFragment browserFragment = (BrowserFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_placeholder);

                // goBack returning false means there was nowhere further up, so back falls through
                // to the rating or home step.
                if (browserFragment != null && browserFragment.goBack()) {
                    return;
                }
            }

            if (!AppUtils.hasRated(this)) {

                // When the app is not rated but no prompt is due, the else branch below goes home
                // just as the already-rated case does.
                if (AppUtils.shouldAskForRating(this)) {

                    // Written before the dialog appears, so the flag is stored even if the user
                    // never picks an answer.
                    AppUtils.putBoolean(this, "donotshowrate", true);
                    // The first dialog asks whether the user likes the app. Yes opens a
                    // star-rating dialog and no opens a feedback dialog; the feedback step reuses
                    // the same music_rateapp layout with different strings.
                    final Dialog dialog = new Dialog(this, R.style.dialog);
                    LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.music_rateapp, null);
                    ((TextView) linearLayout.findViewById(R.id.rate_title1))
                            .setText(R.string.rate_title1);
                    ((TextView) linearLayout.findViewById(R.id.rate_title1))
                            .setTypeface(this.mediumTypeface);
                    ((TextView) linearLayout.findViewById(R.id.rate_title2))
                            .setText(R.string.rate_title2);
                    ((TextView) linearLayout.findViewById(R.id.rate_title2))
                            .setTypeface(this.lightTypeface);
                    ((TextView) linearLayout.findViewById(R.id.rate_yes_tv))
                            .setText(R.string.rate_ok);
                    ((TextView) linearLayout.findViewById(R.id.rate_yes_tv))
                            .setTypeface(this.mediumTypeface);
                    ((RelativeLayout) linearLayout.findViewById(R.id.rate_yes))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dialog.dismiss();
                                    // This local dialog shadows the outer one; the outer dialog
                                    // has already been dismissed on the line above.
                                    final Dialog dialog = new Dialog(
                                            MainActivity.this, R.style.dialog);
                                    LinearLayout linearLayout2 = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.music_rate_star,
                                                    null);
                                    ((RatingBar) linearLayout2
                                            .findViewById(R.id.rate_starbar))
                                            .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                                @Override
                                                public final void onRatingChanged(
                                                        RatingBar ratingBar, float rating, boolean fromUser) {
                                                    // Truncated for the log label only; the store
                                                    // decision below uses the float rating.
                                                    int stars = (int) ratingBar
                                                            .getRating();

                                                    // Any rating above 4.0 sends the user to the store:
                                                    // 5.0 logs "5stars" and opens the store rating. A
                                                    // 3.0 logs "3stars" and only shows a thank-you
                                                    // toast.
                                                    if (ratingBar.getRating() > 4.0d) {
                                                        AppUtils.logEvent(MainActivity.this, "rate", "5stars");
                                                        Toast.makeText(MainActivity.this, R.string.rate_on_play, Toast.LENGTH_LONG).show();
                                                        AppUtils.openPlayStoreRating(MainActivity.this);
                                                    } else {
                                                        AppUtils.logEvent(MainActivity.this, "rate", stars + "stars");
                                                        Toast.makeText(MainActivity.this, R.string.rate_tanks_rate, Toast.LENGTH_LONG).show();
                                                    }

                                                    // Closes after the first rating change of any value,
                                                    // so a single tap decides.
                                                    dialog.dismiss();
                                                }
                                            });
                                    TextView textView = (TextView) linearLayout2
                                            .findViewById(R.id.rate_star_no);
                                    textView.setTypeface(MainActivity.this.mediumTypeface);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            dialog.dismiss();
                                            AppUtils.logEvent(MainActivity.this,
                                                    "rate",
                                                    "no_thanks");
                                        }
                                    });
                                    dialog.setContentView(linearLayout2);
                                    dialog.setCanceledOnTouchOutside(true);
                                    // Because setCancelable(false) follows
                                    // setCanceledOnTouchOutside(true), the dialog ends up not
                                    // cancelable: neither back nor an outside tap closes it, and
                                    // only its own controls do.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });
                    ((TextView) linearLayout.findViewById(R.id.rate_cancel_tv))
                            .setTypeface(this.mediumTypeface);
                    ((TextView) linearLayout.findViewById(R.id.rate_cancel_tv))
                            .setText(R.string.rete_no);
                    ((RelativeLayout) linearLayout.findViewById(R.id.rete_no))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dialog.dismiss();
                                    // The decline answer is logged as "sendfeedback" before the
                                    // follow-up dialog asks for feedback.
                                    AppUtils.logEvent(MainActivity.this, "rate", "sendfeedback");
                                    final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
                                    LinearLayout linearLayout2 = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.music_rateapp, null);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_title1))
                                            .setText(R.string.rate_feedback_title1);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_title1))
                                            .setTypeface(MainActivity.this.mediumTypeface);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_title2))
                                            .setText(R.string.rate_feedback_title2);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_title2))
                                            .setTypeface(MainActivity.this.lightTypeface);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_yes_tv))
                                            .setText(R.string.rate_feedback_ok);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_yes_tv))
                                            .setTypeface(MainActivity.this.mediumTypeface);
                                    ((RelativeLayout) linearLayout2.findViewById(R.id.rate_yes))
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View view) {
                                                    dialog.dismiss();
                                                    // ACTION_SEND goes through a chooser, so the user
                                                    // picks the mail app; the subject and body prefix
                                                    // come from AppUtils.appName.
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("text/email");
                                                    intent.putExtra(Intent.EXTRA_EMAIL,
                                                            new String[]{"feedback@support.example"});
                                                    intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.appName);
                                                    intent.putExtra(Intent.EXTRA_TEXT,
                                                            "Feedback for " + AppUtils.appName + ":");
                                                    startActivity(Intent.createChooser(intent, "Feedback:"));
                                                    Toast.makeText(MainActivity.this,
                                                            getString(R.string.msg_feedback_toast), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                    ((TextView) linearLayout2.findViewById(R.id.rate_cancel_tv))
                                            .setTypeface(MainActivity.this.mediumTypeface);
                                    ((TextView) linearLayout2.findViewById(R.id.rate_cancel_tv))
                                            .setText(R.string.rate_feedback_no);
                                    ((RelativeLayout) linearLayout2
                                            .findViewById(R.id.rete_no))
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View view) {
                                                    dialog.dismiss();
                                                    // Declining feedback is the only path in back
                                                    // handling that finishes this activity.
                                                    finish();
                                                }
                                            });
                                    dialog.setContentView(linearLayout2);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });
                    dialog.setContentView(linearLayout);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Goes to the launcher without finishing, so the activity stays alive in the
                    // background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    /**
     * If StartupChecker rejects the context, the activity finishes and every other step is
     * skipped, which onDestroy detects because mediaHelper stays null. The order of the remaining
     * steps matters. The library handler is set before any scan so that progress reaches
     * UiHandler. setContentView comes before any findViewById, and restoreFragmentTag runs before
     * the saved bundle is read so that the bundle wins.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!StartupChecker.isValid(this)) {
            finish();
        } else {
            // The indeterminate progress spinner that UiHandler toggles has to be requested before
            // setContentView, or the window rejects it.
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            firstRunValue = 1;
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            // Writes only when the stored value differs, which avoids a preference write on every
            // launch.
            if (preferences.getInt("first_run", -1) != firstRunValue) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("first_run", firstRunValue);
                ViewUtils.apply(edit);
            }
            mediaLibrary = MediaLibrary.getInstance();
            mediaLibrary.progressHandler = uiHandler;
            // A recreated activity reuses the singleton's existing song list. Loading happens only
            // when it is empty: a full scan by default ("auto_rescan" true), otherwise the cached
            // library.
            if (mediaLibrary.songs.isEmpty()) {
                if (preferences.getBoolean("auto_rescan", true)) {
                    mediaLibrary.scan();
                } else {
                    mediaLibrary.loadCached();
                }
            }
            setContentView(R.layout.layout_main);
            PlaybackController.cachedVersion = "-1";
            PlaybackController.cachedMessage = "-1";
            AppUtils.initialize(this);
            this.prefsHelper = new AppContextHolder(this);
            this.mediaHelper = new PlaybackController(this);
            // Must follow setContentView, because the task's onPreExecute looks up layoutSplash in
            // the layout.
            new SplashTask().execute(new Void[0]);
            this.drawerLayout = (HackyDrawerLayout) findViewById(R.id.root_container);
            setupMainLayout();
            this.infoLayout = findViewById(R.id.info_layout);
            this.infoProgress = (ProgressBar) findViewById(R.id.info_progress);
            this.infoText = (TextView) findViewById(R.id.info_text);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setHomeButtonEnabled(true);
            // On drawer close, the fragment in the placeholder is made active again if it is a
            // RefreshableFragment. onItemClick deactivates such a fragment when it is switched in.
            this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public final void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                    if (fragment instanceof RefreshableFragment) {
                        ((RefreshableFragment) fragment).setActive(true);
                    }
                }
            };

            drawerLayout.setDrawerListener(drawerToggle);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            restoreFragmentTag();
            // When the audio fragment reports a change, only a MusicFragment whose pager is on
            // page index 3 refreshes its current page; other pages and fragment types are left
            // alone.
            audioFragment.callback = new FragmentCallback() {
                @Override
                public final void onChanged() {
                    if (MainActivity.this.currentFragmentTag != null) {
                        Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                        if (fragment != null && (fragment instanceof MusicFragment)) {
                            MusicFragment musicFragment = (MusicFragment) fragment;
                            if (musicFragment.viewPager.getCurrentItem() == 3) {
                                musicFragment.refreshCurrentPage();
                            }
                        }
                    }
                }
            };
            // Loaded once here and reused by the rating and feedback dialogs built in
            // onBackPressed.
            this.mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/gotham-medium.otf");
            this.lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham-XLight.ttf");
            this.menuView = findViewById(R.id.viewMenu);
            this.mainView = findViewById(R.id.viewMain);
            this.noTouchView = findViewById(R.id.viewNoTouch);
            this.noTouchView.setClickable(false);
            this.screenWidth = SlideAnimator.getScreenWidth(this);
            this.menuList = (ListView) findViewById(R.id.lvMenu);
            this.menuAdapter = new MenuAdapter(this);
            this.menuList.setAdapter(this.menuAdapter);
            // Tapping the entry already shown, or any entry while the container is empty, only
            // closes the menu. Kind 0 entries replace the fragment and push the previous tag onto
            // the back stack. Kind 1 entries run an action chosen by key.
            this.menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    MenuAdapter.MenuItem2 menuItem2 = (MenuAdapter.MenuItem2) MainActivity.this.menuList.getItemAtPosition(position);
                    Fragment findFragmentById = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                    if (findFragmentById == null || (menuItem2 != null && findFragmentById.getTag().equals(menuItem2.key))) {
                        if (MainActivity.this.lastFocusId != 0) {
                            MainActivity.this.focusSearchView();
                        }

                        SlideAnimator.closeMenu(MainActivity.this, MainActivity.this.menuView, MainActivity.this.mainView);
                    } else if (menuItem2 != null && menuItem2.key != null) {
                        if (menuItem2.kind == 0) {
                            MainActivity.this.tryCollapsePlayer();
                            Fragment fragment = MainActivity.this.getFragment(menuItem2.key);
                            FragmentTransaction beginTransaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                            beginTransaction.replace(R.id.fragment_placeholder, fragment, menuItem2.key);
                            // The back stack entry is named with the tag being left, not the one
                            // being shown.
                            beginTransaction.addToBackStack(MainActivity.this.currentFragmentTag);
                            beginTransaction.commit();
                            if (menuItem2.key != null) {
                                MainActivity.this.currentFragmentTag = menuItem2.key;
                            } else {
                                MainActivity.this.currentFragmentTag = "music";
                            }

                            MainActivity.this.menuAdapter.setSelectedKey(MainActivity.this.currentFragmentTag);

                            if (MainActivity.this.lastFocusId != 0) {
                                MainActivity.this.focusSearchView();
                            }
                        } else if (menuItem2.kind == 1) {
                            switch (menuItem2.key) {
                                case "themes":
                                    // A fresh adapter starts with no selection, so setSelectedKey
                                    // is applied again right after the new adapter is set.
                                    AppUtils.putBoolean(AppContextHolder.appContext, "KEY_THEME_PRESSED", true);
                                    MainActivity.this.menuAdapter = new MenuAdapter(MainActivity.this);
                                    MainActivity.this.menuList.setAdapter(MainActivity.this.menuAdapter);
                                    MainActivity.this.menuAdapter.setSelectedKey(MainActivity.this.currentFragmentTag);
                                    Intent intent2 = new Intent(MainActivity.this, SecondaryActivity.class);
                                    intent2.putExtra("fragment", "theme");
                                    MainActivity.this.startActivity(intent2);

                                    break;

                                case "equalizer":
                                    MainActivity.this.openEqualizer();

                                    break;

                                case "scan_music":
                                    Intent intent = new Intent(MainActivity.this, SecondaryActivity.class);
                                    intent.putExtra("fragment", "scan");
                                    MainActivity.this.startActivity(intent);

                                    break;

                                case "sleep":
                                    ThemeHelper.showSleepTimer(MainActivity.this);

                                    break;

                                case "more_our_apps":
                                    AppUtils.putBoolean(AppContextHolder.appContext, "KEY_MORE_PRESSED", true);
                                    MainActivity.this.menuAdapter = new MenuAdapter(MainActivity.this);
                                    MainActivity.this.menuList.setAdapter(MainActivity.this.menuAdapter);
                                    MainActivity.this.menuAdapter.setSelectedKey(MainActivity.this.currentFragmentTag);

                                    AppUtils.showMoreApps(MainActivity.this);

                                    break;

                                case "free_music":
                                    AppUtils.putBoolean(AppContextHolder.appContext, "KEY_FREE_MUSIC_PRESSED", true);
                                    MainActivity.this.promoteFreeMusic();

                                    break;

                                case "privacy_policy":
                                    MainActivity.this.startActivity(new Intent(MainActivity.this,
                                            PrivacyPolicyActivity.class));

                                    break;
                            }
                        }

                    }
                }
            });

            this.menuOpen = false;
            this.mainBgLayout = (RelativeLayout) findViewById(R.id.mainAllBg);
            this.bgImage = (ImageView) findViewById(R.id.viewMainBgOnly);
            // A saved bundle overrides the tag restored from preferences a few steps earlier; a
            // missing "current" entry falls back to "music".
            if (bundle != null) {
                this.currentFragmentTag = bundle.getString("current", "music");
                if (this.currentFragmentTag != null) {
                    this.menuAdapter.setSelectedKey(this.currentFragmentTag);
                }
            }
            // Starting the audio fragment as not user-visible is what enables the edge-swipe
            // checks in dispatchTouchEvent.
            this.audioFragment.setUserVisibleHint(false);
            // Each creation loads a new interstitial and restarts both the counter and the timer
            // that maybeShowInterstitial uses.
            interstitialAd = AdLoader.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
            gAdShowCounter = 0;
            mAdShownTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Keeps the menu for updateMenuFocus and wires the search action view. Its suggestions adapter
     * queries through runQuery on this activity. The free-music item is hidden below API 21, and
     * the whole search item is hidden on platforms before Froyo.
     */
    @Override
    @TargetApi(8)
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_library, menu);
        if (AndroidUtil.isFroyoOrLater()) {
            SearchManager searchManager = (SearchManager) VLCApplication
                    .getAppContext().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat
                    .getActionView(menu.findItem(R.id.ml_menu_search));
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search_hint));
            SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(
                    this);
            searchResultsAdapter.setFilterQueryProvider(this);
            searchView.setSuggestionsAdapter(searchResultsAdapter);
        } else {
            menu.findItem(R.id.ml_menu_search).setVisible(false);
        }
        if (Build.VERSION.SDK_INT < 21) {
            menu.findItem(R.id.ml_menu_free_music).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns early when mediaHelper is null, which means onCreate never got past the startup
     * check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the startup check finished the activity in onCreate: nothing was set up, and
        // the running instance's controller is not this one's to release.
        if (this.mediaHelper == null)
            return;
        PlaybackController.release();
        PlaybackController playbackHelper = this.mediaHelper;
        // Eleven codes are cleared from the controller's handler so that none is delivered after
        // destruction; the loop bound of 11 matches the array length.
        int[] messageCodes = new int[]{0, 1, 2, 3, 4, 11, 12, 13, 5, 14, 6};
        for (int i = 0; i < 11; i++) {
            playbackHelper.handler.removeMessages(messageCodes[i]);
        }
        // The event is logged only the first time the controller's prefKey flag is false, and the
        // flag is then set, so each key logs once.
        if (!AppUtils.getBoolean(playbackHelper.context, playbackHelper.prefKey, false)) {
            AppUtils.putBoolean(playbackHelper.context, playbackHelper.prefKey, true);
            AppUtils.logEvent(playbackHelper.context, "updateok", new StringBuilder(String.valueOf(AppUtils.getBoolean(playbackHelper.context, "uupted", false))).toString());
        }
    }

    /**
     * Follows the same rules as the list listener built in onCreate, with three differences. It
     * deactivates a RefreshableFragment before showing it, handles only kind 0 entries, and closes
     * the menu after a switch.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuAdapter.MenuItem2 menuItem2 = (MenuAdapter.MenuItem2) this.menuList.getItemAtPosition(position);
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if (findFragmentById == null || (menuItem2 != null && findFragmentById.getTag().equals(menuItem2.key))) {
            if (this.lastFocusId != 0) {
                focusSearchView();
            }

            SlideAnimator.closeMenu(this, this.menuView, this.mainView);
        } else if (menuItem2 != null && menuItem2.key != null) {
            if (menuItem2.kind == 0) {
                tryCollapsePlayer();
                Fragment fragment = getFragment(menuItem2.key);
                if (fragment instanceof RefreshableFragment) {
                    ((RefreshableFragment) fragment).setActive(false);
                }

                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.replace(R.id.fragment_placeholder, fragment, menuItem2.key);
                beginTransaction.addToBackStack(this.currentFragmentTag);
                beginTransaction.commit();
                this.currentFragmentTag = menuItem2.key;
                this.menuAdapter.setSelectedKey(this.currentFragmentTag);
                if (this.lastFocusId != 0) {
                    focusSearchView();
                }
            }

            SlideAnimator.closeMenu(this, this.menuView, this.mainView);
        }
    }

    /**
     * The menu key on LG devices at API 16 or below is swallowed here and opens the options menu
     * in onKeyUp. For every other key, the first press after a pause links the menu items down
     * toward the player controls. The focused view's id is then stored in lastFocusId.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Old LG devices handle the menu key in onKeyUp
        if (keyCode != KeyEvent.KEYCODE_MENU || Build.VERSION.SDK_INT > 16 || Build.MANUFACTURER.compareTo("LGE") != 0) {
            if (this.lastFocusId == 0) {
                updateMenuFocus(true, 0);
            }

            if (getCurrentFocus() != null) {
                this.lastFocusId = getCurrentFocus().getId();
            }

            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    @Override
    @TargetApi(11)
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Matches exactly the key events that onKeyDown swallowed.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= 16 && Build.MANUFACTURER.compareTo("LGE") == 0) {
            openOptionsMenu();
            return true;
        }

        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            return super.onKeyUp(keyCode, keyEvent);
        }

        // Applies only to a focused view with no id and no focus links, and only while menuFocusId
        // is unset. The view gets a generated id, and its up, down, left and forward links point
        // at itself while right points at the search box. The search box's left link points back,
        // so left and right move between the two.
        if (this.menuFocusId == -1 && currentFocus.getId() == View.NO_ID && currentFocus.getNextFocusDownId() == -1 && currentFocus.getNextFocusUpId() == -1 && currentFocus.getNextFocusLeftId() == -1 && currentFocus.getNextFocusRightId() == -1) {

            this.menuFocusId = ViewUtils.generateViewId();
            currentFocus.setId(this.menuFocusId);
            currentFocus.setNextFocusUpId(this.menuFocusId);
            currentFocus.setNextFocusDownId(this.menuFocusId);
            currentFocus.setNextFocusLeftId(this.menuFocusId);
            currentFocus.setNextFocusRightId(R.id.ml_menu_search);
            // setNextFocusForwardId exists only from Honeycomb onward.
            if (AndroidUtil.isHoneycombOrLater()) {
                currentFocus.setNextFocusForwardId(this.menuFocusId);
            }
            if (findViewById(R.id.ml_menu_search) != null) {
                findViewById(R.id.ml_menu_search).setNextFocusLeftId(this.menuFocusId);
            }
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Every options selection first runs the interstitial check. Home opens the side menu only
     * when tryCollapsePlayer did not take the press. Refresh does nothing while the library is
     * working; otherwise a ScannableFragment rescans itself, or the whole library refreshes. Every
     * case still ends in the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        maybeShowInterstitial();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home opens the side menu only when tryCollapsePlayer did not handle the press.
                if (!tryCollapsePlayer()) {
                    this.menuView.setVisibility(View.VISIBLE);
                    SlideAnimator.openMenu(this, this.menuView, this.mainView);
                    return true;
                }
                break;
            case R.id.ml_menu_free_music:
                promoteFreeMusic();
                break;
            case R.id.ml_menu_sortby_name:
            case R.id.ml_menu_sortby_length:
            case R.id.ml_menu_sortby_date:
                if (fragment != null && fragment instanceof SortableFragment) {
                    ((SortableFragment) fragment).sortBy(menuItem.getItemId());
                    // Invalidating makes onPrepareOptionsMenu run again, so the sort titles
                    // reflect the new direction.
                    supportInvalidateOptionsMenu();
                }
                break;
            case R.id.ml_menu_refresh:
                if (!this.mediaLibrary.isWorking()) {
                    if (fragment == null || !(fragment instanceof ScannableFragment)) {
                        this.mediaLibrary.refresh();
                        break;
                    }

                    ((ScannableFragment) fragment).rescan();
                    break;
                }

                break;

            case R.id.ml_menu_equalizer:
                openEqualizer();
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Pairs with onResume. It records whether a scan was running and asks it to stop, so onResume
     * can restart it. It saves the current tag for restoreFragmentTag and clears lastFocusId, so
     * the next key press links the menu focus again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause(this);
        PlaybackController.pause();
        this.wasScanning = this.mediaLibrary.isWorking();
        this.mediaLibrary.stopRequested = true;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("fragment", this.currentFragmentTag);
        ViewUtils.apply(edit);
        this.lastFocusId = 0;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Runs after restoration so that the drawer toggle icon matches whether the drawer is
        // open.
        this.drawerToggle.syncState();
    }

    /**
     * Shows the sort submenu only for a SortableFragment. A sort direction of 1 switches all three
     * sort titles to their "desc" strings. Returning false, when the menu or the sort item is
     * missing, means the menu is not displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu == null) {
            return false;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if (fragment != null && (fragment instanceof SortableFragment)) {
            SortableFragment sortableFragment = (SortableFragment) fragment;
            MenuItem sortItem = menu.findItem(R.id.ml_menu_sortby);
            if (sortItem == null) {
                return false;
            }
            sortItem.setEnabled(true);
            sortItem.setVisible(true);
            MenuItem sortOption = menu.findItem(R.id.ml_menu_sortby_name);
            if (sortableFragment.getSortDirection() == 1) {
                sortOption.setTitle(R.string.sortby_name_desc);
            } else {
                sortOption.setTitle(R.string.sortby_name);
            }
            sortOption = menu.findItem(R.id.ml_menu_sortby_length);
            if (sortableFragment.getSortDirection() == 1) {
                sortOption.setTitle(R.string.sortby_length_desc);
            } else {
                sortOption.setTitle(R.string.sortby_length);
            }
            sortOption = menu.findItem(R.id.ml_menu_sortby_date);
            if (sortableFragment.getSortDirection() == 1) {
                sortOption.setTitle(R.string.sortby_date_desc);
            } else {
                sortOption.setTitle(R.string.sortby_date);
            }
        } else {
            MenuItem sortItem = menu.findItem(R.id.ml_menu_sortby);
            if (sortItem == null) {
                return false;
            }
            sortItem.setEnabled(false);
            sortItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restoreFragmentTag();
    }

    /**
     * Applies the theme background only when "theme_pref" (default 2, used as an index into
     * themeBackgrounds) has changed since the last resume. Above API 19 the layout background goes
     * through ThemeHelper with bgBitmap; otherwise it is set directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("theme_pref", 2);
        if (this.themeIndex != theme) {
            this.themeIndex = theme;
            this.bgImage.setBackgroundResource(ThemeAdapter.themeBackgrounds[theme]);
            if (Build.VERSION.SDK_INT > 19) {
                ThemeHelper.applyBackground(this, this.bgBitmap, this.mainBgLayout, ThemeAdapter.themeBackgrounds[theme]);
            } else {
                this.mainBgLayout.setBackgroundResource(ThemeAdapter.themeBackgrounds[theme]);
            }
        }
        SessionTracker.onResume(this);
        this.mediaHelper.paused = false;
        // Restarts a scan that onPause asked to stop.
        if (this.wasScanning) {
            this.mediaLibrary.scan();
        }

        int state = this.slidingPane.getState();
        // Pane state 2 is resumed with the action bar hidden.
        if (state == 2) {
            this.actionBar.hide();
        }
    }

    /**
     * Fills an empty container with the fragment for the current tag without adding a back stack
     * entry. A null tag falls back to "video", which getFragment turns into a MusicFragment.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) == null) {
            System.out.println("Reloading displayed fragment");
            if (this.currentFragmentTag == null) {
                this.currentFragmentTag = "video";
            }
            Fragment fragment = getFragment(this.currentFragmentTag);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.fragment_placeholder, fragment, this.currentFragmentTag);
            beginTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate as "current" so that a recreated activity reselects the same menu
        // entry.
        bundle.putString("current", this.currentFragmentTag);
    }

    @Override
    public Cursor runQuery(CharSequence charSequence) {
        // A null query is sent as an empty string, so the adapter always gets a cursor from the
        // playlist database search.
        return charSequence != null ? PlaylistDatabase.getInstance().search(charSequence.toString()) : PlaylistDatabase.getInstance().search("");
    }

    /**
     * onPreExecute shows the splash, doInBackground sleeps 3000 ms off the UI thread, and
     * onPostExecute hides the splash and changes the window flags on the UI thread. An interrupt
     * ends the wait early and the splash still closes.
     */
    final class SplashTask extends AsyncTask {
        private SplashTask() {
        }

        private Void pauseForSplash() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return pauseForSplash();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Leave fullscreen once the splash is gone
            MainActivity.this.getWindow().getAttributes().flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            MainActivity.this.findViewById(R.id.layoutSplash).setVisibility(View.GONE);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.findViewById(R.id.layoutSplash).setVisibility(View.VISIBLE);
            // Setting even a null click listener makes the view clickable, so the splash absorbs
            // taps meant for views beneath it.
            MainActivity.this.findViewById(R.id.layoutSplash).setOnClickListener(null);
        }
    }

    /**
     * Holds the activity through WeakHandler and drops any message that arrives after the
     * reference has cleared. Code 2 shows the info bar. Codes 3 and 4 turn the title spinner and
     * keep-screen-on on and off. Code 5 carries progress text in obj, the maximum in arg1 and the
     * current value in arg2.
     */
    static final class UiHandler extends WeakHandler<MainActivity> {
        UiHandler(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            MainActivity mainActivity = this.reference.get();
            if (mainActivity != null) {
                switch (message.what) {
                    case 2:
                        mainActivity.infoLayout.setVisibility(View.VISIBLE);

                        break;

                    case 3:
                        mainActivity.setSupportProgressBarIndeterminateVisibility(true);
                        mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        break;

                    case 4:
                        mainActivity.setSupportProgressBarIndeterminateVisibility(false);
                        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        break;

                    case 5:
                        String text = (String) message.obj;
                        int max = message.arg1;
                        int progress = message.arg2;

                        mainActivity.infoText.setText(text);
                        mainActivity.infoProgress.setMax(max);
                        mainActivity.infoProgress.setProgress(progress);
                        // A null text means progress has ended: a pending show is cancelled and
                        // the bar is hidden.
                        if (text == null) {
                            removeMessages(2);
                            mainActivity.infoLayout.setVisibility(View.GONE);
                        } else if (!hasMessages(2)) {
                            // Show the info bar only if progress keeps coming for a moment
                            Message showMessage = new Message();
                            showMessage.what = 2;
                            // Example: with updates every 100 ms, the first schedules a show at
                            // 300 ms and later ones skip scheduling while that message is pending.
                            // A null-text update at 200 ms removes it, so the bar never appears.
                            sendMessageDelayed(showMessage, 300);
                        }

                        break;
                }
            }
        }
    }
}
