/*
 * On click, asks a static helper on KPTPrefsHelp whether a network is connected. Offline, it shows
 * a short toast and stops; otherwise it opens the support_url string in a VIEW intent. Both paths
 * return true, so the click is always reported as handled.
 */
package app.keyboard;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTPrefsHelp;

/**
 * Opens the support page, or says that there is no network.
 */
public final class SupportClickListener implements Preference.OnPreferenceClickListener {
    final KPTPrefsHelp help;

    public SupportClickListener(KPTPrefsHelp help) {
        this.help = help;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!KPTPrefsHelp.isNetworkConnected(help)) {
            Toast.makeText(help, help.getResources().getString(R.string.toast_internet),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        help.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(help.getResources().getString(R.string.support_url))));
        return true;
    }
}
