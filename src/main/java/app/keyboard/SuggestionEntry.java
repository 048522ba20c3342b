/*
 * Holds one suggestion's data, filled through setters and read back through getters; the constants
 * are the type codes the entry stores.
 */
package app.keyboard;

public class SuggestionEntry {
	
	/**
	 * Type codes run from 0x0 to 0x1e but skip 0x15 and 0x1b, so a table indexed by code has two
	 * unused slots.
	 */
	public static final int KPT_SUGGS_TYPE_EMPTY=0x0;
	public static final int KPT_SUGGS_TYPE_WORD=0x1;
	public static final int KPT_SUGGS_TYPE_ELISION=0x2;
	public static final int KPT_SUGGS_TYPE_PHRASE_TEXT=0x3;
	public static final int KPT_SUGGS_TYPE_PHRASE_DELIMITER=0x4;
	public static final int KPT_SUGGS_TYPE_PHRASE_PUNCTUATION=0x5;
	public static final int KPT_SUGGS_TYPE_PREFIX_MATCH=0x6;
	public static final int KPT_SUGGS_TYPE_CONTENT=0x7;
	public static final int KPT_SUGGS_TYPE_PUNCTUATION_LIST=0x8;
	public static final int KPT_SUGGS_TYPE_ACRONYM_EXPANSION=0x9;
	public static final int KPT_SUGGS_TYPE_ERROR_CORRECTION=0xa;
	public static final int KPT_SUGGS_TYPE_SPACE_CORRECTION=0xb;
	public static final int KPT_SUGGS_TYPE_SPACE_CONTRACTION=0xc;
	public static final int KPT_SUGGS_TYPE_NEXT_LETTER=0xd;
	public static final int KPT_SUGGS_TYPE_TABLE_LOOKUP=0xe;
	public static final int KPT_SUGGS_TYPE_REVERT_CORRECTION=0xf;
    public static final int KPT_SUGGS_TYPE_COMPOSITION =  0x10;
    public static final int KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION = 0x11;
    public static final int KPT_SUGGS_TYPE_ATR = 0x12;
    public static final int KPTSUGGSTYPE_CHINESEREVERT = 0x13;
    public static final int KPTSUGGSTYPE_CHINESEABBREVIATION = 0x14;
	public static final int KPT_SUGGS_TYPE__CJK_SMS = 0x16;
	public static final int KPTSUGGSTYPE_PINYIN_EC_CANDIDATE =0x17;
	public static final int KPTSUGGSTYPE_PINYIN_AC_CANDIDATE =0x18;
	public static final int KPTSUGGSTYPE_PINYIN_NULL_CANDIDATE =0x19;
	public static final int KPTSUGGSTYPE_PINYIN_ABBR_CANDIDATE =0x1a;
	public static final int KPTSUGGSTYPE_PINYIN_AMBIG_CANDIDATE =0x1c;

	public static final int KPT_SUGGS_TYPE_GLIDE_STEM = 0x1d;

    /*  Glide Word suggestion */
    public static final int KPT_SUGGS_TYPE_GLIDE_FULLWORD = 0x1e;

	/**
	 * setIsPersonalDictWord must run before getIsPersonalDictWord, because this Boolean starts
	 * null and the getter unboxes it, which throws NullPointerException on null.
	 */
	private Boolean mIsPersonalDictWord;
	private int mSuggestionId = 0x0;
	/**
	 * A new entry starts with id 0, type KPT_SUGGS_TYPE_EMPTY and length 0, while its string stays
	 * null until set.
	 */
	private int mSuggestionType = KPT_SUGGS_TYPE_EMPTY;
	private String mSuggestionString;
	private int mSuggestionLength = 0;
	private int mTableLookupContext;
	private int mTableLookupColumn;
	private int mExtraDetails;
	
	public void setTableLookupContext(int tableContext) {
		mTableLookupContext = tableContext;
	}
	
	public int getTableLookupContext() {
		return mTableLookupContext;
	}
	
	public void setTableLookupColumn(int tableColumn) {
		mTableLookupColumn = tableColumn;
	}
	
	public int getTableLookupColumn() {
		return mTableLookupColumn;
	}
	
	public void setSuggestionId(int id) {
		mSuggestionId = id;
	}
	
	public void setIsPersonalDictWord(byte isUserWord) {
		// Any nonzero byte counts as true, such as 1 or -1; only 0 gives false.
		if (0 == isUserWord){
			mIsPersonalDictWord = false;
		} else {
			mIsPersonalDictWord = true;
		}
	}

	public void setSuggestionType(int suggType) {
		mSuggestionType = suggType;
	}

	public void setSuggestionString(String suggString) {
		mSuggestionString = suggString;
	}

	/**
	 * The length is stored as given; it is not taken from or checked against the suggestion
	 * string.
	 */
	public void setSuggestionLength(int suggLength) {
		mSuggestionLength = suggLength;
	}
	
	public int getSuggestionId() {
		return mSuggestionId;
	}
	
	public boolean getIsPersonalDictWord() {
		return mIsPersonalDictWord;
	}
	
	public int getSuggestionType() {
		return mSuggestionType;
	}
	
	public String getSuggestionString() {
		return mSuggestionString;
	}
	
	public int getSuggestionLength() {
		return mSuggestionLength;
	}
}
