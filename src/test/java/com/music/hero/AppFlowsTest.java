/*
 * Robolectric tests of MainActivity's user flows: the rating prompt with its feedback and star
 * dialogs on back, the free-music promotion item, and the launcher-start guard. Each flow begins
 * with start(), which gives a fresh process, a bound playback service and a loaded library. The
 * tests then read dialogs through ShadowDialog and started intents through the activity shadow, in
 * the order the app raises them.
 */
package com.music.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RatingBar;

import com.music.musicplayer.music.player.mp3.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFlowsTest {
    /**
     * Package name that the free-music menu item promotes in the store and, once it is installed,
     * launches.
     */
    private static final String FREE_MUSIC = "com.Ludoclassic.Classicludo2018";

    private static MainActivity start() throws Exception {
        TestHost.freshProcess();
        TestHost.bindPlaybackService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.awaitLibrary();
        // Drains the intent raised while launching, so each test's first getNextStartedActivity
        // sees only what its own steps start.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /** Back with the prompt due: the rating dialog; its "yes" opens the star dialog. */
    private static RatingBar starsAfterBack(MainActivity activity) {
        // Clears the stored opt-out so back raises the prompt again, even after an earlier answer.
        AppUtils.putBoolean(activity, "donotshowrate", false);
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.rate_yes).performClick();
        assertFalse(prompt.isShowing());
        return (RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rate_starbar);
    }

    @Test
    public void backAsksForRatingOnceThenGoesHome() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.rete_no).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.rate_yes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Agreeing to feedback opens a chooser wrapping a mail intent whose subject is the app
        // name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppUtils.appName, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(AppUtils.appName.isEmpty());

        // The prompt comes only once: a second back shows no new dialog and goes to the home
        // screen.
        activity.onBackPressed();
        assertSame(feedback, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Three stars only thanks the user and logs the event; nothing is started.
        starsAfterBack(activity).setRating(3);
        assertEquals(activity.getString(R.string.rate_tanks_rate), ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEvent");
        assertEquals("rate: 3stars", events.get(events.size() - 1).msg);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Five stars sends the user to the store page of this app's own package.
        starsAfterBack(activity).setRating(5);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .endsWith("details?id=" + activity.getPackageName()));

        // After the five-star rating, clearing the opt-out no longer brings the prompt back: back
        // goes straight home.
        AppUtils.putBoolean(activity, "donotshowrate", false);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void feedbackDeclinedFinishes() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        // Declining both the prompt and the feedback dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.rete_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rete_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeMusicPromotesUntilInstalledThenStartsIt() throws Exception {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_free_music));
        Dialog promotion = ShadowDialog.getLatestDialog();
        promotion.findViewById(R.id.promote_content).performClick();
        // Tapping the promotion closes it before the store opens.
        assertFalse(promotion.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("details?id=" + FREE_MUSIC));
        // No ad is shown by the options item: nothing else started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo installed = new PackageInfo();
        installed.packageName = FREE_MUSIC;
        // Once the shadow package manager knows the package, the item skips the dialog and
        // launches the package.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_free_music));
        assertSame(promotion, ShadowDialog.getLatestDialog());
        assertEquals(FREE_MUSIC, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void launcherStartOnTopOfRunningTaskIsFinished() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        // Not being the task root is what makes a launcher start on top of a running task finish
        // itself in onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // Destroy releases the half-started activity.
        controller.destroy();
    }
}
