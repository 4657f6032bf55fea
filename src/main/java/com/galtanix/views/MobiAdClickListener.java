package com.galtanix.views;

import android.view.View;

final class MobiAdClickListener implements View.OnClickListener {
    private final LockScreenView view;

    MobiAdClickListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
