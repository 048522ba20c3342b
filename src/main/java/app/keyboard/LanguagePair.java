/*
 * Plain holder pairing a source and a target language, each kept as a numeric id and as a
 * LanguageInfo object. Each id and object is set separately, so nothing keeps them in step. Ids
 * default to 0 and objects to null.
 */
package app.keyboard;

public class LanguagePair {
	private int mSourceLangId;
	private int mTargetLangId;
    private LanguageInfo mSourceLang;
    private LanguageInfo mTargetLang;

    public void setSourceLangId(int id) {
        mSourceLangId = id;
    }

    public int getSourceLangId() {
        return mSourceLangId;
    }

    public void setTargetLangId(int id) {
        mTargetLangId = id;
    }

    public int getTargetLangId() {
        return mTargetLangId;
    }

    public void setSourceLang(LanguageInfo lang) {
        mSourceLang = lang;
    }

    public LanguageInfo getSourceLang() {
        return mSourceLang;
    }

    public void setTargetLang(LanguageInfo lang) {
        this.mTargetLang = lang;
    }

    public LanguageInfo getTargetLang() {
        return mTargetLang;
    }
}
