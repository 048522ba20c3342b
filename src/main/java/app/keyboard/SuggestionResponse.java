/*
 * Carries the result of a suggestion request as a typed parameter: tags linking it to the request,
 * a page id, a set and count, an IsEOP byte, the suggestion entries and a glide request. Fields
 * are plain stored values, and arrays and objects are kept by reference.
 */
package app.keyboard;

public class SuggestionResponse extends TypedParam {
    private int mSuggestionRequestTag;
    private int mPageRequestID ;
    private int mSuggestionSet;
    private int mSuggestionCount;
    private byte mIsEOP;
    private SuggestionEntry[] mSuggestions;
    private int mSuggestionID;
    private String mRevertString;
    private GlideSuggestionRequest mGlideSuggRequest;

    public SuggestionResponse(int paramType) {
        super(paramType);
    }

    /**
     * Only this constructor sets mSuggestionRequestTag, which has no setter.
     */
    public SuggestionResponse(int paramType, int suggReqTag) {
        super(paramType);
        mSuggestionRequestTag = suggReqTag;
    }

    /**
     * Here the first tag goes into mSuggestionSet and the second into mSuggestionID, while
     * mSuggestionRequestTag stays 0; for example, (t, 5, 9) gives set 5 and ID 9.
     */
    public SuggestionResponse(int paramType, int suggReqTag, int suggRespTag) {
        super(paramType);
        mSuggestionSet = suggReqTag;
        mSuggestionID  = suggRespTag;
    }

    public void setSuggestionSet(int suggReqTag) {
        mSuggestionSet = suggReqTag;
    }

    public void setCount(int suggCount) {
        mSuggestionCount = suggCount;
    }

    public void setIsEOP(byte isEOP) {
        mIsEOP = isEOP;
    }

    public int getSuggestionRequestTag() {
        return mSuggestionRequestTag;
    }

    public int getPageRequestID() {
        return mPageRequestID;
    }

    public void setPageRequestID(int pageRequestID) {
        mPageRequestID = pageRequestID;
    }

    public int getSuggestionSet() {
        return mSuggestionSet;
    }

    /**
     * Returns the count given to setCount; it is not derived from the length of the entries array.
     */
    public int getCount() {
        return mSuggestionCount;
    }

    /**
     * Returns the byte as stored; it is 0 until setIsEOP is called.
     */
    public byte getIsEOP() {
        return mIsEOP;
    }

    public SuggestionEntry[] getSuggestionEntries() {
        return mSuggestions;
    }

    public void setSuggestionEntries(SuggestionEntry[] suggestionList) {
        mSuggestions = suggestionList;
    }

    public void setSuggestionID(int suggestionId) {
        mSuggestionID = suggestionId;
    }

    public int getSuggestionID() {
        return mSuggestionID;
    }
    
    public String getRevertString() {
        return mRevertString;
    }
    
    public GlideSuggestionRequest getGlideSuggRequest() {
    	return mGlideSuggRequest;
	}
    
    public void setGlideSuggRequest(GlideSuggestionRequest glideSuggRequest) {
    	mGlideSuggRequest = glideSuggRequest;
	}


}
