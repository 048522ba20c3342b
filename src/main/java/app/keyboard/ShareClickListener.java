/*
 * On click, builds a plain-text send intent that carries the share_text string, wraps it in a
 * chooser titled with pref_share, and starts it from the held KPTPrefsRecommend, which also
 * supplies the resources.
 */
package app.keyboard;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTPrefsRecommend;

/**
 * Shares a line about the keyboard through the app the user picks.
 */
public final class ShareClickListener implements Preference.OnPreferenceClickListener {
    final KPTPrefsRecommend recommend;

    public ShareClickListener(KPTPrefsRecommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, recommend.getResources().getString(R.string.share_text));
        // createChooser makes the system show the app picker each time rather than going straight
        // to a default app.
        recommend.startActivity(Intent.createChooser(share,
                recommend.getResources().getString(R.string.pref_share)));
        // True tells the preference framework that the click was handled.
        return true;
    }
}
