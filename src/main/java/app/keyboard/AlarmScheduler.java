/*
 * Schedules and cancels repeating alarms that start the learning service for four source codes, 1
 * to 4, each mapped in buildLearnIntent to an AccountType constant. buildLearnIntent turns a code
 * into a PendingIntent. scheduleRepeating turns the interval stored for that code into a first
 * trigger time and a repeat period. enableLearning, disableLearning and resetAlarm read per-code
 * settings from a SettingsStore and the default shared preferences, then cancel and reschedule
 * through the same AlarmManager. A code outside 1 to 4 yields no PendingIntent, so it schedules or
 * cancels nothing.
 */
package app.keyboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.settings.KPTATXLearnManagerService;
import com.priroto.atx.winkit.util.AccountType;
import com.twitter.android.KPTTwitter;

import java.util.Calendar;

public class AlarmScheduler {
    /**
     * Fetched once in the constructor; every schedule and cancel call below goes through this
     * instance.
     */
    private AlarmManager alarmManager;
    private Context context;

    public AlarmScheduler(Context ctx) {
        this.context = ctx;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns true if any network whose type name is "WIFI" or "MOBILE" (case-insensitive) reports
     * connected; networks with any other type name are ignored.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConnected = false;
        boolean mobileConnected = false;

        NetworkInfo[] networks = connManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : networks) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    wifiConnected = true;

            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    mobileConnected = true;
        }

        // The two flags are only combined here, so one connected network of either type is enough.
        if (wifiConnected || mobileConnected) {
            return true;
        }
        return false;
    }

    /**
     * 7 starts one week ahead and repeats every 7 days; 30 starts one month ahead and repeats every
     * 30 days. Any other value keeps the current time and an interval of 0.
     */
    public void scheduleRepeating(PendingIntent pendingIntent, int learningInterval) {
        // Calendar.getInstance is lenient by default, so pushing WEEK_OF_YEAR or MONTH past the
        // year's end rolls into the next year when getTimeInMillis recomputes, e.g. December + 1
        // gives January of the following year.
        Calendar calendar = Calendar.getInstance();
        long interval = 0;

        switch (learningInterval) {
            case 7: {
                // First alarm one week from now, repeating weekly
                calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + 1);
                // INTERVAL_DAY is 86,400,000 ms, so the weekly period is 604,800,000 ms.
                interval = AlarmManager.INTERVAL_DAY * 7;
            }
            break;
            case 30: {
                // First alarm one month from now, repeating monthly
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                // The first monthly alarm follows the calendar month, but repeats use a fixed 30
                // days, so later alarms drift away from the same day of each month.
                interval = AlarmManager.INTERVAL_DAY * 30;
            }
            break;

        }

        // RTC uses wall-clock time and does not wake the device; an alarm due while asleep is
        // delivered at the next wake-up. Setting an alarm for a PendingIntent that already has one
        // replaces the earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(), interval, pendingIntent);

    }

    /**
     * Cancelling matches by PendingIntent equality, so an intent rebuilt by buildLearnIntent with
     * the same code cancels the alarm scheduled earlier for that code.
     */
    public void cancelAlarm(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns true only if every code from 1 to 4 except id has a stored boolean of true, and
     * stops at the first false. Example: id = 2 checks codes 1, 3 and 4; an id outside 1 to 4
     * checks all four.
     */
    public boolean areOthersEnabled(int id) {
        boolean othersEnabled = true;
        SettingsStore settingsStore = new AccountStore(context);
        for (int code = 1; code <= 4; code++) {
            if (code == id) {
                continue;
            } else {
                if (!settingsStore.getBoolean(code)) {
                    othersEnabled = false;
                    break;
                }
            }
        }

        return othersEnabled;
    }

    /**
     * Reschedules all four codes from their stored intervals, whatever their stored boolean says.
     */
    public void refreshAlarms() {
        SettingsStore settingsStore = new AccountStore(context);
        for (int code = 1; code <= 4; code++) {
            PendingIntent pendingIntent = buildLearnIntent(code);
            if (pendingIntent != null) {
                scheduleRepeating(pendingIntent, settingsStore.getInt(code));
            }

        }
    }

    /**
     * Runs the same reschedule loop as refreshAlarms.
     */
    public void refreshAlarmsForTwitter(KPTTwitter kptTwitter) {
        SettingsStore settingsStore = new AccountStore(context);
        for (int code = 1; code <= 4; code++) {
            PendingIntent pendingIntent = buildLearnIntent(code);
            if (pendingIntent != null) {
                scheduleRepeating(pendingIntent, settingsStore.getInt(code));
            }
        }
    }

    /**
     * The four cases differ only in the AccountType constant. Its learnId is sent as an extra
     * keyed by the eACTION_LEARN name and also serves as the request code, so the PendingIntents
     * stay separate when their learnId values differ. FLAG_IMMUTABLE stops whoever fires the
     * PendingIntent from changing these extras. Any other id returns null.
     */
    public PendingIntent buildLearnIntent(final int id) {
        PendingIntent pendingIntent = null;
        Intent intent;

        switch (id) {
            case 1:
                intent = new Intent(context, KPTATXLearnManagerService.class);
                intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                        .name());
                intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                                .name(),
                        AccountType.eSENT_SMS.learnId);
                intent.putExtra(KPTATXLearnManagerService.EXTRA_ENABLE, true);
                pendingIntent = PendingIntent.getService(context, AccountType.eSENT_SMS.learnId,
                        intent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case 2:
                intent = new Intent(context, KPTATXLearnManagerService.class);
                intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                        .name());
                intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                                .name(),
                        AccountType.ePHONE.learnId);
                intent.putExtra(KPTATXLearnManagerService.EXTRA_ENABLE, true);
                pendingIntent = PendingIntent.getService(context, AccountType.ePHONE.learnId,
                        intent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case 3:
                intent = new Intent(context, KPTATXLearnManagerService.class);
                intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                        .name());
                intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                                .name(),
                        AccountType.eFACEBOOK.learnId);
                intent.putExtra(KPTATXLearnManagerService.EXTRA_ENABLE, true);
                pendingIntent = PendingIntent.getService(context, AccountType.eFACEBOOK.learnId,
                        intent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case 4:
                intent = new Intent(context, KPTATXLearnManagerService.class);
                intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                        .name());
                intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN
                                .name(),
                        AccountType.eTWITTER.learnId);
                intent.putExtra(KPTATXLearnManagerService.EXTRA_ENABLE, true);
                pendingIntent = PendingIntent.getService(context, AccountType.eTWITTER.learnId,
                        intent, PendingIntent.FLAG_IMMUTABLE);
                break;
        }

        return pendingIntent;
    }

    /**
     * For each code, reads its learning_* key from the default shared preferences (code 4 through
     * the default branch). It sets the stored boolean to true and reschedules only when the store
     * has no entry for that code yet or the preference is true.
     */
    public void enableLearning(final SettingsStore settingsStore) {
        SharedPreferences kptSharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        for (int code = 1; code <= 4; code++) {
            boolean allow = false;
            switch (code) {
                case 1:
                    allow = kptSharedPref.getBoolean("learning_sms", false);
                    break;
                case 2:
                    allow = kptSharedPref.getBoolean("learning_phone", false);
                    break;
                case 3:
                    allow = kptSharedPref.getBoolean("learning_facebook", false);
                    break;
                default:
                    allow = kptSharedPref.getBoolean("learning_twitter", false);
                    break;
            }

            // Example: a code already stored with its preference false is left unchanged; a code
            // with no stored entry is enabled even when its preference is false.
            if (!settingsStore.hasKey(code) || allow) {
                settingsStore.setBoolean(code, true);

                final PendingIntent pendingIntent = this.buildLearnIntent(code);

                if (pendingIntent != null) {
                    // Cancelling before scheduling clears any alarm still pending for this code
                    // before one is set from the current stored interval.
                    this.cancelAlarm(pendingIntent);
                    this.scheduleRepeating(pendingIntent, settingsStore.getInt(code));
                }
            }

        }

    }

    /**
     * Uses the same per-code condition as enableLearning, but stores false and cancels the alarm
     * without scheduling a new one.
     */
    public void disableLearning(final SettingsStore settingsStore) {
        SharedPreferences kptSharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        for (int code = 1; code <= 4; code++) {

            boolean allow = false;
            switch (code) {
                case 1:
                    allow = kptSharedPref.getBoolean("learning_sms", false);
                    break;
                case 2:
                    allow = kptSharedPref.getBoolean("learning_phone", false);
                    break;
                case 3:
                    allow = kptSharedPref.getBoolean("learning_facebook", false);
                    break;
                default:
                    allow = kptSharedPref.getBoolean("learning_twitter", false);
                    break;
            }

            if (!settingsStore.hasKey(code) || allow) {
                settingsStore.setBoolean(code, false);

                final PendingIntent pendingIntent = this.buildLearnIntent(code);

                if (pendingIntent != null) {
                    this.cancelAlarm(pendingIntent);
                }

            }

        }
    }

    /**
     * Re-arms one code with the interval currently in settingsStore, for use after that interval
     * changes; an id outside 1 to 4 does nothing.
     */
    public void resetAlarm(final int id, final SettingsStore settingsStore) {
        PendingIntent pendingIntent = buildLearnIntent(id);
        if (pendingIntent != null) {
            // First cancel alarm for that period
            cancelAlarm(pendingIntent);

            // Then schedule for new period
            scheduleRepeating(pendingIntent, settingsStore.getInt(id));
        }
    }
}
