/*
 * Handles a click on a preference by starting KPTLikeActivity, using the KPTPrefsRecommend screen
 * as the Context for the Intent.
 */
package app.keyboard;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.atx.winkit.settings.KPTLikeActivity;
import com.priroto.atx.winkit.settings.KPTPrefsRecommend;

/**
 * Opens the like page.
 */
public final class LikeClickListener implements Preference.OnPreferenceClickListener {
    final KPTPrefsRecommend recommend;

    public LikeClickListener(KPTPrefsRecommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        recommend.startActivity(new Intent(recommend, KPTLikeActivity.class));
        // Returning true marks the click as handled.
        return true;
    }
}
