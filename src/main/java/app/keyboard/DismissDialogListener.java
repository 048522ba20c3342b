/*
 * Click listener that dismisses the dialog it was built with; the stored owner is kept but not
 * read here.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
    final DialogHost owner;
    final AlertDialog dialog;

    DismissDialogListener(DialogHost owner, AlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
