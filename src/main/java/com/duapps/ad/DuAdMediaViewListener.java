/*
 * Callbacks a DuAdMediaView's user receives for playback, volume and full-screen changes, each
 * passed the view that raised it.
 */
package com.duapps.ad;

public interface DuAdMediaViewListener {
    void onVolumeChange(DuAdMediaView view, float volume);

    void onComplete(DuAdMediaView view);

    void onPlay(DuAdMediaView view);

    void onPause(DuAdMediaView view);

    void onEnterFullscreen(DuAdMediaView view);

    void onExitFullscreen(DuAdMediaView view);

    void onFullscreenBackground(DuAdMediaView view);

    void onFullscreenForeground(DuAdMediaView view);
}
