/*
 * Holds input-manager settings: a field mask, three on/off switches, a correction mode, a
 * composition window mode and language, and a fuzzy-pinyin bit set. The constants supply the bit
 * values for the mask, the input modes and the fuzzy pairs. They also supply the plain numbers for
 * the correction level.
 */
package app.keyboard;

public class InputConfig  extends TypedParam {

    /**
     * Single-bit flags meant to be OR'ed into the field mask.
     */
    public final static int KPT_INP_MGR_CONFIG_MASK_MERGE_CRLF = 1;
    public final static int KPT_INP_MGR_CONFIG_MASK_SPACE_CORRECT = 1<<1;
    public final static int KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECT = 1<<2; /* make input manager do error correction */
    public final static int KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECTION_MODE = 1<<3;
    public final static int KPT_INP_MGR_CONFIG_MASK_COMPOSITION_MODE = 1<<4;
    public final static int KPT_INP_MGR_CONFIG_MASK_FUZZY_BYTE = 1<<5;
    /**
     * All six mask bits set: 1+2+4+8+16+32 = 63.
     */
    public final static int KPT_INP_MGR_CONFIG__MASK_ALL = 63;

    /**
     * Input modes are distinct bits, so a mode value can test or combine them with bitwise
     * operators.
     */
    public final static int KPT_INPUT_DEFAULT_MODE = 0x01;
    public final static int KPT_INPUT_PINYIN_MODE = 0x02;
    public final static int KPT_INPUT_ZHUYIN_MODE = 0x04;
    public final static int KPT_INPUT_CANGJIE_MODE = 0x08;
    public final static int KPT_INPUT_STROKE_MODE = 0x10;
    public final static int KPT_INPUT_PINYIN_AMBIG_MODE = 0x20;

    /**
     * Correction levels are plain numbers 0 to 2, not bits; compare them for equality rather than
     * masking.
     */
    public final static int KPT_INPUT_CORRECTION_AGRESSIVE = 0x00;
    public final static int KPT_INPUT_CORRECTION_MEDIUM = 0x01;
    public final static int KPT_INPUT_CORRECTION_LOW = 0x02;

    /**
     * Fuzzy flags occupy bits 0 to 11 and combine by OR; for example, S_SH | Z_ZH is 3.
     */
    public final static int KPT_FUZZY_S_SH = (1<<0);   	//*<< fuzzy s <--> sh
    public final static int KPT_FUZZY_Z_ZH = (1<<1);	//*<< fuzzy z <--> zh
    public final static int KPT_FUZZY_C_CH = (1<<2);	//*<< fuzzy c <--> ch
    public final static int KPT_FUZZY_F_H  = (1<<3);	//*<< fuzzy f <--> h
    public final static int KPT_FUZZY_R_L  = (1<<4);	//*<< fuzzy r <--> l
    public final static int KPT_FUZZY_AN_ANG  = (1<<5);	//*<< fuzzy an<--> ang
    public final static int KPT_FUZZY_EN_ENG  = (1<<6);	//*<< fuzzy en<--> eng

    public final static int KPT_FUZZY_IN_ING  = (1<<7);	//*<< fuzzy in<--> ing
    public final static int KPT_FUZZY_IAN_IANG  = (1<<8);//*<< fuzzy ian<--> iang
    public final static int KPT_FUZZY_UAN_UANG  = (1<<9);//*<< fuzzy uan<--> uang
    public final static int KPT_FUZZY_L_N       = (1<<10);//*<< fuzzy l <--> n
    public final static int KPT_FUZZY_K_G	      = (1<<11);//*<< fuzzy k <--> g


    /**
     * Fields left unset by a constructor keep Java defaults: 0 for ints and false for booleans.
     */
    private int mFieldMask;
    private boolean mMergeCRLFOn;
    private boolean mSpaceCorrectionSuggestionsOn;
    private boolean mErrorCorrectionSuggestionsOn;
    private int mErrorCorrectionMode;
    private int mComposeWindowMode;
    private int mComposeWindowLanguage;
    private int mFuzzyByte;

    /**
     * Only the type is set; every setting stays at its default until a setter runs.
     */
    public InputConfig(int type) {
        super(type);
    }

    /**
     * Unboxing the Boolean arguments throws NullPointerException on null. Composition mode, fuzzy
     * bits and language stay 0.
     */
    public InputConfig(int type, int fieldMask, Boolean mergeCRLFOn, Boolean spaceCorrOn, Boolean errorCorrOn, int correctionMode) {
        super(type);

        mFieldMask = fieldMask;
        mMergeCRLFOn = mergeCRLFOn;
        mSpaceCorrectionSuggestionsOn = spaceCorrOn;
        mErrorCorrectionSuggestionsOn = errorCorrOn;
        mErrorCorrectionMode = correctionMode;
    }

    /**
     * Composition language is still left at 0; only setCompositionLanguage sets it.
     */
    public InputConfig(int type, int fieldMask, Boolean mergeCRLFOn, Boolean spaceCorrOn, Boolean errorCorrOn, int correctionMode, int compWinMode, int fuzzyByte) {
        super(type);

        mFieldMask = fieldMask;
        mMergeCRLFOn = mergeCRLFOn;
        mSpaceCorrectionSuggestionsOn = spaceCorrOn;
        mErrorCorrectionSuggestionsOn = errorCorrOn;
        mErrorCorrectionMode = correctionMode;
        setComposeWindowMode(compWinMode);
        setFuzzyPiniynPairs(fuzzyByte);
    }

    public void setFieldMask(int mask) {
        mFieldMask = mask;
    }

    public int getFieldMask() {
        return mFieldMask;
    }

    public void setMergeCRLFOn(Boolean on) {
        mMergeCRLFOn = on;
    }

    /**
     * Returns the primitive field boxed, so the result is never null.
     */
    public Boolean getMergeCRLFOn() {
        return mMergeCRLFOn;
    }

    public void setSpaceCorrectionSuggestionsOn(Boolean on) {
        mSpaceCorrectionSuggestionsOn = on;
    }

    public Boolean getSpaceCorrectionSuggestionsOn() {
        return mSpaceCorrectionSuggestionsOn;
    }

    public void setErrorCorrectionSuggestionsOn(Boolean on) {
        mErrorCorrectionSuggestionsOn = on;
    }

    public Boolean getErrorCorrectionSuggestionsOn() {
        return mErrorCorrectionSuggestionsOn;
    }

    public void setErrorCorrectionMode(int mode) {
        mErrorCorrectionMode = mode;
    }

    public int getErrorCorrectionMode() {
        return mErrorCorrectionMode;
    }

    public int getComposeWindowMode() {
        return mComposeWindowMode;
    }

    public void setComposeWindowMode(int mode) {
        this.mComposeWindowMode = mode;
    }

    /**
     * Returns the fuzzy bit set built from the KPT_FUZZY constants.
     */
    public int getFuzzyPiniynPairs() {
        return mFuzzyByte;
    }

    public void setFuzzyPiniynPairs(int mode) {
        this.mFuzzyByte = mode;
    }

    public int getComposeWindowLanguage() {
        return mComposeWindowLanguage;
    }

    /**
     * The only way the composition language field is ever assigned.
     */
    public void setCompositionLanguage(int mode) {
        this.mComposeWindowLanguage = mode;
    }
}
