/*
 * Click handler that sets the wizard's advance flag to true and then calls setupNext with a null
 * view, in that order.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.KPTSetupWizard;

public final class SetupNextClickListener implements View.OnClickListener {
    final KPTSetupWizard wizard;

    public SetupNextClickListener(KPTSetupWizard activity) {
        this.wizard = activity;
    }

    @Override
    public void onClick(View v) {
    	KPTSetupWizard.setShouldAdvance(this.wizard, true);
        this.wizard.setupNext(null);
    }
}
