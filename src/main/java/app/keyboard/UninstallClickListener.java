/*
 * Runs the uninstall chosen in the add-on confirmation dialog. It shows a wait dialog, looks the
 * add-on up by display name, reports the event through ServerUtilities and asks
 * KPTPkgHandlerService to remove the add-on's file. The wait dialog is kept in the activity's
 * field and stays open after onClick returns.
 */
package app.keyboard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;
import com.priroto.atx.winkit.settings.AddonDownloadActivity;
import com.priroto.atx.winkit.settings.AddonInstalledActivity;
import com.priroto.gcm.ServerUtilities;

/**
 * Called when uninstalling an addon from the box
 */
final class UninstallClickListener implements DialogInterface.OnClickListener {
    final AddonItemClickListener parent;
    final String dispName;
    
    UninstallClickListener(AddonItemClickListener parent, String dispName) {
        this.parent = parent;
        this.dispName = dispName;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Showing progress dialog
        parent.activity.progressDialog = ProgressDialog.show(parent.activity,
                                                              parent.activity.getResources().getText(R.string.title_wait),
                                                              parent.activity.getString(R.string.pd_add_on_uninstall_progress),
                                                              true, false);
        // The key is the display name taken from the list row, so it must equal the key used in
        // the activity's add-on info map.
        final AddonDownloadActivity.Addon addon = AddonInstalledActivity.getAddonInfoMap(parent.activity).get(dispName);
        if (addon == null) {
            // No add-on of that name, so nothing to uninstall and no service to end the wait.
            parent.activity.progressDialog.dismiss();
            return;
        }
        final String fName = addon.getFileName();
        AddonDownloadActivity.Addon addonObject = null;
        if (addon != null) {
            // The report carries a fresh Addon with only the type, file name, id and display name
            // copied over.
            addonObject = new AddonDownloadActivity.Addon();
            addonObject.setType(addon.getType());
            addonObject.setFileName(addon.getFileName());
            addonObject.setId(addon.getId());
            addonObject.setDisplayName(addon.getDisplayName());
        }
        // The server report is requested before the service is started, so it goes out whatever
        // the uninstall's outcome.
        ServerUtilities.sendAddonEvent(parent.activity,
                                                   3,
                                                   addonObject);
        final Intent kInt = new Intent(parent.activity, KPTPkgHandlerService.class);
        // The service receives the uninstall action string and the file name in the filename
        // extra.
        kInt.setAction("com.priroto.atx.winkit.PACKAGE_UNINSTALL");
        kInt.putExtra("filename", fName);
        kInt.setFlags(Intent.FLAG_FROM_BACKGROUND);
        
        parent.activity.startService(kInt);
    }
}
