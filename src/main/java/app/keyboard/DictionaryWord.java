/*
 * Parameter object for a dictionary word, carrying a word, a numeric id and a search option on top
 * of the type kept by TypedParam.
 */
package app.keyboard;

public class DictionaryWord extends TypedParam {
    public static final int KPT_SD_PREFERRED_DICTIONARY = 1;
    public static final int KPT_SD_PREFERRED_PERSONAL_DICTIONARY = 2;
    
    /**
     * Leaves the word null and both the id and search option at 0 until their setters run.
     */
    public DictionaryWord(final int paramType) {
        super(paramType);
    }
    
    /**
     * The value paramType goes to TypedParam unchanged. Nothing ties mSearchOption to the two constants
     * above.
     */
    public DictionaryWord(final int paramType, final int mSearchOption, final String mWord) {
        super(paramType);
        this.mWord = mWord;
        this.mSearchOption = mSearchOption;
    }
    
    public String getWord() {
        return this.mWord;
    }
    
    public void setWord(final String mWord) {
        this.mWord = mWord;
    }
    
    public int getId() {
        return this.mId;
    }
    
    public void setId(final int mId) {
        this.mId = mId;
    }
    
    public int getSearchOption() {
        return this.mSearchOption;
    }
    
    public void setSearchOption(final int mSearchOption) {
        this.mSearchOption = mSearchOption;
    }
    
    private String mWord;
    /**
     * Set only through setId; neither constructor assigns it, so it stays 0 otherwise.
     */
    private int mId;
    private int mSearchOption;
}
