/*
 * Hands every message it receives to its owner's processMessage, on this handler's thread.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class ForwardingHandler extends Handler {
	final MessageHost owner;

	ForwardingHandler(MessageHost owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.processMessage(msg);
	}
}
