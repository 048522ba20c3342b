/*
 * Carries one pre-insert-character exchange in two halves. The request half holds the key insert
 * data and its count. The reply half holds a suggestion set id, the suggestion array and its
 * count. Each half is filled by one public setter, and the single-field setters are private.
 */
package app.keyboard;

public class PreInsertCharData extends TypedParam {
	/**
	 * Arrays are kept by reference, not copied, so later changes by the caller show through the
	 * getters.
	 */
	private KeyInsertData [] mInsertChars;
	private int mInsertCharsCount;
	private int mSuggestionSet;
	private SuggestionEntry [] mSuggestions;
	private int mCount;
	
	public PreInsertCharData(int paramType) {
		super(paramType);
	}
	
	/**
	 * Nothing checks insertCharsCount against insertChars.length.
	 */
	public void setPreInsertCharRequest(KeyInsertData [] insertChars, int insertCharsCount) {
		setInsertChars(insertChars);
		setInsertCharsCount(insertCharsCount);
	}
	
	/**
	 * Nothing checks countOfSuggestions against suggestions.length.
	 */
	public void setPreInsertCharReply(int suggestionSet, SuggestionEntry [] suggestions, int countOfSuggestions) {
		setSuggestionSet(suggestionSet);
		setSuggestions(suggestions);
		setCount(countOfSuggestions);
	}
	
	private void setInsertChars(KeyInsertData [] insertChars) {
		mInsertChars = insertChars;	
	}
	
	public KeyInsertData [] getInsertChars() {
		return this.mInsertChars;
	}
	
	private void setInsertCharsCount(int insertCharsCount) {
		mInsertCharsCount = insertCharsCount;
	}
	
	public int getInsertCharsCount() {
		return mInsertCharsCount;
	}
	
	private void setSuggestionSet(int suggestionSet) {
		this.mSuggestionSet = suggestionSet;
	}
	
	public int getSuggestionSet() {
		return this.mSuggestionSet;
	}
	
	private void setSuggestions(SuggestionEntry [] suggestions) {
		mSuggestions = suggestions;
	}
	
	public SuggestionEntry [] getSuggestions() {
		return this.mSuggestions;
	}
	

	private void setCount(int count) {
		mCount = count;
	}
	
	public int getCount() {
		return this.mCount;
	}
}
