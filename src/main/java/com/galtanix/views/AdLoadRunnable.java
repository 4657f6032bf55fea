/*
 * Runs against a LockScreenView. When the offer rule fails or showKkOffer returns false, it tries
 * the Facebook ad; when showFacebookAd also returns false, it shows the Bat ad. It reads the
 * view's package-visible context field.
 */
package com.galtanix.views;

/**
 * Shows one ad: an offer when the country rule allows it, else the Facebook ad, else the Bat ad.
 */
final class AdLoadRunnable implements Runnable {
    private final LockScreenView view;

    AdLoadRunnable(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (LockScreenView.shouldShowKkAd(view.context) && view.showKkOffer()) {
            return;
        }
        if (!LockScreenView.showFacebookAd(view)) {
            view.showBatAd();
        }
    }
}
