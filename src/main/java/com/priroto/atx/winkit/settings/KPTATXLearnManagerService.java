/*
 * Runs one learning pass per queued intent on the IntentService worker thread. onHandleIntent
 * checks the action and a learnId from 1 to 4, and consults the account store when the run came
 * from an alarm. It then raises the in-progress flags, collects the source's text with readTexts,
 * waits up to 30 seconds for the core if it has not bound yet, and feeds the text to learnBuffer.
 * The finally block records success or failure in the store and clears the flags, also when the
 * wait is interrupted or reading throws.
 */
package com.priroto.atx.winkit.settings;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphMultiResult;
import com.priroto.atx.winkit.util.AccountType;
import com.twitter.android.KPTTwitter;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.keyboard.AccountStore;
import app.keyboard.Action;
import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.ObservableItemList;
import app.keyboard.ServiceReadyCallback;

/**
 * Learns from one source for each eACTION_LEARN intent, whose extra of the same name is the
 * source's learnId: sent SMS, the names of the phone's contacts, the user's Facebook feed or
 * Twitter timeline. The texts go to the core, one per line. While it runs, "learning_<source>" and
 * "Core_learning" are set, and the source is marked failed when it could not be read or learned.
 */
public class KPTATXLearnManagerService extends IntentService implements ServiceReadyCallback {
    /** Set by the alarms: the run is skipped once the source's auto-update is turned off. */
    public static final String EXTRA_ENABLE = "extra_enable";
    /** The preference set while a source is learned from, by learnId. */
    public static final String[] LEARNING_KEYS = {null, "learning_sms", "learning_phone", "learning_facebook", "learning_twitter"};

    private CoreServiceConnector connector;
    private ComposerView core;
    /**
     * onServiceBound counts it down, and a handler that starts before the core binds waits on it;
     * a latch of one stays open after the first countDown, so later waits return at once.
     */
    private final CountDownLatch bound = new CountDownLatch(1);

    public enum KPTManagerServiceAction {
        eACTION_LEARN
    }

    public KPTATXLearnManagerService() {
        super("KPTATXLearnManagerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connector = CoreServiceConnector.getInstance(getApplicationContext());
        core = connector.getService();
        // When the core is already available the latch is never counted down, but onHandleIntent
        // then skips the wait because core is non-null.
        if (core == null) {
            connector.addCallback(this);
        }
    }

    @Override
    public void onServiceBound(ComposerView service) {
        core = service;
        bound.countDown();
    }

    @Override
    public void onDestroy() {
        connector.removeCallback(this);
        connector.release();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = KPTManagerServiceAction.eACTION_LEARN.name();
        // A null intent or an absent extra gives 0, which the range check rejects; learnId indexes
        // LEARNING_KEYS, whose slot 0 is unused.
        int learnId = intent == null ? 0 : intent.getIntExtra(action, 0);
        if (!action.equals(intent == null ? null : intent.getAction()) || learnId < 1 || learnId > 4) {
            return;
        }
        AccountStore store = new AccountStore(this);
        // Only runs whose EXTRA_ENABLE is true consult the store; a run without that extra goes
        // ahead whatever the stored setting is.
        if (intent.getBooleanExtra(EXTRA_ENABLE, false) && !store.getBoolean(learnId)) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so both flags are stored before the long read and learn
        // begin.
        preferences.edit().putBoolean(LEARNING_KEYS[learnId], true).putBoolean("Core_learning", true).commit();
        boolean success = false;
        try {
            String text = readTexts(learnId);
            if (core == null) {
                // await returns false on timeout without throwing; core then stays null and the
                // run counts as failed.
                bound.await(30, TimeUnit.SECONDS);
            }
            // Success needs readable text and a core; empty text counts as success without calling
            // learnBuffer, e.g. a contacts query with no rows yields "" and is not marked failed.
            success = text != null && core != null && (text.length() == 0 || core.learnBuffer(text));
        } catch (InterruptedException e) {
        } finally {
            // Runs on every exit, including an interrupted wait or an exception from readTexts;
            // success is then still false, so the source is marked failed.
            store.setFailed(learnId, !success);
            preferences.edit().putBoolean(LEARNING_KEYS[learnId], false).putBoolean("Core_learning", false).commit();
        }
    }

    /** The source's texts, one a line; null when the source can't be read. */
    private String readTexts(int learnId) {
        StringBuilder text = new StringBuilder();
        // SMS and contacts share one path that differs only in URI and column; Facebook is matched
        // explicitly, and any other id in range goes to Twitter.
        if (learnId == AccountType.eSENT_SMS.learnId || learnId == AccountType.ePHONE.learnId) {
            Uri uri = learnId == AccountType.eSENT_SMS.learnId ? Uri.parse("content://sms/sent")
                    : ContactsContract.Contacts.CONTENT_URI;
            String column = learnId == AccountType.eSENT_SMS.learnId ? "body" : ContactsContract.Contacts.DISPLAY_NAME;
            Cursor cursor;
            try {
                // A missing read permission surfaces as SecurityException and is reported as
                // unreadable (null), not as empty.
                cursor = getContentResolver().query(uri, new String[] {column}, null, null, null);
            } catch (SecurityException e) {
                return null;
            }
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                text.append(cursor.getString(0)).append('\n');
            }
            cursor.close();
        } else if (learnId == AccountType.eFACEBOOK.learnId) {
            Action feedRequest = new Action(Session.getActiveSession(), "me/feed", null, HttpMethod.GET, null);
            // Takes the first response of the executed feed request and views its graph object as
            // a multi-result; a null view means the feed could not be read.
            GraphMultiResult feed = Action.execute(new ObservableItemList(feedRequest)).get(0)
                    .getGraphObjectAs(GraphMultiResult.class);
            if (feed == null) {
                return null;
            }
            for (GraphObject post : feed.getData()) {
                // optString returns an empty string for a post without a message, so such a post
                // adds a blank line.
                text.append(post.getInnerJSONObject().optString("message")).append('\n');
            }
        } else {
            KPTTwitter twitter = new KPTTwitter(this, null, null);
            // Without a stored access token the timeline is not fetched, and the source is marked
            // failed.
            if (!twitter.hasAccessToken()) {
                return null;
            }
            List<String> tweets = twitter.getUserTimeline();
            for (String tweet : tweets) {
                text.append(tweet).append('\n');
            }
        }
        return text.toString();
    }
}
