package app.keyboard;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

/**
 * Cancels only a task that is still RUNNING. Pending or finished tasks, and unknown keys, leave
 * everything unchanged.
 */
public final class CancelDownloadListener implements View.OnClickListener {
    final AddonPopularActivity.PopularItemHolder holder;
    final String downloadKey;
    final String fileName;

    public CancelDownloadListener(AddonPopularActivity.PopularItemHolder holder, String downloadKey, String fileName) {
        this.holder = holder;
        this.downloadKey = downloadKey;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {
        AddonPopularActivity.PopularDownloadTask task = (AddonPopularActivity.PopularDownloadTask) AddonPopularActivity.getDownloadTasks(holder.outer).get(downloadKey);
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            AddonPopularActivity.setDownloadInProgress(holder.outer, false);
            // commit() writes synchronously before the UI and maps are reset.
            AddonPopularActivity.getPrefs(holder.outer).edit().putInt("download_started", 4).commit();
            holder.holder.progressBar.setIndeterminate(true);
            holder.holder.progressBar.setMax(0);
            holder.holder.progressBar.setProgress(0);

            AddonPopularActivity.getInstalledFiles(holder.outer).remove(fileName);
            AddonPopularActivity.getDownloadTasks(holder.outer).remove(downloadKey);
            // The search adapter is refreshed only while searching, and only when the list adapter
            // exists.
            if(AddonPopularActivity.getListAdapter(holder.outer) != null) {
                AddonPopularActivity.getListAdapter(holder.outer).notifyDataSetChanged();
                if(AddonPopularActivity.isSearching(holder.outer)) {
                    AddonPopularActivity.getSearchAdapter(holder.outer).notifyDataSetChanged();
                }
            }

            // The task is cancelled last, after its map entry is gone, so list refreshes no longer
            // see it.
            task.cancel(true);
        }
    }
}
