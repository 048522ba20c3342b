/*
 * Drives a text-prediction core (KPTCore) for the keyboard through a single shared engine object,
 * turning each editing, suggestion, dictionary, package, keymap and personal-word request into one
 * or more KPTFwkRunCmd commands and translating the replies. Setup must run in order: setContext,
 * then initProfile (unzips the bundled profile and sets profilePath), then initializeCore, which
 * builds the framework, licenses it, creates and logs in a user and loads it. A static reference
 * count shared by initializeCore, attach and release decides when the core is created and when it
 * is logged out and destroyed. The inputLocked and dictLocked flags gate most calls. Several
 * fields are shared between calls: the suggestion set kept by getSuggestions and used by the
 * insert methods, the modifiers and flags chosen by setModifiers, and the current-word fields
 * refreshed by each word query.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;
import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.core.coreservice.KPT_SUGG_STATES;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A single engine is shared: getInstance creates it on first use, and the last release clears it,
 * so the next getInstance builds a new engine with default state.
 */
public class KptCoreEngine implements ComposerView {
    /** Number of entries displayed per page **/
    private static int pageSize = 2500;

    /** Tag for log messages **/
    private static String logTag = "KPTCoreEngineImpl";
    /**
     * Static, so it outlives a cleared instance. Successful initializeCore calls and attach calls
     * while the engine is up each add one, and release takes one away. The core is created only
     * while the count is zero and destroyed when release brings it back to zero.
     */
    private static int referenceCount = 0;

    /**
     * Cleared by release when the count reaches zero, so getInstance builds a new engine on its
     * next call.
     */
    private static KptCoreEngine instance = null;
    /**
     * Entries from the last successful requestGlideSuggestions. It stays null until one succeeds,
     * and a failed request leaves the previous entries in place.
     */
    private SuggestionEntry[] glideSuggestions;
    /**
     * While true, the editing and suggestion methods return false, null or 0 without reaching the
     * core. It is volatile so a value set on one thread is seen by the others.
     */
    private volatile boolean inputLocked = false;
    /**
     * Set by updateUserLoadStatus when the user is unloaded for lack of licensed components, and
     * cleared when the user is loaded. It gates editing, dictionary, personal-word and shortcut
     * calls.
     */
    private volatile boolean dictLocked = false;
    /**
     * Created in setupUser and passed to the user create, login, save, unload and logout commands.
     */
    private UserRecord user;
    /**
     * Stays null until initCoreWithRetry runs while the reference count is zero. Only some methods
     * check it for null before use.
     */
    private KPTCore core;
    private KPTTypes.KPTStatusCode statusCode;
    /**
     * Copied from the autocorrect argument of setSuggestionConfig. The insertCharacter methods
     * only swap in a correction suggestion while this is true.
     */
    private boolean errorCorrection;
    /**
     * Set to 2 for a hardware keyboard and 0 otherwise by setModifiers. insertSuggestion may OR
     * 0x800 into it, and that bit stays set until the next setModifiers call.
     */
    private int suggestionFlags;
    /**
     * The last suggestion response from getSuggestions or requestGlideSuggestions.
     * insertSuggestion and insertEmoticon read its set id, so one of those methods must have run
     * first.
     */
    private SuggestionResponse suggRequest;
    /**
     * Set to 8 for a hardware keyboard or 0 by setModifiers. Insert calls copy it and may OR extra
     * bits into the copy without changing the field.
     */
    private int modifiers;
    /**
     * The suggestion offset seen by the last getCurrentWordInfo or getCurrentWordInfoAlt call. It
     * starts at 0, so a first query with a nonzero offset reports the word as changed.
     */
    private int lastSuggestionOffset;
    /**
     * The same kind of record as lastSuggestionOffset, but kept only for getInputState, so its
     * change flag does not depend on the word-info queries.
     */
    private int lastInputOffset;
    /**
     * Counts attempts within one initializeCore call. initCoreWithRetry stops retrying once it
     * reaches 3.
     */
    private int retryCount;
    /**
     * Set only by updateUserLoadStatus. It is volatile because it is read by methods that are not
     * synchronized.
     */
    private volatile boolean userLoaded;
    Handler handler;
    /**
     * Must be set through setContext before initProfile, applyKeymapForDict and the word queries
     * run, because each of them reads preferences, assets or resources from it.
     */
    private Context context;
    // profile path
    private String profilePath;
    private final String licensePath ;

    /**
     * Used for both the framework license command and the license-with-key command during setup.
     * The constructor, initProfile and resetProfile each build a new one.
     */
    private TypedParam licenseRequest;
    /**
     * When true, getSuggestions shows shortcut-expansion entries as "+" followed by their length.
     * When false, those entries are left out of the list.
     */
    private boolean showPlusEntries;
    /**
     * Holds the text of the revert-correction entry from the last getSuggestions call, or "" if
     * none came back. getTypedText returns it.
     */
    private String lastSuggestion;
    /**
     * Along with the next three fields, refreshed from the core by getCurrentWordInfo,
     * getCurrentWordInfoAlt and getInputState, and read by callers between those queries.
     */
    public int prefixLength;
    public int suffixLength;
    public int compOffsetDelta;
    public String compString;
    /** license user **/
    private byte[] licenseUser = { (byte) 'A', (byte) 'P', (byte) 'I', (byte) 'C', (byte) 'u',
            (byte) 's', (byte) 't', (byte) 'o', (byte) 'm', (byte) 'e', (byte) 'r' };
    /** license key **/
    byte[] licenseKey = { (byte) 'Y', (byte) 'O', (byte) 'U', (byte) 'R', (byte) '_', (byte) 'L', (byte) 'I',
            (byte) 'C', (byte) 'E', (byte) 'N', (byte) 'S', (byte) 'E', (byte) '_', (byte) 'K', (byte) 'E',
            (byte) 'Y', (byte) 0x00 };

    /**
     * Sets defaults only and makes no core call. profilePath stays null until initProfile or
     * resetProfile sets it.
     */
    private KptCoreEngine() {
        profilePath = null;
        showPlusEntries = false;
        inputLocked = false;
        dictLocked = false;
        userLoaded = false;
        freezeChar = 't';
        prefixLength = 0;
        suffixLength = 0;
        compOffsetDelta = 0;
        compString = null;
        licensePath = "/TestUser/Dictionaries/licence.dat";

        lastSuggestion = "";
        errorCorrection = false;
        suggRequest = null;
        lastSuggestionOffset = 0;
        lastInputOffset = 0;
        retryCount = 0;
        handler = new CoreEngineHandler(this);
        // The length passed is the full array length, which includes the trailing 0x00 byte of
        // licenseKey.
        licenseRequest = new LicenseRequest(KPTCmd.KPTCMD_LICENSE.getBitNumber(), licenseUser,
                licenseKey, null, licenseKey.length, 1);
    }

    /**
     * Returns the shared engine, building a new one if none exists, including after the last
     * release has cleared it.
     */
    public static KptCoreEngine getInstance() {
        if (instance == null) {
            instance = new KptCoreEngine();
        }
        return instance;
    }

    /**
     * Recomputes profilePath the same way initProfile does but extracts nothing. For example, path
     * "/files" gives "/files/Profile/Profile". The license request is rebuilt afterwards.
     */
    public void resetProfile(String path, AssetManager assetManager, boolean overwriteIfExists) {
        profilePath = path + "/Profile";
        profilePath = profilePath + "/Profile";
        licenseRequest = new LicenseRequest(KPTCmd.KPTCMD_LICENSE.getBitNumber(), licenseUser,
                licenseKey, null, licenseKey.length, 1);
    }

    /**
     * The profile is always unzipped into context.getFilesDir() + "/Profile", whatever path is
     * given. So the profilePath set here points at the extracted data only when path is the files
     * directory. setContext must come first.
     */
    @Override
    public void initProfile(String path, AssetManager assetManager) {
        profilePath = path + "/Profile";
        // Extract profile from assets to disk
        extractProfileAssets();
        // The second "/Profile" is added after extraction, so the core sees path/Profile/Profile.
        profilePath = profilePath + "/Profile";

        licenseRequest = new LicenseRequest(KPTCmd.KPTCMD_LICENSE.getBitNumber(), licenseUser,
                licenseKey, null, licenseKey.length, 1);
    }

    /**
     * Holds the engine's lock for the whole call, including any retry sleeps, so attach and
     * release wait until it finishes. A false return from the user-load check comes after
     * referenceCount has already been raised.
     */
    @Override
    public boolean initializeCore(Context context) {
        synchronized (this) {
            // Reset so that each initializeCore call gets its own limit of three attempts.
            retryCount = 0;
            Log.e(logTag, "initializeCore called by-->" + context.getClass().getName());
            boolean success = (initCoreWithRetry(context));
            if (success) {
                referenceCount++;
            }
            Log.e(logTag, "initializeCore mReferenceCount-->" + referenceCount);

            // A core that was created but has no loaded user counts as a failure for the caller.
            // updateUserLoadStatus gets one chance to load the user first.
            if (success && !userLoaded) {
                // Core is up but the user is not loaded yet
                updateUserLoadStatus(context);
                if (!userLoaded) {
                    return false;
                }
            }
            return success;
        }
    }

    /**
     * A screen takes the engine that the core service runs: a reference is added only while the
     * engine is up, and nothing is started, so the screen never waits on the licence retries.
     */
    @Override
    public void attach(Context context) {
        synchronized (this) {
            if (referenceCount > 0) {
                referenceCount++;
            }
        }
    }

