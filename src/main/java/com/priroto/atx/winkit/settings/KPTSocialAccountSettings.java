/*
 * Shows the settings of one source in two lists. accountList holds a single row with the source's
 * name and stored status. settingsList holds "learn now" (child 0) and the auto-update interval
 * (child 1). "Learn now" loops a sync animation on the source row's icon and starts
 * KPTATXLearnManagerService with this learnId. When this source's learning preference turns false,
 * the status becomes done or failed and message 5 goes to AccountStatusHandler. The auto-update
 * row opens a single-choice dialog, and storeAutoUpdateIntent keeps the choice once the alarm is
 * set. The static getters give the app.keyboard helpers access to this screen's state.
 */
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
    /**
     * Indexed directly by learnId 1 to 4; the 0 at index 0 only fills the slot, so no offset is
     * needed.
     */
    private static final int[] ACCOUNT_NAMES = {0, R.string.account_type_sms, R.string.account_type_phone,
            R.string.account_type_facebook, R.string.account_type_twitter};

    private LinearLayout accountList;
    private LinearLayout settingsList;
    private AnimationDrawable syncAnimation;
    private AccountStore accountStore;
    private int learnId;
    private String[] durationLabels;
    private AlarmScheduler alarmScheduler;
    private PendingIntent pendingIntent;
    private AlertDialog durationDialog;
    /**
     * Created with the activity, so messages sent from onCreate onward have a receiver.
     */
    private final Handler statusHandler = new AccountStatusHandler(this);

    public static LinearLayout getAccountList(KPTSocialAccountSettings settings) {
        return settings.accountList;
    }

    public static LinearLayout getSettingsList(KPTSocialAccountSettings settings) {
        return settings.settingsList;
    }

    public static AnimationDrawable getSyncAnimation(KPTSocialAccountSettings settings) {
        return settings.syncAnimation;
    }

    public static AccountStore getAccountStore(KPTSocialAccountSettings settings) {
        return settings.accountStore;
    }

    public static int getLearnId(KPTSocialAccountSettings settings) {
        return settings.learnId;
    }

    public static String[] getDurationLabels(KPTSocialAccountSettings settings) {
        return settings.durationLabels;
    }

    public static AlarmScheduler getAlarmScheduler(KPTSocialAccountSettings settings) {
        return settings.alarmScheduler;
    }

    public static PendingIntent getPendingIntent(KPTSocialAccountSettings settings) {
        return settings.pendingIntent;
    }

    /** Called once the alarm is set: the interval checked in the dialog is kept, and turned on. */
    public static void storeAutoUpdateIntent(KPTSocialAccountSettings settings, PendingIntent intent) {
        // Needs durationDialog to have been shown from onClick. The checked position indexes
        // AutoUpdateDuration.values(), so position 0 stores 7 (weekly) and position 1 stores 30
        // (monthly).
        int checked = settings.durationDialog.getListView().getCheckedItemPosition();
        settings.accountStore.setInt(settings.learnId, AccountType.AutoUpdateDuration.values()[checked].time);
        // The true flag is what onCreate reads to show the interval label instead of the off
        // label.
        settings.accountStore.setBoolean(settings.learnId, true);
        settings.pendingIntent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, learnId 1 (sent SMS) is used.
        learnId = getIntent().getIntExtra("account_id", AccountType.eSENT_SMS.learnId);
        accountStore = new AccountStore(this);
        alarmScheduler = new AlarmScheduler(this);
        // Holds the learn intent for this learnId until storeAutoUpdateIntent replaces it.
        pendingIntent = alarmScheduler.buildLearnIntent(learnId);
        durationLabels = getResources().getStringArray(R.array.auto_update_durations);
        setTitle(ACCOUNT_NAMES[learnId]);
        setContentView(R.layout.social_account_settings);
        accountList = (LinearLayout) findViewById(R.id.social_account_list);
        settingsList = (LinearLayout) findViewById(R.id.social_settings_list);

        String status = accountStore.getString(learnId);
        // A source with no stored status shows an empty line instead of null.
        addRow(accountList, getString(ACCOUNT_NAMES[learnId]), status == null ? "" : status);
        addRow(settingsList, getString(R.string.learn_now), "");
        // With auto-update off, the off label is shown. With it on, label 0 is shown if the stored
        // interval is 7 and label 1 for any other value, so a stored 30 shows label 1.
        addRow(settingsList, getString(R.string.auto_update), accountStore.getBoolean(learnId)
                ? durationLabels[accountStore.getInt(learnId) == AccountType.AutoUpdateDuration.eWEEKLY.time ? 0 : 1]
                : getString(R.string.auto_update_off));
        // Six frames of 100 ms each give a 600 ms cycle, and setOneShot(false) keeps it looping
        // until it is stopped.
        syncAnimation = new AnimationDrawable();
        for (int frame : new int[] {R.drawable.progress1, R.drawable.progress2, R.drawable.progress3,
                R.drawable.progress4, R.drawable.progress5, R.drawable.progress6}) {
            syncAnimation.addFrame(getResources().getDrawable(frame), 100);
        }
        syncAnimation.setOneShot(false);
        // The same message 5 that ends a learning run is also sent once at start.
        statusHandler.sendEmptyMessage(5);
        // Registered last, after the lists, the store and the animation exist, because
        // onSharedPreferenceChanged uses all of them; onDestroy unregisters it.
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
        // Only settings rows react to clicks; the source row in accountList only displays.
        if (list == settingsList) {
            row.setOnClickListener(this);
        }
        list.addView(row);
    }

    @Override
    public void onClick(View view) {
        // Child 0 is "learn now", added first in onCreate; any other child is the auto-update row.
        if (settingsList.indexOfChild(view) == 0) {
            ImageView statusIcon = (ImageView) accountList.getChildAt(0).findViewById(R.id.account_setting_account_status_icon);
            // Clearing the image lets the animation, set as the background, show through.
            statusIcon.setImageDrawable(null);
            statusIcon.setBackgroundDrawable(syncAnimation);
            syncAnimation.start();
            Intent intent = new Intent(this, KPTATXLearnManagerService.class);
            // The eACTION_LEARN name is both the action and the extra key, and the extra carries
            // the learnId.
            intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
            intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), learnId);
            startService(intent);
        } else {
            // -1 leaves no item preselected. The dialog is kept in a field so that
            // storeAutoUpdateIntent can read the checked position later.
            durationDialog = new AlertDialog.Builder(this).setTitle(R.string.auto_update)
                    .setSingleChoiceItems(durationLabels, -1, new AutoUpdateChoiceListener(this))
                    .setNegativeButton(android.R.string.cancel, new SettingsNoOpClickListener(this)).show();
        }
    }

    /** The end of a learning run of this source stops the animation (message 5). */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // LEARNING_KEYS is indexed by learnId. Only this source's key turning false, meaning the
        // run has ended, updates the row; the key turning true and keys of other sources are
        // ignored.
        if (KPTATXLearnManagerService.LEARNING_KEYS[learnId].equals(key) && !preferences.getBoolean(key, false)) {
            ((TextView) accountList.getChildAt(0).findViewById(R.id.account_settings_subTxt))
                    .setText(accountStore.isFailed(learnId) ? getString(R.string.learn_failed) : getString(R.string.learn_done));
            statusHandler.sendEmptyMessage(5);
        }
    }
}
