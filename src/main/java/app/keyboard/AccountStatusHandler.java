/*
 * Handler bound to the constructing thread's looper. On message code 5 it stops the account sync
 * animation and replaces the first account row's status icon with a static image. The image is
 * chosen by a stored boolean keyed by the learn id. Any exception is swallowed, so a failure just
 * drops the message; with an empty account list, getChildAt(0) is null and findViewById throws.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTSocialAccountSettings;

public final class AccountStatusHandler extends Handler {
	final KPTSocialAccountSettings settings;

	public AccountStatusHandler(KPTSocialAccountSettings accountSettings) {
		super();
		this.settings = accountSettings;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			try {
				ImageView statusIcon = (ImageView) ((RelativeLayout) KPTSocialAccountSettings.getAccountList(settings)
						.getChildAt(0)).findViewById(R.id.account_setting_account_status_icon);
				if (statusIcon != null) {
					KPTSocialAccountSettings.getSyncAnimation(settings).stop();
					statusIcon.clearAnimation();
					// Clears the animated background before the final image is set.
					statusIcon.setBackgroundDrawable(null);
					if (KPTSocialAccountSettings.getAccountStore(settings).getBoolean(
							KPTSocialAccountSettings.getLearnId(settings))) {
						statusIcon.setImageResource(R.drawable.progress1);
					} else {
						statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
