/*
 * Holds the settings for a suggestion request as a typed parameter: counts such as maximum
 * suggestions, phrase words and page size; on/off switches for correction, completion and case
 * handling; language and component id arrays; and a field mask. Each value is stored and returned
 * as given, with no range checks, and arrays are kept by reference. The flag constants are single
 * bits that can be combined into such a mask.
 */
package app.keyboard;

public class SuggestionConfig extends TypedParam {
	private int mFieldMask;
	private int mMaxNumSuggestions;
	private int mMaxPhraseWords;
	private int mNumElisionCompletions;
	private int mSuggestionThreshold;
	/**
	 * Single-bit flags, one per setting, doubling from 1 to 32768, so any set of them can be
	 * combined with OR and tested with AND; for example, MAX_SUGGESTIONS | THRESHOLD is 9.
	 */
	static public final int KPT_SUGGS_CONFIG_MAX_SUGGESTIONS = 1;
	static public final int KPT_SUGGS_CONFIG_MAX_PHRASE = 2;
	static public final int KPT_SUGGS_CONFIG_MAX_ELISIONS = 4;
	static public final int KPT_SUGGS_CONFIG_THRESHOLD = 8;
	
	static public final int KPT_SUGGS_CONFIG_PUNCT_SPACE_IN_PHRASE = 16;
	static public final int KPT_SUGGS_CONFIG_ERROR_CORRECTION = 32;
	static public final int KPT_SUGGS_CONFIG_COMPLETION = 64;
	static public final int KPT_SUGGS_CONFIG_USE_STORED_CAPS = 128;
	static public final int KPT_SUGGS_CONFIG_FORCE_LOWER = 256;
	static public final int KPT_SUGGS_CONFIG_FORCE_UPPER = 512;
	static public final int KPT_SUGGS_CONFIG_SENTENCE_CASE = 1024;
	static public final int KPT_SUGGS_CONFIG_USER_CAPS = 2048;
	static public final int KPT_SUGGS_CONFIG_CAP_NEXT = 4096;
	static public final int KPT_SUGGS_CONFIG_CAP_NEXT_WORDPREDICTION = 8192;
	static public final int KPT_SUGGS_CONFIG_PAGE_SIZE = 16384;
	static public final int KPT_SUGGS_CONFIG_NUM_PINYIN_EC_CANDIDATES = 32768;
	/**
	 * Sum of every flag above except CAP_NEXT_WORDPREDICTION: all sixteen bits give 65535, and
	 * subtracting 8192 leaves 57343.
	 */
	static public final int KPT_SUGGS_CONFIG_MASK_ALL = 57343;
	/**
	 * This field and the next are set by neither constructor and stay 0 until setPageSize or
	 * setNumECCandidates is called.
	 */
	private int mPageSize;
    private int mNumPinyinECCandidates;

	
	

	private boolean mIncludePunctSpaceInPhrase;
	private boolean mErrorCorrectionOn;
	private boolean mCompletionOn;
	private boolean mUseStoredCaps;
	private boolean mForceLower;
	private boolean mForceUpper;
	private boolean mUseSentenceCase;
	private boolean mHonourUserCaps;
	/**
	 * Kept by reference, so later changes to the caller's array show through getLanguageId.
	 */
	private int [] mLanguageId;

	/**
	 * The count fields for the language and component arrays are set separately and are not
	 * checked against the array lengths.
	 */
	private int mNumLanguages;
	private int[] mComponentId;
	private int mNumComponents;
	private boolean mCapNext;
	private boolean mNextWordPrediction;

	/**
	 * A separate mask passed in beside mFieldMask; nothing here combines or compares the two.
	 */
	private int mFieldMasktemp; 
	
	/**
	 * Leaves every field at its default: counts 0, switches false, arrays null.
	 */
	public SuggestionConfig(int paramType) {
		super(paramType);
	}

	/**
	 * Each Boolean argument is unboxed into a primitive field, so passing null throws
	 * NullPointerException. Page size, candidate count, component ids, the two counts, capNext and
	 * next-word prediction are not set here and keep their defaults.
	 */
	public SuggestionConfig(int paramType, int fieldMask, int fieldMaskTemp,
			int maxNumSuggestions, int maxPhraseWords,
			int numElisionCompletions, int suggestionThreshold,
			Boolean includePunctSpaceInPhrase, Boolean errorCorrectionOn,
			Boolean completionOn, Boolean useStoredCaps, Boolean forceLower,
			Boolean forceUpper, Boolean useSentenceCase,
			Boolean honourUserCaps, int [] langId) {
		super(paramType);
		mFieldMask = fieldMask;
		setFieldMasktemp(fieldMaskTemp);
		mMaxNumSuggestions = maxNumSuggestions;
		mMaxPhraseWords = maxPhraseWords;
		mNumElisionCompletions = numElisionCompletions;
		mSuggestionThreshold = suggestionThreshold;
		mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
		mErrorCorrectionOn = errorCorrectionOn;
		mCompletionOn = completionOn;
		mUseStoredCaps = useStoredCaps;
		mForceLower = forceLower;
		mForceUpper = forceUpper;
		mUseSentenceCase = useSentenceCase;
		mHonourUserCaps = honourUserCaps;
		mLanguageId = langId;
	}

