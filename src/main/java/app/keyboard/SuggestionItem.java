package app.keyboard;

/**
 * One suggestion as shown in the strip: its id in the core's set, text, length, type (15 the typed
 * text, 17 the auto-correction, 18 a shortcut expansion) and whether it is a personal word.
 */
public class SuggestionItem {
    private int suggestionId;
    private int length;
    private String suggestionString;
    private int suggestionType;
    private boolean personalDictWord;
    private boolean active;

    public void setSuggestionId(int id) {
        suggestionId = id;
    }

    public int getSuggestionId() {
        return suggestionId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public void setSuggestionString(String text) {
        suggestionString = text;
    }

    public String getSuggestionString() {
        return suggestionString;
    }

    public void setSuggestionType(int type) {
        suggestionType = type;
    }

    public int getSuggestionType() {
        return suggestionType;
    }

    public void setPersonalDictWord(boolean personal) {
        personalDictWord = personal;
    }

    public boolean isPersonalDictWord() {
        return personalDictWord;
    }

    /** Set while the strip shows this word as an image. */
    public void setActive(boolean active) {
        this.active = active;
    }
}
