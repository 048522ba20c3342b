/*
 * Filters the core's personal words by a case-insensitive substring of the search box and shows
 * the matches with a remove button. Every text change, and a late bind of the core, calls search.
 * search clears and refills the shared words list and notifies SearchAdapter. Removal is left to
 * SearchRemoveClickListener, which receives the adapter, the row position and a holder for the
 * row's text view.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.SearchRemoveClickListener;
import app.keyboard.ServiceReadyCallback;

/**
 * Finds the personal words that contain what is typed, and deletes one from the results.
 */
public class KPTMyDictionarySearch extends Activity implements ServiceReadyCallback, TextWatcher {
    /**
     * Cleared and refilled in place by search; the adapter reads it by position.
     */
    public List<String> words = new ArrayList<String>();
    private ComposerView core = null;
    private CoreServiceConnector manager = null;
    private SearchAdapter adapter;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.dictionary_search);
        adapter = new SearchAdapter(this);
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        manager = CoreServiceConnector.getInstance(getApplicationContext());
        core = manager.getService();
        if (null == core) {
            manager.addCallback(this);
        }
    }

    @Override
    public void onServiceBound(ComposerView service) {
        core = service;
        // Reruns the search for text typed before the core was ready.
        search();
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

    private void search() {
        words.clear();
        // Both the query here and each word below are lowered with the default locale, so both
        // sides fold the same way.
        String text = searchInput.getText().toString().toLowerCase();
        // An empty box or a missing core gives no results rather than every word.
        String[] personalWords = core == null || text.length() == 0 ? null : core.getPersonalWords();
        if (personalWords != null) {
            for (String word : personalWords) {
                // A substring match, e.g. typing "Ca" lowers to "ca" and matches both "Cat" and
                // "Local".
                if (word.toLowerCase().contains(text)) {
                    words.add(word);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged searches; the other two watcher callbacks do nothing.
        search();
    }

    public static ComposerView getCore(KPTMyDictionarySearch search) {
        return search.core;
    }

    public static class SearchAdapter extends BaseAdapter {
        public final KPTMyDictionarySearch owner;

        public SearchAdapter(KPTMyDictionarySearch owner) {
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
            // A fresh holder on each bind, not stored on the view; it gives the remove listener
            // the row's text view.
            SearchHolder holder = new SearchHolder();
            holder.wordText = (TextView) convertView.findViewById(R.id.word_text);
            holder.wordText.setText(owner.words.get(position));
            // A new listener on each bind carries the current position, so a recycled row uses its
            // new index.
            convertView.findViewById(R.id.word_remove).setOnClickListener(new SearchRemoveClickListener(this, position, holder));
            return convertView;
        }

        public static class SearchHolder {
            public TextView wordText;
        }
    }
}
