package app.keyboard;

import android.os.Handler;
import android.os.Message;

/**
 * The suggestion strip's messages: 1 hides the preview of a released suggestion, 3 is the long
 * press on one. A long press opens the word dialog and keeps the coming ACTION_UP from committing;
 * a framework completion is committed at once, as in the expanded grid.
 */
final class CandidateHandler extends Handler {
    final CandidateView view;

    CandidateHandler(CandidateView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            view.hidePreview(view.pressedIndex);
            break;
        case 3:
            if (view.pressedSuggestion == null) {
                break;
            }
            if (view.frameworkSuggestionState) {
                view.commitPressed();
            } else {
                view.hidePreviewDelayed();
                view.ime.showWordDialog(view.pressedSuggestion, view.pressedIndex, false);
            }
            view.pressHandled = true;
            break;
        }
    }
}
