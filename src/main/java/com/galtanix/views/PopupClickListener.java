/*
 * Handles the lock screen popup menu's click: it ends the charging session, then closes the popup
 * that holds the menu.
 */
package com.galtanix.views;

import android.view.View;
import android.widget.PopupWindow;

import com.galtanix.session.ChargingSession;

/**
 * The menu's one item closes the lock screen, then the popup.
 */
final class PopupClickListener implements View.OnClickListener {
    private final LockScreenView view;
    private final PopupWindow popupWindow;

    PopupClickListener(LockScreenView view, PopupWindow popupWindow) {
        this.view = view;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The session is finished before the popup goes, so the popup is still open while the
        // session closes.
        ChargingSession.getInstance(view.getContext()).finish();
        popupWindow.dismiss();
    }
}
