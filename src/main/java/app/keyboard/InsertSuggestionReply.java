/*
 * Adds an array of inserted characters, its count and a separate count value to the base reply.
 * Both setInsertSuggestionReply wrappers call the base class's eight-argument form and then store
 * count.
 */
package app.keyboard;

public class InsertSuggestionReply extends ImeReplyBase {
	
	private KeyInsertData[] mInsertChars;
	private int mInsertCharsCount;
	private int mCount;

	public InsertSuggestionReply(int paramType) {
		super(paramType);
	}
	
	/**
	 * The array and its count are stored as given; the count is not checked against the array
	 * length.
	 */
	public void setInsertCharRequestWithAC(KeyInsertData[] insertChars, int insertCharsCount)
	{
		setInsertChars(insertChars);
		setInsertCharsCount(insertCharsCount);
	}
	
	private void setInsertChars(KeyInsertData[]insertChars)
	{
		mInsertChars = insertChars;
	}
	
	public KeyInsertData[]getInsertChars()
	{
		return mInsertChars;
	}
	
	private void setInsertCharsCount(int insertCharsCount)
	{
		mInsertCharsCount = insertCharsCount;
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

	public void setInsertSuggestionReply(int type, int id, String modification, int length, int count){
		// Passes 0 for removedBefore, removedAfter, attributes and set, and moves id after length
		// to match the eight-argument order.
		setInsertSuggestionReply(type, 0, 0, 0, 0, modification, length, id);
		setCount(count);
	}
	
	public void setInsertSuggestionReply(int type, int removedBefore, int removedAfter, int attributes, int set,
			 String modification, int length, int id, int count) {
		setInsertSuggestionReply( type, removedBefore,  removedAfter, attributes,
				 set, modification,length, id);
		setCount(count);
	}



}
