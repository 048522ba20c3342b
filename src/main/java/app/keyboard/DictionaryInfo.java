/*
 * Holds one dictionary record filled in two separate steps: setDictState sets the id, load,
 * priority, enabled and licence fields, and setDictDetails sets the language and names. Fields
 * whose step has not run keep Java defaults (0, false or null). DictionaryDropListener matches
 * rows to records by getDictDisplayName, ignoring case, and reads getDictPriority when reordering.
 */
package app.keyboard;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo.KPTLicenseStateT;

/**
 * One installed dictionary: its component id, whether it is loaded, its priority (0 comes first),
 * language, names and licence state.
 */
public class DictionaryInfo extends TypedParam {
    private int fieldMaskState;
    private int componentId;
    private boolean dictLoaded;
    private int dictPriority;
    private boolean dictEnabled;
    private int licenseStateInt;
    private LanguageInfo dictLanguage;
    private String dictDisplayName;
    private String dictFileName;

    public DictionaryInfo(int paramType) {
        super(paramType);
    }

    /**
     * licenseStateInt is kept as a raw int and converted to the enum only when getLicenseState is
     * called.
     */
    public void setDictState(int fieldMask, int componentId, boolean loaded, int priority,
            boolean enabled, int licenseStateInt) {
        fieldMaskState = fieldMask;
        this.componentId = componentId;
        dictLoaded = loaded;
        dictPriority = priority;
        dictEnabled = enabled;
        this.licenseStateInt = licenseStateInt;
    }

    public void setDictDetails(LanguageInfo language, String displayName, String fileName) {
        dictLanguage = language;
        dictDisplayName = displayName;
        dictFileName = fileName;
    }

    public int getFieldMaskState() {
        return fieldMaskState;
    }

    public int getComponentId() {
        return componentId;
    }

    public boolean isDictLoaded() {
        return dictLoaded;
    }

    public int getDictPriority() {
        return dictPriority;
    }

    public KPTLicenseStateT getLicenseState() {
        // Treats the int as an enum ordinal, so 0 gives the first KPTLicenseStateT constant; a
        // value outside the constant range throws ArrayIndexOutOfBoundsException.
        return KPTLicenseStateT.values()[licenseStateInt];
    }

    public LanguageInfo getDictLanguage() {
        return dictLanguage;
    }

    public String getDictDisplayName() {
        return dictDisplayName;
    }

    public String getDictFileName() {
        return dictFileName;
    }
}
