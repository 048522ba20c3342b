package app.keyboard;

/**
 * The static block rethrows a failed SpeechRecognizer lookup as RuntimeException. Later uses of
 * the class then fail with NoClassDefFoundError.
 */
public class SpeechRecognizerCheck {
    static {
        try {
            Class.forName("android.speech.SpeechRecognizer");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    // Calling this loads the class, which fails if SpeechRecognizer
    // is not available
    public static void ensureSpeechLoaded() {}
}
