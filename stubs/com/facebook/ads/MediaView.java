/*
 * Stand-in for the Facebook Audience Network media view, not the real SDK: it plays the ad's
 * video as a clip of fixed length with no picture, and tells its MediaViewListener what playback
 * does. With auto-play on, the clip starts once the view is attached and holds an ad. play,
 * pause, setVolume and setFullscreen are the player's own controls.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    /** Length of the stand-in clip. */
    public static final long CLIP_MS = 15000;

    private NativeAd content;
    private boolean autoPlay;
    private MediaViewListener listener;
    private boolean fullscreen;
    private long left = CLIP_MS;
    /** When the clip was started or resumed; -1 while it does not play. */
    private long playedAt = -1;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playedAt = -1;
            left = CLIP_MS;
            if (listener != null) {
                listener.onComplete(MediaView.this);
            }
        }
    };

    private final Runnable autoStart = new Runnable() {
        @Override
        public void run() {
            if (autoPlay) {
                play();
            }
        }
    };

    public MediaView(Context context) {
        super(context);
    }

    public void setAutoplay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        post(autoStart);
    }

    public void setNativeAd(NativeAd nativeAd) {
        content = nativeAd;
        left = CLIP_MS;
        post(autoStart);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (content == null || playedAt >= 0) {
            return;
        }
        playedAt = SystemClock.uptimeMillis();
        postDelayed(end, left);
        if (listener != null) {
            listener.onPlay(this);
        }
    }

    public void pause() {
        if (playedAt < 0) {
            return;
        }
        left -= SystemClock.uptimeMillis() - playedAt;
        playedAt = -1;
        removeCallbacks(end);
        if (listener != null) {
            listener.onPause(this);
        }
    }

    public void setVolume(float volume) {
        if (listener != null) {
            listener.onVolumeChange(this, volume);
        }
    }

    public void setFullscreen(boolean on) {
        if (on == fullscreen) {
            return;
        }
        fullscreen = on;
        if (listener != null) {
            if (on) {
                listener.onEnterFullscreen(this);
            } else {
                listener.onExitFullscreen(this);
            }
        }
    }

    /** In full screen, the player going out of sight or back is told to the listener. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (fullscreen && listener != null) {
            if (visibility == VISIBLE) {
                listener.onFullscreenForeground(this);
            } else {
                listener.onFullscreenBackground(this);
            }
        }
    }
}
