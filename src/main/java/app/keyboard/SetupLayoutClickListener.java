/*
 * Click handler that puts the setup wizard into its multi-pane state and rearranges its views for
 * the current orientation. In portrait it hides the short EULA scroll, the divider and the canvas,
 * and shows the large EULA scroll. It then swaps to the two-button layout and fills the step text
 * with the EULA at 16 sp. Landscape makes the same button swap and text fill but keeps the
 * existing step content view. All views are reached through the wizard's static getters and
 * setters.
 */
package app.keyboard;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priroto.atx.winkit.KPTSetupWizard;
import com.priroto.atx.winkit.R;

public final class SetupLayoutClickListener implements View.OnClickListener {
    final KPTSetupWizard wizard;

    public SetupLayoutClickListener(KPTSetupWizard activity) {
        this.wizard = activity;
    }

    @Override
    public void onClick(View clickedView) {
    	wizard.multiPane=true;
    	// Orientations other than portrait and landscape change nothing beyond setting multiPane.
    	int orientation = wizard.getResources().getConfiguration().orientation;
    	if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
    		// The divider and large scroll are looked up here and stored on the wizard before the
    		// getters below read them back.
    		KPTSetupWizard .setDividerHorizontal(wizard, (ImageView) wizard.findViewById(R.id.divider_hoizontal));
    		KPTSetupWizard .setEulaLargeScroll(wizard, (ScrollView) wizard.findViewById(R.id.eula_large));
			KPTSetupWizard .getEulaLessScroll(wizard).setVisibility(View.GONE);
			KPTSetupWizard .getDividerHorizontal(wizard).setVisibility(View.GONE);
			KPTSetupWizard .getCanvasView(wizard).setVisibility(View.GONE);
			KPTSetupWizard .getEulaLargeScroll(wizard).setVisibility(View.VISIBLE);
			KPTSetupWizard .getThreeButtonLayout(wizard).setVisibility(View.GONE);
			KPTSetupWizard.getTwoButtonLayout(wizard).setVisibility(View.VISIBLE);
			// Button fields are pointed at the views inside the two-button layout that was just
			// made visible.
			KPTSetupWizard .setMiddleButton(wizard, (Button) KPTSetupWizard .getTwoButtonLayout(wizard).findViewById(R.id.button_middle));
			KPTSetupWizard .setRightButton(wizard, (Button) KPTSetupWizard .getTwoButtonLayout(wizard).findViewById(R.id.button_right));
			// The step content view is taken from the large EULA scroll, so the EULA text below is
			// shown inside that scroll.
			KPTSetupWizard .setStepContent(wizard, (TextView) KPTSetupWizard .getEulaLargeScroll(wizard).findViewById(R.id.step_content));
			KPTSetupWizard .setEulaText(wizard, KPTSetupWizard.getEulaTextFor(wizard,wizard));
			KPTSetupWizard .getStepContent(wizard).setText(KPTSetupWizard .getEulaText(wizard));
			KPTSetupWizard .getStepContent(wizard).setTextSize(16);
		}
    	else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		KPTSetupWizard.getThreeButtonLayout(wizard).setVisibility(View.GONE);
			KPTSetupWizard.getTwoButtonLayout(wizard).setVisibility(View.VISIBLE);
			KPTSetupWizard .setMiddleButton(wizard, (Button) KPTSetupWizard .getTwoButtonLayout(wizard).findViewById(R.id.button_middle));
			KPTSetupWizard .setRightButton(wizard, (Button) KPTSetupWizard .getTwoButtonLayout(wizard).findViewById(R.id.button_right));
			// Unlike portrait, stepContent is not looked up again, so the text goes to whichever
			// view the wizard already holds.
			KPTSetupWizard .setEulaText(wizard, KPTSetupWizard.getEulaTextFor(wizard,wizard));
			KPTSetupWizard .getStepContent(wizard).setText(KPTSetupWizard .getEulaText(wizard));
			KPTSetupWizard .getStepContent(wizard).setTextSize(16);
    	}
    }
}
