/*
 * Holds a text and a cursor position that are set together and read back through getters.
 */
package app.keyboard;

public class CoreSyncRequest extends TypedParam {
	
	private String mPlatformText;
	private int mCursorPos;
	
	public CoreSyncRequest(int paramType) {
		super(paramType);
	}

	/**
	 * The setters are private, so this is the only way to change the fields, and text and position
	 * are always replaced as a pair.
	 */
	public void setCoreSyncText(String coreSyncText, int cursorPos)
	{
		setPlatformText(coreSyncText);
		setCursorPos(cursorPos);
		
	}
	private void setPlatformText(String platformText)
	{
		mPlatformText=platformText;
	}
	
	private void setCursorPos(int cursorPos)
	{
		mCursorPos = cursorPos;
	}
	public String getPlatformText()
	{
		return mPlatformText;
	}
	
	public int getCursorPos()
	{
		return mCursorPos;
	}
	
}
