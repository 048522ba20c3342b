/*
 * Starts a dictionary import from a dialog button. When the list view has import entries, it
 * dismisses the dialog and shows a wait dialog whose message includes the entry count. It stores
 * that dialog on the list view and starts a thread that runs the list view itself.
 */
package app.keyboard;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTATRListview;

public final class DictionaryImportClickListener implements DialogInterface.OnClickListener {
    final KPTATRListview listview;

    public DictionaryImportClickListener(KPTATRListview listview) {
        this.listview = listview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no entries the click does nothing and the dialog stays open.
        if(KPTATRListview.getImportEntries(listview).size() > 0) {
            dialog.dismiss();
            String message = String.format(listview.getResources().getString(R.string.dictionary_msg), KPTATRListview.getImportEntries(listview).size());
            KPTATRListview.setProgressDialog(listview, ProgressDialog.show(listview, listview.getResources().getText(R.string.title_wait), message));
            new Thread(listview).start();
        }
    }
}
