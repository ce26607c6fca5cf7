package com.music.hero;

import android.content.Context;
import android.widget.ImageView;

/** SKELETON. */
public final class ImageLoader {
    private final Context context;
    private Integer resId;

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
        return this;
    }

    public void into(ImageView view) {
        view.setImageResource(resId);
    }
}
