/*
 * Robolectric tests of small helpers: HttpDownloader against a local JDK HTTP server,
 * BitmapLoader's background delivery, DividerItemDecoration's offsets and WriteSettingsHelper's
 * permission check. Each test builds its own inputs, so the tests share no state.
 */
package com.music.hero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void downloadReadsDeclaredLengthWholeAndRefusesUnknownOrShortLength() throws Exception {
        final byte[] body = new byte[1300];
        // Bytes 0 to 255 repeated, so a dropped or shifted byte changes the array compared below.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 makes the server send chunked: the client sees no length.
            String path = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // "/short" closes the connection halfway through the declared length.
                out.write(body, 0, path.equals("/short") ? body.length / 2 : body.length);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A declared length that is read in full gives the whole 1300-byte body.
            assertArrayEquals(body, HttpDownloader.downloadBytes(base + "/song"));
            // No declared length, a body cut at 650 of 1300 bytes, and a malformed URL each give
            // null rather than an exception or a partial array.
            assertNull(HttpDownloader.downloadBytes(base + "/chunked"));
            assertNull(HttpDownloader.downloadBytes(base + "/short"));
            assertNull(HttpDownloader.downloadBytes("not a url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bitmapJobsDeliverInOrderOffTheMainThread() throws Exception {
        final View view = new View(Robolectric.buildActivity(Activity.class).get());
        final List<Bitmap> delivered = new ArrayList<>();
        // Counts the two deliveries; the await below gives up after 5 seconds, so a lost job fails
        // the test instead of hanging it.
        final CountDownLatch done = new CountDownLatch(2);
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (final Bitmap bitmap : new Bitmap[]{first, second}) {
            BitmapLoader.load(new BitmapLoader.BitmapJobAdapter(view) {
                public Bitmap loadBitmap() {
                    return bitmap;
                }

                public void deliver(Bitmap result, View target) {
                    assertSame(view, target);
                    // Delivery must not run on the main looper, and it must receive the view that
                    // was passed to load.
                    assertNotSame(Looper.getMainLooper(), Looper.myLooper());
                    delivered.add(result);
                    done.countDown();
                }
            }, view);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Jobs loaded one after the other are delivered in that order.
        assertEquals(first, delivered.get(0));
        assertEquals(second, delivered.get(1));
    }

    @Test
    public void dividerReservesItsHeightBelowEachItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // Expected bottom offset: the intrinsic height of the theme's listDivider drawable.
        int height = a.getDrawable(0).getIntrinsicHeight();
        a.recycle();
        // Every side starts at 5, so the assertion shows that all four values are written, not
        // left as they were.
        Rect offsets = new Rect(5, 5, 5, 5);
        new DividerItemDecoration(activity).getItemOffsets(offsets, new View(activity),
                new RecyclerView(activity), new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, height), offsets);
    }

    @Test
    public void missingWriteSettingsOpensTheGrantScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the default app-op mode the permission counts as granted: the helper returns true
        // and starts nothing.
        assertTrue(WriteSettingsHelper.requestWriteSettings(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Denying OP_WRITE_SETTINGS for this uid and package makes the helper return false and
        // open the system screen for this package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(WriteSettingsHelper.requestWriteSettings(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
