package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.priroto.atx.winkit.util.AccountType;

import java.util.ArrayList;

/**
 * Per source, keyed by learnId: whether it is learned from again on schedule (the boolean), how
 * often in days (the int, weekly unless set), whether its last learning failed, and its status text
 * (the string). Kept in the app's preferences, so it lasts across starts.
 */
public class AccountStore extends SettingsStore {
    private final SharedPreferences store;

    public AccountStore(Context context) {
        store = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    /** The sources in the order the screens list them: sent SMS, phone, Facebook, Twitter. */
    public ArrayList<AccountEntry> getAccountEntries() {
        ArrayList<AccountEntry> entries = new ArrayList<AccountEntry>();
        for (AccountType type : AccountType.values()) {
            entries.add(new AccountEntry(type));
        }
        return entries;
    }

    public boolean isFailed(int key) {
        return store.getBoolean("failed_" + key, false);
    }

    public void setFailed(int key, boolean failed) {
        store.edit().putBoolean("failed_" + key, failed).commit();
    }

    public int getInt(int key) {
        return store.getInt("interval_" + key, AccountType.AutoUpdateDuration.eWEEKLY.time);
    }

    public String getString(int key) {
        return store.getString("text_" + key, null);
    }

    public boolean getBoolean(int key) {
        return store.getBoolean("enabled_" + key, false);
    }

    /** True once the source's own interval was chosen; the bulk actions leave such sources alone. */
    public boolean hasKey(int key) {
        return store.contains("interval_" + key);
    }

    public boolean getBooleanOrDefault(int key, Boolean aDefault) {
        return store.getBoolean("enabled_" + key, aDefault);
    }

    public String getStringOrDefault(int key) {
        return store.getString("text_" + key, "");
    }

    public boolean isDefault(int key) {
        return !hasKey(key);
    }

    public void setBoolean(int key, Boolean val) {
        store.edit().putBoolean("enabled_" + key, val).commit();
    }

    public void setInt(int key, int val) {
        store.edit().putInt("interval_" + key, val).commit();
    }

    public void setString(int key, String val) {
        store.edit().putString("text_" + key, val).commit();
    }

    /** Ready once any source has been turned on or off. */
    public boolean isReady() {
        for (AccountType type : AccountType.values()) {
            if (store.contains("enabled_" + type.learnId)) {
                return true;
            }
        }
        return false;
    }

    public AccountEntry getEntry(int key) {
        return new AccountEntry(AccountType.values()[key - 1]);
    }

    public static class AccountEntry {
        /** The name of an AccountType. */
        public final String accountType;

        AccountEntry(AccountType type) {
            accountType = type.name();
        }
    }
}
