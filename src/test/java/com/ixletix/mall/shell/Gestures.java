/*
 * Builds MotionEvent sequences and dispatches them straight to a view or an activity, the way a
 * finger would. drag makes a slow ten-step vertical move. pull repeats drags until a
 * pull-to-refresh list shows it is loading. swipe makes a quick five-step horizontal move across
 * the window. All events of one gesture share the same down time, which marks them as a single
 * gesture.
 */
package com.ixletix.mall.shell;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;

/** A finger's moves as a person makes them: a vertical drag on a view, a quick horizontal swipe across the screen. */
public final class Gestures {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Gestures() {
    }

    /** Drags down (toY greater) or up within the view, in its own coordinates, then lifts the finger. */
    public static void drag(View view, float fromY, float toY) {
        // The drag runs down the view's horizontal centre.
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 30 ms apart, spaced evenly. For example, from 20 to 400 the first move is
            // at 58 and the tenth at 400.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // Lifts at 330 ms, 30 ms after the last move, at the final point.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Scrolls a pull-to-refresh list to its end with the finger, then pulls on: up loads the next page, down reloads.
     * The header (or footer) stays pulled out while the list waits for its answer.
     */
    public static void pull(PullToRefreshBase<?> refresh, boolean up) {
        // Up to ten tries; early drags may only scroll the list to its end without pulling the
        // header or footer out.
        for (int i = 0; i < 10; i++) {
            // Keeps 20 px inside the view's edges. Pulling up runs from near the bottom to near
            // the top, and pulling down does the reverse.
            drag(refresh, up ? refresh.getHeight() - 20 : 20, up ? 20 : refresh.getHeight() - 20);
            // A nonzero scrollY means the header or footer is pulled out and loading has started,
            // so it stops there.
            if (refresh.getScrollY() != 0) {
                return;
            }
            // Lets the list settle before the next try.
            TestSupport.settle(100);
        }
        // Ten tries without a pull fail the test.
        throw new AssertionError("the list did not start loading");
    }

    /** A fast horizontal swipe across the activity's window, as for turning a page or a fling. */
    public static void swipe(Activity activity, float fromX, float toX) {
        // The swipe runs across the middle of the window's height.
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart, over a 60 ms span, make the swipe fast. For example, 300 to
            // 20 moves 56 px per step.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
