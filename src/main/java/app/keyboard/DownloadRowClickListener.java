/*
 * Decides what a tap on an add-on row in the download list does. The row's tag is stored on the
 * activity, then checks run in order. A row already showing its progress bar is ignored. An
 * incompatible version, a reached download limit, more than one download task or no network each
 * show a toast and stop. Otherwise the add-on's file name becomes the current selection. A
 * download then starts, unless in-app billing is on, the add-on is Technical and its file-name
 * preference is not true.
 */
package app.keyboard;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonDownloadActivity;
import com.priroto.atx.winkit.util.KPTConstants;

public final class DownloadRowClickListener implements AdapterView.OnItemClickListener {
    final AddonDownloadActivity activity;

    public DownloadRowClickListener(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tag is stored before any check, so it changes even when the tap is rejected.
        activity.views = (AddonDownloadActivity.DownloadItemTag) view.getTag();
        // A visible progress bar marks a row that is already downloading.
        if(activity.views.progressBar.getVisibility() != View.VISIBLE) {
            String name = activity.views.nameText.getText().toString();
            // The add-on is found by the name shown in the row, so that text must be a key in the
            // add-ons map. Its version is compared against the app's version_number string
            // resource.
            boolean isCompatible = AddonDownloadActivity.getAddons(activity).get(name).isCompatible(activity.getResources().getString(R.string.version_number), AddonDownloadActivity.getAddons(activity).get(name).getVersion());
            if(!isCompatible) {
                Toast.makeText(activity, activity.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), Toast.LENGTH_SHORT).show();
            } else if(AddonDownloadActivity.checkDownloadLimit(activity)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.UI_STRING_INAPP_TOAST_2), Toast.LENGTH_SHORT).show();
            } else if(AddonDownloadActivity.getDownloadTasks(activity).size() > 1) {
                Toast.makeText(activity, activity.getResources().getString(R.string.UI_STRING_INAPP_TOAST_1), Toast.LENGTH_SHORT).show();
            } else {
                if(activity.isNetworkAvailable()) {
                    AddonDownloadActivity.setCurrentSelection(activity, ((AddonDownloadActivity.Addon) AddonDownloadActivity.getAddons(activity).get(name)).fileName);
                    SharedPreferences preference = AddonDownloadActivity.getPrefs(activity);
                    // The preference key is the add-on's file name; the value defaults to false
                    // when it was never stored.
                    boolean value = preference.getBoolean(AddonDownloadActivity.getCurrentSelection(activity), false);
                    if(activity.getResources().getBoolean(R.bool.enable_inappbilling) && !value && ((AddonDownloadActivity.Addon) AddonDownloadActivity.getAddons(activity).get(name)).type.equals("Technical")) {
                        boolean flag1 = AddonDownloadActivity.getPrefs(activity).getBoolean("eula.accepted", false);
                        boolean flag2 = AddonDownloadActivity.getPrefs(activity).getBoolean(KPTConstants.PREF_TERMS_ACCEPTED, false);
                        // A toast appears when either the EULA or the terms preference is not yet
                        // true; this path never calls startDownload.
                        if(!flag1 || !flag2) {
                            Toast.makeText(activity.getApplicationContext(), R.string.UI_STRING_TOAST_1_200, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when billing is off, the file-name preference is true, or the
                        // type is not Technical.
                        activity.startDownload();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
