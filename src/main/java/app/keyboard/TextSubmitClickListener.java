/*
 * Click handler that commits a chosen text. It marks text as entered, shows the text in the host
 * preview with state 1, applies it, flags the host as modified, then closes the dialog.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.view.View;

final class TextSubmitClickListener implements View.OnClickListener {
    final DialogHost host;
    final String text;
    final AlertDialog dialog;

    TextSubmitClickListener(final DialogHost host,final String text, final AlertDialog dialog) {
        this.host = host;

        this.text = text;
        this.dialog = dialog;
    }

    @Override
	public void onClick(final View view) {
        host.textEntered = true;
        host.preview.setText(this.text);
        host.preview.setState(1);
        host.applyText();
        host.setModified(true);
        this.dialog.dismiss();
    }
}
