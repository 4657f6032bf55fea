/*
 * Stand-in for the Facebook Audience Network media view listener, not the real SDK.
 */
package com.facebook.ads;

public interface MediaViewListener {
    void onVolumeChange(MediaView mediaView, float volume);

    void onComplete(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onPause(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);
}
