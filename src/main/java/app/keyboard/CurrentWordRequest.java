/*
 * Carries one current-word exchange in two groups of fields that are set separately.
 * setCurrentWord fills the prefix, composition, suffix, the two offsets and the composition
 * attributes. setCurrentWordUpdateInfo fills the current-word attributes with an offset and a
 * count. The length getters are computed from the stored strings rather than stored themselves.
 */
package app.keyboard;

/**
 * The word around the cursor as a fixed prefix, the composition and a fixed suffix, with the
 * cursor's offset in it (composition offset) and where suggestions replace from (suggestion
 * offset); or, for an update, new composition attributes.
 */
public class CurrentWordRequest extends TypedParam {
    private int fieldMask;
    private int fieldMaskInfo;
    /**
     * The strings start empty rather than null, so the length getters return 0 before
     * setCurrentWord runs.
     */
    private String fixedPrefix = "";
    private String compString = "";
    private String fixedSuffix = "";
    private int compositionOffset;
    private int suggestionOffset;
    private int[] attributesComposition;
    private int[] attributesCurrentWord;
    private int offsetCurrentWord;
    private int countCurrentWord;

    public CurrentWordRequest(int paramType) {
        super(paramType);
    }

    public void setCurrentWordFieldMaskInfo(int fieldMask, int fieldMaskInfo) {
        this.fieldMask = fieldMask;
        this.fieldMaskInfo = fieldMaskInfo;
    }

    /**
     * The strings must be non-null, because the length getters call length() on them. For example,
     * prefix "re", comp "ad" and suffix "ing" give lengths 2, 2 and 3.
     */
    public void setCurrentWord(String prefix, String comp, String suffix, int compositionOffset,
            int suggestionOffset, int[] attributes) {
        fixedPrefix = prefix;
        compString = comp;
        fixedSuffix = suffix;
        this.compositionOffset = compositionOffset;
        this.suggestionOffset = suggestionOffset;
        // Stores the caller's array reference as passed, so later changes to that array show
        // through getAttributesComposition.
        attributesComposition = attributes;
    }

    public String getFixedPrefix() {
        return fixedPrefix;
    }

    public String getCompString() {
        return compString;
    }

    public String getFixedSuffix() {
        return fixedSuffix;
    }

    public int getFixedPrefixLength() {
        return fixedPrefix.length();
    }

    public int getCompStringLength() {
        return compString.length();
    }

    public int getFixedSuffixLength() {
        return fixedSuffix.length();
    }

    public int getCompositionOffset() {
        return compositionOffset;
    }

    public int getSuggestionOffset() {
        return suggestionOffset;
    }

    public int[] getAttributesComposition() {
        return attributesComposition;
    }

    /**
     * Independent of setCurrentWord: neither call touches the other's fields.
     */
    public void setCurrentWordUpdateInfo(int[] attributes, int offset, int count) {
        attributesCurrentWord = attributes;
        offsetCurrentWord = offset;
        countCurrentWord = count;
    }

    public int[] getAttributesCurrentWord() {
        return attributesCurrentWord;
    }

    public int getOffsetCurrentWord() {
        return offsetCurrentWord;
    }

    public int getCountCurrentWord() {
        return countCurrentWord;
    }
}
