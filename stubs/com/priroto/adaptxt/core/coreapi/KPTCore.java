/*
 * Stand-in for the prediction engine (the maker's native engine can't be had here): a small
 * working engine in Java, written from the commands its callers send. It keeps a text buffer and
 * cursor, the dictionaries of the packages it installs, prefix completions ranked by language
 * (the first dictionary's words first, as the language switch orders them) and frequency,
 * correction of a typed word to a close dictionary word, learned (typed) and personal words and
 * auto-text shortcuts, all on disk under the profile path:
 *   <profile>/Components/<id>-<file>.atp  installed packages; order.txt their order and state
 *   <user>/words.txt, <user>/atr.txt        the user's words with counts, and shortcuts
 * A package file is plain text: the language ("en-US"), the display name, then one word a line,
 * optionally followed by a tab and a count; without counts earlier words rank higher.
 * It has no key store: every licence command fails, and until a licence has loaded every other
 * command fails too; a dictionary gives words only once its own licence has loaded. Commands run
 * one at a time, whichever thread sends them.
 */
package com.priroto.adaptxt.core.coreapi;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo.KPTLicenseStateT;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.keyboard.AddonPackage;
import app.keyboard.AddonPackageParam;
import app.keyboard.AtrResponse;
import app.keyboard.BufferRequest;
import app.keyboard.ComponentInfo;
import app.keyboard.ComponentsRequest;
import app.keyboard.CoreSyncRequest;
import app.keyboard.CurrentWordRequest;
import app.keyboard.CursorRequest;
import app.keyboard.CursorPositionRequest;
import app.keyboard.DictionaryInfo;
import app.keyboard.DictionaryListRequest;
import app.keyboard.GlideSuggestionRequest;
import app.keyboard.ImeReplyBase;
import app.keyboard.InsertSuggestionReply;
import app.keyboard.KeymapId;
import app.keyboard.KeymapKey;
import app.keyboard.KeymapLayout;
import app.keyboard.KeymapRequest;
import app.keyboard.LayoutDetailsRequest;
import app.keyboard.LayoutKeyDef;
import app.keyboard.LanguageInfo;
import app.keyboard.LearnRequest;
import app.keyboard.PersonalWordsRequest;
import app.keyboard.PreInsertCharData;
import app.keyboard.ShortcutEntry;
import app.keyboard.SuggestionConfig;
import app.keyboard.SuggestionEntry;
import app.keyboard.SuggestionResponse;
import app.keyboard.UserRecord;
import app.keyboard.VersionInfo;

public class KPTCore {
    private static final KPTStatusCode OK = KPTStatusCode.KPT_SC_SUCCESS;
    private static final KPTStatusCode ERROR = KPTStatusCode.KPT_SC_ERROR;

    /** One installed dictionary package. */
    private static class Dict {
        int id;
        String language;
        String name;
        String fileName;
        boolean loaded = true;
        Map<String, Integer> words = new HashMap<>();
    }

    /** Set only by a licence that loaded; no licence loads here. */
    private boolean frameworkLicensed;
    private final Set<Integer> licensedComponents = new HashSet<>();

    private String profilePath;
    private String userPath;
    private boolean userLoaded;
    private final List<Dict> dicts = new ArrayList<>();
    private final TreeMap<String, Integer> userWords = new TreeMap<>();
    private final TreeMap<String, String> atr = new TreeMap<>();

    private final StringBuilder text = new StringBuilder();
    private int cursor;
    private int setId;
    private List<SuggestionEntry> lastSet = new ArrayList<>();
    private int maxSuggestions = 5;
    private boolean errorCorrection;
    private boolean forceUpper;
    private boolean forceLower;
    private List<KeymapId> openKeymaps = new ArrayList<>();
    private KeymapId[] activeKeymaps = new KeymapId[0];
    private LayoutKeyDef[] layoutKeys = new LayoutKeyDef[0];

    public synchronized KPTStatusCode KPTFwkCreate(int major, int minor, String profilePath, boolean create) {
        this.profilePath = profilePath;
        new File(profilePath, "Components").mkdirs();
        loadDictionaries();
        return OK;
    }

    public synchronized KPTStatusCode KPTFwkGetVersion(VersionInfo version) {
        version.setVersion(1, 0);
        return OK;
    }

    public synchronized KPTStatusCode KPTFwkDestroy() {
        dicts.clear();
        userWords.clear();
        atr.clear();
        userLoaded = false;
        return OK;
    }

