/*
 * A fluent builder: with makes a loader, load sets the resource, applyOptions turns on
 * downsampling, and into must come last because it decodes and sets the view. Without
 * applyOptions, into just calls setImageResource. With it, decode first reads only the image
 * bounds. It then decodes at a power-of-two reduction sized to the view or, failing that, to the
 * screen.
 */
package com.music.hero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Puts a drawable resource into an ImageView; with applyOptions the image is decoded downsampled
 * to the view's size instead of at full size.
 */
public final class ImageLoader {
    private final Context context;
    /**
     * Set by load and read by into, so load must be called before into.
     */
    private Integer resId;
    private boolean downsample = false;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(Integer resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoader applyOptions() {
        downsample = true;
        return this;
    }

    public void into(ImageView view) {
        Bitmap bitmap = null;
        if (downsample) {
            // A view not laid out yet is measured by its layout params; else the screen bounds it.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so such params give 0 here, and decode
            // then uses the screen size for both sides.
            int width = view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : 0;
            int height = view.getHeight() > 0 ? view.getHeight() : params != null && params.height > 0 ? params.height : 0;
            bitmap = decode(context, resId, width, height);
        }
        // Resources that are no bitmap (colours, shapes) decode to null and are set as they are.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resId);
        }
    }

    /**
     * Decodes the resource with the largest power-of-two sample size that keeps it at least
     * width x height; a size of 0 stands for the screen's. Null when it is no bitmap.
     */
    static Bitmap decode(Context context, int resId, int width, int height) {
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = 1;
        // Doubles while the next halving still covers both sides. A 4000x3000 image for a 500x400
        // view goes 1, 2, 4, then stops because 4000/8=500 fits but 3000/8=375 is under 400. The
        // result is a 1000x750 bitmap.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
