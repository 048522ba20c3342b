/*
 * Relays popup keyboard actions to the owning KeyboardView's main listener. Key and text commits
 * are passed on and then close the popup. Press and release are passed on alone. Code input, swipe
 * and language switch are not passed on.
 */
package app.keyboard;

import java.util.ArrayList;

final class CallbackForwarder implements KeyboardView.OnKeyboardActionListener {
    final KeyboardView keyboardView;

    CallbackForwarder(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes, boolean fromUI) {
        // fromUI is always sent as true, whatever the caller passed.
        keyboardView.keyActionListener.onKey(primaryCode, keyCodes, true);
        // Dismissal comes after the listener has handled the key.
        keyboardView.dismissPopupKeyboard();
    }

    @Override
    public void onText(CharSequence text) {
        keyboardView.keyActionListener.onText(text);
        keyboardView.dismissPopupKeyboard();
    }

    @Override
    public void onCodeInput(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onPress(int code) {
        keyboardView.keyActionListener.onPress(code);
    }

    @Override
    public void onRelease(int code) {
        keyboardView.keyActionListener.onRelease(code);
    }

    @Override
    public void onSwipe(ArrayList<Float> averageVelocityXArray) {

    }

	@Override
	public void onLanguageSwitch(Class className){
	}
}