    /**
     * Makes one attempt and then calls itself again after a pause. For example, retryCount goes 1,
     * then fail, sleep 5 s, then 2, then fail, sleep, then 3, and since 3 is not less than 3 the
     * method returns false. That is at most three attempts and about ten seconds of sleeping. When
     * the count is already above zero, the core is left as it is and the result is true.
     */
    private boolean initCoreWithRetry(Context context) {
        retryCount++;
        Log.e(logTag, "initializeCore mNoOfRetries-->" + retryCount);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        // Written before any attempt, so the preference is true even when every attempt fails.
        prefsEdit.putBoolean("core_initialized", true);
        prefsEdit.commit();
        boolean isInitSuccess = true;
        if (referenceCount == 0) {
            // Each attempt while the count is zero builds a new KPTCore, so a retry never reuses a
            // core that failed.
            core = new KPTCore();
            KPTStatusCode frameworkStatus = core.KPTFwkCreate(0, 1, profilePath, true);
            // A framework that already exists is treated the same as a newly created one.
            boolean frameworkSuccess = (frameworkStatus == KPTStatusCode.KPT_SC_SUCCESS || frameworkStatus == KPTStatusCode.KPT_SC_ALREADYEXISTS);
            if (frameworkSuccess) {
                VersionInfo ver = new VersionInfo();
                core.KPTFwkGetVersion(ver);

                boolean licenseFramework = checkLicenseFramework();
                if (licenseFramework) {
                    isInitSuccess = (setupUser(licenseRequest, context));
                } else {
                    isInitSuccess = false;
                }
            } else {
                isInitSuccess = false;
                Log.e(logTag, "KPTFwkCreate FAILED-->" + frameworkStatus);
            }
        }
        // An interrupt during the sleep ends the retries and returns the failed result as it
        // stands.
        if (!isInitSuccess && retryCount < 3) {
            Log.e(logTag, "initCore Failed, retrying");
            try {
                Thread.sleep(5000);
                isInitSuccess = (initCoreWithRetry(context));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return isInitSuccess;
    }

    public void setContext(Context context){
        this.context = context;
    }
    /**
     * Runs the framework-level license command with the shared licenseRequest and returns true
     * only on KPT_SC_SUCCESS. Any other status is logged.
     */
    private boolean checkLicenseFramework() {
        KPTStatusCode lsc = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LICENSE_FRAMEWORK, licenseRequest);
        boolean license0Success = (lsc == KPTStatusCode.KPT_SC_SUCCESS);
        if (!license0Success) {
            Log.e(logTag, "KPTCMD_LICENSE_FRAMEWORK FAILED-->" + lsc);
        }
        return license0Success;
    }

    /**
     * Reads the field this.licenseRequest, which is the same object that initCoreWithRetry passes
     * in. The user is kept under profilePath + "/TestUser".
     */
    private boolean setupUser(TypedParam licenseRequest, Context context) {
        String uRPath = profilePath + "/TestUser";
        user = new UserRecord(1, uRPath, 1234);
        KPTStatusCode usc = core.KPTFwkRunCmd(KPTCmd.KPTCMD_USER_CREATE, user);
        // A user that already exists is accepted, so repeated setups log in to the same user.
        boolean isUserCreationSuccess = (usc == KPTStatusCode.KPT_SC_SUCCESS || usc == KPTStatusCode.KPT_SC_ALREADYEXISTS);
        if (isUserCreationSuccess) {
            KPTStatusCode lusc = core.KPTFwkRunCmd(KPTCmd.KPTCMD_USER_LOGIN, user);
            if (lusc == KPTStatusCode.KPT_SC_SUCCESS) {
                // A failed key license is only logged. Once login has succeeded, setup still
                // returns true.
                KPTStatusCode lsc = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LICENSE_WITHKEY, this.licenseRequest);
                if (lsc != KPTStatusCode.KPT_SC_SUCCESS) {
                    Log.e(logTag, "KPTCMD_LICENSE_WITHKEY FAILED-->" + lsc);
                }
                return true;
            } else {
                Log.e(logTag, "KPTCMD_USER_LOGIN FAILED-->" + lusc);
                return false;
            }
        } else {
            Log.e(logTag, "KPTCMD_USER_CREATE FAILED-->" + usc);
            return false;
        }
    }

    /**
     * Returns false when no dictionary is loaded. Otherwise it returns whether the keymap for the
     * chosen dictionary could be opened and activated.
     */
    @Override
    public boolean activateBestLanguage() {
        // Activate the keymap of the loaded dictionary with the best priority
        DictionaryInfo dictionaryInfo = getPrimaryDictionary();
        if (dictionaryInfo != null) {
            return applyKeymapForDict(dictionaryInfo.getComponentId(),
                    dictionaryInfo);
        }

        return false;
    }

    @Override
    public DictionaryInfo getPrimaryDictionary() {
        DictionaryInfo dictionary = null;
        int priority = Integer.MAX_VALUE;
        DictionaryInfo[] dictionaryInfo = getDictionaries();
        if (dictionaryInfo != null && dictionaryInfo.length > 0) {

            for (DictionaryInfo info : dictionaryInfo) {
                if (!info.isDictLoaded()) {
                    continue;
                }

                if (info.getDictPriority() < priority) {
                    priority = info.getDictPriority();
                    dictionary = info;
                }
            }
        }

        return dictionary;
    }

