package app.keyboard;

/**
 * The core's version, as the core reports it.
 */
public class VersionInfo {
    private int major;
    private int minor;

    public void setVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
