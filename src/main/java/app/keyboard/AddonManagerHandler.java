/*
 * Reacts to messages whose obj is a preference key by updating the add-on manager screen: it
 * either shows a one-time incompatibility dialog or sets the enabled state of the first three
 * tabs. A pending "base_update_incomaptible_dialog" flag wins over any key. Otherwise,
 * "download_started" locks tabs while a download or install is in progress and unlocks them when
 * none is. "package_in_queue" unlocks all tabs and returns to "tab1" once the queue is empty.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAddonManager;

public final class AddonManagerHandler extends Handler {
	final KPTAddonManager manager;

	public AddonManagerHandler(KPTAddonManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		// obj must be a String, but it is only dereferenced after the dialog check, so a pending
		// dialog is shown even when the key is null.
		String key = (String)message.obj;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(manager);
		if(prefs.getBoolean("base_update_incomaptible_dialog", false)){
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is cleared and committed before the dialog is shown, so the dialog appears
			// once per setting of the flag.
			editor.putBoolean("base_update_incomaptible_dialog", false);
			editor.commit();
			new AlertDialog.Builder(manager).setTitle(R.string.incompatible_dialog_title).setMessage(manager.getResources().getString(R.string.base_incompatible_dialog_message)).setPositiveButton(R.string.alert_dialog_ok, new DismissListener(this)).create().show();
			// Returning here skips super.handleMessage, unlike the other branches.
			return;
		}else if(key.equals("download_started")){
			// 4 is the default when nothing has been stored; a type of 4 with no pending installs
			// takes the unlock branch.
			int downloadType = prefs.getInt("download_started", 4);
			
			if(downloadType != 4 || ( (AdaptxtApplication)manager.getApplicationContext()).getPendingInstalls().size() != 0){
				// Pick the two tabs to disable for the started download type
				int first = 0;
				int second = 0;
				// A started type n leaves tab n-1 usable, e.g. type 2 disables tabs 0 and 2 and
				// leaves tab 1. Any type outside 1..3 leaves both indices at 0, so only tab 0 is
				// disabled.
				if(downloadType == 1){
					first = 1;
					second = 2;
				}else if(downloadType == 2){
					first = 0;
					second = 2;
				}else if(downloadType == 3){
					first = 0;
					second = 1;
				}
				manager.getTabHost().getTabWidget().getChildTabViewAt(first).setClickable(false);
				manager.getTabHost().getTabWidget().getChildTabViewAt(first).setEnabled(false);
				manager.getTabHost().getTabWidget().getChildTabViewAt(second).setClickable(false);
				manager.getTabHost().getTabWidget().getChildTabViewAt(second).setEnabled(false);
			}else{
				// Tab 0 is only unlocked when there is at least one download to show.
				if(KPTAddonManager.countDownloads(manager) > 0){
					manager.getTabHost().getTabWidget().getChildTabViewAt(0).setClickable(true);
					manager.getTabHost().getTabWidget().getChildTabViewAt(0).setEnabled(true);
				}else{
					manager.getTabHost().getTabWidget().getChildTabViewAt(0).setClickable(false);
					manager.getTabHost().getTabWidget().getChildTabViewAt(0).setEnabled(false);
				}
				manager.getTabHost().getTabWidget().getChildTabViewAt(1).setClickable(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(1).setEnabled(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(2).setClickable(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(2).setEnabled(true);
			}
		}else if(key.equals("package_in_queue")){
			// Both the queued flag and the download task list must be empty before the tabs are
			// unlocked and the first tab is selected.
			if(!prefs.getBoolean("package_in_queue", false) && ( (AdaptxtApplication)manager.getApplicationContext()).getDownloadTasks().size() == 0){
				manager.getTabHost().getTabWidget().getChildTabViewAt(0).setClickable(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(0).setEnabled(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(1).setClickable(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(1).setEnabled(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(2).setClickable(true);
				manager.getTabHost().getTabWidget().getChildTabViewAt(2).setEnabled(true);
				manager.getTabHost().setCurrentTabByTag("tab1");
			}
		}
		super.handleMessage(message);
	}
}
