/*
 * Lists every learning source as a row and shows under each the status text that AccountStore
 * keeps for its learnId. The rows are rebuilt on each resume and on every Facebook session change.
 * When a Facebook session is open, or when Twitter holds an access token, a background
 * AccountNameFetcher is started, and the account name later comes back through messageHandler.
 * Rows follow learnId order, so learnId n is child n-1, and a click on child i opens
 * KPTSocialAccountSettings with account_id i+1.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.util.AccountType;
import com.twitter.android.KPTTwitter;

import app.keyboard.AccountNameFetcher;
import app.keyboard.AccountStore;
import app.keyboard.FacebookHelper;
import app.keyboard.FacebookSessionCallback;

/**
 * The sources learned from, opened from the learn notification: one row each, with the name of the
 * signed-in Facebook or Twitter account. A row opens the source's settings.
 */
public class KPTSocialAccountManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Indexed by learnId - 1, so index 0 holds learnId 1 (sent SMS) and index 3 holds learnId 4
     * (Twitter).
     */
    private static final int[] ACCOUNT_NAMES = {R.string.account_type_sms, R.string.account_type_phone,
            R.string.account_type_facebook, R.string.account_type_twitter};

    private LinearLayout accountsLayout;
    private KPTTwitter twitter;
    private FacebookHelper facebookHelper;

    /** Message arg1 is a learnId, obj the account's name for that source's row. */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rows are added in learnId order 1 to 4, so learnId 3 (Facebook) is child 2. A
            // message that arrives when that child no longer exists, or that carries no name,
            // changes nothing.
            View row = accountsLayout.getChildAt(msg.arg1 - 1);
            if (row != null && msg.obj != null) {
                ((TextView) row.findViewById(R.id.account_settings_subTxt)).setText((String) msg.obj);
            }
        }
    };

    public static Handler getMessageHandler(KPTSocialAccountManagerActivity activity) {
        return activity.messageHandler;
    }

    public static KPTTwitter getTwitter(KPTSocialAccountManagerActivity activity) {
        return activity.twitter;
    }

    /**
     * The session, state and exception are ignored; any change redraws every row, which also
     * decides again whether a Facebook name lookup starts.
     */
    public static void onSessionStateChanged(KPTSocialAccountManagerActivity activity, Session session,
            SessionState state, Exception exception) {
        activity.showAccounts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.learn_from_title);
        setContentView(R.layout.accounts_layout);
        accountsLayout = (LinearLayout) findViewById(R.id.accounts_layout_linear);
        twitter = new KPTTwitter(this, null, null);
        facebookHelper = new FacebookHelper(this, new FacebookSessionCallback(this));
        // The helper's saved state is restored here, before the first onResume resumes the helper.
        facebookHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookHelper.resume();
        // The rows are rebuilt on each resume, so status text changed in the settings screen shows
        // on return.
        showAccounts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookHelper.pause();
    }

    private void showAccounts() {
        // Clears the old rows first, so that repeated calls from onResume and from session changes
        // don't stack duplicates.
        accountsLayout.removeAllViews();
        AccountStore store = new AccountStore(this);
        for (AccountType type : AccountType.values()) {
            View row = View.inflate(this, R.layout.account_settings, null);
            String name = getString(ACCOUNT_NAMES[type.learnId - 1]);
            ((CheckedTextView) row.findViewById(R.id.account_settings_mainTxt)).setText(name);
            ((TextView) row.findViewById(R.id.account_settings_subTxt)).setText(store.getString(type.learnId));
            row.setOnClickListener(this);
            accountsLayout.addView(row);
            // Only Facebook with an open session and Twitter with an access token get a name
            // lookup; the SMS and phone rows keep only their stored status text.
            if ((type == AccountType.eFACEBOOK && Session.getActiveSession().isOpened())
                    || (type == AccountType.eTWITTER && twitter.hasAccessToken())) {
                // The message carries what=1 and arg1=learnId, and handleMessage uses arg1 to find
                // the row that the name belongs to.
                Message message = messageHandler.obtainMessage(1, type.learnId, 0);
                // The lookup runs on its own thread, once per qualifying row on each rebuild; its
                // result reaches the views only through messageHandler.
                new Thread(new AccountNameFetcher(this, type.learnId, message, name)).start();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, KPTSocialAccountSettings.class);
        // Child index i becomes learnId i+1, so the third row (index 2) opens the settings of
        // learnId 3, Facebook.
        intent.putExtra("account_id", accountsLayout.indexOfChild(view) + 1);
        startActivity(intent);
    }
}
