/*
 * Clears the host's changed flag, deactivates and resets its controller, then confirms the reset
 * with a toast.
 */
package app.keyboard;

import android.view.View;
import android.widget.Toast;

import com.priroto.atx.winkit.R;

final class ResetClickListener implements View.OnClickListener {
	final DialogHost owner;

	ResetClickListener(DialogHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setChanged(false);
		owner.controller.setActive(false);
		owner.controller.reset();
		Toast.makeText(owner.context,
				owner.context.getString(R.string.UI_STRING_TOAST_2_110),
				Toast.LENGTH_SHORT).show();
	}
}
