/*
 * Holds both halves of one insertion exchange through plain setters and getters. The request side
 * is filled by setInsertChar, setInsertString, setEmoticonString or setInsertSuggestionRequest.
 * The reply side is filled by setInsertSuggestionReply, which setInsertCharacterReply also calls.
 * Request and reply share suggestionSet, so storing a reply replaces the set that the suggestion
 * request named.
 */
package app.keyboard;

/**
 * Request and reply of one insertion: a character, a string or a suggestion going in, and the
 * characters removed around the cursor with the text to put there coming back.
 */
public class ImeReplyBase extends TypedParam {
    private char insertChar;
    private int attributesInsertChar;
    private int idInsertChar;
    private String insertString;
    private int length;
    private int[] idsInsertString;
    private int attributes;
    /**
     * The counts of characters to remove around the cursor for a string insertion. They are set
     * only by setInsertString, and are separate from the reply's removed counts further down.
     */
    private int toRemoveBeforeCursor;
    private int toRemoveAfterCursor;
    private String emoticonString;
    /**
     * Written by both the suggestion request and the suggestion reply, so it holds whichever of
     * the two was set last.
     */
    private int suggestionSet;
    private int suggestionId;
    private boolean appendSpace;
    private int suggAttributes;
    private int suggType;
    private String cwText;
    private int insertCharReplyStatus;
    private int replyType;
    private int charactersRemovedBeforeCursor;
    private int charactersRemovedAfterCursor;
    private int replyAttributes;
    private String modificationString;
    private int modificationLength;
    private int replyId;

    /**
     * paramType goes to TypedParam unchanged; every other field starts at zero, false or null.
     */
    public ImeReplyBase(int paramType) {
        super(paramType);
    }

    /**
     * A later call replaces the character, its attributes and its id together.
     */
    public void setInsertChar(char c, int attributes, int id) {
        insertChar = c;
        attributesInsertChar = attributes;
        idInsertChar = id;
    }

    public char getInsertChar() {
        return insertChar;
    }

    public int getAttributesInsertChar() {
        return attributesInsertChar;
    }

    public int getIdInsertChar() {
        return idInsertChar;
    }

    /**
     * length is stored as the caller gives it, not taken from text, so it can differ from
     * text.length(). The ids array is stored as passed.
     */
    public void setInsertString(String text, int length, int removeBefore, int removeAfter,
            int attributes, int[] ids) {
        insertString = text;
        this.length = length;
        toRemoveBeforeCursor = removeBefore;
        toRemoveAfterCursor = removeAfter;
        this.attributes = attributes;
        idsInsertString = ids;
    }

    public String getInsertString() {
        return insertString;
    }

    public int getLength() {
        return length;
    }

    public int[] getIdsInsertString() {
        return idsInsertString;
    }

    public int getAttributes() {
        return attributes;
    }

    public int getToRemoveBeforeCursorInsertString() {
        return toRemoveBeforeCursor;
    }

    public int getToRemoveAfterCursorInsertString() {
        return toRemoveAfterCursor;
    }

    public void setEmoticonString(String emoticon) {
        emoticonString = emoticon;
    }

    public String getEmoticonString() {
        return emoticonString;
    }

    /**
     * These are the request fields for inserting a suggestion. A later reply call overwrites the
     * set.
     */
    public void setInsertSuggestionRequest(int set, int id, boolean appendSpace, int attributes) {
        suggestionSet = set;
        suggestionId = id;
        this.appendSpace = appendSpace;
        suggAttributes = attributes;
    }

    public int getSuggestionSet() {
        return suggestionSet;
    }

    public int getSuggestionId() {
        return suggestionId;
    }

    public boolean isAppendSpace() {
        return appendSpace;
    }

    public int getSuggAttributes() {
        return suggAttributes;
    }

    /** Syncing to a suggestion names it by the same set and id as inserting it. */
    public int getSyncSuggestionSet() {
        // The value changes after a reply: with request set 2 followed by setInsertSuggestionReply
        // with set 5, this returns 5.
        return suggestionSet;
    }

    public int getSyncSuggestionId() {
        return suggestionId;
    }

    public int getSuggType() {
        return suggType;
    }

    public String getCWText() {
        return cwText;
    }

    public void setInsertCharreplyStatus(int status) {
        insertCharReplyStatus = status;
    }

    /**
     * A character reply goes into exactly the same fields as a suggestion reply, so it also
     * replaces suggestionSet.
     */
    public void setInsertCharacterReply(int type, int removedBefore, int removedAfter,
            int attributes, int set, String modification, int length, int id) {
        setInsertSuggestionReply(type, removedBefore, removedAfter, attributes, set, modification,
                length, id);
    }

    /**
     * Writes every reply field in one call. For example, setInsertSuggestionRequest(2, 7, true, 0)
     * followed by a reply with set 5 leaves getSuggestionSet and getSyncSuggestionSet returning 5,
     * while getSuggestionId still returns 7.
     */
    public void setInsertSuggestionReply(int type, int removedBefore, int removedAfter,
            int attributes, int set, String modification, int length, int id) {
        replyType = type;
        charactersRemovedBeforeCursor = removedBefore;
        charactersRemovedAfterCursor = removedAfter;
        replyAttributes = attributes;
        suggestionSet = set;
        modificationString = modification;
        modificationLength = length;
        replyId = id;
    }

    /**
     * These are the reply's counts, not the request's toRemove counts set by setInsertString.
     */
    public int getCharactersRemovedBeforeCursor() {
        return charactersRemovedBeforeCursor;
    }

    public int getCharactersRemovedAfterCursor() {
        return charactersRemovedAfterCursor;
    }

    public String getModificationString() {
        return modificationString;
    }
}
