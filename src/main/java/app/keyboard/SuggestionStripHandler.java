/*
 * Handles the delayed long-press message that SuggestionStripView's touch handling posts after 300
 * ms.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class SuggestionStripHandler extends Handler {
    final SuggestionStripView strip;

    SuggestionStripHandler(SuggestionStripView strip) {
        this.strip = strip;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		// For non-framework suggestions, marking longPressFired stops the release from also
		// committing. The listener is then removed so the rest of the gesture is ignored, and the
		// word dialog opens for the selected item.
		case 1: // long press on a suggestion
			// for framework suggestion directly commit once long press
			if(!strip.frameworkSuggestions){
				strip.longPressFired = true;
				strip.resetTouch();
				strip.lastTouchX = -1;
				strip.candidateView.hidePreviewDelayed();
				strip.setOnTouchListener(null);
				strip.ime.showWordDialog(strip.selectedSuggestion, strip.selectedIndex,false);
			}else{
				strip.commitSelection();
			}
			break;
		}
    }
}
