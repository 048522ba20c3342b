package app.keyboard;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

/**
 * Cancels only a task that is still RUNNING. Pending or finished tasks, and unknown keys, leave
 * everything unchanged.
 */
public final class CancelDownloadListener implements View.OnClickListener {
    final AddonPopularActivity.PopularListAdapter holder;
    final String downloadKey;
    final String fileName;

    public CancelDownloadListener(AddonPopularActivity.PopularListAdapter holder, String downloadKey, String fileName) {
        this.holder = holder;
        this.downloadKey = downloadKey;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {
        AddonPopularActivity.PopularDownloadTask task = (AddonPopularActivity.PopularDownloadTask) AddonPopularActivity.getDownloadTasks(holder.activity).get(downloadKey);
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            AddonPopularActivity.setDownloadInProgress(holder.activity, false);
            // commit() writes synchronously before the UI and maps are reset.
            AddonPopularActivity.getPrefs(holder.activity).edit().putInt("download_started", 4).commit();
            holder.progressHolder.progressBar.setIndeterminate(true);
            holder.progressHolder.progressBar.setMax(0);
            holder.progressHolder.progressBar.setProgress(0);

            AddonPopularActivity.getInstalledFiles(holder.activity).remove(fileName);
            AddonPopularActivity.getDownloadTasks(holder.activity).remove(downloadKey);
            // The search adapter is refreshed only while searching, and only when the list adapter
            // exists.
            if(AddonPopularActivity.getListAdapter(holder.activity) != null) {
                AddonPopularActivity.getListAdapter(holder.activity).notifyDataSetChanged();
                if(AddonPopularActivity.isSearching(holder.activity)) {
                    AddonPopularActivity.getSearchAdapter(holder.activity).notifyDataSetChanged();
                }
            }

            // The task is cancelled last, after its map entry is gone, so list refreshes no longer
            // see it.
            task.cancel(true);
        }
    }
}
