/*
 * Shows the help preference screen, gives its support entry a click listener, and shows a tutorial
 * dialog when a flag in the default shared preferences is set. The flag is cleared before the
 * dialog is built, so the dialog appears again only if the flag is set anew. onResume recolours
 * the support summary each time the screen returns. onConfigurationChanged rebuilds a showing
 * dialog on the same page. The static isNetworkConnected lets code outside the class reach the
 * private connectivity check.
 */
package com.priroto.atx.winkit.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import app.keyboard.HelpTutorialDialog;
import app.keyboard.SupportClickListener;

public class KPTPrefsHelp extends PreferenceActivity {

    private HelpTutorialDialog dialog;

    /** support preference */
    private Preference supportPreference;

    /**
     * checks whether phone is connected to internet
     *
     * @param help
     *            specifies KPTPrefsHelp activity handler.
     * @return true if phone is connected to internet else returns false.
     */
    public static boolean isNetworkConnected(KPTPrefsHelp help) {
        // Delegates to the private check, so help must not be null.
        return help.hasActiveNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_help);

        // The key must exist in prefs_help, or findPreference returns null and the next line
        // throws.
        this.supportPreference = findPreference("support_adaptxt");
        supportPreference.setOnPreferenceClickListener(new SupportClickListener(this));



        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isHelpDialogShown = sp.getBoolean("HELP_DIALOG", false);

        // commit writes the cleared flag synchronously before the dialog is shown. A later
        // onCreate, such as after recreation, then reads false and shows nothing.
        if(isHelpDialogShown){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("HELP_DIALOG", false);
            editor.commit();
            dialog = new HelpTutorialDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String summary = getResources().getString(R.string.pref_kpt_summary);
        Spannable span = new SpannableString(summary);
        // The colour span covers the whole summary, from 0 to its length, with no span flags.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text) ), 0, span.length(), 0);
        supportPreference.setSummary(span);
    }

    private boolean hasActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network. A network that exists
        // but is not connected also gives false.
        return ni != null && ni.isConnected();
    }

    // Recreates a showing tutorial dialog on its current page after a configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null && dialog.isShowing()) {
            // The page is read before dismissing. It is set on the new instance before show, so
            // the rebuilt dialog can open on that page.
            int page = dialog.currentPage;
            dialog.dismiss();
            dialog = new HelpTutorialDialog(this);
            dialog.currentPage = page;
            dialog.show();
        }
    }
    
}
