package com.weather.widget;

import android.os.AsyncTask;

public class WeatherTask extends AsyncTask<String, Void, String> {
    private TaskListener listener;
    private int taskId;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    protected String doInBackground(String... urls) {
        return null;
    }

    public interface TaskListener {
        void onTaskComplete(String responseText, int taskId);

        void onError(Exception e);
    }
}
