/*
 * Dialog button handler that flips the checked state of one add-on row's check text and then
 * closes the dialog.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class ToggleOnClickListener implements DialogInterface.OnClickListener {
    ToggleOnClickListener(final AddonItemClickListener addonItemClickListener, final AddonInstalledActivity.AddonItemHolder addonItemHolder) {
        this.listener = addonItemClickListener;
        this.addonItemHolder = addonItemHolder;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Toggles rather than sets, so each click inverts the row's current state.
        this.addonItemHolder.checkText.toggle();
        dialog.dismiss();
    }
    
    final AddonItemClickListener listener;
    final AddonInstalledActivity.AddonItemHolder addonItemHolder;
}
