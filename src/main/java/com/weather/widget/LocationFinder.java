package com.weather.widget;

import android.content.Context;

import com.baidu.location.BDLocation;

public class LocationFinder {
    public static LocationFinder getInstance(Context context) {
        return new LocationFinder();
    }

    public void start() {
    }

    public void setListener(LocationListener listener) {
    }

    public interface LocationListener {
        void onLocationReceived(BDLocation location);

        void onLocationFailed();
    }
}
