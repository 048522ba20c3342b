package app.keyboard;

/**
 * Removal, replacement and reset of the core's text: counts around the cursor, a span with its
 * replacement, or a reset with new text.
 */
public class CursorRequest extends TypedParam {
    private int numBeforeCursor;
    private int numAfterCursor;
    private int firstCharIndex;
    private int replaceLength;
    private String replacementText;
    private int replacementLength;
    private int optionsReset;
    private String textReset;
    private int numBeforeComposeWindowCursor;
    private int numAfterComposeWindowCursor;

    public CursorRequest(int paramType) {
        super(paramType);
    }

    public void setRemoveInfo(int before, int after) {
        numBeforeCursor = before;
        numAfterCursor = after;
    }

    public int getNumBeforeCursor() {
        return numBeforeCursor;
    }

    public int getNumAfterCursor() {
        return numAfterCursor;
    }

    /** The span starts at offset and holds length characters. */
    public void setReplaceInfo(int offset, int length, String text, int textLength) {
        firstCharIndex = offset;
        replaceLength = length;
        replacementText = text;
        replacementLength = textLength;
    }

    public int getFirstCharIndex() {
        return firstCharIndex;
    }

    /** One past the span's last character. */
    public int getLastCharIndex() {
        return firstCharIndex + replaceLength;
    }

    public String getReplacementText() {
        return replacementText;
    }

    public int getReplacementLength() {
        return replacementLength;
    }

    public void setResetInfo(int options, String text) {
        optionsReset = options;
        textReset = text;
    }

    public int getOptionsReset() {
        return optionsReset;
    }

    public String getTextReset() {
        return textReset;
    }

    public int getNumBeforeComposeWindowCursor() {
        return numBeforeComposeWindowCursor;
    }

    public int getNumAfterComposeWindowCursor() {
        return numAfterComposeWindowCursor;
    }
}
