/*
 * The intent's action is not checked here: any broadcast this receiver gets shows the Facebook ad
 * again through LockScreenView.showFacebookAd.
 */
package com.galtanix.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On UPDATE_FACEBOOK_AD, shows the newly loaded Facebook ad.
 */
final class AdUpdateReceiver extends BroadcastReceiver {
    private final LockScreenView view;

    AdUpdateReceiver(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LockScreenView.showFacebookAd(view);
    }
}
