package app.keyboard;

/**
 * A licence for the core: the user and key, or the path of a licence file.
 */
public class LicenseRequest extends TypedParam {
    private byte[] user;
    private byte[] key;
    private String filePath;
    private int keyLength;
    private int mode;

    public LicenseRequest(int paramType, byte[] user, byte[] key, String filePath, int keyLength,
            int mode) {
        this(paramType, user, key, filePath, keyLength);
        this.mode = mode;
    }

    public LicenseRequest(int paramType, byte[] user, byte[] key, String filePath, int keyLength) {
        super(paramType);
        this.user = user;
        this.key = key;
        this.filePath = filePath;
        this.keyLength = keyLength;
    }
}
