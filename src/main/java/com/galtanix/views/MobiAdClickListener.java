/*
 * Opens an ad offer's link in whatever app handles it and records the click. Both click listeners
 * share the static open method and differ only in the event name they log.
 */
package com.galtanix.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galtanix.model.AdOffer;
import com.galtanix.util.StatsLogger;

/**
 * Opens the offer tagged on the clicked Mobi view.
 */
final class MobiAdClickListener implements View.OnClickListener {
    private final LockScreenView view;

    MobiAdClickListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        open(view.context, (AdOffer) v.getTag(), "mobi_offer_click");
    }

    /**
     * Opens the offer's link and logs the click as the given event.
     */
    static void open(Context context, AdOffer offer, String event) {
        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an
        // activity. If no app can show the URL, startActivity throws and the event is never
        // logged, because logging comes second.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StatsLogger.logEvent(context, event);
    }
}
