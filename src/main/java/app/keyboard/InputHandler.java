/*
 * Runs the input method's deferred work on this handler, with the message code choosing the task.
 * Some codes schedule themselves again on ime.handler. Code 9 types a space and at once queues
 * another 9, and 10 polls until the keyboard view is visible. Code 12345 waits until requests stop
 * arriving, pushing any queued repeat 500 ms later. Codes 11 and 12345 both read the editor's
 * extracted text and reset the cursor index to 0 when there is no input connection or a selection
 * is active.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.util.KPTConstants;

public final class InputHandler extends Handler {
    final KPTAdaptxtIME ime;

    public InputHandler(KPTAdaptxtIME ime) {
        super();
        this.ime = ime;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                // Candidates are refreshed only while nothing is being composed.
                if(!KPTAdaptxtIME.isComposing(ime)) {
                    KPTAdaptxtIME.updateCandidates(ime);
                }
                break;
            case 2:
                // With auto-cap on, the whole editor state is refreshed; otherwise only auto-caps
                // are updated. Both use the current editor info.
                if(KPTAdaptxtIME.isAutoCapEnabled(ime)) {
                    ime.refreshEditorState(ime.getCurrentInputEditorInfo());
                } else {
                    ime.updateAutoCaps(ime.getCurrentInputEditorInfo());
                }
                break;
            case 5:
                KPTAdaptxtIME.applyCompletionOptions(ime, true, false);
                // The candidate view may not exist yet; the delayed update is posted either way.
                if(ime.candidateView != null) {
                    ime.candidateView.clearSuggestions();
                }
                ime.postDelayedUpdateAfter(50);
                break;
            case 9:
                // Each 9 sends one space and queues another 9 right away, so this repeats as long
                // as 9 messages keep arriving here.
                ime.handleKeyCode(' ', true);
                ime.handler.sendEmptyMessage(9);
                break;
            case 10:
                // Polls every 50 ms until the keyboard view exists and is VISIBLE.
                if(ime.keyboardView != null && ime.keyboardView.getWindowVisibility() == View.VISIBLE) {
                    if(KPTAdaptxtIME.getDialog(ime) != null && !KPTAdaptxtIME.getDialog(ime).isShowing()) {
                    }
                    break;
                }
                ime.handler.sendEmptyMessageDelayed(10, 50);
                break;
            case 11:
                if(KPTAdaptxtIME.getInputConnection(ime) == null) {
                    KPTAdaptxtIME.setCursorIndex(ime, 0);
                    break;
                }
                // Flags 0 ask for the editor's text and selection; a null result skips both checks
                // below.
                ExtractedText text = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0);
                // An active selection resets the cursor index and ends handling without any
                // delete.
                if(text != null && text.selectionStart != text.selectionEnd) {
                    KPTAdaptxtIME.setCursorIndex(ime, 0);
                    return;
                }
                // Smart delete runs only when the editor holds some text. The shared
                // hasPendingText flag is set first, so it is already true during
                // handleSmartDelete.
                if(text != null && text.text != null && text.text.length() > 0) {
                    KPTConstants.hasPendingText = true;
                    ime.handleSmartDelete(KPTAdaptxtIME.isAutoCapEnabled(ime));
                }
                break;
            case 12345:
                // Synchronized on this handler, so the checks and the reschedule form one step
                // against other code that locks the same object.
                synchronized(this) {
                    if(KPTAdaptxtIME.getInputConnection(ime) == null) {
                        KPTAdaptxtIME.setCursorIndex(ime, 0);
                        break;
                    }
                    ExtractedText extracted = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0);
                    if(extracted != null && extracted.selectionStart != extracted.selectionEnd) {
                        KPTAdaptxtIME.setCursorIndex(ime, 0);
                        break;
                    }
                    // Another 12345 already queued is replaced by one 500 ms from now. A burst of
                    // requests therefore ends in a single update 500 ms after the last queued one.
                    if(ime.handler != null && ime.handler.hasMessages(12345)) {
                        ime.handler.removeMessages(12345);
                        ime.handler.sendEmptyMessageDelayed(12345, 500);
                    } else {
                        KPTAdaptxtIME.setCursorIndex(ime, 0);
                        if(KPTAdaptxtIME.getComposerView(ime) != null && KPTAdaptxtIME.getInputConnection(ime) != null) {
                            // The input connection is refreshed inside a batch edit, so the editor
                            // applies the changes as one update.
                            KPTAdaptxtIME.getInputConnection(ime).beginBatchEdit();
                            KPTAdaptxtIME.updateInputConnection(ime, KPTAdaptxtIME.getInputConnection(ime));
                            KPTAdaptxtIME.getInputConnection(ime).endBatchEdit();
                        }
                    }
                }
                break;
        }
    }
}
