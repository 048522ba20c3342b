/*
 * A click listener that, on every click, passes its AddonDownloadActivity to the activity's static
 * triggerWebContentSetup.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

public final class AddonDownloadClickListener implements View.OnClickListener {
    final AddonDownloadActivity activity;

    public AddonDownloadClickListener(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddonDownloadActivity.triggerWebContentSetup(activity);
    }
}
