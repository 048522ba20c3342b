/*
 * Touch listener that turns a vertical touch position on the color picker's wheel view into a hue,
 * stores it, notifies the rotation listener and redraws.
 */
package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

final class TouchRotationListener implements View.OnTouchListener {
    final ColorPicker picker;

    TouchRotationListener(ColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any other action returns false and is not consumed.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY();
            if (y < 0.0f) {
                y = 0.0f;
            }
            // Touches past the bottom are clamped just inside the height so the hue stays a little
            // above 0.
            if (y > this.picker.wheelView.getMeasuredHeight()) {
                y = this.picker.wheelView.getMeasuredHeight() - 0.001f;
            }
            // Hue falls linearly from 360 at the top to 0 at the bottom; with a height of 360,
            // y=90 gives 270. At y=0 the result 360 is turned into 0, so the hue stays in the
            // range 0 up to but not including 360.
            float hue = 360.0f - ((360.0f / this.picker.wheelView.getMeasuredHeight()) * y);
            if (hue == 360.0f) {
                hue = 0.0f;
            }
            this.picker.setHue(hue);
            this.picker.colorGrid.update(this.picker.getHue());
            this.picker.redraw();
            return true;
        }
        return false;
    }
}
