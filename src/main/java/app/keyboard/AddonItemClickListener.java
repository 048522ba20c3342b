/*
 * Handles taps on rows of the installed add-ons list, turning a dictionary on or off through the
 * core, or starting a download when the row is marked updatable. onItemClick takes the row's
 * holder from the view tag, finds the dictionary whose display name matches the row's name, and
 * flips the checkbox. A check loads the component; an uncheck opens a dialog whose buttons go to
 * UninstallClickListener, DisableClickListener and ToggleOnClickListener, which reach the activity
 * through this listener. Unless an early return is taken, the draggable list is rebuilt at the
 * end, and DisableClickListener reuses showEnablingProgress.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonInstalledActivity;

/**
 * On click listener for checkbox in Installed Addons Activity for enabling and disabling a Addon
 */
public final class AddonItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Package-visible so the dialog button listeners built here can reach the activity and its
     * shared state.
     */
    final AddonInstalledActivity activity;
    
    public AddonItemClickListener(AddonInstalledActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The row view must have been tagged with its AddonItemHolder when it was built. The
        // holder carries the checkbox, progress bar, flags and any running download task.
        final AddonInstalledActivity.AddonItemHolder holder = (AddonInstalledActivity.AddonItemHolder) v.getTag();
        final Object entry = AddonInstalledActivity.getInstalledAdapter(activity).getEntry(position);
        // Only entries that are AddonListAdapter instances are handled; a tap on any other entry
        // does nothing.
        if (entry instanceof AddonInstalledActivity.AddonListAdapter) {
            // A visible progress bar means this row is busy downloading, so taps are ignored until
            // it is hidden again.
            if (holder.progressBar.getVisibility() == View.VISIBLE)
                return;
            // Rows not marked installable only get an informational toast; their checkbox is left
            // as it was.
            if (!holder.installable) {
                Toast.makeText(activity,
                               activity.getString(R.string.UI_STRING_INAPP_SUBTEXT_2),
                               Toast.LENGTH_SHORT).show();
                
                return;
            }
            // The adapter's item id, cast to int, indexes the installed-names list rather than the
            // position itself. The name found here is the key for the dictionary match, the
            // download map and the uninstall lookup.
            final String dispName = AddonInstalledActivity.getInstalledNames(activity)
                    .get((int) AddonInstalledActivity.getInstalledAdapter(activity).getItemId(position));
            if (AddonInstalledActivity.getDictionaries(activity) != null) {
                // The checkbox is flipped first, so its new state picks the action: checked means
                // enable, unchecked means disable or uninstall. Branches that refuse the change
                // set it back.
                holder.checkText.toggle();
                final boolean checked = holder.checkText.isChecked();
                for (int i = 0; i < AddonInstalledActivity.getDictionaries(activity).length; i++) {
                    // Names are compared ignoring case. The first match is handled and the loop
                    // then breaks, so a later entry with the same name is not touched.
                    if (AddonInstalledActivity.getDictionaries(activity)[i].getDictDisplayName()
                            .equalsIgnoreCase(dispName)) {
                        if (checked) {
                            // Dictionaries at array index 5 or later are not loaded here. An info
                            // dialog is shown instead.
                            if (i > 4) {
                                AlertDialog.Builder infoDialog = new AlertDialog.Builder(activity);
                                infoDialog.setTitle(activity.getString(R.string.UI_STRING_ATRIM_ITEM1));
                                infoDialog.setMessage(activity.getString(R.string.UI_STRING_INAPP_DIALOG_MESSAGE_1));
                                infoDialog.create().show();
                            } else if (holder.updatable) {
                                startDownload(holder, dispName);
                            } else {
                                // The component is loaded before setDictState marks the entry
                                // enabled, keeping its field mask, priority and license state.
                                AddonInstalledActivity.getCore(activity).loadComponent(AddonInstalledActivity.getDictionaries(activity)[i].getComponentId());
                                AddonInstalledActivity.getDictionaries(activity)[i].setDictState(AddonInstalledActivity.getDictionaries(activity)[i]
                                                                                  .getFieldMaskState(),
                                                                          AddonInstalledActivity.getDictionaries(activity)[i].getComponentId(),
                                                                          true,
                                                                          AddonInstalledActivity.getDictionaries(activity)[i].getDictPriority(),
                                                                          true,
                                                                          AddonInstalledActivity.getDictionaries(activity)[i].getLicenseState()
                                                                                                      .getLicenseStateInt());
                                // The wait dialog only appears when the core reports more than two
                                // loaded components. For example, three loaded components show it
                                // and two do not.
                                if (AddonInstalledActivity.getCore(activity) != null && AddonInstalledActivity.getCore(activity).getLoadedComponents() != null &&
                                    AddonInstalledActivity.getCore(activity).getLoadedComponents().length > 2) {
                                    showEnablingProgress();
                                }
                                // Refreshing the adapter redraws the row with its new enabled
                                // state.
                                if (AddonInstalledActivity.getInstalledAdapter(activity) != null)
                                    AddonInstalledActivity.getInstalledAdapter(activity).notifyDataSetChanged();
                            }
                        } else {
                            
                            final KPTParamComponentInfo[] comps = AddonInstalledActivity.getCore(activity)
                                    .getLoadedComponents();
                            // Disabling is refused while exactly two components are loaded. An
                            // updatable add-on with network is downloaded instead; otherwise the
                            // checkbox is checked again and a toast says one add-on must remain.
                            if (comps != null && comps.length == 2) {
                                if (holder.updatable &&
                                    activity.isNetworkAvailable()) {
                                    startDownload(holder, dispName);
                                } else {
                                    holder.checkText.setChecked(true);
                                    Toast
                                            .makeText(activity,
                                                      activity.getString(R.string.addon_atleast_one),
                                                      Toast.LENGTH_SHORT).show();
                                }
                                // This break only leaves the dictionary loop, so the
                                // single-component check and the list rebuild below still run.
                                break;
                            }
                            // Unchecking an updatable add-on starts its download and returns,
                            // which skips the list rebuild at the end.
                            if (holder.updatable) {
                                startDownload(holder, dispName);

                                return;
                            }

                            // The dialog offers uninstall, disable or cancel. Disable receives the
                            // array index i, so the dictionaries array must keep its order until
                            // the user answers.
                            final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
                            confirmDialog.setMessage(activity.getString(R.string.UI_STRING_AMGR_10));
                            confirmDialog.setPositiveButton(activity.getString(R.string.UI_STRING_AMGR_11),
                                                 new UninstallClickListener(this, dispName));
                            confirmDialog.setNeutralButton(activity.getString(R.string.UI_STRING_AMGR_4_DISABLE),
                                                new DisableClickListener(this, i));
                            confirmDialog.setNegativeButton(activity.getString(R.string.alert_dialog_cancel),
                                                 new ToggleOnClickListener(this, holder));
                            confirmDialog.create().show();
                        }
                        break;
                    }
                    
                }
                // This runs after every path through the loop. With only one component loaded the
                // tap is undone: the checkbox flips back, and the matching dictionary is loaded
                // and marked enabled again.
                final KPTParamComponentInfo[] comps = AddonInstalledActivity.getCore(activity).getLoadedComponents();
                if (comps != null && comps.length == 1) {
                    // Do not allow to disable if this is the last Addon enabled
                    holder.checkText.toggle();
                    Toast.makeText(activity,
                                                   activity.getResources().getText(R.string.addon_atleast_one),
                                                   Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < AddonInstalledActivity.getDictionaries(activity).length; i++) {
                        if (AddonInstalledActivity.getDictionaries(activity)[i].getDictDisplayName()
                                .equalsIgnoreCase(dispName)) {
                            AddonInstalledActivity.getCore(activity).loadComponent(AddonInstalledActivity.getDictionaries(activity)[i].getComponentId());
                            AddonInstalledActivity.getDictionaries(activity)[i].setDictState(AddonInstalledActivity.getDictionaries(activity)[i]
                                                                              .getFieldMaskState(),
                                                                      AddonInstalledActivity.getDictionaries(activity)[i].getComponentId(),
                                                                      true,
                                                                      AddonInstalledActivity.getDictionaries(activity)[i].getDictPriority(),
                                                                      true,
                                                                      AddonInstalledActivity.getDictionaries(activity)[i].getLicenseState()
                                                                                                  .getLicenseStateInt());
                            break;
                        }
                    }
                }
                // Rebuilds the draggable list from the current dictionary states.
                AddonInstalledActivity.triggerSetupDragList(activity);
            }
        }
    }
    
    /**
     * Starts a DownloadInstallTask for the row unless too many downloads are tracked or there is
     * no network. The task is stored both in the holder and in the activity's map, keyed by
     * display name.
     */
    private void startDownload(AddonInstalledActivity.AddonItemHolder holder, String dispName) {
        // With zero or one task in the map a new download may start; two or more cause a refusal.
        if (AddonInstalledActivity.getDownloadTasks(activity).size() > 1) {
            // Multiple downloads are not supported
            Toast.makeText(activity,
                           activity.getResources().getString(R.string.UI_STRING_INAPP_TOAST_1),
                           Toast.LENGTH_SHORT).show();
        } else {
            if (!activity.isNetworkAvailable()) {
                Toast.makeText(activity,
                               activity.getResources().getString(R.string.no_network_connectivity),
                               Toast.LENGTH_SHORT).show();
                return;
            }
            // Before the task starts, a value of 1 is committed to the shared preferences under
            // download_started.
            AddonInstalledActivity.getPrefs(activity).edit()
                                  .putInt("download_started", 1)
                                  .commit();
            // Status text and progress bar are set before execute so the row shows the download at
            // once. The visible bar also blocks further taps in onItemClick.
            holder.subText.setText(activity.getString(R.string.UI_STRING_INAPP_STATUS_1));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.task = activity.new DownloadInstallTask(
                                                         holder.progressBar,
                                                         holder.checkText.getText().toString(),
                                                         holder.updatable,
                                                         holder);
            // A second download under the same display name replaces the earlier entry in the map.
            AddonInstalledActivity.getDownloadTasks(activity).put(dispName, holder.task);
            holder.task.execute(dispName);
        }
    }
    
    /**
     * Shows an indeterminate, non-cancelable wait dialog and passes it to a DismissDialogRunnable
     * started on a new thread.
     */
    final void showEnablingProgress() {
        final ProgressDialog progressDialog = ProgressDialog.show(activity,
                                                      activity.getResources().getString(R.string.title_wait),
                                                      activity.getResources().getString(R.string.enable_context), true,
                                                      false);
        new Thread(new DismissDialogRunnable(this, progressDialog)).start();
    }
}
