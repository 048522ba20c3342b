package app.keyboard;

/**
 * Holds the character, attributes and id of a key insert.
 */
public class KeyInsertData {

    /**
     * Attribute flags are single bits that can be ORed together. For example, AMBIGUOUS | CAP
     * gives 0x5.
     */
    public static final int KPT_INSERT_AMBIGUOUS = 0x00000001;
    public static final int KPT_INSERT_CAP_SENTENCE = 0x00000002;
    public static final int KPT_INSERT_CAP = 0x00000004;
    public static final int KPT_INSERT_NO_LEARNING = 0x00000008;
    public static final int KPT_INSERT_MAP_KEY_ID = 0x00000010;
    public static final int KPT_INSERT_MAP_KEY_VID = 0x00000020;
    public static final int KPT_INSERT_SYMBOL = 0x40;

    // insert char value
    private int mInsertChar;

    // attributes value
    private int mAttributes;

    // id value
    private int mId;

    //constructor
    public KeyInsertData(int insertChar, int attributes, int id) {
        // Values are set only here. The setters are private, so the fields never change after
        // construction.
        super();
        setInsertChar(insertChar);
        setAttributes(attributes);
        setId(id);
    }

    /**
     * @param insertChar the mInsertChar to set
     */
    private void setInsertChar(int insertChar) {
        this.mInsertChar = insertChar;
    }

    /**
     * @return the mInsertChar
     */
    public int getInsertChar() {
        return mInsertChar;
    }

    /**
     * @param attributes the mAttributes to set
     */
    private void setAttributes(int attributes) {
        this.mAttributes = attributes;
    }

    /**
     * @return the mAttributes
     */
    public int getAttributes() {
        return mAttributes;
    }

    /**
     * @param id the mId to set
     */
    private void setId(int id) {
        this.mId = id;
    }

    /**
     * @return the mId
     */
    public int getId() {
        return mId;
    }
}
