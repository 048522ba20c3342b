package app.keyboard;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

/**
 * Click listener that cancels a running addon download in the addon
 * download list.
 */
public final class CancelDownloadClickListener implements View.OnClickListener {

	final AddonDownloadActivity.ListAdapter holder;
	final String taskKey, fileName;

	public CancelDownloadClickListener(AddonDownloadActivity.ListAdapter holder, String taskKey, String fileName) {
		this.holder = holder;
		this.taskKey = taskKey;
		this.fileName = fileName;
	}

	@Override
	public void onClick(View v) {
		AddonDownloadActivity.DownloadTask task = (AddonDownloadActivity.DownloadTask) AddonDownloadActivity
				.getDownloadTasks(holder.activity).get(taskKey);

		// A missing task or one that is not running leaves everything untouched.
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				AddonDownloadActivity.setBusy(holder.activity, false);
				// Clears the busy flag and sets download_started to 4 before the row is reset.
				AddonDownloadActivity.getPrefs(holder.activity).edit()
						.putInt("download_started", 4).commit();

				holder.progressHolder.progressBar
						.setIndeterminate(true);
				holder.progressHolder.progressBar
						.setMax(0);
				holder.progressHolder.progressBar
						.setProgress(0);
				// File name and task are removed before the adapters are notified, so the rows
				// redraw without this download.
				AddonDownloadActivity.getInstalledFileNames(holder.activity).remove(
						fileName);
				AddonDownloadActivity.getDownloadTasks(holder.activity).remove(taskKey);
				if (AddonDownloadActivity.getLanguageAdapter(holder.activity) != null
						&& AddonDownloadActivity.getTechnicalAdapter(holder.activity) != null) {
					AddonDownloadActivity.getLanguageAdapter(holder.activity)
							.notifyDataSetChanged();
					AddonDownloadActivity.getTechnicalAdapter(holder.activity)
							.notifyDataSetChanged();
					
					if(AddonDownloadActivity.isSearchMode(holder.activity)){
						AddonDownloadActivity.getSearchAdapter(holder.activity).notifyDataSetChanged();
					}
				}

				// cancel(true) lets the task's worker thread be interrupted while it is running.
				task.cancel(true);
				AddonDownloadActivity.getDownloadTasks(holder.activity).remove(task);
			}
		}
	}
}
