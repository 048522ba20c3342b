/*
 * Result holder for one spell-check request: the tag links it to its request, and it carries a
 * suggestion count, a suggestion array, and the checked string with its length. The type is passed
 * to TypedParam. Count and array are set through separate setters, so a caller must keep them
 * consistent.
 */
package app.keyboard;

public class SpellCheckResult extends TypedParam {
    
    private int mSuggestionCount;
    private SuggestionEntry[] mSuggestions;
    private int mSuggestionRequestTag;
    private String mSpellCheckerString;
    private int mSpellCheckerLength;

    /**
     * Leaves the string null and the length 0; suggestions stay null until setSuggestionEntries is
     * called.
     */
    public SpellCheckResult(int type, int tag){
        super(type);
        mSuggestionRequestTag = tag;
    }
    
    public SpellCheckResult(int type, int tag, String spellCheckerString,
                            int spellCheckerLength){
        super(type);
        mSuggestionRequestTag = tag;
        mSpellCheckerString = spellCheckerString;
        mSpellCheckerLength = spellCheckerLength;
    }
    
    public void setCount(int count){
        mSuggestionCount = count ;
    }
    public int getSuggestionRequestTag(){
        return mSuggestionRequestTag ;
    }
    public int getCount(){
        return mSuggestionCount ;
    }
    public SuggestionEntry[] getSuggestionEntries(){
        return this.mSuggestions ;
    }
    public void setSuggestionEntries(SuggestionEntry[] suggestions){
        this.mSuggestions = suggestions;
    }
    public String getSpellCheckerString() {
    	return mSpellCheckerString;
    }
    public void setSpellCheckerString(String mSpellCheckerString) {
    	this.mSpellCheckerString = mSpellCheckerString;
    }
    public int getSpellCheckerLength() {
    	return mSpellCheckerLength;
    }
    public void setSpellCheckerLength(int mSpellCheckerLength) {
    	this.mSpellCheckerLength = mSpellCheckerLength;
    }
}
