/*
 * Holds a language name and script, plus an id and a match value that are set separately; the
 * constructor's langId goes to TypedParam. isEquals compares only the language and script text, so
 * the id and match value play no part in equality.
 */
package app.keyboard;

public class LanguageInfo extends TypedParam {
    
    private String mLanguage;
    private String mScript;
    private int mId;
    private int mLanguageMatch;
    public static final  int KPT_LANG_FILTERING = 0;
    public static final  int KPT_LANG_LOOKUP = 1;
    
    /**
     * Leaves language and script null; calling isEquals on such an object, or passing one to it,
     * throws NullPointerException from compareTo.
     */
    public LanguageInfo(int langId){
        super(langId);
    }
    private void setScript (String script){
        this.mScript = script;
    }
    public String getScript (){
        return this.mScript ;
    }
    private void setLanguage (String lang){
        this.mLanguage = lang;
    }
    public String getLanguage (){
        return this.mLanguage ;
    }
    public void setId (int id){
        this.mId = id;
    }
    public int getId (){
        return this.mId ;
    }
    public void setLanguageMatch(int languageMatch){
        this.mLanguageMatch = languageMatch;
    }
    public int getLanguageMatch(){
        return this.mLanguageMatch;
    }
    public LanguageInfo(int langId, String language, String script){
        super(langId);
        setLanguage(language);
        setScript(script);
    }
    
    /**
     * True only when both strings compare equal with case-sensitive compareTo. Example:
     * "en"/"Latn" against "en"/"Latn" gives true, while against "EN"/"Latn" it returns false at
     * the first check.
     */
    public Boolean isEquals (LanguageInfo langInfo){
        int res;
        res = mLanguage.compareTo(langInfo.getLanguage());
        if (res != 0){
            return false ;
        }
        
        res = mScript.compareTo(langInfo.getScript());
        if (res != 0){
            return false ;
        }       
        return true ;
    }
    
}
