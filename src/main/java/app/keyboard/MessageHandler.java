/*
 * Handler bound to a KeyboardView; only message code 1 is matched, where it reads the view's key
 * action listener.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
		final KeyboardView keyboardView;

		MessageHandler(KeyboardView keyboardView) {
			this.keyboardView = keyboardView;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				KeyboardView.OnKeyboardActionListener listener = keyboardView.keyActionListener;

				break;

			}
		}
}
