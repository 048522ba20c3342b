/*
 * Responds to broadcasts for the IME. On screen-on, in maintenance mode and portrait orientation,
 * it re-lays out the input view controller. For any non-null intent it then freezes the composer
 * view's word and resets its input.
 */
package app.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.KPTAdaptxtIME;

public final class ScreenStateReceiver extends BroadcastReceiver {
    final KPTAdaptxtIME ime;

    public ScreenStateReceiver(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent ends the call before the composer reset.
        if (intent == null) return;
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            if (((AdaptxtApplication) ime.getApplicationContext()).isMaintenanceMode()) {
                if (KPTAdaptxtIME.getInputViewController(ime) != null &&
                        context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    KPTAdaptxtIME.getInputViewController(ime).requestLayout();
            }
        }
        // Runs for any action, not only screen-on, whenever a composer view exists, and freezeWord
        // comes before resetInput.
        if (KPTAdaptxtIME.getComposerView(ime) != null) {
            KPTAdaptxtIME.getComposerView(ime).freezeWord();
            KPTAdaptxtIME.getComposerView(ime).resetInput();
        }
    }
}
