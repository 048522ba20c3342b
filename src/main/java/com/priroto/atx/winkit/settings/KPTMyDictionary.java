/*
 * Shows the personal dictionary as one list: rows 0 to 2 are actions, and later rows are words
 * from the core. The words list is shared with WordListAdapter and refilled by setWords, either
 * from refreshAfterUpdate on the UI thread or from WordTask after a background read. Clicks on
 * action rows come back to onClick through the row's tag. Remove buttons, the add dialog and the
 * import confirmation are handled by listeners that receive this activity. Import reads the
 * platform user dictionary into importWords, then run hands them to the core and signals
 * progressHandler; preference changes for add-on installs drive the same handler.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.AdapterRemoveClickListener;
import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryDismissListener;
import app.keyboard.DictionaryImportListener;
import app.keyboard.DictionaryProgressHandler;
import app.keyboard.DictionaryRefreshHandler;
import app.keyboard.DismissClickListener;
import app.keyboard.ServiceReadyCallback;
import app.keyboard.WhitespaceInputFilter;
import app.keyboard.WordAddClickListener;

/**
 * The personal dictionary. Its first three rows are the fixed actions add, search and import; the
 * personal words of the core follow, each with a remove button.
 */
public class KPTMyDictionary extends Activity implements Runnable, ServiceReadyCallback,
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so one dialog slot is shared by every instance of this screen.
     */
    public static ProgressDialog progressDialog;
    /** The rows shown: the three actions, then the personal words. */
    public List<String> words = new ArrayList<String>();
    /** The user-dictionary words to import. */
    public List<String> importWords = new ArrayList<String>();
    /**
     * The add-word dialog from the last click on row 0; getDialog exposes it to listeners outside
     * the class.
     */
    public Dialog dialog;
    public WordListAdapter adapter;
    public WordTask wordTask;
    private ComposerView core = null;
    private CoreServiceConnector manager = null;
    private Handler progressHandler;
    private Handler refreshHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.dictionary_list);
        progressHandler = new DictionaryProgressHandler(this);
        refreshHandler = new DictionaryRefreshHandler(this);
        // Fills the three action rows before the adapter exists, so the list never has fewer than
        // three rows.
        setWords(null);
        adapter = new WordListAdapter(this);
        ((ListView) findViewById(R.id.dictionary_list)).setAdapter(adapter);
        manager = CoreServiceConnector.getInstance(getApplicationContext());
        core = manager.getService();
        if (null == core) {
            manager.addCallback(this);
        }
        // Registered for the activity's lifetime and removed in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != core) {
            // Skipped without a core, because refreshAfterUpdate dereferences the core directly.
            refreshAfterUpdate(this);
        }
    }

    @Override
    public void onServiceBound(ComposerView service) {
        core = service;
        // When the core was not ready in onCreate, the first load of words happens here.
        refreshAfterUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (null != manager) {
            manager.removeCallback(this);
            manager.release();
        }
        core = null;
        manager = null;
    }

    /** An add-on install or uninstall shows progress until its flag is cleared. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("package_install".equals(key) || "package_uninstall".equals(key)) {
            // The message's what is 1 while the flag is true and 0 once it is false, e.g. setting
            // "package_install" to true sends 1.
            progressHandler.sendEmptyMessage(prefs.getBoolean(key, false) ? 1 : 0);
        }
    }

    /**
     * Always rebuilds from scratch: the three action labels first, then the given words in order;
     * null leaves only the actions, and a word at index i of the input lands at position i + 3.
     */
    private void setWords(String[] personalWords) {
        words.clear();
        words.add(getString(R.string.dictionary_add));
        words.add(getString(R.string.dictionary_search));
        words.add(getString(R.string.dictionary_import));
        if (personalWords != null) {
            for (String word : personalWords) {
                words.add(word);
            }
        }
    }

    /** The fixed rows carry their position as tag. */
    @Override
    public void onClick(View view) {
        // Only rows 0 to 2 get this listener, so the tag is one of 0, 1 or 2, and anything not 0
        // or 1 means import.
        int position = (Integer) view.getTag();
        if (position == 0) {
            dialog = new Dialog(this);
            dialog.setTitle(R.string.dictionary_add);
            dialog.setContentView(R.layout.dictionary_add_word);
            EditText input = (EditText) dialog.findViewById(R.id.word_input);
            input.setFilters(new InputFilter[] { new WhitespaceInputFilter(this) });
            TextView message = (TextView) dialog.findViewById(R.id.word_message);
            dialog.findViewById(R.id.word_add).setOnClickListener(new WordAddClickListener(this, input, message));
            dialog.findViewById(R.id.word_cancel).setOnClickListener(new DismissClickListener(this));
            dialog.show();
        } else if (position == 1) {
            startActivity(new Intent(this, KPTMyDictionarySearch.class));
        } else {
            // Every word is read, not only those with a shortcut, into a fresh list whose size is
            // the count shown in the confirmation.
            importWords = new ArrayList<String>();
            Cursor cursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    new String[] { UserDictionary.Words.WORD }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    importWords.add(cursor.getString(0));
                }
                cursor.close();
            }
            new AlertDialog.Builder(this).setTitle(R.string.dictionary_import)
                    .setMessage(getString(R.string.dictionary_import_msg, importWords.size()))
                    .setPositiveButton(R.string.atr_import, new DictionaryImportListener(this))
                    .setNegativeButton(R.string.atr_cancel, new DictionaryDismissListener(this)).show();
        }
    }

    /** Adds the imported words, then tells the progress handler to close and refresh. */
    @Override
    public void run() {
        if (null != core) {
            // All words go to the core in one call, followed by saveUserIfLoaded; without a core
            // nothing is added, but the handler still gets 0 to end the progress.
            core.addPersonalWords(importWords.toArray(new String[importWords.size()]));
            core.saveUserIfLoaded();
        }
        // 0 is the same value onSharedPreferenceChanged sends when an install flag clears.
        progressHandler.sendEmptyMessage(0);
    }

    public static ComposerView getCore(KPTMyDictionary dictionary) {
        return dictionary.core;
    }

    public static Dialog getDialog(KPTMyDictionary dictionary) {
        return dictionary.dialog;
    }

    public static void refreshAfterUpdate(KPTMyDictionary dictionary) {
        // Reached from onResume only after its null check and from onServiceBound after the core
        // is set, so core is non-null on both paths.
        dictionary.setWords(dictionary.core.getPersonalWords());
        dictionary.adapter.notifyDataSetChanged();
    }

    /** Reads the personal words again and shows them. */
    public class WordTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Runs off the UI thread; a missing core yields null, which setWords turns into the
            // three action rows alone.
            return core == null ? null : core.getPersonalWords();
        }

        @Override
        protected void onPostExecute(String[] result) {
            // onPostExecute runs on the UI thread, so words is replaced here rather than from the
            // background, and refreshHandler is told afterwards.
            setWords(result);
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public static class WordListAdapter extends BaseAdapter {
        /**
         * Holds the activity, so each row reads the live words list.
         */
        public final KPTMyDictionary owner;

        public WordListAdapter(KPTMyDictionary owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return owner.words.size();
        }

        @Override
        public Object getItem(int position) {
            return owner.words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = owner.getLayoutInflater().inflate(R.layout.dictionary_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.word_text);
            text.setText(owner.words.get(position));
            View remove = convertView.findViewById(R.id.word_remove);
            // Word rows show the remove button and clear any text click left from a recycled
            // action row; action rows hide the button and route text clicks to onClick with their
            // position as tag.
            if (position > 2) {
                remove.setVisibility(View.VISIBLE);
                // The position counts the three action rows, so word k of the core's list arrives
                // as k + 3.
                remove.setOnClickListener(new AdapterRemoveClickListener(this, position));
                text.setOnClickListener(null);
                text.setClickable(false);
            } else {
                remove.setVisibility(View.GONE);
                text.setTag(position);
                text.setOnClickListener(owner);
            }
            return convertView;
        }
    }
}
