/*
 * Main-thread handler that drives the keyboard view's key preview popup, key repeat, long press
 * and shift-lock release, chosen by msg.what. It reads and writes KeyboardView fields directly.
 * Several cases take a key index in arg1 or a MotionEvent in obj.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class KeyboardPopupHandler extends Handler {
    final KeyboardView keyboardView;

    KeyboardPopupHandler(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case 1: // show preview
			if (keyboardView.preferences.getBoolean("popup_on", true)) {
				keyboardView.showPreview(msg.arg1);
			}
			break;
		case 2: // remove preview
			keyboardView.previewShowing = false;
			keyboardView.previewContainer.setVisibility(View.INVISIBLE);
			break;
		// Each successful dispatch re-posts this message after incrementing slideCount: below 3 it
		// waits 500 ms, below 7 it waits 125 ms, otherwise 0 ms. For example, a count of 2 waits
		// 500, 5 waits 125 and 8 waits 0. Repeating stops once dispatchPendingKey returns false.
		case 3: // key repeat, speeding up after a few repeats
			if (keyboardView.dispatchPendingKey()) {
				KeyboardView.slideCount++;
				final Message slide = Message.obtain(this, 3);
				if (KeyboardView.slideCount < 3) {
					sendMessageDelayed(slide, 500);
				}
				else if (KeyboardView.slideCount < 7) {
					sendMessageDelayed(slide, 125);
				}
				else {
					sendMessageDelayed(slide, 0);
				}
			}
			break;
		// previewShowing is true only while the stored touch is replayed, so onModifiedTouchEvent
		// sees it set and later code sees it cleared.
		case 4: // long press
			keyboardView.previewShowing = true;
			keyboardView.onModifiedTouchEvent((MotionEvent) msg.obj);
			keyboardView.previewShowing = false;
			break;
		case 5:
			keyboardView.updatePreviewForKey(msg.arg1);
			break;
		case 6:
			keyboardView.showKeyPreview(msg.arg1);
			break;
		case 7:
			keyboardView.setSelectedKey(msg.arg1);
			break;
		case 8: // long press with preview update
			keyboardView.previewShowing = true;
			keyboardView.onModifiedTouchEvent((MotionEvent) msg.obj);
			// An arg1 of -1 means no key, so the preview is left alone; otherwise a latched key
			// shows its preview and any other key updates it.
			if (msg.arg1 != -1) {
				if (keyboardView.keys[msg.arg1].latched) {
					keyboardView.showKeyPreview(msg.arg1);
				}
				else {
					keyboardView.updatePreviewForKey(msg.arg1);
				}
			}
			keyboardView.previewShowing = false;
			break;
		case 9: // release shift lock
			keyboardView.shiftLock = false;	
			keyboardView.invalidateAllKeys();
			break;
		}
    }
}