    /**
     * Loads or unloads the core user depending on whether components are available, and stores
     * the resulting maintenance mode in the preferences.
     */
    @Override
    public void updateUserLoadStatus(Context context) {

        // True when no package is installed, the component query fails, or no component has an
        // unlimited or still-valid limited license.
        boolean noFeaturePackageInstalled = false;
        noFeaturePackageInstalled = !hasLicensedComponents();

        if (!isUserLoaded()) {
            if (noFeaturePackageInstalled) {
                Log.e(logTag, "updateCoreUserLoadStatus-->No packages installed, User cannot be loaded");
            } else {
                // Set user load only if components are present.
                KPTStatusCode userLoadStatus = core.KPTFwkRunCmd(KPTCmd.KPTCMD_USER_LOAD, null);
                Log.e(logTag, "KPTCMD_USER_LOAD " + userLoadStatus);
                if (userLoadStatus == KPTStatusCode.KPT_SC_SUCCESS) {
                    // update user load status
                    userLoaded = true;
                    // The user is now loaded, so the dictionary calls are unlocked before
                    // activateBestLanguage reads the dictionary list.
                    setDictLocked(false);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor prefsEdit = prefs.edit();
                    prefsEdit.putBoolean("maintanence_mode", false);
                    prefsEdit.commit();
                    activateBestLanguage();
                } else {
                    // On a failed load the flag stays false, and initializeCore then reports
                    // failure.
                    userLoaded = false;
                }
            }
        } else {
            if (noFeaturePackageInstalled) {

                // Both flags are changed before the save and unload commands, so gated methods
                // stop calling into the core even if those commands fail. Their statuses are not
                // checked.
                userLoaded = false;
                setDictLocked(true);
                KPTStatusCode sc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_USER_SAVE, user);
                KPTStatusCode userLoadStatus = core.KPTFwkRunCmd(KPTCmd.KPTCMD_USER_UNLOAD, user);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putBoolean("maintanence_mode", true);
                prefsEdit.commit();

            } else {
                // The user is still loaded and licensed, so this only makes sure the unlocked
                // state and maintenance flag agree with that.
                setDictLocked(false);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putBoolean("maintanence_mode", false);
                prefsEdit.commit();
            }
        }
    }

    /**
     * Returns false when getInstalledPackages gives null or an empty array, or when the component
     * query fails. Otherwise it stops at the first component whose license state is unlimited or
     * limited-valid.
     */
    private boolean hasLicensedComponents() {
        boolean licensedComponentFound = false;

        AddonPackage installedPackages[] = getInstalledPackages();

        if (installedPackages == null || installedPackages.length == 0) {
            return licensedComponentFound;
        } else {
            ComponentsRequest compReq = new ComponentsRequest(KPTCmd.KPTCMD_COMPONENTS
                    .getBitNumber());

            KPTStatusCode sc = core.KPTFwkRunCmd(
                    KPTCommands.KPTCmd.KPTCMD_COMPONENTS_GETAVAILABLE, compReq);
            if (sc == KPTStatusCode.KPT_SC_SUCCESS) {
                KPTParamComponentInfo componentsInfo[] = compReq.getAvailComponents();
                if (componentsInfo != null) {
                    for (KPTParamComponentInfo kptParamComponentInfo : componentsInfo) {
                        int licenseStateInt = kptParamComponentInfo.getLicenseState()
                                .getLicenseStateInt();
                        if (licenseStateInt == KPTParamComponentInfo.KPTLicenseStateT.eKPTLicenseUnlimited
                                .getLicenseStateInt()
                                || licenseStateInt == KPTParamComponentInfo.KPTLicenseStateT.eKPTLicenseLimitedValid
                                        .getLicenseStateInt()) {
                            licensedComponentFound = true;
                            break;
                        }
                    }
                }
            }
        }

        return licensedComponentFound;
    }

    /**
     * Add a character to the core
     * 
     * @param character Character to add to the core
     * @return information describing the inserted suggestion. null if no suggestion was inserted
     */
    @Override
    public TextChange insertCharacter(char character, boolean manualFlag, boolean userPick,
            boolean spaceCorrection, boolean fromHardKbd) {

        KPTStatusCode insertStatus = KPTStatusCode.KPT_SC_ERROR;
        TextChange result = null;
        // When locked it returns null before any core call, so neither the character nor a
        // suggestion is sent.
        if (inputLocked || dictLocked)
            return result;

        // Works on a copy, so the hardware bit never stays in the field. For example, modifiers 8
        // from setModifiers(true) becomes 9 here.
        int mods = modifiers;
        if (fromHardKbd)
            mods |= 1;

        KeyInsertData[] insertData = { new KeyInsertData(character, mods, 0) };
        PreInsertCharData request = new PreInsertCharData(1);
        request.setPreInsertCharRequest(insertData, 1);
        PreInsertCharData reply = new PreInsertCharData(1);
        // Pre-insert asks the core what typing the character would produce. Its status is ignored,
        // and only the reply's suggestion count is used.
        insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_PREINSERTCHAR, request,
                reply);
        // With a count of 0 the method sends nothing more to the core and returns null, so the
        // character itself is not inserted.
        if (reply.getCount() > 0) {
            ImeReplyBase insertRequest = new ImeReplyBase(1);
            int setId = reply.getSuggestionSet();
            SuggestionEntry[] sugg = reply.getSuggestions();
            int suggId = sugg[0].getSuggestionId();
            int suggType = sugg[0].getSuggestionType();
            // The request is prepared for the first suggestion with no added space, and it is sent
            // only if the condition below chooses it.
            insertRequest.setInsertSuggestionRequest(setId, suggId, false, suggestionFlags);
            // Insert the first suggestion instead of the character when a correction applies

            if ((errorCorrection && spaceCorrection && (suggType == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggType == SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION))
                    || (suggType == SuggestionEntry.KPT_SUGGS_TYPE_SPACE_CORRECTION) && userPick && !(character == ' ' && manualFlag)) {

                // Because && binds tighter than ||, the condition reads (errorCorrection &&
                // spaceCorrection && error-type) || (space-correction type && userPick && not a
                // manual space). For example, errorCorrection true, spaceCorrection false, type
                // space correction, userPick true and the character 'a' takes the second arm, so
                // the suggestion is inserted.
                insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTSUGG,
                        insertRequest);
                // A corrected word followed by a non-space, non-manual character gets a space
                // inserted into the core straight away. compose is true, so that space is sent
                // with modifiers 0.
                if (errorCorrection && (suggType == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggType == SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION) && !(character == ' ')
                        && !manualFlag) {
                    // Insert a space now because correction has been applied for previous word
                    insertString(" ", fromHardKbd, true);
                    if (suggType != SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION && suggType != SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION) {
                        result = new TextChange(sugg[0].getSuggestionString(),
                                insertRequest.getCharactersRemovedBeforeCursor(),
                                insertRequest.getCharactersRemovedAfterCursor(),
                                insertRequest.getModificationString());
                    } else {
                        result = new TextChange(sugg[0].getSuggestionString(),
                                insertRequest.getCharactersRemovedBeforeCursor(),
                                insertRequest.getCharactersRemovedAfterCursor(),
                                insertRequest.getModificationString());
                    }
                } else {
                    result = new TextChange(sugg[0].getSuggestionString(),
                            insertRequest.getCharactersRemovedBeforeCursor(),
                            insertRequest.getCharactersRemovedAfterCursor(),
                            insertRequest.getModificationString());

                }
            } else {

                // The raw character goes into the core, but result stays null. Callers cannot tell
                // this path apart from the empty-reply path.
                insertRequest = new ImeReplyBase(1);
                insertRequest.setInsertChar(character, mods, 0);
                insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR, insertRequest);

            }
        }
        return result;
    }

    /**
     * Chooses between a correction and the raw character exactly as insertCharacter does, but
     * after a plain error correction it does not insert a space into the core. Instead it appends
     * ' ' to the returned modification string for the caller to apply.
     */
    @Override
    public TextChange insertCharacterWithSuggestion(char character, boolean manualFlag, boolean userPick,
            boolean spaceCorrection, boolean fromHardKbd) {

        KPTStatusCode insertStatus = KPTStatusCode.KPT_SC_ERROR;
        TextChange result = null;
        if (inputLocked || dictLocked)
            return result;

        int mods = modifiers;
        if (fromHardKbd)
            mods |= 1;

        KeyInsertData[] insertData = { new KeyInsertData(character, mods, 0) };
        PreInsertCharData request = new PreInsertCharData(1);
        request.setPreInsertCharRequest(insertData, 1);
        PreInsertCharData reply = new PreInsertCharData(1);
        insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_PREINSERTCHAR, request,
                reply);
        if (reply.getCount() > 0) {
            ImeReplyBase insertRequest = new ImeReplyBase(1);
            int setId = reply.getSuggestionSet();
            SuggestionEntry[] sugg = reply.getSuggestions();
            int suggId = sugg[0].getSuggestionId();
            int suggType = sugg[0].getSuggestionType();
            insertRequest.setInsertSuggestionRequest(setId, suggId, false, suggestionFlags);
            // Insert the first suggestion instead of the character when a correction applies

            if ((errorCorrection && spaceCorrection && (suggType == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggType == SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION))
                    || (suggType == SuggestionEntry.KPT_SUGGS_TYPE_SPACE_CORRECTION) && userPick && !(character == ' ' && manualFlag)) {

                insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTSUGG,
                        insertRequest);
                if (errorCorrection && (suggType == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggType == SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION) && !(character == ' ')
                        && !manualFlag) {
                    // The space after the corrected word is returned with the modification
                    if (suggType != SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION) {
                        // Only plain error corrections get the appended space. Auto error
                        // corrections return the core's modification string unchanged.
                        result = new TextChange(sugg[0].getSuggestionString(),
                                insertRequest.getCharactersRemovedBeforeCursor(),
                                insertRequest.getCharactersRemovedAfterCursor(),
                                insertRequest.getModificationString() + ' ');
                    } else {
                        result = new TextChange(sugg[0].getSuggestionString(),
                                insertRequest.getCharactersRemovedBeforeCursor(),
                                insertRequest.getCharactersRemovedAfterCursor(),
                                insertRequest.getModificationString());
                    }
                } else {
                    result = new TextChange(sugg[0].getSuggestionString(),
                            insertRequest.getCharactersRemovedBeforeCursor(),
                            insertRequest.getCharactersRemovedAfterCursor(),
                            insertRequest.getModificationString());

                }
            } else {

                // Like insertCharacter, the raw character is inserted and null is returned.
                insertRequest = new ImeReplyBase(1);
                insertRequest.setInsertChar(character, mods, 0);
                insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR, insertRequest);

            }
        }
        return result;
    }

    /**
     * Leaves the autocorrect decision to the core in a single INSERTCHAR_WITHAC command. The
     * TextChange has no insert string and is returned only when the status is success and the
     * reply count is above 0. Otherwise the result is null.
     */
    @Override
    public TextChange insertCharWithAutoCorrect(char character, boolean fromHardKbd) {
        KPTStatusCode insertStatus = KPTStatusCode.KPT_SC_ERROR;
        TextChange result = null;
        if (inputLocked || dictLocked)
            return result;

        int mods = modifiers;
        if (fromHardKbd)
            mods |= 1;

        KeyInsertData[] insertData = { new KeyInsertData(character, mods, 0) };
        InsertSuggestionReply res = new InsertSuggestionReply(1);
        res.setInsertCharRequestWithAC(insertData, 1);
        insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR_WITHAC, res);

        if (insertStatus == KPTStatusCode.KPT_SC_SUCCESS && res.getCount() > 0) {
            result = new TextChange(null, res.getCharactersRemovedBeforeCursor(),
                    res.getCharactersRemovedAfterCursor(), res.getModificationString());
        }
        return result;
    }

    /**
     * Delete a single character before or after the cursor
     * 
     * @param contextEmpty True to delete before the cursor, false to delete after it
     * @return Whether the deletion was successful
     */
    @Override
    public boolean deleteBefore(boolean contextEmpty) {
        // Removes exactly one character through removeText, with the flag choosing the side of the
        // cursor.
        return removeText(contextEmpty, 1);
    }

    @Override
    public boolean removeText(boolean before, int length) {
        if (inputLocked || dictLocked) return false;
        KPTStatusCode deleteStatus = KPTStatusCode.KPT_SC_ERROR;
        CursorRequest request = new CursorRequest(1);
        if (before) {
            request.setRemoveInfo(length, 0);
        } else {
            request.setRemoveInfo(0, length);
        }
        deleteStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_REMOVE, request);
        return deleteStatus == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public boolean replaceContents(int offset, int length, String replacement) {
        if (inputLocked || dictLocked) return false;
        KPTStatusCode deleteStatus = KPTStatusCode.KPT_SC_ERROR;
        CursorRequest request = new CursorRequest(1);
        request.setReplaceInfo(offset, length, replacement, replacement.length());
        deleteStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_REPLACECONTENTS, request);
        return deleteStatus == KPTStatusCode.KPT_SC_SUCCESS;
    }



    @Override
    public void setInputLocked(boolean locked) {
        inputLocked = locked;
    }

    @Override
    public void setDictLocked(boolean locked) {
        dictLocked = locked;
    }

    /**
     * Insert a string of text into the core
     * 
     * @param text The text to insert into core.
     * @param compose when false, the current modifiers with 0x80 are passed along
     * @return whether the operation was successful
     */
    @Override
    public boolean insertString(String text, boolean fromHardKbd, boolean compose) {
        if (inputLocked || dictLocked) return false;
        KPTStatusCode insertStatus = KPTStatusCode.KPT_SC_ERROR;
        // With compose true the text goes in with modifiers 0, whatever the keyboard. With compose
        // false it gets modifiers | 0x80, for example 8 | 0x80 = 0x88.
        int mods = 0;
        if (!compose)
            mods = modifiers | 0x80;
        ImeReplyBase insertRequest = new ImeReplyBase(1);
        insertRequest.setInsertString(text, text.length(), 0, 0, mods, null);
        insertStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_INSERTSTRING,
                insertRequest);
        return insertStatus == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public boolean resetInput() {
        if (inputLocked || dictLocked) return false;
        KPTStatusCode resetStatus = KPTStatusCode.KPT_SC_ERROR;
        CursorRequest request = new CursorRequest(1);
        request.setResetInfo(0, "");
        resetStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_RESET, request);
        return resetStatus == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public boolean moveCursor(int delta) {
        if (inputLocked || dictLocked) return false;
        KPTStatusCode cursorStatus = KPTStatusCode.KPT_SC_ERROR;
        CursorPositionRequest curRequest = new CursorPositionRequest(1);
        curRequest.setOffset(delta);
        curRequest.setMovementType(CursorPositionRequest.KPT_SEEK_START);
        cursorStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_MOVECURSOR,
                curRequest);
        return cursorStatus == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public int getCursorPosition() {
        if (inputLocked || dictLocked || core == null) return 0;
        int cursor = -1;
        CursorPositionRequest input = new CursorPositionRequest(1);

        KPTStatusCode respStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_GETCURSOR,
                input);
        if (respStatus == KPTStatusCode.KPT_SC_SUCCESS)
            cursor = input.getCursorPos();
        return cursor;
    }

    /**
     * Sets up the suggestion and input manager configuration
     */
    @Override
    public void setSuggestionConfig(boolean edRestart, boolean autocorrect, int correctionLevel,
            boolean showSpaceCorrection) {
        if (inputLocked || dictLocked) return;
        KPTStatusCode configStatus = KPTStatusCode.KPT_SC_ERROR;
        // Not stored when the engine is locked, because the early return comes first. It is stored
        // even when core is null.
        errorCorrection = autocorrect;
        SuggestionConfig config = new SuggestionConfig(1);
        // Only the error-correction field is masked in, so the other suggestion settings in the
        // core stay as they were.
        config.setFieldMasktemp(SuggestionConfig.KPT_SUGGS_CONFIG_ERROR_CORRECTION);
        config.setErrorCorrectionOn(autocorrect);
        if (core != null) {
            configStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_SUGGS_SETCONFIG, config);
        }
        InputConfig inputConfig = new InputConfig(1);
        // The four masked fields are the ones filled in next, and the core is told to apply only
        // those.
        inputConfig.setFieldMask(InputConfig.KPT_INP_MGR_CONFIG_MASK_SPACE_CORRECT | InputConfig.KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECT | InputConfig.KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECTION_MODE | InputConfig.KPT_INP_MGR_CONFIG_MASK_COMPOSITION_MODE);
        inputConfig.setErrorCorrectionSuggestionsOn(autocorrect);
        inputConfig.setErrorCorrectionMode(correctionLevel);
        inputConfig.setSpaceCorrectionSuggestionsOn(showSpaceCorrection);

        inputConfig.setComposeWindowMode(1);

        if (core != null) {
            configStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_SETCONFIG, inputConfig);
        }
    }



    @Override
    public void setMaxSuggestions(int maxResults) {
        if (inputLocked || dictLocked) return;
        KPTStatusCode configStatus = KPTStatusCode.KPT_SC_ERROR;
        SuggestionConfig config = new SuggestionConfig(1);
        config.setFieldMasktemp(SuggestionConfig.KPT_SUGGS_CONFIG_MAX_SUGGESTIONS);
        config.setMaxNumSuggestions(maxResults);
        if (core != null) {
            configStatus = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_SUGGS_SETCONFIG, config);
        }

    }

    @Override
    public void setCapsState(KPT_SUGG_STATES state) {
        if (inputLocked || dictLocked) return;
        KPTStatusCode configStatus = KPTStatusCode.KPT_SC_ERROR;
        SuggestionConfig config = new SuggestionConfig(1);
        config.setFieldMasktemp(8064);
        config.setForceUpper(false);
        config.setForceLower(false);
        config.setHonourUserCaps(false);
        config.setUseSentenceCase(false);
        config.setUseStoredCaps(false);
        config.setCapNext(false);
        switch (state) {
            case KPT_SUGG_AUTO_CAPS_OFF:
                // disable_caps
                config.setCapNext(false);
                config.setUseStoredCaps(false);
                config.setHonourUserCaps(true);
                break;

            case KPT_SUGG_HONOUR_USER_CAPS:
                // enable_caps
                config.setHonourUserCaps(true);
                config.setCapNext(true);
                break;

            case KPT_SUGG_FORCE_LOWER:
                config.setCapNext(false);
                config.setUseStoredCaps(true);
                config.setHonourUserCaps(true);
                break;

            case KPT_SUGG_FORCE_UPPER:
                config.setHonourUserCaps(true);
                config.setForceUpper(true);
                break;

            case KPT_SUGG_SENTENCE_CASE:
                config.setUseStoredCaps(true);
                config.setUseSentenceCase(true);
                break;

            default:
                break;

        }

        SuggestionConfig reply = new SuggestionConfig(1);
        configStatus = core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_SETCONFIG, config, reply);

    }
    @Override
    public void disableCapNext() {
        if (inputLocked || dictLocked) return;
        KPTStatusCode configStatus = KPTStatusCode.KPT_SC_INVALIDOPERATION;
        SuggestionConfig config = new SuggestionConfig(1);
        config.setFieldMasktemp(SuggestionConfig.KPT_SUGGS_CONFIG_CAP_NEXT);
        config.setCapNext(false);
        SuggestionConfig reply = new SuggestionConfig(1);
        configStatus = core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_SETCONFIG, config, reply);
    }

    /**
     * Get the list of suggestions from the core.
     * 
     * @return List of suggestion entries.
     */
    @Override
    public List<SuggestionItem> getSuggestions() {
        // Returns null rather than an empty list when locked, and also when the command fails.
        if (inputLocked || dictLocked) return null;
        List<SuggestionItem> result = null;
        // Cleared first so getTypedText returns "" unless this response contains a
        // revert-correction entry.
        setLastSuggestion("");
        // Replaces the stored response, so later insertSuggestion calls use this set's id.
        suggRequest = new SuggestionResponse(1, 0);
        statusCode = core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, suggRequest);
        if (statusCode == KPTStatusCode.KPT_SC_SUCCESS) {
            result = new ArrayList<>();
            int suggests = suggRequest.getSuggestionEntries().length;
            SuggestionEntry[] list = suggRequest.getSuggestionEntries();
            for (int i = 0; i < suggests; i++) {
                SuggestionItem se = new SuggestionItem();
                if (list[i].getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION) {
                    setLastSuggestion(list[i].getSuggestionString());

                }

                se.setSuggestionId(list[i].getSuggestionId());
                // The length is taken from the entry's own string before any "+" rewrite. A
                // shortcut entry shown as "+" therefore shows the length of its original string.
                se.setLength(list[i].getSuggestionString().length());
                se.setSuggestionString(list[i].getSuggestionString());
                se.setSuggestionType(list[i].getSuggestionType());
                se.setPersonalDictWord(list[i].getIsPersonalDictWord());

                // The list is ordered as auto correction first, then shortcut entries, then the
                // rest in core order. For example, the core order normal "cat", a shortcut entry
                // of length 6, auto correction "car" gives ["car", "+6", "cat"].
                if (se.getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION) {

                    // Each auto correction goes to the front, so if more than one arrives, the
                    // last one ends up first.
                    result.add(0, se);

                } else if (se.getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_ATR) {
                    if (showPlusEntries) {
                        se.setSuggestionString("+" + se.getLength());
                        // A shortcut entry goes after an auto correction that is already at the
                        // front, otherwise to the front itself. Entries added later can still push
                        // it back.
                        if (!result.isEmpty() && result.get(0).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION) {
                            result.add(1, se);
                        } else {
                            result.add(0, se);
                        }
                    }

                } else {
                    result.add(se);
                }

            }
        }
        return result;
    }

    @Override
    public void setShowPlus(boolean showPlus) {
        this.showPlusEntries = showPlus;
    }

    /**
     * Replace the text with the same text without accents
     * 
     * @return String containing the buffer text returned by the core.
     */
    @Override
    public String replaceAccents(String text) {
        // The core's status is ignored. The returned text is whatever the request's buffer holds
        // after the command, and core is not checked for null.
        BufferRequest input = new BufferRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        input.setInputBufferText(text, text.length());

        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_REPLACEACCENTS, input);

        return input.getBufferText();
    }

    @Override
    public TextChange insertEmoticon(int index, String inputString, boolean fromHardKbd) {

        ImeReplyBase request = new ImeReplyBase(1);
        request.setEmoticonString(inputString);
        int setId = suggRequest.getSuggestionSet(); // Id of the set from getSuggestions()
        int itemId = index; // Id of the individual item within the set
        // Options are 0x400, or 0xC00 from a hardware keyboard, and 2 is ORed in only when
        // suggestionFlags is exactly 2. For example, a hardware keyboard with flags 2 gives 0xC02.
        // Flags 0x802 after a lowercase insert fail the equality test, so only 0xC00 is sent.
        int sugg_options = 0x400;
        if (fromHardKbd) {
            sugg_options = 0xC00;
        }
        request.setInsertSuggestionRequest(setId, itemId, false, (suggestionFlags == 2
                ? (2 | sugg_options) : sugg_options));

        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_INSERTSUGG, request);
        // Built from the request before the status is checked. It is thrown away and null returned
        // when the command fails.
        TextChange result = new TextChange(request.getInsertString(),
                request.getCharactersRemovedBeforeCursor(),
                request.getCharactersRemovedAfterCursor(), request.getModificationString());
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return result;
        }
        return null;
    }

    /**
     * Insert the selected word from the suggestion section.
     * 
     * @param index Id of the suggestion to insert
     * @return information describing the change, null if the operation failed
     */
    @Override
    public TextChange insertSuggestion(String word, int index, boolean addSpace,
            boolean toLowerCase) {
        if (inputLocked || dictLocked) return null;

        ImeReplyBase request = new ImeReplyBase(1);
        // Needs a stored response from getSuggestions or requestGlideSuggestions. The index is
        // used as the item id inside that set.
        int setId = suggRequest.getSuggestionSet(); // Id of the set from getSuggestions()
        int itemId = index; // Id of the individual item within the set

        if (toLowerCase) {
            // The 0x800 bit stays in the field for every later insert until setModifiers resets
            // the flags.
            suggestionFlags = suggestionFlags | 0x800;
        }

        // The addSpace argument is honored only while the IME's static autoSpaceEnabled flag is
        // off. With auto space on, no space is asked for.
        if (!KPTAdaptxtIME.autoSpaceEnabled) {
            request.setInsertSuggestionRequest(setId, itemId, addSpace, suggestionFlags);
        } else {
            request.setInsertSuggestionRequest(setId, itemId, false, suggestionFlags);
        }
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_INSERTSUGG, request);
        TextChange result = new TextChange(request.getInsertString(),
                request.getCharactersRemovedBeforeCursor(),
                request.getCharactersRemovedAfterCursor(), request.getModificationString());
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return result;
        }
        return null;
    }

    @Override
    public String getTypedText() {
        return lastSuggestion;
    }

    /**
     * Get information about the current word from the core.
     * 
     * @return descriptor of the current word
     */
    @Override
    public WordInfo getCurrentWordInfo() {
        // Returns null when locked or when the query fails. Entries of parts can stay null when
        // the offsets fall outside the checked bounds.
        if (inputLocked || dictLocked) return null;
        WordInfo info = null;
        CurrentWordRequest req = new CurrentWordRequest(1);
        req.setCurrentWordFieldMaskInfo(7, 15);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_GETCURRWORD, req);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            info = new WordInfo();
            String[] parts = new String[2];
            // Compared with the offset from the previous call of this method or
            // getCurrentWordInfoAlt, which share the field. Calling both in turn affects each
            // other's wordChanged.
            if (lastSuggestionOffset != req.getSuggestionOffset()) {
                info.wordChanged = true;
            }
            lastSuggestionOffset = req.getSuggestionOffset();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (!KPTAdaptxtIME.autoSpaceEnabled) {
                // With auto space off, prefix + composition + suffix is split at the composition
                // offset. For example, "he" + "llo" + "" with offset 3 gives ["hel", "lo"]. The
                // offset must lie within the joined string, or substring throws.
                parts[0] = (req.getFixedPrefix() + req.getCompString() + req.getFixedSuffix())
                        .substring(0, req.getCompositionOffset());
                parts[1] = (req.getFixedPrefix() + req.getCompString() + req.getFixedSuffix())
                        .substring(req.getCompositionOffset());
            } else {

                // With auto space on and a non-empty composition, the front part is prefix +
                // composition up to the suggestion offset. It is set only when that text is longer
                // than the offset.
                if (req.getCompStringLength() > 0) { // COMP_STRING is non-empty
                    String frontWord = req.getFixedPrefix();
                    if ((frontWord.length() + req.getCompString().length()) > req
                            .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString()).substring(0,
                                req.getSuggestionOffset());
                    }

                } else {
                    if (req.getSuggestionOffset() >= 0
                            && (req.getFixedPrefix() + req.getCompString()).length() >= req
                                    .getSuggestionOffset()) {
                        // With an empty composition the front part is the text from the suggestion
                        // offset onward, not the text before it.
                        parts[0] = (req.getFixedPrefix() + req.getCompString())
                                .substring(req.getSuggestionOffset());
                    }
                }

                String rearWord = req.getCompString() + req.getFixedSuffix();
                if (rearWord != null && rearWord.length() >= req.getSuggestionOffset()
                        && req.getSuggestionOffset() >= 0
                        && (req.getCompString() + req.getFixedSuffix()).length() >= req
                                .getSuggestionOffset()) {
                    // The rear part is composition + suffix from the suggestion offset. For
                    // example, composition "hello", suffix "" and offset 2 give "llo", while the
                    // front branch gives "he".
                    parts[1] = (req.getCompString() + req.getFixedSuffix())
                            .substring(req.getSuggestionOffset());
                }
            }

            compString = req.getCompString();
            // For example, composition offset 5 and suggestion offset 2 store a delta of 3.
            // getPrecedingSuggestionText uses the same difference.
            compOffsetDelta = req.getCompositionOffset() - req.getSuggestionOffset();
            prefixLength = req.getFixedPrefixLength();
            suffixLength = req.getFixedSuffixLength();
            info.parts = parts;
        }

        return info;
    }

    @Override
    public WordInfo getCurrentWordInfoAlt() {
        if (inputLocked || dictLocked) return null;
        WordInfo info = null;
        CurrentWordRequest req = new CurrentWordRequest(1);
        req.setCurrentWordFieldMaskInfo(7, 15);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_GETCURRWORD, req);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            info = new WordInfo();
            String[] parts = new String[2];
            if (lastSuggestionOffset != req.getSuggestionOffset()) {
                info.wordChanged = true;
            }
            lastSuggestionOffset = req.getSuggestionOffset();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (!KPTAdaptxtIME.autoSpaceEnabled) {

                if (req.getCompStringLength() > 0) { // COMP_STRING is non-empty
                    String frontWord = req.getFixedPrefix();
                    if ((frontWord.length() + req.getCompString().length()) > req
                            .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString()).substring(0,
                                req.getSuggestionOffset());
                    }

                } else {
                    if (req.getSuggestionOffset() >= 0) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString())
                                .substring(req.getSuggestionOffset());
                    }
                }

                String rearWord = req.getCompString() + req.getFixedSuffix();
                if (rearWord != null && req.getSuggestionOffset() >= 0
                        && rearWord.length() >= req.getSuggestionOffset()) {
                    parts[1] = (req.getCompString() + req.getFixedSuffix())
                            .substring(req.getSuggestionOffset());
                }
            } else {

                if (req.getCompStringLength() > 0) { // COMP_STRING is non-empty
                    String frontWord = req.getFixedPrefix();
                    if ((frontWord.length() + req.getCompString().length()) > req
                            .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString()).substring(0,
                                req.getSuggestionOffset());
                    }

                } else {
                    if (req.getSuggestionOffset() >= 0
                            && (req.getFixedPrefix() + req.getCompString()).length() >= req
                                    .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString())
                                .substring(req.getSuggestionOffset());
                    }
                }

                String rearWord = req.getCompString() + req.getFixedSuffix();
                if (rearWord != null && rearWord.length() >= req.getSuggestionOffset()
                        && req.getSuggestionOffset() >= 0
                        && (req.getCompString() + req.getFixedSuffix()).length() >= req
                                .getSuggestionOffset()) {
                    parts[1] = (req.getCompString() + req.getFixedSuffix())
                            .substring(req.getSuggestionOffset());
                }
            }

            compString = req.getCompString();
            compOffsetDelta = req.getCompositionOffset() - req.getSuggestionOffset();
            prefixLength = req.getFixedPrefixLength();
            suffixLength = req.getFixedSuffixLength();
            info.parts = parts;
        }

        return info;
    }

    /**
     * The character sent along with the freeze-word command. The constructor sets the same value.
     */
    private char freezeChar = 't';

    @Override
    public boolean freezeWord() {
        if (dictLocked) return false;
        int mods = modifiers;

        ImeReplyBase insertRequest = new ImeReplyBase(1);
        insertRequest.setInsertChar(freezeChar, mods, 0);
        KPTStatusCode status = core
                .KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_FREEZEWORD, insertRequest);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasComposingText() {
        if (inputLocked || dictLocked) return false;
        CurrentWordRequest req = new CurrentWordRequest(1);
        req.setCurrentWordFieldMaskInfo(7, 15);

        CursorPositionRequest cursorReq = new CursorPositionRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        cursorReq.setOptions(3);

        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_INPUTMGR_GETIPINFO, cursorReq, req);

        if (status == KPTStatusCode.KPT_SC_SUCCESS && (cursorReq.getState() & 2) == 2) {
            // Composition string available
            return true;
        }
        return false;
    }

    @Override
    public boolean syncCoreText(String text, int offset) {
        CoreSyncRequest request = new CoreSyncRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        request.setCoreSyncText(text, offset);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_CORESYNC,
                request);
        return status == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public String getBufferText() {
        BufferRequest request = new BufferRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_GETBUFFERTEXT,
                request);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return (request.getBufferText() == null) ? (new String()) : request.getBufferText();
        }
        return null;
    }

    @Override
    public AddonPackage[] getAvailablePackages() {
        AddonPackageParam input = new AddonPackageParam(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        KPTStatusCode status = core
                .KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_PACKAGE_GETAVAILABLE, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return input.getAvailPackages();
        } else {
            return null;
        }

    }

    @Override
    public AddonPackage[] getInstalledPackages() {
        AddonPackageParam input = new AddonPackageParam(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_PACKAGE_GETINSTALLED, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            AddonPackage[] packages = input.getInstalledPackages();
            return packages;
        } else {
            return null;
        }
    }

    @Override
    public int installPackage(String pkgPathName) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean("lang_list_dirty", true);
            prefsEdit.commit();
        }

        AddonPackageParam input = new AddonPackageParam(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        input.setPkgNameToInstall(pkgPathName);
        KPTStatusCode status = core
                .KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_PACKAGE_INSTALL, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return input.getPkgIdInstalled();
        } else if (status == KPTStatusCode.KPT_SC_ALREADYEXISTS) {
            return -1;
        } else {
            return -2;
        }
    }

    @Override
    public boolean uninstallPackage(int packageId) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean("lang_list_dirty", true);
            prefsEdit.commit();
        }

        AddonPackageParam input = new AddonPackageParam(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        input.setPkgIdToUninstall(packageId);
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_PACKAGE_UNINSTALL, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean loadLicenseFile(String licPathName) {
        if (licPathName != null) {
            LicenseRequest licenseRequest2 = new LicenseRequest(
                    KPTCmd.KPTCMD_LICENSE.getBitNumber(), licenseUser, null, licPathName, 0);
            KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LICENSE_WITHFILE,
                    licenseRequest2);
            if (status == KPTStatusCode.KPT_SC_SUCCESS) {
                return true;
            }

        }
        return false;
    }

    @Override
    public KPTParamComponentInfo[] getLoadedComponents() {
        if (dictLocked) return null;
        ComponentsRequest compReq = new ComponentsRequest(KPTCmd.KPTCMD_COMPONENTS.getBitNumber());
        KPTStatusCode sc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_COMPONENTS_GETLOADED,
                compReq);
        if (sc != KPTStatusCode.KPT_SC_SUCCESS) {
            return null;
        }
        return compReq.getLoadedComponents();
    }

    @Override
    public DictionaryInfo[] getDictionaries() {
        if (core == null) {
            return null;
        }
        DictionaryInfo[] dictList = null;
        KPTStatusCode sc;

        final DictionaryListRequest rep = new DictionaryListRequest(
                KPTCommands.KPTCmd.KPTCMD_DICT.getBitNumber());
        sc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_DICT_GETLIST, null, rep);

        if (sc != KPTStatusCode.KPT_SC_SUCCESS) {
            return null;
        }

        if (null != rep) {
            dictList = rep.getDictList();
        }

        return dictList;
    }

    @Override
    public boolean setDictionaryState(int state, int componentId) {
        if (dictLocked) return false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean("lang_list_dirty", true);
            prefsEdit.commit();
        }

        DictionaryInfo input[] = new DictionaryInfo[1];

        DictionaryInfo inf = new DictionaryInfo(KPTCmd.KPTCMD_DICT.getBitNumber());
        inf.setDictState(2, state, false, componentId, false,
                KPTParamComponentInfo.KPTLicenseStateT.eKPTLicenseUnlimited.getLicenseStateInt());
        input[0] = inf;

        KPTStatusCode status = core
                .KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_DICT_SETSTATES, input, null);

        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean loadComponent(int componentId) {
        if (dictLocked) return false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean("lang_list_dirty", true);
            prefsEdit.commit();
        }

        KPTParamComponentInfo info = new KPTParamComponentInfo(
                KPTCmd.KPTCMD_COMPONENTS.getBitNumber());
        info.setComponentId(componentId);
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_COMPONENTS_LOAD, info);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean unloadComponent(int componentId) {
        if (dictLocked) return false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean("lang_list_dirty", true);
            prefsEdit.commit();
        }

        KPTParamComponentInfo info = new KPTParamComponentInfo(
                KPTCmd.KPTCMD_COMPONENTS.getBitNumber());
        info.setComponentId(componentId);
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_COMPONENTS_UNLOAD, info);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty array rather than null on failure, so applyKeymapForDict can loop over the
     * result without checking it.
     */
    public KeymapId[] getAvailableKeymaps() {
        KeymapRequest input = new KeymapRequest(KPTCmd.KPTCMD_KEYMAP.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_KEYMAP_GETAVAILABLE, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return input.getAvailKeymapIds();
        }
        return new KeymapId[0];
    }

    @Override
    public KeymapId[] getActiveKeymaps() {
        KeymapRequest input = new KeymapRequest(KPTCmd.KPTCMD_KEYMAP.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_KEYMAP_GETACTIVE, input);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            return input.getIdsActive();
        }
        return new KeymapId[0];
    }

    @Override
    public KeymapLayout getKeymapLayout(KeymapId id) {
        KeymapLayout input = new KeymapLayout(KPTCmd.KPTCMD_KEYMAP.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_KEYMAP_GETLAYOUT, id, input);

        if (status == KPTStatusCode.KPT_SC_SUCCESS || status == null) {
            return input;
        }
        return null;
    }

    @Override
    public boolean openKeymap(KeymapId input) {
        KeymapRequest reply = new KeymapRequest(KPTCmd.KPTCMD_KEYMAP.getBitNumber());
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_KEYMAP_GETOPEN, reply);
        if (status != KPTStatusCode.KPT_SC_SUCCESS) {
            return false;
        }

        KeymapId[] open = reply.getKeymapIdsOpen();
        if (open != null && open.length > 0) {
            for (KeymapId keymapId : open) {
                status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_KEYMAP_CLOSE, keymapId);
                if (status != KPTStatusCode.KPT_SC_SUCCESS) {
                    return false;
                }
            }
        }

        // The reply object from the open-keymap query is reused as the reply for the open command,
        // with create-if-required turned on.
        reply.setCreateIfRequiredOpen(true);
        status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_KEYMAP_OPEN, input, reply);
        return status == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public boolean activateKeymap(KeymapId input) {
        KeymapId[] kList = new KeymapId[1];
        kList[0] = input;
        KPTStatusCode status = core
                .KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_KEYMAP_SETACTIVE, kList, null);
        return status == KPTStatusCode.KPT_SC_SUCCESS;
    }


    @Override
    public boolean applyKeymapForDict(int componentId, DictionaryInfo dictInfo) {
        boolean keymapOn = false;
        if (dictInfo == null) {
            DictionaryInfo[] dictList = getDictionaries();
            if (dictList != null) {
                for (DictionaryInfo kptDictionaryInfo : dictList) {
                    int cId = kptDictionaryInfo.getComponentId();
                    if (cId == componentId) {
                        dictInfo = kptDictionaryInfo;
                        break;
                    }

                }
            }
        }
        if (dictInfo != null) {
            LanguageInfo linfo = dictInfo.getDictLanguage();
            LogUtil.logInfo(logTag, "current language keymap " + linfo.getLanguage());
            KeymapId[] keymapIds = getAvailableKeymaps();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            String layoutOrientationKey;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutOrientationKey = "layout_landscape";
            } else {
                layoutOrientationKey = "layout_portrait";
            }
            // The layout preference is read for the current orientation and defaults to "0". For
            // example, in landscape with layout_landscape set to "1", only a group 2 keymap
            // matches.
            String keyboardLayout = prefs.getString(layoutOrientationKey, "0");

            // Open and activate the first keymap of the dictionary's language matching the layout
            for (KeymapId keymapId : keymapIds) {

                LogUtil.logInfo(logTag, "Available language keymap " + keymapId.getLanguage().getLanguage());
                // Only the first five characters of the two language strings are compared, so a
                // shorter one matches no keymap. Layout "0" (the default) needs group 3
                // and layout "1" needs group 2. Any other value matches no keymap and returns
                // false.
                if (keymapId.getLanguage().getLanguage()
                        .regionMatches(0, linfo.getLanguage(), 0, 5)
                        && (keyboardLayout.equalsIgnoreCase("0") && keymapId.getGroup() == 3
                        || keyboardLayout.equalsIgnoreCase("1") && keymapId.getGroup() == 2)) {
                    // The loop stops at the first matching keymap even when opening it fails, and
                    // then returns false without trying any later match.
                    keymapOn = openKeymap(keymapId);
                    if (keymapOn) {
                        keymapOn = activateKeymap(keymapId);
                    }
                    break;
                }
            }
        }
        return keymapOn;
    }

    @Override
    public void saveUserIfLoaded() {
        if (!isUserLoaded() || dictLocked)
            return;
        if (core != null) {
            KPTStatusCode usc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_USER_SAVE, user);
        }
    }

    /**
     * Saves and unloads only a loaded user, but always sends logout once a core exists. userLoaded
     * is left as it is, and on the release path the whole instance is dropped right after.
     */
    public void logoutUser() {
        if (core != null) {
            if (isUserLoaded()) {
                KPTStatusCode usc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_USER_SAVE, user);
                KPTStatusCode userLoadStatus = core.KPTFwkRunCmd(KPTCmd.KPTCMD_USER_UNLOAD, user);
            }
            KPTStatusCode usc = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_USER_LOGOUT, user);
        }
    }

    @Override
    public void release() {

        synchronized (this) {
            if (referenceCount <= 0) {
                return;
            }
            referenceCount--;
            if (referenceCount == 0) {
                logoutUser();
                if (core != null) {
                    core.KPTFwkDestroy();
                }
                // Singleton
                instance = null;
            }
        }
    }

    @Override
    public void forceRelease() {
        referenceCount = 1;
        release();
    }

    /** Copy Profile.zip from the assets to local disk and unzip it */
    private void extractProfileAssets() {
        // context must be set before this runs, or these calls throw NullPointerException.
        AssetManager assetManager = context.getAssets();
        String path = context.getFilesDir().getAbsolutePath();
        // Copy Profile.zip from the assets
        try {
            // An IOException here is ignored. A missing asset leaves no zip file, so the unzip
            // step below is skipped.
            InputStream fin = assetManager.open("Profile.zip");
            OutputStream fout = new FileOutputStream(path + "/Profile.zip");
            byte buf[] = new byte[1024];
            int len;

            while ((len = fin.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }
            fin.close();
            fout.close();
        } catch (IOException e) {
        }

        // Unzip profile
        String zipname = path + "/Profile.zip";
        File zip = new File(zipname);
        // Unzips only when the copy produced a file. The delete that follows is harmless when
        // there is none.
        if (zip.exists()) {
            unzipProfile(zipname);
        }
        // Remove zip file after extraction
        zip.delete();
    }

    /** Unzip into a Profile folder next to the zip file */
    private static void unzipProfile(String zipname) {
        // Entries are written under a Profile folder next to the zip, using their names as
        // relative paths. Any IOException is printed and stops the unzip.
        try {
            File zipfile = new File(zipname);
            ZipFile zf = new ZipFile(zipfile);
            File parentFolder = zipfile.getParentFile();
            File profileDir = new File(parentFolder, "Profile");
            profileDir.mkdir();
            Enumeration<? extends ZipEntry> e = zf.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                String fileName = ze.getName();
                File curDest = new File(profileDir, fileName);
                // Parent folders are made for every entry, because an archive may list files
                // before their folders or leave folders out.
                curDest.getParentFile().mkdirs();
                if (ze.isDirectory()) {
                    curDest.mkdirs();
                } else {
                    copyZipEntry(curDest, ze, zf);
                }
            }
            zf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Extract a zip entry to a location provided */
    private static void copyZipEntry(File curDest, ZipEntry ze, ZipFile zf) {
        // Copies through 1 KB buffers. Closing bos flushes any bytes still buffered into the file.
        BufferedInputStream bis;
        BufferedOutputStream bos;
        try {
            InputStream zipStream = zf.getInputStream(ze);
            bis = new BufferedInputStream(zipStream, 1024);
            FileOutputStream fos = new FileOutputStream(curDest);
            bos = new BufferedOutputStream(fos, 1024);
            byte[] buf = new byte[1024];
            int readBytes;
            while ((readBytes = bis.read(buf)) > 0) {
                bos.write(buf, 0, readBytes);
            }
            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void setLastSuggestion(String suggestion) {
        lastSuggestion = suggestion;
    }

    @Override
    public String[] getPersonalWords() {
        if (dictLocked) return null;
        String[] result = null;
        PersonalWordsRequest req = new PersonalWordsRequest(1);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_GETENTRYCOUNT, req);

        if (req.getNumWordsFound() <= 0) {
            return result;
        }

        req.setMaxEntries(15);
        req.setOffsetFromStart(0);
        // View at most pageSize words
        if (req.getNumWordsFound() <= pageSize) {
            req.setNumWordsToView(req.getNumWordsFound());
        } else {
            req.setNumWordsToView(pageSize);
        }
        req.setOpenViewRequest(1, 3, null);

        status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_OPENVIEW, req);
        // The open-view status is overwritten without being checked. The view is closed only when
        // reading the page succeeds.
        status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_VIEWPAGE, req);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            result = req.getWordsFromPage();
            status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_CLOSEVIEW, req);
        }
        return result;
    }

    @Override
    public boolean addPersonalWords(String[] words) {
        if (dictLocked) return false;
        PersonalWordsRequest req = new PersonalWordsRequest(1);
        req.setWordsTemp(words, words.length);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_ADDWORDS, req);
        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    @Override
    public boolean learnText(String text) {
        if (dictLocked) return false;
        LearnRequest request = new LearnRequest(KPTCmd.KPTCMD_LEARN.getBitNumber());
        request.setLearnBuffer(text, text.length(), 0, 0, 0, 0);

        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LEARN_BUFFER, request);

        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    @Override
    public boolean removePersonalWords(String[] words) {
        if (dictLocked) return false;
        PersonalWordsRequest req = new PersonalWordsRequest(1);
        req.setRemoveRequest(words, null, 0, 1, words.length);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_REMOVEWORDS, req);
        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    @Override
    public boolean clearPersonalWords() {
        if (dictLocked) return false;

        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_REMOVEALLWORDS, null);
        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    @Override
    public boolean isUserLoaded() {
        return userLoaded;
    }

    @Override
    public boolean learnBuffer(String text) {

        LearnRequest input = new LearnRequest(KPTCmd.KPTCMD_LEARN.getBitNumber());
        input.setLearnBuffer(text, text.length(), 0, 0, 0, 0);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LEARN_BUFFER, input);

        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    @Override
    public boolean learnWithPrune(String text, int mode) {
        LearnRequest input = new LearnRequest(1);
        input.setLearnBufferWithPrune(text, text.length(), profilePath
                        + "/exclusionlist.txt", 0, 0, 0);

        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_LEARN_BUFFER_WITHPRUNING, input);

        return (status == KPTStatusCode.KPT_SC_SUCCESS);
    }

    /**
     * Get the composition offset minus the suggestion offset of the current word
     * 
     * @return offset difference
     */
    @Override
    public int getCompOffsetDelta() {
        return compOffsetDelta;
    }

    @Override
    public String getCompString() {
        return compString;
    }

    @Override
    public boolean updateCurrentWord() {
        CurrentWordRequest req = new CurrentWordRequest(1);
        req.setCurrentWordFieldMaskInfo(7, 15);
        core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_GETCURRWORD, req);
        try {
            int[] attributes = req.getAttributesComposition();
            if (attributes != null && attributes.length > 0) {
                for (int i = 0; i < attributes.length; i++) {
                    attributes[i] &= ~1;
                }
                CurrentWordRequest updateRequest = new CurrentWordRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
                // The update starts at the fixed prefix length, so the new attributes cover the
                // composition that follows the prefix.
                updateRequest.setCurrentWordUpdateInfo(attributes, req.getFixedPrefixLength(),
                        attributes.length);

                KPTStatusCode status = core
                        .KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_INPUTMGR_UPDATECURRWORD, updateRequest);

                if (status == KPTStatusCode.KPT_SC_SUCCESS) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean saveKeymap(KeymapLayout modifiedLayoutDetailsFromKeyboard) {
        KPTStatusCode s = core.KPTFwkRunCmd(KPTCmd.KPTCMD_KEYMAP_SAVE,
                modifiedLayoutDetailsFromKeyboard.getId());
        return s == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public String getPrecedingSuggestionText() {

        SuggestionResponse suggestions = new SuggestionResponse(1, 0);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS,
                suggestions);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            CurrentWordRequest req = new CurrentWordRequest(1);
            req.setCurrentWordFieldMaskInfo(7, 15);

            KPTStatusCode currWordStatus = core.KPTFwkRunCmd(
                    KPTCommands.KPTCmd.KPTCMD_INPUTMGR_GETCURRWORD, req);
            if (currWordStatus == KPTStatusCode.KPT_SC_SUCCESS) {
                int offset = req.getCompositionOffset() - req.getSuggestionOffset();
                if (suggestions != null && suggestions.getCount() > 0) {
                    SuggestionEntry[] list = suggestions.getSuggestionEntries();
                    if (list != null && list.length > 0) {
                        String suggestion = list[0].getSuggestionString();
                        // Gives null when the difference is negative or longer than the
                        // suggestion.
                        if (offset >= 0 && offset <= suggestion.length()) {
                            return suggestion.substring(0, offset);
                        }
                    }
                }

            }
        }
        return null;
    }

    @Override
    public void setModifiers(boolean fromHardKbd) {
        if (fromHardKbd) {
            modifiers = 8;
            suggestionFlags = 2;
        } else {
            modifiers = 0;
            suggestionFlags = 0;
        }

    }

    @Override
    public boolean setPersonalMaxEntries(int maxEntries) {
        PersonalWordsRequest input = new PersonalWordsRequest(1);
        input.setMaxEntries(maxEntries);
        KPTStatusCode s = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_PERSONAL_SETCONFIG, input);
        return s == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public void addAtrEntry(String shortcut, String substitution) {
        ShortcutEntry entry = new ShortcutEntry(KPTCmd.KPTCMD_ATR.getBitNumber(), shortcut,
                substitution);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_ADD_ATRENTRY, entry);
    }

    @Override
    public ArrayList<String> getAtrShortcuts() {
        ArrayList<String> atrList = new ArrayList<>();
        AtrResponse reply = new AtrResponse(1);
        statusCode = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_GET_ATRLIST, reply);
        int sz = reply.getCount();
        ShortcutEntry[] list = reply.getATREntries();
        for (int i = 0; i < sz; i++) {
            ShortcutEntry entry = new ShortcutEntry(1);
            entry.setShortcut(list[i].getShortcut());
            atrList.add(entry.getShortcut());
        }
        return atrList;
    }

    @Override
    public ArrayList<String> getAtrSubstitutions() {
        ArrayList<String> atrList = new ArrayList<>();
        AtrResponse reply = new AtrResponse(1);

        statusCode = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_GET_ATRLIST, reply);
        int sz = reply.getCount();
        ShortcutEntry[] list = reply.getATREntries();
        for (int i = 0; i < sz; i++) {
            ShortcutEntry entry = new ShortcutEntry(1);
            entry.setSubstitution(list[i].getSubstitution());
            atrList.add(entry.getSubstitution());
        }
        return atrList;

    }

    @Override
    public String getAtrSubstitution(String shortcut) {
        ShortcutEntry s = new ShortcutEntry(1);

        s.setShortcut(shortcut);
        KPTStatusCode ret = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_GET_ATRENTRY, s);
        return s.getSubstitution();
    }

    @Override
    public boolean deleteAtrEntry(String shortcut) {
        if (dictLocked)
            return false;

        ShortcutEntry s = new ShortcutEntry(1);
        s.setShortcut(shortcut);
        KPTStatusCode ret = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_DELETE_ATRENTRY, s);
        return ret == KPTStatusCode.KPT_SC_SUCCESS;
    }
    @Override
    public boolean deleteAllAtrEntries(ArrayList<String> manuallyAdded) {
        if (dictLocked)
            return false;

        KPTStatusCode ret = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_DELETE_ALL_ATRENTRIES,
                null);
        return ret == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public int getPersonalWordCount() {
        PersonalWordsRequest input = new PersonalWordsRequest(1);
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_GETENTRYCOUNT, input);

        return input.getNumWordsFound();
    }

    @Override
    public boolean setKeymapLayout(KeymapLayout modified) {
        KPTStatusCode status = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_KEYMAP_SETLAYOUT, modified);
        return status == KPTStatusCode.KPT_SC_SUCCESS;
    }

    @Override
    public InputState getInputState() {
        if (inputLocked || dictLocked)
            return null;
        InputState state = null;
        CurrentWordRequest req = new CurrentWordRequest(1);
        req.setCurrentWordFieldMaskInfo(7, 15);
        CursorPositionRequest cursorReq = new CursorPositionRequest(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        cursorReq.setOptions(0x103);
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_INPUTMGR_GETIPINFO, cursorReq, req);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            state = new InputState();
            if (lastInputOffset != req.getSuggestionOffset()) {
                state.offsetChanged = true;
            }
            lastInputOffset = req.getSuggestionOffset();
            state.active = (cursorReq.getState() & 2) == 2;
            state.cursor = cursorReq.getCursorPos();

            String[] parts = new String[2];

            if (!KPTAdaptxtIME.autoSpaceEnabled) {
                // Process FrontWord
                if (req.getCompStringLength() > 0) {
                    String prefix = req.getFixedPrefix();

                    if ((prefix.length() + req.getCompString().length()) > req
                            .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString()).substring(0,
                                req.getSuggestionOffset());
                    }

                } else {
                    if (req.getSuggestionOffset() >= 0) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString())
                                .substring(req.getSuggestionOffset());
                    }
                }

                // Process RearWord
                String rearWord = req.getCompString() + req.getFixedSuffix();
                if (rearWord != null && req.getSuggestionOffset() >= 0
                        && rearWord.length() >= req.getSuggestionOffset()) {
                    parts[1] = (req.getCompString() + req.getFixedSuffix())
                            .substring(req.getSuggestionOffset());
                }
            } else {
                // Process FrontWord
                if (req.getCompStringLength() > 0) {
                    String prefix = req.getFixedPrefix();

                    if ((prefix.length() + req.getCompString().length()) > req
                            .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString()).substring(0,
                                req.getSuggestionOffset());
                    }

                } else {
                    if (req.getSuggestionOffset() >= 0
                            && (req.getFixedPrefix() + req.getCompString()).length() >= req
                                    .getSuggestionOffset()) {
                        parts[0] = (req.getFixedPrefix() + req.getCompString())
                                .substring(req.getSuggestionOffset());
                    }
                }

                // Process RearWord
                String rearWord = req.getCompString() + req.getFixedSuffix();
                if (rearWord != null && rearWord.length() >= req.getSuggestionOffset()
                        && req.getSuggestionOffset() >= 0
                        && (req.getCompString() + req.getFixedSuffix()).length() >= req
                                .getSuggestionOffset()) {
                    parts[1] = (req.getCompString() + req.getFixedSuffix())
                            .substring(req.getSuggestionOffset());
                }
            }

            compString = req.getCompString();
            compOffsetDelta = req.getCompositionOffset() - req.getSuggestionOffset();
            prefixLength = req.getFixedPrefixLength();
            suffixLength = req.getFixedSuffixLength();
            state.parts = parts;
        }

        return state;
    }

    @Override
    public List<SuggestionItem> getGlideSuggestions() {
        List<SuggestionItem> list;
        if (glideSuggestions == null) {
            return null;
        } else {
            int size = glideSuggestions.length;
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SuggestionItem suggestionItem = new SuggestionItem();
                suggestionItem.setSuggestionId(glideSuggestions[i].getSuggestionId());
                suggestionItem.setLength(glideSuggestions[i].getSuggestionString().length());
                suggestionItem.setSuggestionString(glideSuggestions[i].getSuggestionString());
                suggestionItem.setSuggestionType(glideSuggestions[i].getSuggestionType());
                suggestionItem.setPersonalDictWord(glideSuggestions[i].getIsPersonalDictWord());
                list.add(suggestionItem);
            }
            return list;
        }
    }

    @Override
    public void setCustomLayout(Keyboard keyboard) {
        // Count keys of type 0 or 1 that have a label
        LayoutDetailsRequest layoutDetailsReq = new LayoutDetailsRequest(1);
        int keys = 0;
        List<Keyboard.Key> keyList = keyboard.getKeys();
        for (Keyboard.Key key : keyList) {
            if ((key.type == 0 || key.type == 1) && key.label != null)
                keys++;
        }
        LayoutRow rows[] = new LayoutRow[1];
        rows[0] = new LayoutRow(1, 20);
        LayoutKeyDef keyDefs[] = new LayoutKeyDef[keys];
        int i = 0;
        for (Keyboard.Key key : keyList) {
            if (key.type == 0 || key.type == 1) {
                char keyArray[];
                if (key.label != null && key.hintText != null) {
                    keyArray = new char[2];
                    keyArray[0] = (char)key.codes[0];
                    keyArray[1] = (char)key.codes[1];
                } else if (key.label != null) {
                    keyArray = new char[1];
                    keyArray[0] = (char)key.codes[0];
                } else {
                    continue;
                }
                keyDefs[i] = new LayoutKeyDef(key.row, key.column, key.width,
                        key.height, key.flags, keyArray, key.shiftState, key.iconId,
                        key.sticky);


                i++;
            }
        }
        layoutDetailsReq.SetLayout(keyboard.getName(), keyboard.getLanguageCode(),
                keyboard.getLayoutType(), rows, keyDefs);
        // The status is only logged, so the caller is not told whether the core accepted the
        // layout.
        KPTStatusCode s = core.KPTFwkRunCmd(KPTCommands.KPTCmd.KPTCMD_KEYMAP_SETLAYOUTDETAILS,
                layoutDetailsReq);
        LogUtil.logDebug(logTag, "Status code for setLayout " + s);
    }

    @Override
    public void requestGlideSuggestions(ArrayList<Float> map, int language) {
        suggRequest = new SuggestionResponse(1, 0);
        int size = map.size();
        float[] xPoints = new float[size / 2];
        float[] yPoints = new float[size / 2];
        int pointer = 0;
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                xPoints[pointer] = map.get(i);
            } else {
                yPoints[pointer] = map.get(i);
                pointer++;
            }
        }
        GlideSuggestionRequest glideRequest = new GlideSuggestionRequest();
        glideRequest.setRequestValues(xPoints, yPoints, language, 3);
        suggRequest.setGlideSuggRequest(glideRequest);
        KPTStatusCode status = core.KPTFwkRunCmd(
                KPTCommands.KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, suggRequest);
        if (status == KPTStatusCode.KPT_SC_SUCCESS) {
            glideSuggestions = suggRequest.getSuggestionEntries();
        }
    }

    /**
     * Inner class, so each value is tied to an engine instance. parts[0] is the front of the word
     * and parts[1] the rear, and either can be null when the offsets fall outside the checked
     * bounds.
     */
    public class WordInfo {

        public String[] parts;
        public boolean wordChanged;

    }

    /**
     * parts has the same meaning as in WordInfo. active comes from bit 2 of the core's input
     * state, and cursor is the core's cursor position.
     */
    public static class InputState {

        public String[] parts;
        public boolean offsetChanged;
        public boolean active;
        public int cursor;

    }

    /**
     * Describes how the core changed the text. The caller deletes charsBefore characters before
     * the cursor and charsAfter after it, then puts the modification string in their place.
     */
    public static class TextChange {
        private int charsBefore;
        private int charsAfter;
        private String modification;
        private String insertString;

        public TextChange(String insertString, int before, int after, String mod) {
            charsBefore = before;
            charsAfter = after;
            this.insertString = insertString;
            modification = mod;
        }

        public int getCharsRemovedBefore() {
            return charsBefore;
        }

        public int getCharsRemovedAfter() {
            return charsAfter;
        }

        public String getModificationString() {
            return modification;
        }
    }

}
