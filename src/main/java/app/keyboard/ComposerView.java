/*
 * Declares what a client can ask of the prediction engine: setup from a profile path and an asset
 * manager, entering characters, strings, suggestions and emoticons, editing around the cursor,
 * reading suggestions and the word being composed, managing add-on packages, dictionaries,
 * components and keymaps, and keeping personal words and shortcut substitutions. A client gets an
 * implementation through CoreServiceBinder.getService. The character, emoticon and suggestion
 * insertions return a KptCoreEngine.TextChange, while insertString and most editing and management
 * calls return a boolean. Package, component and dictionary calls name their target by an int id.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.AssetManager;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.atx.winkit.core.coreservice.KPT_SUGG_STATES;

import java.util.ArrayList;
import java.util.List;

/**
 * The prediction engine as the core service hands it out; {@link KptCoreEngine} implements it.
 */
public interface ComposerView {

    void initProfile(String path, AssetManager assetManager);

    void setContext(Context context);

    boolean initializeCore(Context context);

    void attach(Context context);

    boolean activateBestLanguage();

    DictionaryInfo getPrimaryDictionary();

    void updateUserLoadStatus(Context context);

    /**
     * The three character insertions all take the fromHardKbd flag. The first two share the same
     * four leading flags, and insertCharWithAutoCorrect takes only the character and that flag.
     */
    KptCoreEngine.TextChange insertCharacter(char character, boolean manualFlag, boolean userPick, boolean spaceCorrection, boolean fromHardKbd);

    KptCoreEngine.TextChange insertCharacterWithSuggestion(char character, boolean manualFlag, boolean userPick, boolean spaceCorrection, boolean fromHardKbd);

    KptCoreEngine.TextChange insertCharWithAutoCorrect(char character, boolean fromHardKbd);

    boolean deleteBefore(boolean contextEmpty);

    boolean removeText(boolean before, int length);

    boolean replaceContents(int offset, int length, String replacement);

    void setInputLocked(boolean locked);

    void setDictLocked(boolean locked);

    boolean insertString(String text, boolean fromHardKbd, boolean compose);

    boolean resetInput();

    boolean moveCursor(int delta);

    int getCursorPosition();

    void setSuggestionConfig(boolean edRestart, boolean autocorrect, int correctionLevel, boolean showSpaceCorrection);

    void setMaxSuggestions(int maxResults);

    void setCapsState(KPT_SUGG_STATES state);

    void disableCapNext();

    /**
     * getGlideSuggestions returns the same List of SuggestionItem as this method.
     * requestGlideSuggestions takes its input as an ArrayList of boxed Float values plus an int
     * language.
     */
    List<SuggestionItem> getSuggestions();

    void setShowPlus(boolean showPlus);

    String replaceAccents(String text);

    KptCoreEngine.TextChange insertEmoticon(int index, String inputString, boolean fromHardKbd);

    KptCoreEngine.TextChange insertSuggestion(String word, int index, boolean addSpace, boolean toLowerCase);

    String getTypedText();

    KptCoreEngine.WordInfo getCurrentWordInfo();

    KptCoreEngine.WordInfo getCurrentWordInfoAlt();

    boolean freezeWord();

    boolean hasComposingText();

    boolean syncCoreText(String text, int offset);

    String getBufferText();

    /**
     * Packages are listed as AddonPackage arrays. installPackage takes a path name and returns an
     * int, and uninstallPackage takes an int package id.
     */
    AddonPackage[] getAvailablePackages();

    AddonPackage[] getInstalledPackages();

    int installPackage(String pkgPathName);

    boolean uninstallPackage(int packageId);

    boolean loadLicenseFile(String licPathName);

    KPTParamComponentInfo[] getLoadedComponents();

    DictionaryInfo[] getDictionaries();

    boolean setDictionaryState(int state, int componentId);

    boolean loadComponent(int componentId);

    boolean unloadComponent(int componentId);

    /**
     * Keymaps are addressed by KeymapId for layout lookup, opening and activation.
     * applyKeymapForDict instead takes a component id together with a DictionaryInfo.
     */
    KeymapId[] getActiveKeymaps();

    KeymapLayout getKeymapLayout(KeymapId id);

    boolean openKeymap(KeymapId input);

    boolean activateKeymap(KeymapId input);

    boolean applyKeymapForDict(int componentId, DictionaryInfo dictInfo);

    void saveUserIfLoaded();

    void release();

    void forceRelease();

    String[] getPersonalWords();

    boolean addPersonalWords(String[] words);

    boolean learnText(String text);

    boolean removePersonalWords(String[] words);

    boolean clearPersonalWords();

    boolean isUserLoaded();

    boolean learnBuffer(String text);

    boolean learnWithPrune(String text, int mode);

    int getCompOffsetDelta();

    String getCompString();

    boolean updateCurrentWord();

    boolean saveKeymap(KeymapLayout modifiedLayoutDetailsFromKeyboard);

    String getPrecedingSuggestionText();

    void setModifiers(boolean fromHardKbd);

    boolean setPersonalMaxEntries(int maxEntries);

    /**
     * Shortcut entries pair a shortcut string with a substitution string. getAtrSubstitution and
     * deleteAtrEntry both take the shortcut, and getAtrShortcuts and getAtrSubstitutions return
     * the two sides as separate lists.
     */
    void addAtrEntry(String shortcut, String substitution);

    ArrayList<String> getAtrShortcuts();

    ArrayList<String> getAtrSubstitutions();

    String getAtrSubstitution(String shortcut);

    boolean deleteAtrEntry(String shortcut);

    boolean deleteAllAtrEntries(ArrayList<String> manuallyAdded);

    int getPersonalWordCount();

    boolean setKeymapLayout(KeymapLayout modified);

    KptCoreEngine.InputState getInputState();

    List<SuggestionItem> getGlideSuggestions();

    void setCustomLayout(Keyboard keyboard);

    void requestGlideSuggestions(ArrayList<Float> map, int language);
}
