/*
 * Text watcher that keeps a button enabled only while a given edit field holds at least one
 * character, rechecking after every edit.
 */
package app.keyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class ButtonEnablingWatcher implements TextWatcher {
    ButtonEnablingWatcher(final DialogHost dialogHost, final EditText editText, final Button button) {
        this.dialogHost = dialogHost;
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Reads the field itself rather than s, so null or empty text disables the button;
        // deleting the last character leaves length 0 and greys it out.
        if (this.editText.getText() == null || this.editText.getText().length() <= 0) {
            this.button.setEnabled(false);
            return;
        }
        this.button.setEnabled(true);
    }
    
    final DialogHost dialogHost;
    final EditText editText;
    final Button button;
}
