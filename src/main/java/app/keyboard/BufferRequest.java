package app.keyboard;

/**
 * Carries text into or out of the core's input buffer.
 */
public class BufferRequest extends TypedParam {
    private String bufferText;
    private int bufferLength;

    public BufferRequest(int paramType) {
        super(paramType);
    }

    public void setInputBufferText(String text, int length) {
        bufferText = text;
        bufferLength = length;
    }

    public String getBufferText() {
        return bufferText;
    }
}
