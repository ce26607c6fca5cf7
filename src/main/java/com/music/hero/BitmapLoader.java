package com.music.hero;

import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads bitmaps on a single background thread and hands them to a job.
 */
public final class BitmapLoader {
    /**
     * Core size 0 and maximum 1 with an unbounded queue means at most one thread exists. Jobs run
     * one at a time in submission order, and the idle thread exits after 2 seconds.
     */
    static private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * @param job  the job that loads and delivers the bitmap
     * @param view the view the bitmap is meant for
     */
    public static void load(final BitmapJob job, final View view) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // dispatch runs on the pool thread, not the UI thread. Jobs that touch views must
                // post the result there themselves.
                job.dispatch(job.loadBitmap(), view);
            }
        });
    }

    public static abstract class BitmapJobAdapter implements BitmapLoader.BitmapJob {

        private boolean cancelled = false;
        final View view;

        public BitmapJobAdapter(View view) {
            this.view = view;
        }

        @Override
        public final void dispatch(Bitmap result, View view) {
            // The result is delivered only while cancelled is false. The view passed in is used,
            // not the stored field.
            if (!cancelled) {
                deliver(result, view);
            }
        }

        /**
         * @param result the loaded bitmap
         * @param view   the view the bitmap is meant for
         */
        public abstract void deliver(Bitmap result, View view);
    }

    public static interface BitmapJob {

        /**
         * @return the loaded bitmap
         */
        Bitmap loadBitmap();

        /**
         * @param result the loaded bitmap
         * @param view   the view the bitmap is meant for
         */
        void dispatch(Bitmap result, View view);
    }

}
