package com.galtanix.monitor;

import android.content.Context;

public final class ChargingManager {
    private static ChargingManager instance;

    public static synchronized ChargingManager getInstance() {
        if (instance == null) {
            instance = new ChargingManager();
        }
        return instance;
    }

    public void addListener(ChargingListener listener) {
    }

    public void register(Context context) {
    }

    public void unregister(Context context) {
    }
}
