/*
 * Deletes a personal-dictionary word from a search result row. The row's displayed word goes to
 * the core's removePersonalWords. Only if that returns true is the entry at the stored position
 * removed from the owner's word list and the adapter refreshed.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.KPTMyDictionarySearch;

public final class SearchRemoveClickListener implements View.OnClickListener {
    final KPTMyDictionarySearch.SearchAdapter adapter;
    final int position;
    final KPTMyDictionarySearch.SearchAdapter.SearchHolder holder;

    public SearchRemoveClickListener(KPTMyDictionarySearch.SearchAdapter searchAdapter, int position, KPTMyDictionarySearch.SearchAdapter.SearchHolder searchHolder) {
        adapter = searchAdapter;
        this.position = position;
        holder = searchHolder;
    }

    @Override
    public void onClick(View view) {
        // Short-circuit evaluation means a negative position skips the core call entirely.
        if(position >= 0 && KPTMyDictionarySearch.getCore(adapter.owner).removePersonalWords(new String[]{holder.wordText.getText().toString()})) {
            adapter.owner.words.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
