/*
 * Classifies flings on the KeyboardView as swipes. The speed threshold is half the view width,
 * compared against GestureDetector velocities in pixels per second. A fling counts when its speed
 * on one axis beats the threshold and its travel on that axis exceeds half the view's width or
 * height. A recognised swipe posts message 2 to the long-press handler at once, dismisses any key
 * preview and returns true. Other flings, and any fling while a popup shows, return false.
 */
package app.keyboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final KeyboardView keyboardView;

    FlingGestureListener(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap clears flinging, while a fling sets it.
        keyboardView.flinging = false;
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        keyboardView.flinging = true;
        keyboardView.flingSpeedThreshold = (int) (keyboardView.getWidth() * 0.5);
        // Returns before swipe checks while a popup is visible, but after flinging and
        // flingSpeedThreshold were changed.
        if (keyboardView.popupVisible) {
            return false;
        }
        float absX = Math.abs(velocityX);
        float absY = Math.abs(velocityY);
        float deltaX = Math.abs(e2.getX() - e1.getX());
        float deltaY = Math.abs(e2.getY() - e1.getY());
        int travelX = keyboardView.getWidth() / 2;
        int travelY = keyboardView.getHeight() / 2;
        boolean ifReleaseKey = false;
        keyboardView.motionTracker.computeCurrentVelocity(1000);
        keyboardView.motionTracker.getXVelocity();
        keyboardView.motionTracker.getYVelocity();
        absX = Math.abs(velocityX);
        absY = Math.abs(velocityY);
        keyboardView.flingSpeedThreshold = Math.abs(keyboardView.flingSpeedThreshold);
        // Horizontal is tested first. Example: width 800 gives threshold 400, so velocityX 600
        // with 450 px of travel is a swipe.
        if (absX > keyboardView.flingSpeedThreshold && deltaX > travelX) {
            keyboardView.longPressHandler.sendMessageDelayed(keyboardView.longPressHandler
                    .obtainMessage(2), 0);
            if (keyboardView.previewPopup != null) {
                keyboardView.previewPopup.dismiss();
            }
            // flinging was set at the start, so a recognised swipe returns true.
            if (keyboardView.flinging) {
                return true;
            }
        } else if (absY > keyboardView.flingSpeedThreshold && deltaY > travelY) {
            keyboardView.longPressHandler.sendMessageDelayed(keyboardView.longPressHandler
                    .obtainMessage(2), 0);
            if (keyboardView.previewPopup != null) {
                keyboardView.previewPopup.dismiss();
            }
            if (keyboardView.flinging) {
                return true;
            }
        }
        if (ifReleaseKey) {
            keyboardView.detectAndSendKey(keyboardView.touchIndex, keyboardView.downX,
                    keyboardView.downY, e1.getEventTime());
        }

        return false;
    }
}
