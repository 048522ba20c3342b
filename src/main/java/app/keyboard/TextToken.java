/*
 * Mutable holder for a piece of text with a column, a length and an integer context.
 */
package app.keyboard;

public class TextToken {
	private int mContext;
	private int mColumn;
	private int mLength;
	private String mText;

	/**
	 * Arguments come in the order column, text, context, length, which differs from the field
	 * order. Swapping the two trailing int arguments still compiles.
	 */
	public TextToken(int column, String text, int context, int length) {
		this.mContext = context;
		this.mColumn = column;
		this.mLength = length;
		this.mText = text;
	}

	public int getContext() {
		return mContext;
	}

	public int getColumn() {
		return mColumn;
	}

	/**
	 * The length is stored apart from the text; it is never derived from it or checked against it.
	 */
	public int getLength() {
		return mLength;
	}

	public String getText() {
		return mText;
	}
	
	public void setContext(int context) {
		this.mContext = context;
	}

	public void setColumn(int column) {
		this.mColumn = column;
	}

	public void setLength(int length) {
		this.mLength = length;
	}
	
	public void setText(String text) {
		this.mText = text;
	}
}
