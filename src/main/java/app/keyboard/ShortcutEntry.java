package app.keyboard;

/**
 * Both strings start as "", so the type-only constructor never yields null getters. The setters
 * accept null.
 */
public class ShortcutEntry extends TypedParam {
	private String mShortcut = "";
	private String mSubstitution = "";

	public ShortcutEntry(int type) {
		super(type);
	}	

	public ShortcutEntry(int type, String shortcut_string, String substituted_string) {
		super(type);
		this.mShortcut = shortcut_string;
		this.mSubstitution = substituted_string;
	}

	public String getShortcut() {
		return mShortcut;
	}

	public String getSubstitution() {
		return mSubstitution;
	}

	public void setShortcut(String shortcut_string) {
		this.mShortcut = shortcut_string;
	}

	public void setSubstitution(String substitution_string) {
		this.mSubstitution = substitution_string;
	}
}
