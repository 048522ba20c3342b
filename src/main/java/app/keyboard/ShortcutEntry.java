/*
 * Holds one text shortcut and its substitution, tagged with a parameter type from TypedParam.
 */
package app.keyboard;

public class ShortcutEntry extends TypedParam {
	/**
	 * Both strings start empty, not null, when the type-only constructor is used. The other
	 * constructor and the setters store whatever they are given, null included.
	 */
	private String mShortcut = "";
	private String mSubstitution = "";

	public ShortcutEntry(int type) {
		super(type);
	}	

	public ShortcutEntry(int type, String shortcut, String substitution) {
		super(type);
		this.mShortcut = shortcut;
		this.mSubstitution = substitution;
	}

	public String getShortcut() {
		return mShortcut;
	}

	public String getSubstitution() {
		return mSubstitution;
	}

	public void setShortcut(String shortcut) {
		this.mShortcut = shortcut;
	}

	public void setSubstitution(String substitution) {
		this.mSubstitution = substitution;
	}
}
