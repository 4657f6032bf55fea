package com.galtanix.views;

final class AdLoadRunnable implements Runnable {
    private final LockScreenView view;

    AdLoadRunnable(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void run() {
    }
}
