package app.keyboard;

/**
 * Insert-suggestion reply with the inserted characters, their count and a separate count value.
 */
public class InsertSuggestionReply extends ImeReplyBase {
	
	/**
	 * Kept by reference from the caller, not copied.
	 */
	private KeyInsertData[] mInsertChars;
	private int mInsertCharsCount;
	private int mCount;

	public InsertSuggestionReply(int parambuffersize) {
		super(parambuffersize);
	}
	
	/**
	 * The characters and their count are set together and are not checked against each other.
	 */
	public void setInsertCharRequestWithAC(KeyInsertData[] inserchars, int insertcharscount)
	{
		setInsertChars(inserchars);
		setInsertCharsCount(insertcharscount);
	}
	
	private void setInsertChars(KeyInsertData[]inserchars)
	{
		mInsertChars = inserchars;
	}
	
	public KeyInsertData[]getInsertChars()
	{
		return mInsertChars;
	}
	
	private void setInsertCharsCount(int insertcharscount)
	{
		mInsertCharsCount = insertcharscount;
	}
	
	public int getInsertCharsCount()
	{
		return mInsertCharsCount;
	}
	
	public void setCount(int count){
		mCount = count;
	}
	
	public int getCount(){
		return mCount;
	}

	public void setInsertSuggestionReply(int parambuffersize, int id, String string, int length, int count){
		setInsertSuggestionReply(parambuffersize, 0, 0, 0, 0, string, length, id);
		setCount(count);
	}
	
	/**
	 * Passes the first eight values to the inherited overload and keeps count in this class.
	 */
	public void setInsertSuggestionReply(int parambufferSize, int errorcode, int index, int removeLenght, int customLength,
			 String suggString, int suggstrlen, int len, int count) {
		setInsertSuggestionReply( parambufferSize, errorcode,  index, removeLenght,
				 customLength, suggString,suggstrlen, len);
		setCount(count);
	}



}