    public synchronized KPTStatusCode KPTFwkRunCmd(KPTCmd cmd, Object request) {
        return KPTFwkRunCmd(cmd, request, null);
    }

    public synchronized KPTStatusCode KPTFwkRunCmd(KPTCmd cmd, Object request, Object reply) {
        if (cmd.name().startsWith("KPTCMD_LICENSE") || !frameworkLicensed) {
            return ERROR;
        }
        if (cmd.ordinal() > KPTCmd.KPTCMD_INPUTMGR.ordinal() && !userLoaded) {
            return ERROR;
        }
        switch (cmd) {
            case KPTCMD_USER_CREATE:
                userPath = ((UserRecord) request).getUserName();
                return new File(userPath).exists() ? KPTStatusCode.KPT_SC_ALREADYEXISTS
                        : new File(userPath).mkdirs() ? OK : ERROR;
            case KPTCMD_USER_LOGIN:
            case KPTCMD_USER_LOGOUT:
                return userPath != null ? OK : ERROR;
            case KPTCMD_USER_LOAD:
                userWords.clear();
                for (String[] f : readLines(new File(userPath, "words.txt"))) {
                    userWords.put(f[0], f.length > 1 ? Integer.parseInt(f[1]) : 1);
                }
                atr.clear();
                for (String[] f : readLines(new File(userPath, "atr.txt"))) {
                    atr.put(f[0], f.length > 1 ? f[1] : "");
                }
                userLoaded = true;
                return OK;
            case KPTCMD_USER_SAVE:
                return userLoaded && saveUser() ? OK : ERROR;
            case KPTCMD_USER_UNLOAD:
                userLoaded = false;
                userWords.clear();
                atr.clear();
                return OK;
            case KPTCMD_COMPONENTS_GETAVAILABLE:
            case KPTCMD_COMPONENTS_GETLOADED: {
                // The engine's own component (ComponentInfo.COMPONENT_TYPE_ADAPTXT_ENGINE) comes
                // first, then the dictionaries'.
                List<KPTParamComponentInfo> list = new ArrayList<>();
                list.add(new KPTParamComponentInfo(0));
                for (Dict d : dicts) {
                    if (d.loaded || cmd == KPTCmd.KPTCMD_COMPONENTS_GETAVAILABLE) {
                        KPTParamComponentInfo info = new KPTParamComponentInfo(0);
                        info.setComponentId(d.id);
                        info.setLicenseState(licenseState(d));
                        list.add(info);
                    }
                }
                KPTParamComponentInfo[] array = list.toArray(new KPTParamComponentInfo[0]);
                if (cmd == KPTCmd.KPTCMD_COMPONENTS_GETLOADED) {
                    ((ComponentsRequest) request).setLoadedComponents(array);
                } else {
                    ((ComponentsRequest) request).setAvailComponents(array);
                }
                return OK;
            }
            case KPTCMD_COMPONENTS_LOAD:
            case KPTCMD_COMPONENTS_UNLOAD: {
                Dict d = dict(((KPTParamComponentInfo) request).getComponentId());
                if (d == null) {
                    return ERROR;
                }
                d.loaded = cmd == KPTCmd.KPTCMD_COMPONENTS_LOAD;
                return saveOrder() ? OK : ERROR;
            }
            case KPTCMD_PACKAGE_GETINSTALLED:
            case KPTCMD_PACKAGE_GETAVAILABLE:
                return listPackages((AddonPackageParam) request,
                        cmd == KPTCmd.KPTCMD_PACKAGE_GETINSTALLED);
            case KPTCMD_PACKAGE_INSTALL:
                return installPackage((AddonPackageParam) request);
            case KPTCMD_PACKAGE_UNINSTALL: {
                Dict d = dict(((AddonPackageParam) request).getPkgIdToUninstall());
                if (d == null || !new File(componentsDir(), d.id + "-" + d.fileName).delete()) {
                    return ERROR;
                }
                dicts.remove(d);
                return saveOrder() ? OK : ERROR;
            }
            case KPTCMD_DICT_GETLIST: {
                DictionaryInfo[] list = new DictionaryInfo[dicts.size()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = dictionaryInfo(dicts.get(i));
                }
                ((DictionaryListRequest) reply).setDictList(list);
                return OK;
            }
            case KPTCMD_DICT_SETSTATES:
                // Each dictionary moves to the place its priority names; the others keep their
                // order.
                for (DictionaryInfo info : (DictionaryInfo[]) request) {
                    Dict d = dict(info.getComponentId());
                    if (d == null) {
                        return ERROR;
                    }
                    dicts.remove(d);
                    dicts.add(Math.max(0, Math.min(info.getDictPriority(), dicts.size())), d);
                }
                return saveOrder() ? OK : ERROR;
            case KPTCMD_KEYMAP_GETAVAILABLE: {
                List<KeymapId> ids = new ArrayList<>();
                for (Dict d : dicts) {
                    for (int group = 3; group >= 2; group--) {
                        KeymapId id = new KeymapId(0);
                        id.setLanguage(new LanguageInfo(0, d.language, "Latn"));
                        id.setGroup(group);
                        ids.add(id);
                    }
                }
                ((KeymapRequest) request).setAvailKeymapIds(ids.toArray(new KeymapId[0]), ids.size());
                return OK;
            }
            case KPTCMD_KEYMAP_GETACTIVE:
                ((KeymapRequest) request).setActiveKeyMap(activeKeymaps, activeKeymaps.length);
                return OK;
            case KPTCMD_KEYMAP_GETOPEN:
                ((KeymapRequest) request).setOpenKeymapIds(openKeymaps.toArray(new KeymapId[0]),
                        openKeymaps.size());
                return OK;
            case KPTCMD_KEYMAP_OPEN:
                openKeymaps.add((KeymapId) request);
                return OK;
            case KPTCMD_KEYMAP_CLOSE:
                return openKeymaps.remove(request) ? OK : ERROR;
            case KPTCMD_KEYMAP_SETACTIVE:
                activeKeymaps = (KeymapId[]) request;
                return OK;
            case KPTCMD_KEYMAP_GETLAYOUT:
                ((KeymapLayout) reply).setId((KeymapId) request);
                ((KeymapLayout) reply).setKeys(new KeymapKey[0]);
                return OK;
            case KPTCMD_KEYMAP_SETLAYOUTDETAILS:
                layoutKeys = ((LayoutDetailsRequest) request).getKeys();
                return OK;
            case KPTCMD_KEYMAP_SETLAYOUT:
            case KPTCMD_KEYMAP_SAVE:
                return OK;
            case KPTCMD_INPUTMGR_PREINSERTCHAR: {
                char c = (char) ((PreInsertCharData) request).getInsertChars()[0].getInsertChar();
                String correction = correctionBefore(c);
                SuggestionEntry entry = correction != null
                        ? entry(correction + c, SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION, 0)
                        : entry(String.valueOf(c), SuggestionEntry.KPT_SUGGS_TYPE_WORD, 0);
                lastSet = new ArrayList<>();
                lastSet.add(entry);
                ((PreInsertCharData) reply).setPreInsertCharReply(++setId,
                        new SuggestionEntry[] { entry }, 1);
                return OK;
            }
            case KPTCMD_INPUTMGR_INSERTCHAR:
            case KPTCMD_INPUTMGR_FREEZEWORD:
                if (cmd == KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR) {
                    insert(String.valueOf(((ImeReplyBase) request).getInsertChar()));
                }
                return OK;
            case KPTCMD_INPUTMGR_INSERTCHAR_WITHAC: {
                InsertSuggestionReply r = (InsertSuggestionReply) request;
                char c = (char) r.getInsertChars()[0].getInsertChar();
                String correction = correctionBefore(c);
                int removed = currentWord()[0].length();
                if (correction == null) {
                    insert(String.valueOf(c));
                    r.setCount(0);
                    return OK;
                }
                replaceBefore(removed, correction + c);
                r.setInsertSuggestionReply(SuggestionEntry.KPT_SUGGS_TYPE_ERROR_CORRECTION, removed,
                        0, 0, setId, correction + c, correction.length() + 1, 0, 1);
                return OK;
            }
            case KPTCMD_INPUTMGR_INSERTSUGG: {
                ImeReplyBase r = (ImeReplyBase) request;
                String insert = r.getEmoticonString();
                int type = SuggestionEntry.KPT_SUGGS_TYPE_WORD;
                if (insert == null) {
                    if (r.getSuggestionId() < 0 || r.getSuggestionId() >= lastSet.size()) {
                        return ERROR;
                    }
                    SuggestionEntry e = lastSet.get(r.getSuggestionId());
                    insert = e.getSuggestionString() + (r.isAppendSpace() ? " " : "");
                    type = e.getSuggestionType();
                }
                int removed = currentWord()[0].length();
                replaceBefore(removed, insert);
                r.setInsertSuggestionReply(type, removed, 0, 0, setId, insert, insert.length(),
                        r.getSuggestionId());
                return OK;
            }
            case KPTCMD_INPUTMGR_INSERTSTRING:
                insert(((ImeReplyBase) request).getInsertString());
                return OK;
            case KPTCMD_INPUTMGR_REMOVE: {
                CursorRequest r = (CursorRequest) request;
                int start = Math.max(0, cursor - r.getNumBeforeCursor());
                text.delete(start, Math.min(text.length(), cursor + r.getNumAfterCursor()));
                cursor = start;
                return OK;
            }
            case KPTCMD_INPUTMGR_REPLACECONTENTS: {
                CursorRequest r = (CursorRequest) request;
                if (r.getFirstCharIndex() < 0 || r.getLastCharIndex() > text.length()
                        || r.getFirstCharIndex() > r.getLastCharIndex()) {
                    return ERROR;
                }
                text.replace(r.getFirstCharIndex(), r.getLastCharIndex(), r.getReplacementText());
                cursor = Math.min(cursor, text.length());
                return OK;
            }
            case KPTCMD_INPUTMGR_RESET:
                text.setLength(0);
                text.append(((CursorRequest) request).getTextReset());
                cursor = text.length();
                return OK;
            case KPTCMD_INPUTMGR_MOVECURSOR: {
                CursorPositionRequest r = (CursorPositionRequest) request;
                int base = r.getMovementType() == CursorPositionRequest.KPT_SEEK_START ? 0
                        : r.getMovementType() == CursorPositionRequest.KPT_SEEK_END ? text.length() : cursor;
                cursor = Math.max(0, Math.min(text.length(), base + r.getOffset()));
                return OK;
            }
            case KPTCMD_INPUTMGR_GETCURSOR:
                ((CursorPositionRequest) request).setCursorPos(cursor);
                return OK;
            case KPTCMD_INPUTMGR_GETIPINFO:
            case KPTCMD_INPUTMGR_GETCURRWORD: {
                String[] word = currentWord();
                CurrentWordRequest r = (CurrentWordRequest) (reply != null ? reply : request);
                r.setCurrentWord("", word[0], word[1], word[0].length(), 0,
                        new int[word[0].length()]);
                if (cmd == KPTCmd.KPTCMD_INPUTMGR_GETIPINFO) {
                    ((CursorPositionRequest) request).setCursorPos(cursor);
                    ((CursorPositionRequest) request).setState(word[0].length() > 0 ? 2 : 0);
                }
                return OK;
            }
            case KPTCMD_INPUTMGR_UPDATECURRWORD:
            case KPTCMD_INPUTMGR_SETCONFIG:
                return OK;
            case KPTCMD_INPUTMGR_CORESYNC:
                text.setLength(0);
                text.append(((CoreSyncRequest) request).getPlatformText());
                cursor = Math.max(0, Math.min(text.length(), ((CoreSyncRequest) request).getCursorPos()));
                return OK;
            case KPTCMD_INPUTMGR_GETBUFFERTEXT:
                ((BufferRequest) request).setInputBufferText(text.toString(), text.length());
                return OK;
            case KPTCMD_INPUTMGR_REPLACEACCENTS: {
                BufferRequest r = (BufferRequest) request;
                String plain = stripAccents(r.getBufferText());
                r.setInputBufferText(plain, plain.length());
                return OK;
            }
            case KPTCMD_SUGGS_SETCONFIG: {
                SuggestionConfig c = (SuggestionConfig) request;
                if ((c.getFieldMasktemp() & SuggestionConfig.KPT_SUGGS_CONFIG_ERROR_CORRECTION) != 0) {
                    errorCorrection = c.getErrorCorrectionOn();
                }
                if ((c.getFieldMasktemp() & SuggestionConfig.KPT_SUGGS_CONFIG_MAX_SUGGESTIONS) != 0) {
                    maxSuggestions = c.getMaxNumSuggestions();
                }
                if ((c.getFieldMasktemp() & SuggestionConfig.KPT_SUGGS_CONFIG_FORCE_UPPER) != 0) {
                    forceUpper = c.getForceUpper();
                    forceLower = c.getForceLower();
                }
                return OK;
            }
            case KPTCMD_SUGGS_GETSUGGESTIONS:
                return suggestions((SuggestionResponse) request);
            case KPTCMD_PERSONAL_GETENTRYCOUNT:
                ((PersonalWordsRequest) request).setNumWordsFound(userWords.size());
                return OK;
            case KPTCMD_PERSONAL_OPENVIEW:
            case KPTCMD_PERSONAL_CLOSEVIEW:
            case KPTCMD_PERSONAL_SETCONFIG:
                return OK;
            case KPTCMD_PERSONAL_VIEWPAGE: {
                PersonalWordsRequest r = (PersonalWordsRequest) request;
                List<String> all = new ArrayList<>(userWords.keySet());
                int from = Math.min(all.size(), r.getOffsetFromStart());
                List<String> page = all.subList(from, Math.min(all.size(), from + r.getNumWordsToView()));
                r.setWordsFromViewPage(page.toArray(new String[0]));
                r.setNumWordsFoundFromViewPage(page.size());
                return OK;
            }
            case KPTCMD_PERSONAL_ADDWORDS: {
                // Plain words are added; any other entry is left out, and the call then fails.
                boolean all = true;
                for (String w : ((PersonalWordsRequest) request).getWordsTemp()) {
                    if (w == null || !w.matches("[\\p{L}][\\p{L}'\\-]*")) {
                        all = false;
                    } else {
                        learn(w);
                    }
                }
                return saveUser() && all ? OK : ERROR;
            }
            case KPTCMD_PERSONAL_REMOVEWORDS:
                for (String w : ((PersonalWordsRequest) request).getWordsToRemove()) {
                    userWords.remove(w);
                }
                return saveUser() ? OK : ERROR;
            case KPTCMD_PERSONAL_REMOVEALLWORDS:
                userWords.clear();
                return saveUser() ? OK : ERROR;
            case KPTCMD_LEARN_BUFFER:
            case KPTCMD_LEARN_BUFFER_WITHPRUNING: {
                LearnRequest r = (LearnRequest) request;
                Set<String> excluded = new HashSet<>();
                if (r.getExclusionListPath() != null) {
                    for (String[] f : readLines(new File(r.getExclusionListPath()))) {
                        excluded.add(f[0].toLowerCase());
                    }
                }
                for (String w : r.getLearnBuffer().split("[^\\p{L}']+")) {
                    if (w.length() > 1 && !excluded.contains(w.toLowerCase())) {
                        learn(w);
                    }
                }
                return saveUser() ? OK : ERROR;
            }
            case KPTCMD_ADD_ATRENTRY:
                atr.put(((ShortcutEntry) request).getShortcut(), ((ShortcutEntry) request).getSubstitution());
                return saveUser() ? OK : ERROR;
            case KPTCMD_GET_ATRLIST: {
                List<ShortcutEntry> list = new ArrayList<>();
                for (Map.Entry<String, String> e : atr.entrySet()) {
                    list.add(new ShortcutEntry(0, e.getKey(), e.getValue()));
                }
                ((AtrResponse) request).setATREntries(list.toArray(new ShortcutEntry[0]));
                return OK;
            }
            case KPTCMD_GET_ATRENTRY: {
                String substitution = atr.get(((ShortcutEntry) request).getShortcut());
                if (substitution == null) {
                    return ERROR;
                }
                ((ShortcutEntry) request).setSubstitution(substitution);
                return OK;
            }
            case KPTCMD_DELETE_ATRENTRY:
                if (atr.remove(((ShortcutEntry) request).getShortcut()) == null) {
                    return ERROR;
                }
                return saveUser() ? OK : ERROR;
            case KPTCMD_DELETE_ALL_ATRENTRIES:
                atr.clear();
                return saveUser() ? OK : ERROR;
            default:
                return ERROR;
        }
    }

