/*
 * On any message, if the dictionary's dialog exists, notifies the adapter when one is set and then
 * dismisses the dialog; a null dialog means nothing happens.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class DictionaryRefreshHandler extends Handler
{
  final KPTMyDictionary dictionary;

  public DictionaryRefreshHandler(KPTMyDictionary dictionary)
  {
    this.dictionary = dictionary;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (dictionary.dialog != null)
    {
      if (dictionary.adapter != null)
      {
        dictionary.adapter.notifyDataSetChanged();
      }	
      dictionary.dialog.dismiss();
    }
  }
}
