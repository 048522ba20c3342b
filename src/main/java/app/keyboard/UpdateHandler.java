package app.keyboard;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.priroto.atx.winkit.settings.KPTATXLearnManagerService;
import com.priroto.atx.winkit.settings.KPTLearnFromActivity;
import com.priroto.atx.winkit.util.AccountType;

/**
 * Message 1 (arg1 a learnId): a social account was added, or a sign-in dialog closed; the list is
 * built again, and a new Twitter account is learned from (Facebook's is started on its session
 * change). Message 2 (arg1 a learnId, obj the account's display name): the name becomes the
 * source's status text.
 */
public final class UpdateHandler extends Handler {
    final KPTLearnFromActivity activity;

    public UpdateHandler(KPTLearnFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.arg1 == AccountType.eTWITTER.learnId
                && KPTLearnFromActivity.getTwitter(activity).hasAccessToken()
                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dont_learn_while_posting", false)) {
            Intent intent = new Intent(activity, KPTATXLearnManagerService.class);
            intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
            intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), msg.arg1);
            activity.startService(intent);
        } else if (msg.what == 2) {
            KPTLearnFromActivity.getAccountStore(activity).setString(msg.arg1, (String) msg.obj);
        }
        LinearLayout layout = KPTLearnFromActivity.getAccountsLayout(activity);
        layout.removeAllViews();
        KPTLearnFromActivity.refreshAccountList(activity, layout);
    }
}