    private KPTLicenseStateT licenseState(Dict d) {
        return licensedComponents.contains(d.id) ? KPTLicenseStateT.eKPTLicenseUnlimited
                : KPTLicenseStateT.eKPTLicenseNone;
    }

    private Dict dict(int id) {
        for (Dict d : dicts) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    private File componentsDir() {
        return new File(profilePath, "Components");
    }

    private DictionaryInfo dictionaryInfo(Dict d) {
        DictionaryInfo info = new DictionaryInfo(0);
        info.setDictState(2, d.id, d.loaded, dicts.indexOf(d), d.loaded,
                licenseState(d).getLicenseStateInt());
        // The dictionary's file name is the package file's name up to its first '_' or '.', as
        // the add-on's file name: "FREFR_Android_KPT_smartphone.atp" gives "FREFR".
        info.setDictDetails(new LanguageInfo(0, d.language, "Latn"), d.name,
                d.fileName.split("[_.]")[0]);
        return info;
    }

    /** Reads the installed packages, in the order and state order.txt keeps. */
    private void loadDictionaries() {
        dicts.clear();
        File[] files = componentsDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".atp") && name.indexOf('-') > 0) {
                Dict d = readPackage(files[i]);
                if (d != null) {
                    d.id = Integer.parseInt(name.substring(0, name.indexOf('-')));
                    d.fileName = name.substring(name.indexOf('-') + 1);
                    dicts.add(d);
                }
            }
        }
        List<String[]> order = readLines(new File(componentsDir(), "order.txt"));
        for (int i = order.size() - 1; i >= 0; i--) {
            Dict d = dict(Integer.parseInt(order.get(i)[0]));
            if (d != null) {
                d.loaded = !"0".equals(order.get(i)[1]);
                dicts.remove(d);
                dicts.add(0, d);
            }
        }
    }

    private boolean saveOrder() {
        List<String> lines = new ArrayList<>();
        for (Dict d : dicts) {
            lines.add(d.id + "\t" + (d.loaded ? 1 : 0));
        }
        return writeLines(new File(componentsDir(), "order.txt"), lines);
    }

    private static Dict readPackage(File file) {
        List<String[]> lines = readLines(file);
        if (lines.size() < 2) {
            return null;
        }
        Dict d = new Dict();
        d.language = lines.get(0)[0];
        d.name = lines.get(1)[0];
        for (int i = 2; i < lines.size(); i++) {
            String[] f = lines.get(i);
            d.words.put(f[0], f.length > 1 ? Integer.parseInt(f[1]) : lines.size() - i);
        }
        return d;
    }

    private KPTStatusCode listPackages(AddonPackageParam param, boolean installed) {
        List<AddonPackage> list = new ArrayList<>();
        if (installed) {
            for (Dict d : dicts) {
                AddonPackage p = new AddonPackage();
                p.setPackageId(d.id);
                p.setPackageName(d.name);
                p.setIsInstalled(true);
                ComponentInfo component = new ComponentInfo(d.id,
                        ComponentInfo.COMPONENT_TYPE_DICTIONARY, 1, new LanguageInfo(0, d.language, "Latn"));
                component.setExtraDictionary(dictionaryInfo(d));
                p.setComponents(new ComponentInfo[] { component });
                p.setNumComponents(1);
                list.add(p);
            }
            param.setInstalledPackages(list.toArray(new AddonPackage[0]));
            param.setNumInstalledPackages(list.size());
        } else {
            File[] files = new File(profilePath, "Packages").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().endsWith(".atp")) {
                    AddonPackage p = new AddonPackage();
                    p.setPackageName(files[i].getName());
                    p.setIsInstalled(false);
                    list.add(p);
                }
            }
            param.setAvailPackages(list.toArray(new AddonPackage[0]));
            param.setNumAvailPackages(list.size());
        }
        return OK;
    }

    private KPTStatusCode installPackage(AddonPackageParam param) {
        File file = new File(param.getPkgNameToInstall());
        Dict d = readPackage(file);
        if (d == null) {
            return ERROR;
        }
        // A package file holds no version: a package of an installed dictionary is its update and
        // replaces it.
        Dict old = null;
        for (Dict other : dicts) {
            if (other.language.equals(d.language) && other.name.equals(d.name)) {
                old = other;
            }
            d.id = Math.max(d.id, other.id);
        }
        d.id++;
        d.fileName = file.getName();
        List<String> lines = new ArrayList<>();
        for (String[] f : readLines(file)) {
            lines.add(String.join("\t", f));
        }
        if (!writeLines(new File(componentsDir(), d.id + "-" + d.fileName), lines)) {
            return ERROR;
        }
        if (old != null) {
            new File(componentsDir(), old.id + "-" + old.fileName).delete();
            d.loaded = old.loaded;
            dicts.set(dicts.indexOf(old), d);
        } else {
            dicts.add(d);
        }
        param.setPkgIdInstalled(d.id);
        return saveOrder() ? OK : ERROR;
    }

    private boolean saveUser() {
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : userWords.entrySet()) {
            words.add(e.getKey() + "\t" + e.getValue());
        }
        List<String> shortcuts = new ArrayList<>();
        for (Map.Entry<String, String> e : atr.entrySet()) {
            shortcuts.add(e.getKey() + "\t" + e.getValue());
        }
        return writeLines(new File(userPath, "words.txt"), words)
                && writeLines(new File(userPath, "atr.txt"), shortcuts);
    }

    private void learn(String word) {
        Integer count = userWords.get(word);
        userWords.put(word, count == null ? 1 : count + 1);
    }

    /** The part of the word before the cursor and the part after it. */
    private String[] currentWord() {
        int start = cursor;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        int end = cursor;
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        return new String[] { text.substring(start, cursor), text.substring(cursor, end) };
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'';
    }

    private void insert(String s) {
        text.insert(cursor, s);
        cursor += s.length();
        learnEnded();
    }

    private void replaceBefore(int count, String s) {
        text.replace(cursor - count, cursor, s);
        cursor += s.length() - count;
        learnEnded();
    }

    /** Counts the typed word that the space or sign just before the cursor ends. */
    private void learnEnded() {
        int start = cursor - 1;
        if (start >= 0 && !isWordChar(text.charAt(start))) {
            while (start > 0 && isWordChar(text.charAt(start - 1))) {
                start--;
            }
            if (start < cursor - 1) {
                learn(text.substring(start, cursor - 1));
            }
        }
    }

    /** The correction for the word before the cursor when c ends it, or null. */
    private String correctionBefore(char c) {
        String typed = currentWord()[0];
        if (!errorCorrection || isWordChar(c) || typed.length() < 2 || frequency(typed) > 0) {
            return null;
        }
        return correction(typed);
    }

    /** How often a word occurs: its best dictionary count, raised by the user's own use. */
    private int frequency(String word) {
        int best = 0;
        String lower = word.toLowerCase();
        for (Dict d : dicts) {
            Integer f = givesWords(d) ? d.words.get(d.words.containsKey(word) ? word : lower) : null;
            if (f != null && f > best) {
                best = f;
            }
        }
        Integer own = userWords.get(word);
        if (own == null) {
            own = userWords.get(lower);
        }
        return own == null ? best : best + own * 1000;
    }

    /** The first known word one edit (or swap) away from typed by rank, in typed's case. */
    private String correction(String typed) {
        String lower = typed.toLowerCase();
        String best = null;
        for (String w : knownWords()) {
            if (Math.abs(w.length() - lower.length()) <= 1 && distance(lower, w.toLowerCase()) <= 1
                    && frequency(w) > 0 && (best == null || rank(w, best) < 0)) {
                best = w;
            }
        }
        return best == null ? null : withCase(best, typed);
    }

    /** The current (first) dictionary's words before the others', then the most frequent first. */
    private int rank(String a, String b) {
        boolean currentA = inCurrent(a);
        return currentA != inCurrent(b) ? (currentA ? -1 : 1) : frequency(b) - frequency(a);
    }

    private boolean inCurrent(String word) {
        for (Dict d : dicts) {
            if (givesWords(d)) {
                return d.words.containsKey(word) || d.words.containsKey(word.toLowerCase());
            }
        }
        return false;
    }

    /** A dictionary gives words while it is loaded and its licence has loaded. */
    private boolean givesWords(Dict d) {
        return d.loaded && licensedComponents.contains(d.id);
    }

    private Set<String> knownWords() {
        Set<String> words = new HashSet<>(userWords.keySet());
        for (Dict d : dicts) {
            if (givesWords(d)) {
                words.addAll(d.words.keySet());
            }
        }
        return words;
    }

    /** Edit distance where swapping two neighbours counts as one edit. */
    private static int distance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                if (i == 0 || j == 0) {
                    d[i][j] = i + j;
                    continue;
                }
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2)
                        && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    private String withCase(String word, String typed) {
        if (forceUpper || typed.length() > 1 && typed.equals(typed.toUpperCase())
                && !typed.equals(typed.toLowerCase())) {
            return word.toUpperCase();
        }
        if (forceLower) {
            return word.toLowerCase();
        }
        if (typed.length() > 0 && Character.isUpperCase(typed.charAt(0))) {
            return Character.toUpperCase(word.charAt(0)) + word.substring(1);
        }
        return word;
    }

    private static String stripAccents(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private SuggestionEntry entry(String s, int type, int id) {
        SuggestionEntry e = new SuggestionEntry();
        e.setSuggestionId(id);
        e.setSuggestionType(type);
        e.setSuggestionString(s);
        e.setSuggestionLength(s.length());
        e.setIsPersonalDictWord((byte) (userWords.containsKey(s) ? 1 : 0));
        return e;
    }

    /**
     * The typed word (type 15), its correction (17) when it is unknown, its shortcut's
     * substitution (18), then the known words it begins, ranked as rank does.
     */
    private KPTStatusCode suggestions(SuggestionResponse response) {
        String typed = currentWord()[0];
        List<SuggestionEntry> list = new ArrayList<>();
        if (response.getGlideSuggRequest() != null) {
            List<String> glided = glide(response.getGlideSuggRequest());
            for (int i = 0; i < glided.size() && i < maxSuggestions; i++) {
                list.add(entry(glided.get(i), SuggestionEntry.KPT_SUGGS_TYPE_GLIDE_FULLWORD, i));
            }
        } else if (typed.length() > 0) {
            list.add(entry(typed, SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION, 0));
            String correction = errorCorrection && frequency(typed) == 0 ? correction(typed) : null;
            if (correction != null) {
                list.add(entry(correction, SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION, 1));
            }
            if (atr.containsKey(typed)) {
                list.add(entry(atr.get(typed), SuggestionEntry.KPT_SUGGS_TYPE_ATR, list.size()));
            }
            List<String> completions = new ArrayList<>();
            String lower = typed.toLowerCase();
            for (String w : knownWords()) {
                if (w.toLowerCase().startsWith(lower) && !w.equalsIgnoreCase(typed)
                        && !completions.contains(withCase(w, typed))) {
                    completions.add(withCase(w, typed));
                }
            }
            completions.sort((a, b) -> {
                int byRank = rank(a, b);
                return byRank != 0 ? byRank : a.compareTo(b);
            });
            for (int i = 0; i < completions.size() && i < maxSuggestions; i++) {
                list.add(entry(completions.get(i), SuggestionEntry.KPT_SUGGS_TYPE_WORD, list.size()));
            }
        }
        lastSet = list;
        response.setSuggestionSet(++setId);
        response.setSuggestionEntries(list.toArray(new SuggestionEntry[0]));
        response.setCount(list.size());
        return OK;
    }

    /**
     * The known words a glide path spells: each point goes to the nearest key, keys standing in
     * their rows by column; a word must start and end on the path's first and last key and meet
     * its other letters in order along it. Most frequent first.
     */
    private List<String> glide(GlideSuggestionRequest request) {
        StringBuilder path = new StringBuilder();
        float[] xs = request.getXCoordinateValues();
        float[] ys = request.getYCoordinateValues();
        for (int i = 0; xs != null && i < xs.length; i++) {
            char nearest = 0;
            float best = Float.MAX_VALUE;
            for (LayoutKeyDef key : layoutKeys) {
                if (key == null) {
                    continue;
                }
                float x = key.width / 2f;
                for (LayoutKeyDef other : layoutKeys) {
                    if (other != null && other.row == key.row && other.column < key.column) {
                        x += other.width;
                    }
                }
                float y = key.row * key.height + key.height / 2f;
                float d = (x - xs[i]) * (x - xs[i]) + (y - ys[i]) * (y - ys[i]);
                if (d < best) {
                    best = d;
                    nearest = Character.toLowerCase(key.chars[0]);
                }
            }
            if (nearest != 0 && (path.length() == 0 || path.charAt(path.length() - 1) != nearest)) {
                path.append(nearest);
            }
        }
        List<String> words = new ArrayList<>();
        for (String w : knownWords()) {
            String lower = w.toLowerCase();
            if (path.length() == 0 || lower.length() < 2 || lower.charAt(0) != path.charAt(0)
                    || lower.charAt(lower.length() - 1) != path.charAt(path.length() - 1)) {
                continue;
            }
            int at = 0;
            for (int i = 0; i < lower.length() && at >= 0; i++) {
                at = path.indexOf(String.valueOf(lower.charAt(i)), at);
            }
            if (at >= 0) {
                words.add(w);
            }
        }
        words.sort((a, b) -> frequency(b) - frequency(a));
        return words;
    }

    private static List<String[]> readLines(File file) {
        List<String[]> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim().split("\t"));
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }

    private static boolean writeLines(File file, List<String> lines) {
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
                StandardCharsets.UTF_8))) {
            for (String line : lines) {
                out.println(line);
            }
            return !out.checkError();
        }
        catch (IOException e) {
            return false;
        }
    }
}
