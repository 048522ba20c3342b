/*
 * Handler that forwards every message, whatever its code, to the activity's onThemeUpdated on the
 * handler's looper thread.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.ThemeDetailsActivity;

public final class ThemeDetailsHandler extends Handler {
	final ThemeDetailsActivity activity;

	public ThemeDetailsHandler(ThemeDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		activity.onThemeUpdated();
	}

}
