/*
 * Click handler that sets the wizard's advance flag before calling setupNext with null, so the
 * flag is already set when that step runs.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.KPTSetupWizard;

public final class SetupNextListener implements View.OnClickListener {

	public SetupNextListener(KPTSetupWizard wizard) {
		this.wizard = wizard;
	}

	final KPTSetupWizard wizard;

	@Override
	public void onClick(View view) {
		KPTSetupWizard.setShouldAdvance(wizard, true);
		wizard.setupNext(null);
	}

}
