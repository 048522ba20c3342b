package app.keyboard;

/**
 * Parameter and result holder for one personal-dictionary command. Fields are plain values with no
 * validation, so callers must keep counts and arrays consistent.
 */
public class PersonalWordsRequest extends TypedParam {

	/**
	 * These constant groups reuse small integers, e.g. 1 is both FORMAT_WORD_LIST and
	 * REMOVE_BY_WORD, so a value only means something to the setter of its own group.
	 */
	public final static int KPT_PD_FORMAT_WORD_LIST = 1;

	/**
	 * Used as removeType in setRemoveRequest to pick which of words, ids or tag is kept.
	 */
	public final static int KPT_PD_REMOVE_BY_WORD = 1;
	public final static int KPT_PD_REMOVE_BY_ID = 2;
	public final static int KPT_PD_REMOVE_BY_TAG = 3;

	/** Use this flag to show only the recently committed words. */
	public static final int KPT_PD_VIEWFILTER_COMMITTED = 0x01;

	/**
	 * Use this flag to show only the uncommitted words.
	 */
	public static final int KPT_PD_VIEWFILTER_UNCOMMITTED = 0x02;

	/**
	 * Use this flag to disable filtering and show all the entries in
	 * the personal dictionary.
	 */
	public static final int KPT_PD_VIEWFILTER_NONE = 0x03;

	/** Use this flag to view the dictionary in alphabetical order. */
	public static final int KPT_PD_VIEW_ALPHA_ASCENDING = 1;

	/**
	 * Use this flag to view the dictionary in reverse alphabetical order.
	 */
	public static final int KPT_PD_VIEW_ALPHA_DESCENDING = 2;

	/**
	 * Use this flag to view the dictionary to start with the words that are
	 * most frequently used for prediction.
	 */
	public static final int KPT_PD_VIEW_MOST_FREQUENT_FIRST = 3;

	/**
	 * Use this flag to view the dictionary to start with the words that are
	 * least frequently used for prediction.
	 */
	public static final int KPT_PD_VIEW_LEAST_FREQUENT_FIRST = 4;

	/** Use this flag to view the newest words added to the dictionary first. */
	public static final int KPT_PD_VIEW_NEWEST_FIRST = 5;

	/** Use this flag to view to oldest words added to the dictionary first. */
	public static final int KPT_PD_VIEW_OLDEST_FIRST = 6;

	private int mViewHandle;

	private String mArchiveFileName;

	private String mQuery;

	private int mOffsetFromStart;
	private int mNumWordsToView;
	private int mViewOption;
	private int mNumWordsTemp;
	private int mNumWordsFoundFromOpenView;
	private int mNumWordsFoundFromViewPage;
	private int mNumWordsFound;
	/**
	 * Holds a KPT_PD_VIEWFILTER_ flag; NONE (0x03) is COMMITTED (0x01) OR UNCOMMITTED (0x02).
	 */
	private int mFilterState;

	private int mRemoveWordsFieldType;
	private int mFormatWordList;

	private int[] mWordIds;
	private String[] mWordsTemp;
	private String[] mWordsToRemove;
	private String[] mWordsFromPage;

	private int mTag;
	private int mReturnId;
	private String mReturnWord;

	private int mRemoveCount;
	private int mMaxEntries;

	/**
	 * Only the command goes to TypedParam; every other field starts at zero or null until set.
	 */
	public PersonalWordsRequest(int command) {
		super(command);

	}

	/**
	 * Sets view option, filter and query only; offset and page size keep their earlier values and
	 * must be set separately.
	 */
	public void setOpenViewRequest(int viewoption, int filterState,
			String query) {
		setViewOption(viewoption);
		setFilterState(filterState);
		setQuery(query);
	}

	public void setViewHandle(int viewHandle) {
		mViewHandle = viewHandle;
	}

	public void setQuery(String query) {
		mQuery = query;
	}

	public String getQuery() {
		return mQuery;
	}

	public void setNumWordsToView(int numWords) {
		mNumWordsToView = numWords;
	}

	public int getNumWordsToView() {
		return mNumWordsToView;
	}

	public void setOffsetFromStart(int offset) {
		mOffsetFromStart = offset;
	}

	public int getOffsetFromStart() {
		return mOffsetFromStart;
	}

