package app.keyboard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ControlHandler extends Handler {
	final SuggestStrip strip;

	ControlHandler(SuggestStrip strip) {
		super();
		this.strip = strip;
	}

	@Override
	public void handleMessage(Message message) {
		// Both codes hide the acc head. Code 1 also suppresses the correction, and any other code is
		// ignored.
		switch (message.what) {
		case 2:
			strip.candidates.setVisibilityMode(View.GONE);
			break;

		case 1:
			strip.candidates.setVisibilityMode(View.GONE);
			strip.candidates.ime.setSuppressed(true);
			break;

		default:
			break;

		}
	}

}
