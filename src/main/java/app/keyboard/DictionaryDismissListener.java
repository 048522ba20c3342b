/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored dictionary
 * screen and the button index are never read.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class DictionaryDismissListener implements DialogInterface.OnClickListener {
    final KPTMyDictionary dictionary;

    public DictionaryDismissListener(final KPTMyDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
