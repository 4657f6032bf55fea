package com.galtanix.views;

import android.view.View;

final class KkOfferClickListener implements View.OnClickListener {
    private final LockScreenView view;

    KkOfferClickListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
