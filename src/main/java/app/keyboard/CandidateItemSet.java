/*
 * Typed parameter that carries an array of TextToken items with a separate item count, plus
 * suggestion data (entries, count, set and text column). All of these are set and read through
 * plain accessors. The two-argument constructor stores the items and sets the count to the array
 * length.
 */
package app.keyboard;

public class CandidateItemSet extends TypedParam
{
	private TextToken[] mItems;
	private int mItemCount;
	private int mSuggestionTextColumn;
	private int mSuggestionSet;
	private int mSuggestionCount;
	private SuggestionEntry[] mSuggestions;
	
	public CandidateItemSet(int type)
	{
		super(type);
	}
	/**
	 * A null items array throws NullPointerException when its length is read.
	 */
	public CandidateItemSet(int type,TextToken[] items)
	{
		super(type);
		setItems(items);
		setItemCount(items.length);
	}
	
	public int getSuggestionTextColumn()
	{
		return mSuggestionTextColumn;
	}
	public int getSuggestionSet()
	{
		return mSuggestionSet;
	}
	public int getSuggestionCount()
	{
		return mSuggestionCount;
	}
	public SuggestionEntry[] getSuggestions()
	{
		return mSuggestions;
	}
	
	public void setSuggestionTextColumn(int suggestionTextColumn)
	{
		mSuggestionTextColumn=suggestionTextColumn;
	}
	public void setSuggestionSet(int suggestionSet)
	{
		mSuggestionSet=suggestionSet;
	}
	public void setSuggestionCount(int suggestionCount)
	{
		mSuggestionCount=suggestionCount;
	}
	public void setSuggestions(SuggestionEntry[] suggestions)
	{
		mSuggestions=suggestions;
	}
	
	/**
	 * The count is stored apart from the array, so calling setItems later does not change it; keep
	 * both in step.
	 */
	public void setItemCount(int itemCount)
	{
		mItemCount = itemCount;
	}
	
	public int getItemCount()
	{
		return mItemCount;
	}
	
	public void setItems(TextToken[] items)
	{
		mItems=items;
	}
	
	public TextToken[] getItems()
	{
		return mItems;
	}
	
}
