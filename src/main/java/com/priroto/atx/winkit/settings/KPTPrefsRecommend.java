/*
 * Shows the recommend preference screen and gives its share, like and feedback entries their click
 * listeners. On each resume it enables the feedback entry only when flags in the default shared
 * preferences allow it. Static accessors give outside code the two store address fields and the
 * private connectivity check. They take the activity instance because those fields are instance
 * members.
 */
package com.priroto.atx.winkit.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.priroto.atx.winkit.R;

import app.keyboard.LikeClickListener;
import app.keyboard.RecommendClickListener;
import app.keyboard.ShareClickListener;

public class KPTPrefsRecommend extends PreferenceActivity {

    /** like preference */
    private Preference likePreference;

    /** write feedback preference */
    private Preference writeFeedbackPreference;

    /** amazon store url */
    private String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=";

    /** getjar url */
    private String getJarUrl = "http://www.getjar.com/";

    /** share preference */
    private Preference sharePreference;

    /** returns amazon store url */
    public static String getAmazonUrl(KPTPrefsRecommend recommend) {
        // Returns this instance's field, which is set from its initializer when the activity is
        // created.
        return recommend.amazonUrl;
    }

    /** returns getjar url */
    public static String getGetJarUrl(KPTPrefsRecommend recommend) {
        return recommend.getJarUrl;
    }

    /**
     * checks whether phone is connected to internet
     *
     * @param recommend
     *            specifies KPTPrefsRecommend activity handler.
     * @return true if phone is connected to internet else returns false.
     */
    public static boolean isNetworkConnected(KPTPrefsRecommend recommend) {
        // Delegates to the private connectivity check, so recommend must not be null.
        return recommend.hasActiveNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_recommend);

        // Each key must match prefs_recommend. A missing key leaves null and makes the listener
        // setup below throw.
        this.likePreference = findPreference("Like");
        this.sharePreference = findPreference("Share");
        this.writeFeedbackPreference = findPreference("write_feedback");

        sharePreference.setOnPreferenceClickListener(new ShareClickListener(this));
        likePreference.setOnPreferenceClickListener(new LikeClickListener(this));
        writeFeedbackPreference.setOnPreferenceClickListener(new RecommendClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // These are the same four flags the personalize screen checks, without the version count.
        // Each defaults to false when absent.
        boolean maintanenceMode = sp.getBoolean("maintanence_mode", false);
        boolean isNativeCoreInitialized = sp.getBoolean("core_initialized", false);
        boolean isPackageInstalled = sp.getBoolean("package_install", false);
        boolean isPackageUninstalled = sp.getBoolean("package_uninstall", false);

        // The white title span is rebuilt on every resume but is applied only in the enabled
        // branch.
        Spannable span = new SpannableString(getResources().getString(R.string.write_feedback));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text) ), 0, span.length(), 0);

        // Disabling leaves the title unchanged. A title recoloured on an earlier resume keeps its
        // colour, while one never enabled keeps its XML title.
        if(!isNativeCoreInitialized || maintanenceMode || isPackageInstalled || isPackageUninstalled){
            this.writeFeedbackPreference.setEnabled(false);
        }else{
            this.writeFeedbackPreference.setTitle(span);
            this.writeFeedbackPreference.setEnabled(true);
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. It is the same check
     * as the help screen's.
     */
    private boolean hasActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

}
