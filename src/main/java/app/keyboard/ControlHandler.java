package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {
	final SuggestStrip strip;

	ControlHandler(SuggestStrip suggeststrip) {
		super();
		strip = suggeststrip;
	}

	@Override
	public void handleMessage(Message message) {
		// Both codes hide the acc head. Code 1 also suppresses the correction, and any other code is
		// ignored.
		switch (message.what) {
		case 2: // '\002'
			strip.candidates.setVisibilityMode(8);
			break;

		case 1: // '\001'
			strip.candidates.setVisibilityMode(8);
			strip.candidates.ime.setSuppressed(true);
			break;

		default:
			break;

		}
	}

}
