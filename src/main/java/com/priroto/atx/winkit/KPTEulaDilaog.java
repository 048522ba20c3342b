package com.priroto.atx.winkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.keyboard.EulaAcceptListener;

/**
 * Shows the licence again after a base upgrade. Accept saves the flags the wizard reads and opens
 * the settings; closing the dialog any other way just leaves.
 */
public class KPTEulaDilaog extends Activity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.eula_title)
                .setMessage(KPTSetupWizard.readEulaFromAssets(this))
                .setPositiveButton(R.string.button_accept, new EulaAcceptListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, null).create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
