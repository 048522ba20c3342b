/*
 * Repeats a held clipboard-panel action every 100 ms. ClipboardController posts the first message
 * 500 ms after ACTION_DOWN, and each handled message re-posts itself until cancelRepeat() removes
 * it. Codes 0 and 1 move the cursor left and right, 2 deletes, and 3 and 4 move up and down.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class RepeatHandler extends Handler {
    final ClipboardController owner;

    RepeatHandler(ClipboardController owner) {
        this.owner = owner;
    }

    /*
      * (non-Javadoc)
      *
      * @see android.os.Handler#handleMessage(android.os.Message)
      */
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 4:
                sendMessageDelayed(
                        Message.obtain(this, 4),
                        100L);
                owner.ime.moveCursorDown();
                return;
            case 3:
                sendMessageDelayed(
                        Message.obtain(this, 3),
                        100L);
                owner.ime.moveCursorUp();
                return;

            case 2:
                sendMessageDelayed(
                        Message.obtain(this, 2),
                        100L);
                // With repeatCount starting at 0, ticks one to six call queueUpdate(false), and
                // the seventh tick onward calls queueUpdate(true).
                if (owner.repeatCount > 5) {
                    owner.ime.queueUpdate(true);
                } else {
                    owner.ime.queueUpdate(false);
                }
                owner.repeatCount += 1;
                return;

            case 1:
                // Left and right move first, then re-post and refresh the buttons, because
                // updateButtons() reads whether text is now selected.
                if (owner.repeatCount > 5) {
                    owner.ime.moveCursorRight(true);
                } else {
                    owner.ime.moveCursorRight(false);
                }
                sendMessageDelayed(
                        Message.obtain(this, 1),
                        100L);
                owner.repeatCount += 1;
                owner.updateButtons();
                return;
            case 0:
                if (owner.repeatCount > 5) {
                    owner.ime.moveCursorLeft(true);
                } else {
                    owner.ime.moveCursorLeft(false);
                }
                sendMessageDelayed(
                        Message.obtain(this, 0),
                        100L);
                owner.repeatCount += 1;
                owner.updateButtons();
                return;

        }
    }
}
