package app.keyboard;

/**
 * State and language of the compose window that some scripts type through.
 */
public class ComposeWindowRequest extends TypedParam {
    private int composeWindowStatus;
    private int composeWindowLanguage;

    public ComposeWindowRequest(int paramType) {
        super(paramType);
    }

    public int getComposeWindowStatus() {
        return composeWindowStatus;
    }

    public int getComposeWindowLanguage() {
        return composeWindowLanguage;
    }
}