	public int getFieldMask() {
		return mFieldMask;
	}

	public int getMaxNumSuggestions() {
		return mMaxNumSuggestions;
	}

	public int getMaxPhraseWords() {
		return mMaxPhraseWords;
	}

	public int getNumElisionCompletions() {
		return mNumElisionCompletions;
	}

	public int getSuggestionThreshold() {
		return mSuggestionThreshold;
	}
	
	public int getPageSize() {
		return mPageSize;
	}

	/**
	 * The Boolean getters box primitive fields, so they never return null.
	 */
	public Boolean getErrorCorrectionOn() {
		return mErrorCorrectionOn;
	}

	public Boolean getincludePunctSpaceInPhrase() {
		return mIncludePunctSpaceInPhrase;
	}

	public Boolean getCompletionOn() {
		return mCompletionOn;
	}

	public Boolean getUseStoredCaps() {
		return mUseStoredCaps;
	}

	public Boolean getForceLower() {
		return mForceLower;
	}

	public Boolean getForceUpper() {
		return mForceUpper;
	}

	public Boolean getUseSentenceCase() {
		return mUseSentenceCase;
	}

	public Boolean getHonourUserCaps() {
		return mHonourUserCaps;
	}
	
	public int [] getLanguageId() {
		return mLanguageId;
	}
	
	/**
	 * Null unless setComponentId was called.
	 */
	public int [] getComponentId() {
		return mComponentId;
	}

	/**
	 * Reads the same flag that setNextWordPredictionStatus sets; false by default.
	 */
	public Boolean getNextWordPredictionStatus() {
		return this.mNextWordPrediction;
	}

	// setters

	public void setFieldMask(int fieldMask) {
		// Replaces the whole mask; to add a single flag, OR it with getFieldMask() first.
		mFieldMask = fieldMask;
	}

	public void setMaxNumSuggestions(int maxNumSuggestions) {
		mMaxNumSuggestions = maxNumSuggestions;
	}

	public void setMaxPhraseWords(int maxPhraseWords) {
		mMaxPhraseWords = maxPhraseWords;
	}

	public void setNumElisionCompletions(int numElisionCompletions) {
		mNumElisionCompletions = numElisionCompletions;
	}

	public void setSuggestionThreshold(int suggestionThreshold) {
		mSuggestionThreshold = suggestionThreshold;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public void setincludePunctSpaceInPhrase(Boolean includePunctSpaceInPhrase) {
		mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
	}

	public void setErrorCorrectionOn(Boolean errorCorrectionOn) {
		mErrorCorrectionOn = errorCorrectionOn;
	}

	public void setCompletionOn(Boolean completionOn) {
		mCompletionOn = completionOn;
	}

	public void setUseStoredCaps(Boolean useStoredCaps) {
		mUseStoredCaps = useStoredCaps;
	}

	public void setForceLower(Boolean forceLower) {
		mForceLower = forceLower;
	}

	public void setForceUpper(Boolean forceUpper) {
		mForceUpper = forceUpper;
	}

	public void setUseSentenceCase(Boolean useSentenceCase) {
		mUseSentenceCase = useSentenceCase;
	}

	public void setHonourUserCaps(Boolean honourUserCaps) {
		mHonourUserCaps = honourUserCaps;
	}
	
	/**
	 * Does not update mNumLanguages; callers set that count separately.
	 */
	public void setLanguageId(int [] languageId) {
		mLanguageId = languageId;
	}
	
	public void setComponentId(int[] componentId) {
		mComponentId = componentId;
	}

	/**
	 * The parameter shadows the field name, so this. is needed for the assignment to reach the
	 * field.
	 */
	public void setFieldMasktemp(int mFieldMasktemp) {
		this.mFieldMasktemp = mFieldMasktemp;
	}

	public int getFieldMasktemp() {
		return mFieldMasktemp;
	}

	public void setNumLanguages(int numLanguages) {
		this.mNumLanguages = numLanguages;
	}

	public int getNumLanguages() {
		return mNumLanguages;
	}

	public void setNumComponents(int numComponents) {
		this.mNumComponents = numComponents;
	}

	public int getNumComponents() {
		return mNumComponents;
	}
	
	public void setCapNext(boolean capNext) {
		this.mCapNext = capNext;
	}
	
	public boolean isCapNext() {
		return this.mCapNext;
	}

	public void setNextWordPredictionStatus(boolean nextWordPrediction) {
		this.mNextWordPrediction = nextWordPrediction;
	}
	
	/**
	 * Stored in mNumPinyinECCandidates; 0 until set.
	 */
	public void setNumECCandidates(int numPinyinECCandidates) {
		this.mNumPinyinECCandidates = numPinyinECCandidates;
	}

	public int getNumECCandidates() {
		return mNumPinyinECCandidates;
	}

	

}
