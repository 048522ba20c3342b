/*
 * Drives a dialog stored in a static field of KPTMyDictionary. A message with what 0 dismisses the
 * dialog, clears the field and, if a core exists, refreshes the dictionary screen. A message with
 * what 1 shows a new dialog whose text depends on the package_install preference. Other codes only
 * reach the base handler.
 */
package app.keyboard;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class DictionaryProgressHandler extends Handler
{
  final KPTMyDictionary dictionary;

  public DictionaryProgressHandler(KPTMyDictionary dictionary)
  {
    this.dictionary = dictionary;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 0)
    {
      if (KPTMyDictionary.progressDialog != null)
      {
        KPTMyDictionary.progressDialog.dismiss();
      }
      KPTMyDictionary.progressDialog = null;
      if (KPTMyDictionary.getCore(dictionary) != null)
      {
        KPTMyDictionary.refreshAfterUpdate(dictionary);
      }
    }
    else if (msg.what == 1)
    {
      String msgToShow = null;
      boolean isAdd = PreferenceManager.getDefaultSharedPreferences(dictionary).getBoolean("package_install", false);
      if (isAdd)
      {
        msgToShow = dictionary.getResources().getString(R.string.pd_add_on_install_progress);
      }
      else
      {
        msgToShow = dictionary.getResources().getString(R.string.pd_add_on_uninstall_progress);
      }
      // The true and false arguments make the dialog indeterminate and not cancelable by the user.
      KPTMyDictionary.progressDialog = ProgressDialog.show(dictionary,
              dictionary.getResources().getString(R.string.title_wait),
              msgToShow, true, false);
      // Drops any what 1 messages still queued, so a burst of them shows only this one dialog.
      removeMessages(1);
    }
    super.handleMessage(msg);
  }
}
