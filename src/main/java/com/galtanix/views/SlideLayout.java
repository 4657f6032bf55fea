/*
 * Lets the user drag the whole content to the right and dismiss it. The GestureDetector follows
 * the finger, scrolling by the total offset from the down point; leftward drags stay at 0. On
 * release or cancel the content either slides fully off to the right or snaps back over 450 ms,
 * chosen by whether it passed a quarter of the width. computeScroll drives that animation frame by
 * frame and notifies the listener once a dismiss has finished.
 */
package com.galtanix.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.crash.report.ErrorReporter;

public class SlideLayout extends FrameLayout {

    private ScrollGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private Scroller scroller;

    private boolean dismissing = false;
    private float lastX = 0;
    /**
     * 滑动监听
     */
    public SlideListener listener;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureListener = new ScrollGestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, each frame applies its position and asks for another frame; the
        // draw after it finishes takes the else branch.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (dismissing) {
            if (listener != null) {//滑出结束，通知解锁
                listener.onSlideComplete();
            }
            dismissing = false;
        }
    }

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A quarter of the width is the dismiss threshold, e.g. 270 px on a 1080 px wide layout.
        int min = getWidth() / 4;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://手指抬起或取消触摸
                int dx;
                // Scroll is negative when content moves right: a 300 px drag gives -300 < -270, so
                // it animates from -300 to -1380, fully off the right edge; a 200 px drag snaps
                // back to 0.
                if (getScrollX() < -min) {
                    dx = -getWidth();
                    dismissing = true;
                } else {
                    // Below the threshold, the content snaps back to 0 over the same 450 ms, and a
                    // dismiss that was under way is cancelled.
                    dx = -getScrollX();
                    dismissing = false;
                }
                // Stopping any running animation makes the new one start from the current
                // position.
                scroller.abortAnimation();
                scroller.startScroll(getScrollX(), getScrollY(), dx, 0, 450);
                ViewCompat.postInvalidateOnAnimation(this);


                Log.e(">>>>", "asdasd");
                return true;
            default:
                return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * 实现ScrollTo移动执行
     */
    private final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector's result true, so the view keeps getting
            // the rest of the gesture.
            return true;
        }


        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Uses the total offset from the down point, not distanceX, and clamps leftward
                // drags to 0; a failure is reported instead of thrown.
                scrollTo((int) Math.min(0, e1.getX() - e2.getX()), 0);
            } catch (Exception ex) {
                ErrorReporter.report(getContext(), ex);
            }
            return true;

        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A fling has no effect of its own; only the release position decides between dismiss
            // and snap-back.
            return false;
        }

    }

    public interface SlideListener {
        public void onSlideComplete();
    }
}
