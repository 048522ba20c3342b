/*
 * Holds a ShortcutEntry array together with the type given to TypedParam.
 */
package app.keyboard;

/**
 * 
 * An object to house Key Board ShortcutEntry array
 *
 * 
 */

public class AtrResponse extends TypedParam {

	private ShortcutEntry[] mATREntries;

	public AtrResponse(int type) {
		super(type);
	}

	public int getCount() {
		// Yields -1 before any array is set, which tells it apart from an empty array's 0.
		return (mATREntries != null) ? mATREntries.length : -1;
	}


	public ShortcutEntry[] getATREntries() {
		return mATREntries;
	}


	public void setATREntries(ShortcutEntry[] aTREntries) {
		mATREntries = aTREntries;
	}
}
