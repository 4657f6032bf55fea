package com.galtanix.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {
    public static void registerAction(Context context, String action) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
