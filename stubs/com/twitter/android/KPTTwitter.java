/*
 * Stand-in for the keyboard's Twitter sign-in (a sign-in service, not rebuilt here). Signing in
 * happens locally, in a small dialog that asks for the user name; the name and a local token are
 * kept in the app's preferences. Posted tweets are held in memory and the timeline answers with
 * them. Nothing is sent anywhere.
 */
package com.twitter.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KPTTwitter {
    private static final List<String> tweets = new ArrayList<String>();

    public Dialog mTwitterDialog;
    public boolean sentForLogin;
    private final Context context;
    private final SharedPreferences store;
    private final TwitterSessionEvents.TwitterAuthListener authListener;

    public KPTTwitter(Context context, TwitterSessionEvents.TwitterAuthListener authListener,
            TwitterSessionEvents.TwitterLogoutListener logoutListener) {
        this.context = context;
        this.authListener = authListener;
        store = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
    }

    /** Opens the sign-in dialog; without force, a user already signed in is reported at once. */
    public void TwitterLogin(boolean force) {
        if (hasAccessToken() && !force) {
            authListener.onAuthSucceed();
            return;
        }
        final EditText name = new EditText(context);
        name.setHint("User name");
        sentForLogin = true;
        mTwitterDialog = new AlertDialog.Builder(context).setTitle("Twitter").setView(name)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sentForLogin = false;
                        store.edit().putString("name", name.getText().toString())
                                .putString("token", "local").commit();
                        authListener.onAuthSucceed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sentForLogin = false;
                        authListener.onAuthFail("Cancelled");
                    }
                }).show();
    }

    public boolean hasAccessToken() {
        return store.contains("token");
    }

    public String getUserName() {
        return store.getString("name", null);
    }

    /** Posts a tweet; false when nobody is signed in. */
    public boolean updateStatus(String text) {
        if (!hasAccessToken()) {
            return false;
        }
        synchronized (tweets) {
            tweets.add(text);
        }
        return true;
    }

    /** The tweets posted so far; empty when nobody is signed in. */
    public List<String> getUserTimeline() {
        synchronized (tweets) {
            return hasAccessToken() ? new ArrayList<String>(tweets) : Collections.<String>emptyList();
        }
    }
}
