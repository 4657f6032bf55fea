/*
 * Loads an image from a URL into an ImageView with a builder: with() makes a fresh loader, load()
 * and placeholder() set its fields, and into() shows the placeholder at once and starts a
 * background fetch. The fetch decodes the bytes off the main thread and sets the bitmap on the
 * main thread when done. Each with() call makes a new loader, so two loads never share a URL or a
 * placeholder.
 */
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a placeholder, then the image fetched from its URL off the main thread.
 */
public final class ImageLoader {
    private static final String TAG = "ImageLoader";

    private String url;
    private int placeholder;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        // 0 is never a valid resource id, so a placeholder that was never set is simply skipped.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // The thread pool executor lets several images load at once, not one after another as on
        // AsyncTask's default serial executor.
        new FetchTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Fetches and decodes the image; a failed fetch keeps the placeholder.
     */
    private static final class FetchTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView view;

        FetchTask(ImageView view) {
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // A null or malformed URL throws MalformedURLException, which is an IOException
                // and ends in the catch below.
                InputStream in = new URL(urls[0]).openStream();
                try {
                    // decodeStream returns null for data it cannot decode, which onPostExecute
                    // treats the same as a failed fetch.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "cannot fetch " + urls[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On null the view keeps whatever it showed before, the placeholder if one was set.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
