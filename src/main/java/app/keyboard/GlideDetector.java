package app.keyboard;

/**
 * Tells whether a finished glide, from its first key to its last, is a custom gesture rather than
 * a word. The tree defines no custom gesture, so no glide matches and every glide goes on to the
 * word decoder.
 */
public class GlideDetector {

    private static GlideDetector instance;

    public static GlideDetector getInstance() {
        if (instance == null) {
            instance = new GlideDetector();
        }
        return instance;
    }

    public boolean isGlideMatch(Keyboard.Key down, Keyboard.Key up) {
        return false;
    }
}
