/*
 * Dialog button handler that starts a word import. When the dictionary screen holds pending import
 * words, it closes the dialog and shows a wait dialog with the word count. It then runs the screen
 * itself as a Runnable on a new thread.
 */
package app.keyboard;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class DictionaryImportListener implements DialogInterface.OnClickListener {
    final KPTMyDictionary dictionary;

    public DictionaryImportListener(final KPTMyDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // With an empty import list the click does nothing, and the dialog stays open.
        if (this.dictionary.importWords.size() > 0) {
            dialog.dismiss();
            this.dictionary.progressDialog = ProgressDialog.show(this.dictionary, this.dictionary.getResources().getText(R.string.title_wait), String.format(this.dictionary.getResources().getString(R.string.dictionary_msg), new Object[]{this.dictionary.importWords.size()}));
            new Thread(this.dictionary).start();
        }
    }
}
