/*
 * Hosts a Facebook MediaView for a native ad and relays its playback events to a
 * DuAdMediaViewListener, reporting this wrapper view as the source. Both setNativeAd overloads end
 * in bindAd. bindAd creates the MediaView on the first channel-2 ad and reuses it afterwards,
 * giving it the ad and a fresh relay listener on each bind. autoPlay is kept in a field so that a
 * MediaView created later picks it up, and setAutoPlay also pushes it to an existing one. The
 * listener field is read when each event fires, so setListener works before or after binding.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;

public class DuAdMediaView extends RelativeLayout {
    /**
     * Null until the first channel-2 bind, then reused for every later bind.
     */
    private MediaView mediaView;
    private boolean autoPlay;
    /**
     * May be null, in which case every relayed event is dropped.
     */
    DuAdMediaViewListener listener;

    public DuAdMediaView(Context context) {
        super(context);
    }

    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * A null ad or null real data hides the view, and a channel-2 ad shows it again. Channel types
     * other than 2 leave it as it is.
     */
    private void bindAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            setVisibility(GONE);
        } else {
            Object realObject = nativeAd.getRealData();
            if (realObject == null) {
                setVisibility(GONE);
            } else {
                // Facebook channel
                if (nativeAd.getAdChannelType() == 2) {
                    com.facebook.ads.NativeAd content = (com.facebook.ads.NativeAd)realObject;
                    setVisibility(VISIBLE);
                    // Only the first bind adds the child, so rebinding swaps the ad without
                    // stacking views.
                    if (mediaView == null) {
                        mediaView = new MediaView(getContext());
                        mediaView.setAutoplay(autoPlay);
                        // The media view fills the layout and takes neither focus nor clicks
                        // itself.
                        mediaView.setFocusable(false);
                        mediaView.setClickable(false);
                        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        addView(mediaView, lp);
                    }
                    // Each bind installs a new relay listener in place of the previous one.
                    mediaView.setNativeAd(content);
                    mediaView.setListener(new MediaViewListener() {
                        public void onVolumeChange(MediaView v, float volume) {
                            if (listener != null) {
                                listener.onVolumeChange(DuAdMediaView.this, volume);
                            }
                        }
                        public void onComplete(MediaView mediaView) {
                            if (listener != null) {
                                listener.onComplete(DuAdMediaView.this);
                            }
                        }

                        public void onPlay(MediaView mediaView) {
                            if (listener != null) {
                                listener.onPlay(DuAdMediaView.this);
                            }
                        }

                        public void onPause(MediaView mediaView) {
                            if (listener != null) {
                                listener.onPause(DuAdMediaView.this);
                            }
                        }

                        public void onEnterFullscreen(MediaView mediaView) {
                            if (listener != null) {
                                listener.onEnterFullscreen(DuAdMediaView.this);
                            }
                        }

                        public void onExitFullscreen(MediaView mediaView) {
                            if (listener != null) {
                                listener.onExitFullscreen(DuAdMediaView.this);
                            }
                        }

                        public void onFullscreenBackground(MediaView mediaView) {
                            if (listener != null) {
                                listener.onFullscreenBackground(DuAdMediaView.this);
                            }
                        }

                        public void onFullscreenForeground(MediaView mediaView) {
                            if (listener != null) {
                                listener.onFullscreenForeground(DuAdMediaView.this);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        //实时生效
        if (mediaView != null) {
            mediaView.setAutoplay(autoPlay);
        }
    }

    public void setListener(DuAdMediaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the ad straight to bindAd, which handles null.
     */
    public void setNativeAd(NativeAd nativeAd) {
        bindAd(nativeAd);
    }

    public void setNativeAd(DuNativeAd duNativeAd) {
        // A null wrapper hides the view here; otherwise its real source goes to bindAd, which
        // hides again if that is null.
        if (duNativeAd == null) {
            setVisibility(GONE);
        } else {
            NativeAd nativeAd = duNativeAd.getRealSource();
            bindAd(nativeAd);
        }
    }
}
