/*
 * Stand-in for the Batmobi ad SDK's listener, not the real SDK.
 */
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();

    void onAdShowed();
}
