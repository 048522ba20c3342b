/*
 * Handles the Disable button of the confirmation dialog built in AddonItemClickListener, acting on
 * the dictionary whose array index was captured when the dialog was made.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

/**
 * Called when disabling an addon using the box
 */
final class DisableClickListener implements DialogInterface.OnClickListener {
    final AddonItemClickListener parent;
    /**
     * This is an index into the activity's dictionaries array, not a list position. It stays
     * correct only while that array keeps its order.
     */
    final int position;
    
    DisableClickListener(AddonItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The core unloads the component first. The entry is then marked disabled, with both flags
        // false, keeping its field mask, priority and license state.
        AddonInstalledActivity.getCore(parent.activity)
                .unloadComponent(AddonInstalledActivity.getDictionaries(parent.activity)[position].getComponentId());
        AddonInstalledActivity.getDictionaries(parent.activity)[position]
                .setDictState(
                                AddonInstalledActivity.getDictionaries(parent.activity)[position].getFieldMaskState(),
                                AddonInstalledActivity.getDictionaries(parent.activity)[position].getComponentId(),
                                false,
                                AddonInstalledActivity.getDictionaries(parent.activity)[position].getDictPriority(),
                                false,
                                AddonInstalledActivity.getDictionaries(parent.activity)[position].getLicenseState()
                                                                          .getLicenseStateInt()
                             );
        // Mirrors the enable path, except that here the wait dialog is always shown. The adapter
        // is then redrawn and the draggable list rebuilt.
        parent.showEnablingProgress();
        AddonInstalledActivity.getInstalledAdapter(parent.activity).notifyDataSetChanged();
        AddonInstalledActivity.triggerSetupDragList(parent.activity);
    }
}
