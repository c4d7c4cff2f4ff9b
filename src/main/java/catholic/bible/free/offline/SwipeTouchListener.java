/*
 * Turns fling gestures on a view into swipe callbacks. onTouch feeds every event to a
 * GestureDetector, whose listener classifies each fling by its dominant axis and calls one of the
 * empty hooks meant for subclasses to override. Horizontal swipes go through onSwipeRight and
 * onSwipeLeft, which by default pass on to the previous and next hooks.
 */
package catholic.bible.free.offline;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener());
    }

    /**
     * A right swipe means "previous" and a left swipe "next", so subclasses override either pair.
     */
    public void onSwipeRight() { onSwipePrevious(); }

    public void onSwipeLeft() { onSwipeNext(); }

    public void onSwipeNext() { }

    public void onSwipePrevious() { }

    public void onSwipeUp() { }

    public void onSwipeDown() { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick runs on every up event, even one that ends a swipe, so click handling and
        // accessibility still see the touch.
        if (event.getAction() == MotionEvent.ACTION_UP)
            v.performClick();
        // A view that takes no touches itself gets the rest of the gesture only if its down is
        // taken here.
        return detector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN
                && !v.isClickable() && !v.isLongClickable();
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false makes the detector return false for a down event, which leaves the
            // fallback in onTouch to decide whether the down is consumed.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger offset picks the axis, and both distance and speed on that axis must
                // exceed 100 (pixels and pixels per second). For example, dx = -150 and dy = 40 is
                // horizontal and leftward, so with enough speed it calls onSwipeLeft and then
                // onSwipeNext.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F &&
                            Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100.0F &&
                        Math.abs(velocityY) > 100.0F) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
            } catch (Exception exception) {
                // Any exception is printed and the fling is ignored.
                exception.printStackTrace();
            }
            // The fling is never reported as consumed, so onTouch returns true only through its
            // down-event fallback.
            return false;
        }
    }
}
