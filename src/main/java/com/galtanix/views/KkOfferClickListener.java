/*
 * Opens the offer stored as the clicked view's tag through MobiAdClickListener.open, logging the
 * click as a "kkoffer_click" event.
 */
package com.galtanix.views;

import android.view.View;

import com.galtanix.model.AdOffer;

/**
 * Opens the offer tagged on the clicked Facebook-style view.
 */
final class KkOfferClickListener implements View.OnClickListener {
    private final LockScreenView view;

    KkOfferClickListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be an AdOffer, or the cast throws.
        MobiAdClickListener.open(view.context, (AdOffer) v.getTag(), "kkoffer_click");
    }
}
