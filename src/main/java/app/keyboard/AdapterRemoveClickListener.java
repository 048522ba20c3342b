/*
 * Removes the word at a fixed list position from the personal dictionary when clicked. The word is
 * dropped from the shared word list only if the core reports success.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class AdapterRemoveClickListener implements View.OnClickListener
{
  final KPTMyDictionary.WordListAdapter adapter;
  final int position;

  public AdapterRemoveClickListener(KPTMyDictionary.WordListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
    // Positions 0, 1 and 2 are ignored, so a click on them does nothing.
    if (position > 2)
    {
      if (KPTMyDictionary.getCore(adapter.owner).removePersonalWords(new String[] { adapter.owner.words.get(position) }))
      {
        adapter.owner.words.remove(position);
        adapter.notifyDataSetChanged();
      }
    }
  }        	
}
