/*
 * Tests the learning service and the alarm scheduler. The service reads text from a content
 * provider and teaches its words to the core engine. Enabling learning for all sources turns on
 * only those sources whose own setting is on. Texts is a fake provider filled through a static
 * field, so rows must be set before the provider is queried. KPTLearnFromActivityTest reuses Texts
 * and suggests.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.keyboard.AccountStore;
import app.keyboard.AlarmScheduler;
import app.keyboard.ComposerView;
import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;
import app.keyboard.SuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class KPTATXLearnManagerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A content provider whose every row holds one of the texts, in every column asked for. */
    public static class Texts extends ContentProvider {
        /**
         * This field is static, so every instance and every test shares it. It keeps its value
         * until a test overwrites it.
         */
        static String[] rows = {};

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every requested column of a row holds the same text, so the caller gets the text
            // under whatever column name it asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : rows) {
                Object[] values = new Object[projection.length];
                java.util.Arrays.fill(values, row);
                cursor.addRow(values);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Types the prefix one character at a time, then scans the engine's suggestions for an exact
     * match. The typed input is left in place, so callers reset the engine before typing again.
     */
    static boolean suggests(ComposerView engine, String prefix, String word) {
        for (char c : prefix.toCharArray()) {
            engine.insertCharacter(c, false, false, false, false);
        }
        for (SuggestionItem item : engine.getSuggestions()) {
            if (item.getSuggestionString().equals(word)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void learnsTheWordsOfSentMessages() {
        KptCoreEngine engine = CoreTestSupport.bindCoreService(context);
        Texts.rows = new String[] {"See the quokka smile"};
        // Registers the fake under the sms authority, holding the one sentence the service will
        // learn from.
        Robolectric.setupContentProvider(Texts.class, "sms");
        KPTATXLearnManagerService service = Robolectric.buildService(KPTATXLearnManagerService.class).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Before learning, quokka must not be offered for quok, which shows the later suggestion
        // comes from the learn step.
        assertFalse(suggests(engine, "quok", "quokka"));
        engine.resetInput();

        // onHandleIntent is called directly rather than through a started service, so learning
        // finishes on this thread before the asserts run. Source 1 is the code the second test
        // ties to the learning_sms setting.
        service.onHandleIntent(new Intent("eACTION_LEARN").putExtra("eACTION_LEARN", 1));

        assertFalse(new AccountStore(context).isFailed(1));
        assertTrue(suggests(engine, "quok", "quokka"));
    }

    @Test
    public void autoUpdateForAllTurnsOnTheSourcesWhoseOwnSettingIsOn() {
        AccountStore store = new AccountStore(context);
        // All four source codes get the same int value, so only the preference differs between
        // them.
        for (int code = 1; code <= 4; code++) {
            store.setInt(code, 7);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("learning_sms", true).commit();

        // Only learning_sms is on, so source 1 is enabled while source 4, which has no setting,
        // stays off.
        new AlarmScheduler(context).enableLearning(store);

        assertTrue(store.getBoolean(1));
        assertFalse(store.getBoolean(4));
    }
}
