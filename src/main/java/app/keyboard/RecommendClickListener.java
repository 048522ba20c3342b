/*
 * Opens this app's store listing when a preference is clicked, choosing the store by what is
 * installed. Without a network connection it only shows a toast. If an installed package name
 * contains "android.vending", it opens a market details link. Otherwise it tries the Amazon
 * appstore and then GetJar, each only when that client's package is found, and shows a toast if
 * neither opened. The click is always reported as handled.
 */
package app.keyboard;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTPrefsRecommend;

import java.util.List;

public final class RecommendClickListener implements Preference.OnPreferenceClickListener {
    final KPTPrefsRecommend recommend;

    public RecommendClickListener(KPTPrefsRecommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!KPTPrefsRecommend.isNetworkConnected(recommend)) {
            Toast.makeText(recommend,
                    recommend.getResources().getString(R.string.toast_internet),
                    Toast.LENGTH_SHORT).show();
            // Returning true marks the click as consumed, even though nothing was opened.
            return true;
        }
        boolean isGoogleStore = false;
        PackageManager pm = recommend.getPackageManager();
        // The Google store counts as present if any installed package name contains this fragment.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.packageName.contains("android.vending")) {
                isGoogleStore = true;
                break;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (isGoogleStore) {
            // The market link combines the details path with this app's own package name.
            intent.setData(Uri.parse("market://details?id=" + recommend.getPackageName()));
            recommend.startActivity(intent);
        } else {
            boolean isInstalled = false;
            boolean amazonOpened = false;
            boolean getJarOpened = false;

            if (!isInstalled) {
                intent.setData(Uri.parse(KPTPrefsRecommend.getAmazonUrl(recommend) + recommend.getPackageName()));
                try {
                    // getPackageInfo throws NameNotFoundException when the Amazon client is
                    // absent, which skips startActivity and leaves amazonOpened false.
                    pm.getPackageInfo("com.amazon.venezia", 0);
                    recommend.startActivity(intent);
                    amazonOpened = true;
                } catch (PackageManager.NameNotFoundException e) {
                    amazonOpened = false;
                }
            }
            if (!amazonOpened) {
                // GetJar ids use hyphens in place of dots and underscores: the package a.b_c
                // becomes a-b-c.
                String getJarId = recommend.getPackageName().replace(".", "-").replace("_", "-");
                intent.setData(Uri.parse(KPTPrefsRecommend.getGetJarUrl(recommend) + getJarId));
                try {
                    // The GetJar page opens only when the getjar.android.client package is found;
                    // otherwise the exception leaves getJarOpened false.
                    pm.getPackageInfo("getjar.android.client", 0);
                    recommend.startActivity(intent);
                    getJarOpened = true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    getJarOpened = false;
                }
            }
            // If either store opened, the listing is already showing and the not-available toast
            // is skipped.
            if (amazonOpened || getJarOpened) {
                return true;
            }
            Toast.makeText(recommend,
                    recommend.getResources().getString(R.string.android_market_app_unav),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
