/*
 * On the accept button, marks in the default shared preferences that the EULA is accepted and
 * setup is complete, and clears the base-upgrading flag. It then finishes the EULA activity and
 * opens the settings screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.KPTEulaDilaog;
import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {
    
    final KPTEulaDilaog activity;
    
    
    public  EulaAcceptListener(KPTEulaDilaog activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog,  int which) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("eula.accepted", true);
        edit.putBoolean("setup_wizard_completed", true);
        edit.putBoolean("base_upgrading", false);
        // commit writes synchronously, so all three flags are stored before the activity finishes
        // and settings starts.
        edit.commit();
        
        activity.finish();
        Intent i = new Intent();
        i.setClass(activity, KPTAdaptxtIMESettings.class);
        // CLEAR_TOP reuses an existing settings activity in the task and removes activities above
        // it instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
