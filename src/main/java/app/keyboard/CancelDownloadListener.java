/*
 * Cancels an add-on download from its list row. onClick finds the task stored under downloadKey in
 * the activity's task map, clears the in-progress flag and resets the shared progress bar. It then
 * removes the file and key from the activity's bookkeeping, refreshes the list adapters and
 * cancels the task last.
 */
package app.keyboard;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

public final class CancelDownloadListener implements View.OnClickListener {
    final AddonPopularActivity.PopularListAdapter adapter;
    final String downloadKey;
    final String fileName;

    public CancelDownloadListener(AddonPopularActivity.PopularListAdapter adapter, String downloadKey, String fileName) {
        this.adapter = adapter;
        this.downloadKey = downloadKey;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {
        AddonPopularActivity.PopularDownloadTask task = AddonPopularActivity.getDownloadTasks(adapter.activity).get(downloadKey);
        // Only a RUNNING task is cancelled; a missing, pending or finished task makes the click do
        // nothing.
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            AddonPopularActivity.setDownloadInProgress(adapter.activity, false);
            // commit writes synchronously, so the stored 4 is in place before the task is
            // cancelled below.
            AddonPopularActivity.getPrefs(adapter.activity).edit().putInt("download_started", 4).commit();
            adapter.progressHolder.progressBar.setIndeterminate(true);
            adapter.progressHolder.progressBar.setMax(0);
            adapter.progressHolder.progressBar.setProgress(0);

            AddonPopularActivity.getInstalledFiles(adapter.activity).remove(fileName);
            // The key is removed before cancel, so later lookups of this key find no task.
            AddonPopularActivity.getDownloadTasks(adapter.activity).remove(downloadKey);
            // The search adapter is refreshed only when the main list adapter exists and a search
            // is active.
            if(AddonPopularActivity.getListAdapter(adapter.activity) != null) {
                AddonPopularActivity.getListAdapter(adapter.activity).notifyDataSetChanged();
                if(AddonPopularActivity.isSearching(adapter.activity)) {
                    AddonPopularActivity.getSearchAdapter(adapter.activity).notifyDataSetChanged();
                }
            }

            // cancel(true) may interrupt the worker thread; it runs after all UI state has been
            // reset.
            task.cancel(true);
        }
    }
}
