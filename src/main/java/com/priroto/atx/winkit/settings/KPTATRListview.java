/*
 * Manages the ATR shortcut list in an activity that reaches the core through CoreServiceConnector.
 * The core may be ready at creation or arrive later through onServiceBound, and every path that
 * reads or changes entries checks it for null first; refresh pulls both parallel lists from the
 * core and redraws the adapter. Import is split in two: onClick reads user-dictionary shortcut
 * pairs into importEntries and asks for confirmation with a DictionaryImportClickListener that
 * receives this activity. run then adds the pairs to the core and hops back to the UI thread to
 * drop the progress dialog and refresh; getImportEntries and setProgressDialog expose those two
 * fields to code outside the class.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import java.util.ArrayList;

import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryImportClickListener;
import app.keyboard.ServiceReadyCallback;

/**
 * Lists the ATR shortcuts with their substitutions, deletes one or all, opens the add screen, and
 * imports the shortcuts of the user dictionary behind a progress dialog.
 */
public class KPTATRListview extends Activity implements Runnable, ServiceReadyCallback,
        View.OnClickListener {
    /**
     * Shared connector; onDestroy removes this callback and releases it.
     */
    private CoreServiceConnector manager = null;
    private ComposerView core = null;
    /**
     * shortcuts and substitutions are parallel, so index i of one pairs with index i of the other;
     * the adapter reads both at the same position, and refresh replaces both wholesale.
     */
    private ArrayList<String> shortcuts = new ArrayList<String>();
    private ArrayList<String> substitutions = new ArrayList<String>();
    /** The user-dictionary entries to import, each {shortcut, word}. */
    private ArrayList<String[]> importEntries = new ArrayList<String[]>();
    private ProgressDialog progressDialog;
    private ShortcutAdapter adapter;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.atr_listview);
        adapter = new ShortcutAdapter();
        ((ListView) findViewById(R.id.atr_list)).setAdapter(adapter);
        findViewById(R.id.atr_add).setOnClickListener(this);
        findViewById(R.id.atr_import).setOnClickListener(this);
        findViewById(R.id.atr_delete_all).setOnClickListener(this);
        manager = CoreServiceConnector.getInstance(getApplicationContext());
        // getService can return null while the core is still binding; the activity then registers
        // for onServiceBound, and the list stays empty until it arrives.
        core = manager.getService();
        if (null == core) {
            manager.addCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so entries made on the add screen appear after
        // coming back.
        refresh();
    }

    @Override
    public void onServiceBound(ComposerView service) {
        core = service;
        // This is where the first load with data happens when onResume ran before the core was
        // bound.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != manager) {
            manager.removeCallback(this);
            manager.release();
        }
        core = null;
        manager = null;
    }

    /**
     * Without a core nothing changes: the old lists stay and the adapter is not notified.
     */
    private void refresh() {
        if (null != core) {
            shortcuts = core.getAtrShortcuts();
            substitutions = core.getAtrSubstitutions();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.atr_add:
            startActivity(new Intent(this, KPTAddATRShortcut.class));
            break;
        case R.id.atr_import:
            // The entries are read before the dialog is built, so its message can show their
            // count.
            readUserDictionary();
            new AlertDialog.Builder(this).setTitle(R.string.atr_import)
                    .setMessage(getString(R.string.atr_import_msg, importEntries.size()))
                    .setPositiveButton(R.string.atr_import, new DictionaryImportClickListener(this))
                    .setNegativeButton(R.string.atr_cancel, null).show();
            break;
        case R.id.atr_delete_all:
            if (null != core) {
                // Deletes using the shortcut list as refresh last loaded it; the refresh after it
                // runs even without a core.
                core.deleteAllAtrEntries(shortcuts);
            }
            refresh();
            break;
        default:
            // A row's delete button carries its shortcut as tag.
            if (null != core) {
                // Any clicked view other than the three buttons is treated as a row's delete
                // button; its tag is cast to String and passed to the core.
                core.deleteAtrEntry((String) view.getTag());
            }
            refresh();
        }
    }

    /** Reads the user-dictionary words that have a shortcut. */
    private void readUserDictionary() {
        // A fresh list on each press, so a second import does not keep the rows of the first.
        importEntries = new ArrayList<String[]>();
        // Only rows with a shortcut are taken, as {shortcut, word} pairs in the order the provider
        // returns them; a null cursor leaves the list empty, and the dialog then reports zero.
        Cursor cursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] { UserDictionary.Words.SHORTCUT, UserDictionary.Words.WORD },
                UserDictionary.Words.SHORTCUT + " IS NOT NULL", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                importEntries.add(new String[] { cursor.getString(0), cursor.getString(1) });
            }
            cursor.close();
        }
    }

    /** Adds the imported entries, then closes the progress dialog and shows the list again. */
    @Override
    public void run() {
        // With no core the loop is skipped, but the dialog is still dismissed and the list
        // refreshed.
        if (null != core) {
            for (String[] entry : importEntries) {
                core.addAtrEntry(entry[0], entry[1]);
            }
        }
        // Dismissing the dialog and notifying the adapter are posted to the UI thread, which lets
        // run itself be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                refresh();
            }
        });
    }

    public static ArrayList<String[]> getImportEntries(KPTATRListview listview) {
        return listview.importEntries;
    }

    public static void setProgressDialog(KPTATRListview listview, ProgressDialog dialog) {
        listview.progressDialog = dialog;
    }

    /**
     * Reads the outer lists directly, so it sees whatever refresh last assigned; getCount follows
     * shortcuts only, so substitutions must be at least as long or getView throws.
     */
    class ShortcutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shortcuts.size();
        }

        @Override
        public Object getItem(int position) {
            return shortcuts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.atr_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.atr_shortcut)).setText(shortcuts.get(position));
            ((TextView) convertView.findViewById(R.id.atr_substitution)).setText(substitutions.get(position));
            View delete = convertView.findViewById(R.id.atr_delete);
            // The tag is what onClick's default branch passes to deleteAtrEntry; it is set on
            // every bind because recycled rows change position.
            delete.setTag(shortcuts.get(position));
            delete.setOnClickListener(KPTATRListview.this);
            return convertView;
        }
    }
}