	public void setViewOption(int view) {
		mViewOption = view;
	}

	public int getViewOption() {
		return mViewOption;
	}

	public int getViewHandle() {
		return mViewHandle;
	}

	public String[] getWordsTemp() {
		return mWordsTemp;
	}

	public String[] getWordsFromPage() {
		return mWordsFromPage;
	}

	/**
	 * The count is stored as given, not taken from wordList.length, so the two can differ.
	 */
	public void setWordsTemp(String[] wordList, int numWords) {
		mWordsTemp = wordList;
		mNumWordsTemp = numWords;
	}

	public int getNumWordsTemp() {
		return mNumWordsTemp;
	}

	/**
	 * Changes the count without touching the stored word array.
	 */
	public void setNumWordsTemp(int numWords) {
		mNumWordsTemp = numWords;
	}

	public int getNumWordsFoundFromOpenView() {
		return mNumWordsFoundFromOpenView;
	}

	public void setNumWordsFoundFromOpenView(int numWords) {
		mNumWordsFoundFromOpenView = numWords;
	}

	public int getNumWordsFoundFromViewPage() {
		return mNumWordsFoundFromViewPage;
	}

	public void setNumWordsFoundFromViewPage(int numWords) {
		mNumWordsFoundFromViewPage = numWords;
	}

	public void setWordsFromViewPage(String[] wordList) {
		mWordsFromPage = wordList;
	}

	public int getNumWordsFound() {
		return mNumWordsFound;
	}

	public void setNumWordsFound(int numWords) {
		mNumWordsFound = numWords;
	}

	public void setFilterState(int filterState) {
		mFilterState = filterState;
	}

	public int getFilterState() {
		return mFilterState;
	}

	public void setRemoveWordsFieldType(int removeType) {
		mRemoveWordsFieldType = removeType;
	}

	public int getRemoveWordsFieldType() {
		return mRemoveWordsFieldType;
	}

	/**
	 * Writes the same field as remove-by-id, so getIds and getWordIds return the same array.
	 */
	public void setIds(int[] ids) {
		mWordIds = ids;
	}

	public int[] getIds() {
		return mWordIds;
	}

	public int getMaxEntries() {
		return mMaxEntries;
	}

	public void setMaxEntries(int maxEntries) {
		mMaxEntries = maxEntries;
	}

	public void setFormatWordList(int formatWordList) {
		mFormatWordList = formatWordList;
	}

	public int getFormatWordList() {
		return mFormatWordList;
	}

	public void setArchiveFileName(String name) {
		mArchiveFileName = name;
	}

	public String getArchiveFileName() {
		return mArchiveFileName;
	}

	public void setReturnId(int id) {
		mReturnId = id;
	}

	public int getReturnId() {
		return mReturnId;
	}

	public void setReturnWord(String word) {
		mReturnWord = word;
	}

	public String getReturnWord() {
		return mReturnWord;
	}

	/**
	 * Please use the ids array if removeType = KPT_PD_REMOVE_BY_ID Use wordsToRemove
	 * if removeType = KPT_PD_REMOVE_BY_WORD use tag if removeType =
	 * KPT_PD_REMOVE_BY_TAG
	 */

	public void setRemoveRequest(String[] wordsToRemove, int[] ids, int tag,
			int removeType, int removeCount) {
		// Only the input matching removeType is kept and the other two are cleared. removeCount is
		// stored unchecked against the array length.
		mRemoveWordsFieldType = removeType;
		mRemoveCount = removeCount;

		if (mRemoveWordsFieldType == KPT_PD_REMOVE_BY_WORD) {
			mWordsToRemove = wordsToRemove;
			mWordIds = null;
			mTag = 0;
		} else if (mRemoveWordsFieldType == KPT_PD_REMOVE_BY_ID) {
			mWordsToRemove = null;
			mWordIds = ids;
			mTag = 0;
		} else {
			mWordsToRemove = null;
			mWordIds = null;
			mTag = tag;
		}
	}

	public String[] getWordsToRemove() {
		return mWordsToRemove;
	}

	public int[] getWordIds() {
		return mWordIds;
	}

	public int getTag() {
		return mTag;
	}

	public int getRemoveCount() {
		return mRemoveCount;
	}

}
