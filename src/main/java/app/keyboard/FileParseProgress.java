/*
 * Progress record for a file parse, tagged with the TypedParam id. It carries the parser id, file
 * path and options, a single progress value with a context value, and two position-and-maximum
 * pairs, one for the current step and one overall. The four pair values can only be set together
 * through setProgressData, since their own setters are private.
 */
package app.keyboard;

public class FileParseProgress extends TypedParam {
    private int mParserId;
    private String mFilePath;
    private int mOptions;
    /**
     * Set separately through setProgress; it is never computed from the position and maximum
     * pairs.
     */
    private int mProgress;
    private int mMaximumOverallProgress;
    private int mPositionOverallProgress;
    private int mMaximumCurrentProgress;
    private int mPositionCurrentProgress;
    private int mProgressContext;

    public FileParseProgress(int id) {
        super(id);
    }

    /**
     * Argument order is current maximum, current position, overall maximum, overall position. For
     * example, setProgressData(200, 50, 10, 3) yields 200, 50, 10 and 3 from the four matching
     * getters. No range checks are made, so a position above its maximum is stored as is.
     */
    public void setProgressData(int maxCurrent, int currentPos, int maxOverall, int overallPos) {
        setMaximumCurrentProgress(maxCurrent);
        setPositionCurrentProgress(currentPos);
        setMaximumOverallProgress(maxOverall);
        setPositionOverallProgress(overallPos);
    }

    private void setMaximumCurrentProgress(int maxCurrent) {
        mMaximumCurrentProgress = maxCurrent;
    }

    public int getMaximumCurrentProgress() {
        return mMaximumCurrentProgress;
    }

    private void setPositionCurrentProgress(int currentPos) {
        mPositionCurrentProgress = currentPos;
    }

    public int getPositionCurrentProgress() {
        return mPositionCurrentProgress;
    }

    private void setMaximumOverallProgress(int maxOverall) {
        mMaximumOverallProgress = maxOverall;
    }

    public int getMaximumOverallProgress() {
        return mMaximumOverallProgress;
    }

    /**
     * The parameter holds the overall position, not the current-step position.
     */
    private void setPositionOverallProgress(int overallPos) {
        mPositionOverallProgress = overallPos;
    }

    public int getPositionOverallProgress() {
        return mPositionOverallProgress;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setParserId(int parser) {
        mParserId = parser;
    }

    public int getParserId() {
        return mParserId;
    }

    public void setOptions(int options) {
        mOptions = options;
    }

    public int getOptions() {
        return mOptions;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressContext(int context) {
        mProgressContext = context;
    }

    public int getProgressContext() {
        return mProgressContext;
    }
}
