package app.keyboard;

/**
 * Text for the core to learn words from, with the path of a list of words to leave out when
 * learning with pruning.
 */
public class LearnRequest extends TypedParam {
    private String learnBuffer;
    private int learnBufferLength;
    private String exclusionListPath;
    private int[] options;

    public LearnRequest(int paramType) {
        super(paramType);
    }

    public void setLearnBuffer(String text, int length, int option1, int option2, int option3,
            int option4) {
        learnBuffer = text;
        learnBufferLength = length;
        exclusionListPath = null;
        options = new int[] { option1, option2, option3, option4 };
    }

    public void setLearnBufferWithPrune(String text, int length, String exclusionPath,
            int option1, int option2, int option3) {
        learnBuffer = text;
        learnBufferLength = length;
        exclusionListPath = exclusionPath;
        options = new int[] { option1, option2, option3 };
    }

    public String getLearnBuffer() {
        return learnBuffer;
    }

    public String getExclusionListPath() {
        return exclusionListPath;
    }
}
