/*
 * Handler that drives a progress bar for one add-on download by polling the size of its zip file
 * under the app's files directory. Each message either steps the bar by 10 and schedules another
 * check 300 ms later through the task's downloadHandler, or stops polling by removing pending
 * messages.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

import java.io.File;

public final class DownloadProgressHandler extends Handler
{
    public DownloadProgressHandler(final AddonPopularActivity.PopularDownloadTask downloadTask) {
        super();
        this.downloadTask = downloadTask;
    }
    
    // Advances the bar up to 70% while the file is still empty, then maps the file size onto the last 30%.
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        // The path is rebuilt on each message; length() returns 0 both when the file is absent and
        // when it is empty.
        final File file = new File(this.downloadTask.activity.getFilesDir() + "/Profile/Profile/Packages/" + AddonPopularActivity.PopularDownloadTask.getAddon(this.downloadTask).getZipFileName());
        if (file.length() == 0L) {
            final int progress = AddonPopularActivity.PopularDownloadTask.getProgressBar(this.downloadTask).getProgress() + 10;
            // From 0 the bar goes 10, 20, and so on to 70; the next tick computes 80, so polling
            // stops and the bar rests at 70.
            if (progress <= 70) {
                AddonPopularActivity.PopularDownloadTask.getProgressBar(this.downloadTask).setProgress(progress);
                this.downloadTask.downloadHandler.sendEmptyMessageDelayed(0, 300L);
                return;
            }
            this.downloadTask.downloadHandler.removeMessages(0);
        }
        else {
            // Example: 500 of 1000 total bytes gives 0.5 * 30 + 70 = 85, truncated by the cast; a
            // full-size file gives 100. No further check is scheduled after this.
            AddonPopularActivity.PopularDownloadTask.getProgressBar(this.downloadTask).setProgress((int)((double) file.length() / AddonPopularActivity.PopularDownloadTask.getTotalBytes(this.downloadTask) * 30.0 + 70.0));
            this.downloadTask.downloadHandler.removeMessages(0);
        }
    }
    
    final AddonPopularActivity.PopularDownloadTask downloadTask;
}
