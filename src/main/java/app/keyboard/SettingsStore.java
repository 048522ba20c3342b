/*
 * Abstract settings access by integer key for ints, strings and booleans, with defaults, setters,
 * a readiness check and account entries. Each subclass construction stores itself in the static
 * instance, so the last one built replaces any earlier one.
 */
package app.keyboard;

public abstract class SettingsStore {

    protected SettingsStore() {
        instance = this;
    }

    private static SettingsStore instance;

    abstract public int getInt(int key);
    abstract public String getString(int key);
    abstract public boolean getBoolean(int key);

    abstract public boolean hasKey(int key);
    abstract public boolean getBooleanOrDefault(int key, Boolean aDefault);
    abstract public String getStringOrDefault(int key);
    abstract public boolean isDefault(int key);

    abstract public void setBoolean(int key, Boolean val);
    abstract public void setInt(int key, int val);
    abstract public void setString(int key, String val);
    abstract public boolean isReady();
    abstract public AccountStore.AccountEntry getEntry(int key);
}
