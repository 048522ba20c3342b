/*
 * Robolectric tests of the recommend screen's rate entry and of the like page's loading dialog.
 * The rate tests store core_initialized in the default preferences, build KPTPrefsRecommend and
 * call the write_feedback preference's click listener directly, each expecting the "No app store
 * is installed." toast. The first does this with nothing else set up, the second after
 * com.android.vending is removed. The like test drives the WebView's client by hand with two page
 * starts and one finish.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KPTPrefsRecommendTest {

    @Test
    public void rateWithNoStoreInstalledShowsToast() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("core_initialized", true).commit();
        KPTPrefsRecommend recommend = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
        Preference rate = recommend.findPreference("write_feedback");
        // Calling the listener directly skips the preference screen's own click dispatch, so only
        // the listener's handling is tested.
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikePageThatStartsTwiceBeforeItFinishesLeavesNoLoadingDialog() {
        KPTLikeActivity like = Robolectric.setupActivity(KPTLikeActivity.class);
        WebView web = (WebView) like.findViewById(R.id.likewebview);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Two starts come before a single finish, so if each start opened a loading dialog, one
        // finish must still leave none showing.
        client.onPageStarted(web, "https://like.example/", null);
        client.onPageStarted(web, "https://like.example/page", null);
        client.onPageFinished(web, "https://like.example/page");
        // getShownDialogs holds every dialog shown during the test, so each one must be hidden by
        // now, not only the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void rateWithStoreUninstalledKeepingItsDataShowsToast() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("core_initialized", true).commit();
        // Removing the store package from the shadow package manager leaves no app to take the
        // rate request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.android.vending");
        // With activity checks on, startActivity throws ActivityNotFoundException when no activity
        // resolves the intent, so the toast must come from handling that case.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        KPTPrefsRecommend recommend = Robolectric.buildActivity(KPTPrefsRecommend.class).setup().get();
        Preference rate = recommend.findPreference("write_feedback");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
    }
}
