/*
 * Closes the dictionary screen's dialog when clicked. getDialog must return a non-null dialog,
 * since dismiss is called on it directly.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class DismissClickListener implements View.OnClickListener
{
  final KPTMyDictionary dictionary;

  public DismissClickListener(KPTMyDictionary dictionary)
  {
    this.dictionary = dictionary;
  }

  @Override
  public void onClick(View view)
  {
    KPTMyDictionary.getDialog(dictionary).dismiss();
  }
}
