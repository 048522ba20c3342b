package app.keyboard;

/**
 * One jamo on the CompositionStack: type 1 is a consonant (index L for an initial, T for a final),
 * type 2 a vowel (index V).
 */
public class JamoStackEntry {

    private int index;
    private int type;

    public JamoStackEntry(int index, int type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }
}
