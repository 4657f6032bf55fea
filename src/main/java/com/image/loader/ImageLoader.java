package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

public final class ImageLoader {
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        return this;
    }

    public ImageLoader placeholder(int resId) {
        return this;
    }

    public void into(ImageView view) {
    }
}
