/*
 * Relays load results from ad channels to a PullAdController's dataCallback. Successful loads and
 * errors from the default channel both end the load: the callback is invoked and the controller's
 * loading flag is cleared, on the main thread. An error from any other channel never reaches the
 * callback. If that channel still has unfilled slots, the controller is asked to retry with it.
 * Each forward checks dataCallback for null first, so a controller without a callback still has
 * loading reset.
 */
package com.duapps.ad;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.AdChannel;
import com.duapps.ad.entity.strategy.AdLoadCallback;
import com.duapps.ad.entity.strategy.ChannelConstants;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.internal.utils.ThreadUtils;

class ControllerAdListener implements AdLoadCallback {

    /**
     * Controller whose dataCallback and loading fields this listener reads and writes; fixed at
     * construction.
     */
    final PullAdController controller;

    ControllerAdListener(final PullAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdLoaded(final NativeAd ad) {
        // On the main thread the steps run inline, otherwise they are handed to runOnMainThread,
        // so the callback and the loading reset happen only from the main thread.
        if (ThreadUtils.isMainThread()) {
            if (controller.dataCallback != null) {
                controller.dataCallback.onAdLoaded(ad);
            }
            // Cleared after the callback, so code inside onAdLoaded still sees loading as true.
            controller.loading = false;
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (controller.dataCallback != null) {
                        controller.dataCallback.onAdLoaded(ad);
                    }
                    controller.loading = false;
                }
            });
        }
    }
    
    @Override
    public void onAdClick(AdChannel channel) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (controller.dataCallback != null) {
                    controller.dataCallback.onAdClick();
                }
            }
        });
    }

    @Override
    public void onChannelError(final AdChannel channel, final AdError error) {
        // A non-default channel error only triggers a retry; when nothing is left unfilled it is
        // dropped and loading is left unchanged.
        if (!ChannelConstants.DEFAULT_CHANNEL.equals(channel)) {
            // Unfilled slots, e.g. channel count 3 with 1 filled gives 2 for the retry; 0 or less
            // skips it.
            int count = channel.getChannelCount() - channel.getFilledCount();
            if (count > 0) {
                LogHelper.d(PullAdController.TAG, "channel-->" + channel.toString() + " is filled error.");
                PullAdController.retryWithChannel(controller, count, channel);
            }
        } else {
            // A default channel error ends the load, handled on the main thread the same way as
            // onAdLoaded.
            if (ThreadUtils.isMainThread()) {
                if (controller.dataCallback != null) {
                    controller.dataCallback.onAdError(error);
                }
                controller.loading = false;
            } else {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (controller.dataCallback != null) {
                            controller.dataCallback.onAdError(error);
                        }
                        controller.loading = false;
                    }
                });
            }
        }
    }
}
