package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a touch on the tutorial to its swipe detector.
 */
final class HelpTouchListener implements View.OnTouchListener {
    final HelpTutorialDialog dialog;

    HelpTouchListener(HelpTutorialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return dialog.gestureDetector.onTouchEvent(event);
    }
}
