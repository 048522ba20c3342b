package app.keyboard;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.priroto.atx.winkit.settings.KPTLearnFromActivity;

/**
 * Gets the key of each changed preference. When a source's "learning_" flag changes, the list is
 * built again, so its row starts or stops the loading animation and shows the new status.
 */
public final class PreferenceHandler extends Handler {
    final KPTLearnFromActivity activity;

    public PreferenceHandler(KPTLearnFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String && ((String) msg.obj).startsWith("learning_")) {
            LinearLayout layout = KPTLearnFromActivity.getAccountsLayout(activity);
            layout.removeAllViews();
            KPTLearnFromActivity.refreshAccountList(activity, layout);
        }
    }
}
