/*
 * Tests the shortcut list screen. It imports shortcuts from the phone's user dictionary into the
 * core engine, then removes them one at a time and all at once. Phone providers are faked by an
 * in-memory SQLite table registered under a provider authority. The import runs off the main
 * thread, so importAndWait confirms the dialog and polls the list until it reaches a count. The
 * helpers here are static so the dictionary tests can reuse them.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.UserDictionary;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTATRListviewTest {

    /** Stands in for the phone's user dictionary: rows of {word, shortcut}. */
    public static void userDictionary(final String[]... rows) {
        // Three columns are declared, but a row may give fewer values. Any column a row leaves
        // out, FREQUENCY here, stays NULL, because the value loop runs only over that row's own
        // length.
        provider(UserDictionary.AUTHORITY, new String[] {UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT,
                UserDictionary.Words.FREQUENCY}, rows);
    }

    /** Stands in for a provider of the phone: a table of the columns (and an _id) holding the rows, queried as asked. */
    public static void provider(String authority, String[] columns, String[]... rows) {
        // A null path gives an in-memory database, so nothing is written to disk.
        final SQLiteDatabase table = SQLiteDatabase.create(null);
        // Column names are spliced in as given, with no types. An _id primary key is added so
        // cursors carry the id column that cursor adapters need.
        table.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY, " + String.join(", ", columns) + ")");
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < row.length; i++) {
                values.put(columns[i], row[i]);
            }
            // A null value in a row, as the dictionary tests pass for the shortcut, is stored as
            // SQL NULL.
            table.insert("entries", null, values);
        }
        // Only query is backed by the table. Insert, delete and update do nothing and return null
        // or 0, so writes to this provider change nothing.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Projection, selection, arguments and sort order go straight to SQLite, and
                // grouping and having are always null.
                return table.query("entries", projection, selection, args, null, null, order);
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Clicks the latest alert's positive button and waits for the import thread's refresh. */
    static void importAndWait(ListView rows, int count) throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 200 times with a 10 ms sleep, about two seconds in all, and idles the main
        // looper each time so posted adapter updates run. On timeout it returns quietly and leaves
        // the count check to the caller.
        for (int i = 0; i < 200 && rows.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(ListView rows, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Rows get child views only after a layout pass, and 480 by 2000 pixels leaves room for
        // them. Position is a child index, which matches the adapter position only while the list
        // is unscrolled.
        rows.layout(0, 0, 480, 2000);
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void importAddsShortcutsAndDeleteRemovesThem() throws Exception {
        KptCoreEngine engine = CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        // One shortcut is in the engine before the import, and the two from the dictionary bring
        // the list to three.
        engine.addAtrEntry("ty", "thank you");
        userDictionary(new String[] { "on my way", "omw" }, new String[] { "see you", "cu" });
        KPTATRListview list = Robolectric.buildActivity(KPTATRListview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) list.findViewById(R.id.atr_list);
        // The import button opens a confirmation dialog, which importAndWait confirms before
        // waiting for three rows.
        list.findViewById(R.id.atr_import).performClick();
        importAndWait(rows, 3);
        // The expected order is alphabetical: cu, omw, ty. So row 1 is omw, and its substitution
        // is on my way.
        assertEquals("[cu, omw, ty]", engine.getAtrShortcuts().toString());
        assertEquals("on my way", text(rows, 1, R.id.atr_substitution));
        // Deleting row 1 removes omw from both the engine and the list at once, with no wait
        // needed.
        rows.getChildAt(1).findViewById(R.id.atr_delete).performClick();
        assertEquals("[cu, ty]", engine.getAtrShortcuts().toString());
        assertEquals(2, rows.getAdapter().getCount());
        list.findViewById(R.id.atr_delete_all).performClick();
        assertEquals(0, engine.getAtrShortcuts().size());
        assertEquals(0, rows.getAdapter().getCount());
    }
}
