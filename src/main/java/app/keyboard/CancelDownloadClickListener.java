/*
 * Cancels an addon download on click. It looks up the DownloadTask by taskKey in the activity's
 * task map and acts only while that task is running. It clears the busy flag, writes 4 to the
 * download_started preference, resets the adapter's progress bar, and removes fileName from the
 * installed names and the task from the map. It then refreshes the list adapters and cancels the
 * task with interruption allowed.
 */
package app.keyboard;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

/**
 * Click listener that cancels a running addon download in the addon
 * download list.
 */
public final class CancelDownloadClickListener implements View.OnClickListener {

	final AddonDownloadActivity.ListAdapter adapter;
	final String taskKey, fileName;

	public CancelDownloadClickListener(AddonDownloadActivity.ListAdapter adapter, String taskKey, String fileName) {
		this.adapter = adapter;
		this.taskKey = taskKey;
		this.fileName = fileName;
	}

	@Override
	public void onClick(View v) {
		AddonDownloadActivity.DownloadTask task = AddonDownloadActivity
				.getDownloadTasks(adapter.activity).get(taskKey);

		// A missing or no-longer-running task makes the click do nothing.
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				AddonDownloadActivity.setBusy(adapter.activity, false);
				AddonDownloadActivity.getPrefs(adapter.activity).edit()
						.putInt("download_started", 4).commit();

				adapter.progressHolder.progressBar
						.setIndeterminate(true);
				adapter.progressHolder.progressBar
						.setMax(0);
				adapter.progressHolder.progressBar
						.setProgress(0);
				// The file name and the map entry are removed before the adapters refresh, so the
				// lists redraw without them.
				AddonDownloadActivity.getInstalledFileNames(adapter.activity).remove(
						fileName);
				AddonDownloadActivity.getDownloadTasks(adapter.activity).remove(taskKey);
				// Refresh runs only when both the language and technical adapters exist; the
				// search adapter is refreshed too only in search mode.
				if (AddonDownloadActivity.getLanguageAdapter(adapter.activity) != null
						&& AddonDownloadActivity.getTechnicalAdapter(adapter.activity) != null) {
					AddonDownloadActivity.getLanguageAdapter(adapter.activity)
							.notifyDataSetChanged();
					AddonDownloadActivity.getTechnicalAdapter(adapter.activity)
							.notifyDataSetChanged();
					
					if(AddonDownloadActivity.isSearchMode(adapter.activity)){
						AddonDownloadActivity.getSearchAdapter(adapter.activity).notifyDataSetChanged();
					}
				}

				// cancel(true) allows the running task's thread to be interrupted.
				task.cancel(true);
				AddonDownloadActivity.getDownloadTasks(adapter.activity).remove(task);
			}
		}
	}
}
