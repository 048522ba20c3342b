package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.KPTEulaDilaog;
import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {
    
    final KPTEulaDilaog dilaog;
    
    
    public  EulaAcceptListener(KPTEulaDilaog dilaog) {
        this.dilaog = dilaog;
    }
    
    /**
     * commit writes synchronously, so the flags are saved before the settings screen starts. The
     * dialog activity serves as the Context.
     */
    @Override
    public void onClick(DialogInterface dialog,  int which) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(dilaog);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("eula.accepted", true);
        edit.putBoolean("setup_wizard_completed", true);
        edit.putBoolean("base_upgrading", false);
        edit.commit();
        
        dilaog.finish();
        Intent i = new Intent();
        i.setClass(dilaog, KPTAdaptxtIMESettings.class);
        // If the settings activity is already in the task, the activities above it are cleared.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dilaog.startActivity(i);
    }
}
