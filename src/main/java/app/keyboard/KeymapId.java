/*
 * Identifier for a keymap made of a language, held both as a LanguageInfo object and as a separate
 * int id, plus a manufacturer string, a device string and a group number, each set on its own.
 */
package app.keyboard;

public class KeymapId extends TypedParam {
    private LanguageInfo mLanguage;
    private int mLanguageId;
    private String mManufacturer;
    private String mDevice;
    private int mGroup;

    public KeymapId(int id) {
        super(id);
    }

    public void setLanguage(LanguageInfo language) {
        mLanguage = language;
    }

    /**
     * The int language id is stored apart from mLanguage; nothing here keeps the two in step.
     */
    public void setLanguageId(int id) {
        mLanguageId = id;
    }

    public int getLanguageId() {
        return mLanguageId;
    }

    public LanguageInfo getLanguage() {
        return mLanguage;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setDevice(String device) {
        mDevice = device;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setGroup(int group) {
        mGroup = group;
    }

    public int getGroup() {
        return mGroup;
    }


}
