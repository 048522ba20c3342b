/*
 * Reacts to messages whose obj names a preference key, reading that key's boolean from the default
 * shared preferences. For package_install, a true flag disables the activity's items. A false flag
 * marks a download in progress and, when a core exists, reloads the installed dictionaries and
 * prunes each one from the installed files and add-on names. For package_in_queue, a false flag
 * ends the download state, closes the progress dialog, enables items again and reparses and
 * refreshes the add-on list.
 */
package app.keyboard;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

public final class AddonInstallHandler extends Handler
{
  final AddonPopularActivity activity;

  public AddonInstallHandler(AddonPopularActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // msg.obj must be a non-null String: a null passes the cast but throws NullPointerException at
    // the equals call below.
    String packageName = (String)msg.obj;
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(activity);
    if (packageName.equals("package_install"))
    {
      if (preferences.getBoolean(packageName, false))
      {
        AddonPopularActivity.setItemsEnabled(activity, false);
      }
      else
      {
        AddonPopularActivity.setDownloadInProgress(activity, true);
        if (AddonPopularActivity.getCore(activity) != null)
        {
          AddonPopularActivity.setInstalledDicts(activity, AddonPopularActivity.getCore(activity).getDictionaries());
          if (AddonPopularActivity.getInstalledDicts(activity) != null)
          {
            for (DictionaryInfo info: AddonPopularActivity.getInstalledDicts(activity))
            {
              // Each installed dictionary's file name is taken out of the installed-files
              // collection.
              AddonPopularActivity.getInstalledFiles(activity).remove(info.getDictFileName());
              for (String string: AddonPopularActivity.getAddonNames(activity))
              {
                // The display name match ignores case, so "English" and "english" count as the
                // same add-on.
                if (string.equalsIgnoreCase(info.getDictDisplayName()))
                {
                  AddonPopularActivity.getAddonNames(activity).remove(string);
                  // Leaving the loop right after the removal means at most one name is dropped per
                  // dictionary, and iteration does not go on over the changed collection.
                  break;
                }
              }
            }
          }
        }
      }
    }
    // This is a separate if, not an else, but a name can only equal one of the two keys, so at
    // most one branch runs.
    if (packageName.equals("package_in_queue"))
    {
      if (!preferences.getBoolean("package_in_queue", false))
      {
        AddonPopularActivity.setDownloadInProgress(activity, false);
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
        {
          activity.progressDialog.dismiss(); 
        }
        AddonPopularActivity.setItemsEnabled(activity, true);
        AddonPopularActivity.parseAddonList(activity);
        AddonPopularActivity.refreshList(activity, -1);
      }
    }
  }
}
