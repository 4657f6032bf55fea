package com.galtanix.session;

import android.content.Context;

public final class ChargingSession {
    private static ChargingSession instance;

    public static synchronized ChargingSession getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingSession();
        }
        return instance;
    }

    public void start() {
    }

    public void finish() {
    }
}
