package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.util.AccountType;

import app.keyboard.AccountStatusHandler;
import app.keyboard.AccountStore;
import app.keyboard.AlarmScheduler;
import app.keyboard.AutoUpdateChoiceListener;
import app.keyboard.SettingsNoOpClickListener;

/**
 * Settings of one source, given by the extra "account_id" (a learnId): the source with its status,
 * then "learn now" and how often it is learned from again (weekly or monthly).
 */
public class KPTSocialAccountSettings extends Activity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final int[] ACCOUNT_NAMES = {0, R.string.account_type_sms, R.string.account_type_phone,
            R.string.account_type_facebook, R.string.account_type_twitter};

    private LinearLayout accountList;
    private LinearLayout settingsList;
    private AnimationDrawable syncAnimation;
    private AccountStore syncManager;
    private int syncAccount;
    private String[] durationLabels;
    private AlarmScheduler alarmScheduler;
    private PendingIntent pendingIntent;
    private AlertDialog durationDialog;
    private final Handler statusHandler = new AccountStatusHandler(this);

    public static LinearLayout getAccountList(KPTSocialAccountSettings s) {
        return s.accountList;
    }

    public static LinearLayout getSettingsList(KPTSocialAccountSettings s) {
        return s.settingsList;
    }

    public static AnimationDrawable getSyncAnimation(KPTSocialAccountSettings s) {
        return s.syncAnimation;
    }

    public static AccountStore getSyncManager(KPTSocialAccountSettings s) {
        return s.syncManager;
    }

    public static int getSyncAccount(KPTSocialAccountSettings s) {
        return s.syncAccount;
    }

    public static String[] getDurationLabels(KPTSocialAccountSettings s) {
        return s.durationLabels;
    }

    public static AlarmScheduler getAlarmScheduler(KPTSocialAccountSettings s) {
        return s.alarmScheduler;
    }

    public static PendingIntent getPendingIntent(KPTSocialAccountSettings s) {
        return s.pendingIntent;
    }

    /** Called once the alarm is set: the interval checked in the dialog is kept, and turned on. */
    public static void storeAutoUpdateIntent(KPTSocialAccountSettings s, PendingIntent intent) {
        int checked = s.durationDialog.getListView().getCheckedItemPosition();
        s.syncManager.setInt(s.syncAccount, AccountType.AutoUpdateDuration.values()[checked].time);
        s.syncManager.setBoolean(s.syncAccount, true);
        s.pendingIntent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncAccount = getIntent().getIntExtra("account_id", AccountType.eSENT_SMS.learnId);
        syncManager = new AccountStore(this);
        alarmScheduler = new AlarmScheduler(this);
        pendingIntent = alarmScheduler.buildLearnIntent(syncAccount);
        durationLabels = getResources().getStringArray(R.array.auto_update_durations);
        setTitle(ACCOUNT_NAMES[syncAccount]);
        setContentView(R.layout.social_account_settings);
        accountList = (LinearLayout) findViewById(R.id.social_account_list);
        settingsList = (LinearLayout) findViewById(R.id.social_settings_list);

        String status = syncManager.getString(syncAccount);
        addRow(accountList, getString(ACCOUNT_NAMES[syncAccount]), status == null ? "" : status);
        addRow(settingsList, getString(R.string.learn_now), "");
        addRow(settingsList, getString(R.string.auto_update), syncManager.getBoolean(syncAccount)
                ? durationLabels[syncManager.getInt(syncAccount) == AccountType.AutoUpdateDuration.eWEEKLY.time ? 0 : 1]
                : getString(R.string.auto_update_off));
        syncAnimation = new AnimationDrawable();
        for (int frame : new int[] {R.drawable.progress1, R.drawable.progress2, R.drawable.progress3,
                R.drawable.progress4, R.drawable.progress5, R.drawable.progress6}) {
            syncAnimation.addFrame(getResources().getDrawable(frame), 100);
        }
        syncAnimation.setOneShot(false);
        statusHandler.sendEmptyMessage(5);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void addRow(LinearLayout list, String mainText, String subText) {
        View row = View.inflate(this, R.layout.account_settings, null);
        ((CheckedTextView) row.findViewById(R.id.account_settings_mainTxt)).setText(mainText);
        ((TextView) row.findViewById(R.id.account_settings_subTxt)).setText(subText);
        if (list == settingsList) {
            row.setOnClickListener(this);
        }
        list.addView(row);
    }

    @Override
    public void onClick(View view) {
        if (settingsList.indexOfChild(view) == 0) {
            ImageView statusIcon = (ImageView) accountList.getChildAt(0).findViewById(R.id.account_setting_account_status_icon);
            statusIcon.setImageDrawable(null);
            statusIcon.setBackgroundDrawable(syncAnimation);
            syncAnimation.start();
            Intent intent = new Intent(this, KPTATXLearnManagerService.class);
            intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
            intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), syncAccount);
            startService(intent);
        } else {
            durationDialog = new AlertDialog.Builder(this).setTitle(R.string.auto_update)
                    .setSingleChoiceItems(durationLabels, -1, new AutoUpdateChoiceListener(this))
                    .setNegativeButton(android.R.string.cancel, new SettingsNoOpClickListener(this)).show();
        }
    }

    /** The end of a learning run of this source stops the animation (message 5). */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (KPTATXLearnManagerService.LEARNING_KEYS[syncAccount].equals(key) && !preferences.getBoolean(key, false)) {
            ((TextView) accountList.getChildAt(0).findViewById(R.id.account_settings_subTxt))
                    .setText(syncManager.isFailed(syncAccount) ? getString(R.string.learn_failed) : getString(R.string.learn_done));
            statusHandler.sendEmptyMessage(5);
        }
    }
}
