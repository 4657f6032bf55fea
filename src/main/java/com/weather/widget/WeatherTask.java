/*
 * Fetches one URL on AsyncTask's background thread and hands the outcome to the listener on the
 * main thread. doInBackground buffers the whole body, and keeps any exception in error, including
 * the one getInputStream throws for a failed HTTP status. onPostExecute then calls exactly one
 * listener method: onError if error is set, otherwise onTaskComplete with the text and taskId. The
 * listener must be set before execute, since onPostExecute uses it without a check.
 */
package com.weather.widget;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL and reports the response text, or the failure, to its listener on the main thread.
 * A cancelled task reports nothing.
 */
public class WeatherTask extends AsyncTask<String, Void, String> {
    private TaskListener listener;
    private int taskId;
    private Exception error;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoding only after the whole body is buffered keeps a UTF-8 character that was
                // split across two reads intact.
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onTaskComplete(result, taskId);
        }
    }

    public interface TaskListener {
        void onTaskComplete(String responseText, int taskId);

        void onError(Exception e);
    }
}
