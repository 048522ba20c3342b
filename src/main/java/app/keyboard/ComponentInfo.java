package app.keyboard;

/**
 * Describes a component: its id, type, version and language.
 */
public class ComponentInfo {

    /**
     * Component of type dictionary
     */
    public static final int COMPONENT_TYPE_DICTIONARY = 0x00000002;

    /**
     * Component of type Adaptxt Engine
     */
    public static final int COMPONENT_TYPE_ADAPTXT_ENGINE = 0x00000001;

    /**
     * identifier of the component
     */
    private int mComponentId = 0;

    /**
     * type of the Component
     */
    private int mComponentType = 0;

    /**
     * version of the component
     */
    private int mVersion = 0;

    /**
     * language of the component
     */
    private LanguageInfo mLanguage = null;

    /**
     * extra dictionary of the component
     */
    private DictionaryInfo mExtraDictionary = null;

    /**
     * Constructor
     *
     * @param componentId
     *            identifier of the component
     * @param componentType
     *            type of the component,
     *            {@link #COMPONENT_TYPE_DICTIONARY} or
     *            {@link #COMPONENT_TYPE_ADAPTXT_ENGINE}
     * @param version
     *            version of the component
     * @param language
     *            language of the component
     */
    public ComponentInfo(int componentId, int componentType, int version, LanguageInfo language) {
        // componentType is stored as given and is not checked against the two type constants.
        this.mComponentId = componentId;
        this.mComponentType = componentType;
        this.mVersion = version;
        this.mLanguage = language;
    }

    /**
     * Null until setExtraDictionary is called, because the constructor leaves it unset.
     */
    public DictionaryInfo getExtraDictionary() {
        return mExtraDictionary;
    }

    public int getComponentId() {
        return mComponentId;
    }

    public int getComponentType() {
        return mComponentType;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * May be null, because both the constructor and setLanguage accept null.
     */
    public LanguageInfo getLanguage() {
        return mLanguage;
    }

    /**
     * Setters overwrite fields in place, so anyone holding this instance sees the new values.
     */
    public void setComponentId(int componentId) {
        mComponentId = componentId;
    }

    public void setComponentType(int componentType) {
        mComponentType = componentType;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setLanguage(LanguageInfo language) {
        mLanguage = language;
    }

    public void setExtraDictionary(DictionaryInfo extraDictionary) {
        this.mExtraDictionary = extraDictionary;
    }

}
