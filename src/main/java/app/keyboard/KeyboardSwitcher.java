/*
 * Chooses the keyboard layout for the current mode, shift state, orientation and layout
 * preference, builds it as a SpaceBarKey and gives it to the attached view, with the
 * ImeKeyboardView taking precedence over the LegacyKeyboardView. setKeyboardMode, toggleSymbols
 * and updateForEditor go through applyKeyboard, which gets a KeyboardSpec from createSpecForMode
 * and a keyboard cached under that spec from loadKeyboard. Keyboards stay cached until the map is
 * cleared or the static cacheInvalid flag forces rebuilds. The theme must be set before a keyboard
 * is applied to an attached view, and resetForEditor needs one applied first because it reads
 * currentSpec.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class that handles the keyboard logic for loading the various
 * Keyboard objects and caching them, based on the views assigned to
 * it. The views are either ImeKeyboardView or LegacyKeyboardView.
 */
public class KeyboardSwitcher {

    private int phoneLayoutStep = 0;

    private int enterAction;

    /** Inner class used to store the key specifications for a layout
     */
    static class KeyboardSpec {

        public int layoutRes;
        public int modeId;
        public boolean primary;
        /**
         * Carried into the keyboard but ignored by equals and hashCode, so two specs that differ
         * only here share one cache entry.
         */
        public boolean allowShift;

        public KeyboardSpec(int layoutRes, int modeId, boolean primary, boolean allowShift) {
            this.layoutRes = layoutRes;
            this.modeId = modeId;
            this.primary = primary;
            this.allowShift = allowShift;
        }

        /**
         * For layouts without a mode: modeId 0 and not primary.
         */
        public KeyboardSpec(int layoutRes, boolean allowShift) {
            this(layoutRes, 0, false, allowShift);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof KeyboardSpec)) {
                return false;
            }
            return matches((KeyboardSpec)o);
        }

        /**
         * Compares layout, mode and primary only; it serves cache lookup through equals and lets
         * resetForEditor tell which symbols page is showing.
         */
        public boolean matches(KeyboardSpec s) {
            return (s.layoutRes == this.layoutRes &&
                    s.modeId == this.modeId &&
                    s.primary == this.primary);
        }

        @Override
        public int hashCode() {
            // Example: modeId 0, primary false gives (layoutRes + 1) * 1 * 1. allowShift is left
            // out, as in equals. Large resource ids wrap on overflow, which only changes bucket
            // spread.
            return ((this.layoutRes + 1) * (this.modeId + 1) *
                    ((this.primary) ? 2 : 1));
        }
    }

    /**
     * Keyboard spec to use for the symbols layout
     */
    private KeyboardSpec symbolsSpec;

    /**
     * Keyboard spec to use for the shifted symbols layout
     */
    private KeyboardSpec symbolsShiftSpec;

    /**
     * Spec of the keyboard last handed to a view; it stays null until the first applyKeyboard or
     * resetSymbols, and resetForEditor dereferences it.
     */
    private KeyboardSpec currentSpec;

    /**
     * Symbols of the currently selected symbols page
     */
    public static String[] currentSymbols;

    /**
     * row ids of the phone keyboard
     */
    public static ArrayList<Integer> phoneRowIds = new ArrayList<Integer>();

    /**
     * Preferences access object
     */
    private SharedPreferences prefs;

    /**
     * Context used for resources and preferences
     */
    Context context;

    /**
     * Input method service, used for the maximum keyboard width
     */
    InputMethodService imeService;

    /**
     * Keyboard view that shows the keyboards
     */
    ImeKeyboardView keyboardView;

    /**
     * Consulted only when keyboardView is null; applyKeyboard gives this view nothing but the
     * default QWERTY spec.
     */
    private LegacyKeyboardView legacyKeyboardView;

    /**
     * The input languages and the current one
     */
    private LanguageSwitcher languageSwitcher;

    /**
     * Locale to be used for labels.
     */
    private Locale locale;

    /**
     * Current keyboard mode
     */
    public int keyboardMode;

    /**
     * Current keyboard options
     */
    private int currentOptions;

    /**
     * Whether to allow the voice key
     */
    private boolean allowVoice;

    /**
     * Together with allowVoice, decides the allowShift value of the symbols specs rebuilt in
     * refreshForWidth and, through isModeChanged, the language key flags.
     */
    private boolean compactMode;

    /**
     * Map used for storing previously loaded keyboards
     */
    private Map<KeyboardSpec, SpaceBarKey> keyboardCache;

    /**
     * true if force English flag set
     */
    public boolean forceEnglish;

    /**
     * When set, applyKeyboard keeps the keyboard's switch state on; the keyboard's own active
     * switch also keeps it on.
     */
    private boolean capsLocked;

    /**
     * true while the phone QWERTY layout is shown
     */
    private boolean phoneLayoutFlag;

    /**
     * Whether the last requested mode was the phone symbols mode
     */
    private boolean phoneSymbolsFlag;

    /**
     * keyboard type which is showing
     */
    private int keyboardType;
    /**
     * 0= phone layout 1= Symbols for phone layout 2= Shifted symbols for phone
     * layout 3=QWERTY for normal text 4= Symbols for QWERTY layout
     * 5=Symbols for QWERTY Layout (shift) 6=QWERTY for phone layout
     * 7=QWERTY for phone symbols layout
     */

    private int symbolPage = 0;
    /**
     * Read by onKeyPressed: 0 makes it return false, 1 is set when symbols are shown and moves to
     * 2 on the next positive key code other than 32 or 10, and in 2 a 32 or 10 makes it return
     * true.
     */
    private int keyState = 0;
    /**
     * Returned by getKeyboardState; resetForEditor sets 2 for the shifted symbols page and 1 for
     * the plain one.
     */
    private int shiftState = 0;

    private KPTAdaptxtTheme theme;
    /**
     * Starts at 0, so the first refreshForWidth with a nonzero width always rebuilds the symbols
     * specs.
     */
    private int lastWidth;
    /**
     * Set on each unshifted createSpecForMode from the layout preference of the current
     * orientation.
     */
    private boolean useDefaultLayout;
    /**
     * 0 for phone layouts, 1 for phone symbols and 2 for shifted phone symbols; the QWERTY path
     * leaves it as it was.
     */
    private int subMode;
    public String phoneSymbolsPrompt;

    public String symbolLabel;

    public String alphaLabel;
    public boolean shifted;

    /**
     * Built without an input method service, so refreshForWidth falls back to the display width.
     */
    public KeyboardSwitcher(Activity activity) {
        keyboardCache = new HashMap<KeyboardSpec, SpaceBarKey>();
        context = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both symbols specs start as plain, non-primary layouts without allowShift;
        // resetForEditor, refreshForWidth and resetSymbols replace them.
        symbolsSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, false);
        symbolsShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, false);
    }

    public KeyboardSwitcher(Context context, InputMethodService imeService) {
        this.context = context;
        keyboardCache = new HashMap<KeyboardSpec, SpaceBarKey>();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        symbolsSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, false);
        symbolsShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, false);
        this.imeService = imeService;
    }

    /**
     * Takes the locale from the switcher and reloads the labels in it; a null switcher throws
     * here.
     */
    public void setLanguageSwitcher(LanguageSwitcher switcher) {
        languageSwitcher = switcher;
        locale = languageSwitcher.getCurrentLocale();
        loadLabels();
    }

    public void setKeyboardView(ImeKeyboardView kv) {
        keyboardView = kv;
    }

    public void refreshForWidth() {
        // clear the keyboard cache and re-create the symbols keyboards
        keyboardCache.clear();
        int maxWidth;
        if (imeService == null) {
            maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            maxWidth = imeService.getMaxWidth();
        }
         // The cache is already cleared above, so even an unchanged width forces keyboards to be
         // rebuilt; only the symbols specs are kept.
         if (maxWidth == lastWidth) {
            return;
        }
        lastWidth = maxWidth;
        // allowShift is true only when voice is allowed and compact mode is off; for example,
        // voice on and compact off give true.
        symbolsSpec = new KeyboardSpec(R.xml.kbd_symbols_fk,
                     allowVoice && !compactMode);
        symbolsShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk,
                     allowVoice && !compactMode);
    }

    /** 
     * Set the voice input flags to specify which mode we want a keyboard for
     */
    public void setInputFlags(boolean voice, boolean compact) {
        // Keyboards built for the old flags are dropped only when a flag actually changes.
        if (voice != allowVoice || compact != compactMode) {
            keyboardCache.clear();
        }
        allowVoice = voice;
        compactMode = compact;
        // refresh the current keyboard state
        if (keyboardView != null) {
            applyKeyboard(keyboardMode, currentOptions,
                          allowVoice, shifted, keyboardView.isLanguageToggled());
        } else if (legacyKeyboardView != null) {
            applyKeyboard(keyboardMode, currentOptions,
                          allowVoice, shifted, legacyKeyboardView.isLanguageToggled());
        }
    }


    /**
     * True only when voice is allowed and the given value differs from compactMode; for example,
     * allowVoice true, compactMode false and compact true give true. Callers pass a shift flag or
     * a symbols-layout test as compact.
     */
    boolean isModeChanged(boolean compact) {
        return (allowVoice && compact != this.compactMode);
    }

    /**
     * Set the current keyboard mode. This is the function called to cause
     * the actual keyboard to be shown.
     */
    public void setKeyboardMode(int mode, int options, boolean voice) {
        keyState = 0;
        // Mode 2 is shown as mode 1 shifted, and phoneSymbolsFlag remembers this for
        // updateForEditor; the language toggle is always off here.
        phoneSymbolsFlag = mode == 2;
        applyKeyboard((mode == 2) ? 1 : mode,
                      options, voice, phoneSymbolsFlag, false);
    }

    /**
     * Applies the given mode and options and shows the matching keyboard.
     */
    void applyKeyboard(int mode, int options,
            boolean voice, boolean shift, boolean languageToggle) {
        // Now handle the different classes of view-based keyboards
        // separately. 
        if (keyboardView != null) {
            keyboardMode = mode;
            currentOptions = options;

            // The nested setInputFlags call passes the unchanged flags, so it clears nothing and
            // reapplies the stored mode with the previous shift. Because voice then equals
            // allowVoice, it does not recurse, and the outer call continues.
            if (voice != allowVoice) {
                setInputFlags(allowVoice, compactMode);
            }

            shifted = shift;

            // popup_on defaults to true when unset; the preview is set again for modes 3 and 22
            // after the keyboard is loaded.
            boolean popupOn = prefs.getBoolean("popup_on", true);
            keyboardView.setPreviewEnabled(popupOn);
            KeyboardSpec spec = createSpecForMode(mode, options, shift);
            SpaceBarKey keyboard = loadKeyboard(spec, false);

            // Modes 3 and 22 also register the keyboard in the view's phone and phone-symbols
            // slots.
            if (mode == 3) {
                keyboardView.setPhoneKeyboard(keyboard);
                keyboardView.setPreviewEnabled(popupOn);
            } else if (mode == 22) {
                keyboardView.setPhoneSymbolsKeyboard(keyboard);
                keyboardView.setPreviewEnabled(popupOn);
            }

            currentSpec = spec;

            keyboardView.setKeyboard(keyboard);

            keyboard.setSwitchState(
                capsLocked || keyboard.isSwitchActive());
            keyboard.onLanguageToggle(languageToggle);
            // Refreshed on every apply because a cached keyboard is keyed by spec only, not by the
            // options it is shown with.
            keyboard.updateEnterKeyLabel(
                context.getResources(), keyboardMode, options);
        } else if (legacyKeyboardView != null) {
             keyboardMode = mode;
            currentOptions = options;

            if (voice != allowVoice) {
                setInputFlags(allowVoice, compactMode);
            }

            shifted = shift;

            // With cacheInvalid cleared, the legacy view reuses its cached default keyboard after
            // the first build.
            cacheInvalid = false;
            KeyboardSpec spec = createDefaultSpec();
            SpaceBarKey keyboard = loadKeyboard(spec, true);
            currentSpec = spec;
            legacyKeyboardView.setKeyboard(keyboard);

            keyboard.setSwitchState(capsLocked || keyboard.isSwitchActive());
            keyboard.onLanguageToggle(languageToggle);
            keyboard.updateEnterKeyLabel(
                context.getResources(), keyboardMode, options);
        }
    }


    /**
     * Builds a keyboard when the spec is not cached or cacheInvalid is set, replacing any cached
     * entry, and returns the cached one; reload only reaches the SpaceBarKey constructor. The
     * background is refreshed first on every call.
     */
    private SpaceBarKey loadKeyboard(KeyboardSpec spec, boolean reload) {
        updateBackground();

        // Construct or load the new keyboard
        if (!keyboardCache.containsKey(spec) || cacheInvalid) {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale currentLocale = conf.locale;
            // The resource locale is switched to the keyboard's locale, or to en-US when
            // forceEnglish is set, only for the build; it is restored after caching so the rest of
            // the app keeps its configuration.
            if (forceEnglish) {
                conf.locale = new Locale("en", "US");
            } else {
                conf.locale = locale;
            }
            res.updateConfiguration(conf, null);

            SpaceBarKey keyboard = new SpaceBarKey(context, spec.layoutRes,
                                                   spec.modeId, false, reload, theme);

            keyboard.setTheme(theme);
            // The compact argument is whether this is the symbols layout; for example, voice on,
            // compactMode off and kbd_symbols_fk give true.
            keyboard.setLanguageKeyFlags(
                isModeChanged(spec.layoutRes == R.xml.kbd_symbols_fk),
                allowVoice);

            keyboard.setLanguageState(languageSwitcher);
            // Specs built with a mode id are primary; specs built with the two-argument
            // constructor are not.
            if (spec.primary) {
                keyboard.activateSelectedKey();
            }
            keyboardCache.put(spec, keyboard);
	        conf.locale = currentLocale;
    	    res.updateConfiguration(conf, null);
        }
        // Returning the map entry gives the new keyboard too, since it was just put under an equal
        // key.
        return keyboardCache.get(spec);
    }

    /**
     * The landscape drawable is used only for the IME view, and the legacy view always gets the
     * normal background; a null theme throws whenever a view is attached.
     */
    private void updateBackground() {
        if (keyboardView != null) {
            if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
                keyboardView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.landscapeRes));
            } else {
                keyboardView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundRes));
            }
        } else if (legacyKeyboardView != null) {
            legacyKeyboardView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundRes));
        }
    }

    private KeyboardSpec createDefaultSpec() {
        return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true, true);
    }

    /**
     * Shifted requests pick a symbols layout directly and leave phoneRowIds and phoneLayoutFlag
     * untouched; unshifted ones read the layout preference and go to the QWERTY or phone builder.
     * The isModeChanged result becomes the spec's allowShift.
     */
    private KeyboardSpec createSpecForMode(int keyboardMode, int options, boolean shift) {
        boolean modeChanged =
            this.isModeChanged(shift);
        if (shift) {
            // For example, mode 22 shifted gives the shifted phone symbols with subMode 2 and
            // keyboardType 2, mode 4 gives the URL symbols page and any other mode the normal one.
            if (keyboardMode == 22) {
                subMode = 2;
                keyboardType = 2;
                return new KeyboardSpec(R.xml.kbd_phone_symbols_shifted, 
                                modeChanged);
            } else {
                if (keyboardMode == 3) {
                    keyboardType = 7;
                    return new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_symbols_fk,
                                modeChanged);
                } else {
                    keyboardType = 4;
                    if (keyboardMode == 4) {
                        return new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_url,
                                            true, modeChanged);
                    } else {
                        return new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_normal,
                                            true, modeChanged);
                    }
                }
            }
        } else {
            // if not shifted, the layout preference decides between the
            // QWERTY and the phone layout
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String modePref;
            // check orientation first
            if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
                modePref = prefs.getString("layout_landscape", "0");
            } else {
                modePref = prefs.getString("layout_portrait", "0");
            }
            // Preference "0", also the default when unset, selects QWERTY and any other value the
            // phone layout; row ids are cleared first because the phone builder appends to the
            // static list.
            useDefaultLayout = modePref.equals("0");
            phoneRowIds.clear();
            // Reset so that loadKeyboard reuses cached keyboards again after a symbols reload
            // forced rebuilds.
            cacheInvalid = false;
            if (useDefaultLayout) {
                return createQwertySpec(keyboardMode, modeChanged);
            } else {
                return createPhoneSpec(keyboardMode, modeChanged);
            }
        }
    }

    /**
     * Any phone mode id is folded into mode 1, so a phone request shows the normal QWERTY layout;
     * keyboardType is 3 unless the symbols or phone-QWERTY case changes it. shift only becomes the
     * spec's allowShift.
     */
    private KeyboardSpec createQwertySpec(int keyboardMode, 
            boolean shift) {
        if (isPhoneKey(keyboardMode)) {
            keyboardMode = 1;
        }
        phoneLayoutFlag = false;
        keyboardType = 3;
        switch (keyboardMode) {
              case 1:
                  if (phoneLayoutStep == 0) {
                      return  new KeyboardSpec(R.xml.kbd_qwerty_fk,
                          R.id.mode_normal, true, shift);
                  }
                  break;
            case 4:
                return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_url, true,
                                                shift);
            case 5:
                return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_email, true,
                                                shift);
            case 2:
                keyboardType = 4;
                return new KeyboardSpec(R.xml.kbd_symbols_fk, shift);
            case 6:
                return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_im,
                                    true, shift);
            case 3:
                phoneLayoutFlag = true;
                keyboardType = 6;
                return new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_fk,
                                    shift);
            // Mode 10 gets the password mode id only when a switcher exists and its current
            // language is not Latin; unlisted modes share the default branch.
            case 10:
                if (languageSwitcher != null && !languageSwitcher.isCurrentLatin())
                    return new KeyboardSpec(R.xml.kbd_qwerty_fk,
                                R.id.mode_password, true, shift); 
                // otherwise fall back to the normal layout
            default:
                return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal,
                                    true, shift);
            // Listed after default but still reached directly for mode 7, since case labels match
            // by value.
            case 7:
                return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_webentry, 
                                    true, shift);
        }
        return null;
    }

    /**
     * Modes that are neither phone modes nor 3 become 21. Each phone case appends a first-row id
     * and a last-row id to phoneRowIds, which createSpecForMode cleared beforehand; modes 22 and 3
     * add none.
     */
    private KeyboardSpec createPhoneSpec(int keyboardMode, boolean shift) {
        if (!isPhoneKey(keyboardMode) && keyboardMode != 3) {
            keyboardMode = 21;
        }
        phoneLayoutFlag = false;
        subMode = 0;
        keyboardType = 0; 
        switch (keyboardMode) {
        case 22:
            subMode = 1;
            keyboardType = 1;
            return new KeyboardSpec(R.xml.kbd_phone_symbols,
                            shift);

        // Without a language switcher or with a Latin language this falls through to the normal phone
        // layout.
        case 26:
            if (languageSwitcher != null && !languageSwitcher.isCurrentLatin()) { 
                phoneRowIds.add(R.id.phone_first_row_normal);
                phoneRowIds.add(R.id.phone_last_row_password);
                return new KeyboardSpec(R.xml.kbd_phone, 26, true, shift);
            }
            // fallback to normal
        case 25: 
        case 21:
        default:
            if (phoneLayoutStep == 0) {
                phoneRowIds.add(R.id.phone_first_row_normal);
                // shift here holds the isModeChanged result: true picks the last row with voice,
                // false the row without.
                if (shift) {
                    phoneRowIds.add(R.id.phone_last_row_with_voice);
                } else {
                    phoneRowIds.add(R.id.phone_last_row_no_voice);
                }
                return new KeyboardSpec(R.xml.kbd_phone, 21,
                                    true, shift);
            }
            break;
        case 24:
            phoneRowIds.add(R.id.phone_first_row_email);
            phoneRowIds.add(R.id.phone_last_row_no_voice);
            return new KeyboardSpec(R.xml.kbd_phone, 24,
                                true, shift);
        case 23:
            phoneRowIds.add(R.id.phone_first_row_url);
            phoneRowIds.add(R.id.phone_last_row_no_voice);
            return new KeyboardSpec(R.xml.kbd_phone, 23,
                                true, shift);
        case 3:
            phoneLayoutFlag = true;
            keyboardType = 6;
            return new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_fk,
                                shift);
        }
        return null;
    }

    /**
     * Mode 3 is not among these, so both spec builders reach their own case 3 unchanged.
     */
    private boolean isPhoneKey(int keyboardMode) {
        return keyboardMode == 21
                || keyboardMode == 22
                || keyboardMode == 24
                || keyboardMode == 25
                || keyboardMode == 23
                || keyboardMode == 26;
    }

    /**
     *@Return true if displayed keyboard is phoneLayout
     */
    public boolean isPhoneLayout() {
        return phoneLayoutFlag;
    }

    /**
     *@return the current sub mode
     */
    public int getSubMode() {
        return subMode;
    }

    public int getOptions() {
        return currentOptions;
    }

    /**
     * Without the IME view nothing happens. isSymbolsMode is true for keyboardType 3 or 0; outside
     * those, key code 32 picks mode 24, 16 picks 23 and any other code picks 21, all unshifted.
     */
    public void onModeKeyTouched(int keyCode) {
        if (keyboardView == null) {
            return;
        }

        if (!this.isSymbolsMode()) {
            int newMode;
            if (keyCode == 32) {
                newMode = 24;
            } else if (keyCode == 16) {
                newMode = 23;
            }
            else {
                newMode = 21;
            }
            keyState = 0;
            applyKeyboard(newMode, currentOptions,
                    false, false, keyboardView.isLanguageToggled());
        } else {
            // go to symbols
            applyKeyboard(22, currentOptions, 
                          false, false, keyboardView.isLanguageToggled());
            // Set after the apply so that onKeyPressed starts counting from the symbols state.
            keyState = 1;
        }
    }

    /**
     * keyState becomes 1 in both branches. When already shifted, mode 22 is applied unshifted and
     * may come from the cache. Otherwise reloadSymbols loads the current page and applies mode 22
     * shifted, and the same apply is repeated here.
     */
    public void toggleSymbols() {
        if (keyboardView == null) {
            return;
        }

        keyState = 1;
        if (shifted) {
            applyKeyboard(22, 
                        currentOptions, false, false,
                        keyboardView.isLanguageToggled());
        } else {
            cacheInvalid = true;  // ensure keyboard is redrawn
            reloadSymbols();
            applyKeyboard(22, 
                    currentOptions,
                    false, true, keyboardView.isLanguageToggled());
            keyState = 1;
        }
    }

    public boolean isSymbolsMode() {
        return isAlphaMode();
    }

    /**
     * Fields from the package checked below that have no variation are treated as URI fields, and
     * the symbols specs take the URL mode.
     */
    public void resetForEditor(EditorInfo attribute) {
         // Null editor info leaves everything unchanged.
         if (attribute == null) return;
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        boolean noSuggestions = 0 != (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // This check applies only with the no-suggestions flag; the case-insensitive check below
        // covers the same package without it.
        if (noSuggestions && variation == 0 && "com.google.android.googlequicksearchbox".equals(attribute.packageName)) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }        
        boolean quickSearchBox = attribute.packageName != null && "com.google.android.googlequicksearchbox".equalsIgnoreCase(attribute.packageName);
        if (variation == 0 && quickSearchBox) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }        
        int symbolsMode;
        if (variation == InputType.TYPE_TEXT_VARIATION_URI)
        {
            symbolsMode = R.id.mode_url;
        }
        else
        {
            symbolsMode = R.id.mode_normal;
        }
        // Both specs are now primary with the chosen mode. currentSpec therefore matches
        // symbolsSpec when the shifted symbols keyboard from createSpecForMode is showing in that
        // mode; for example, a URI field gives kbd_symbols_fk with mode_url.
        symbolsSpec = new KeyboardSpec(R.xml.kbd_symbols_fk,
                                        symbolsMode, true, false);
        symbolsShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk,
                                        symbolsMode, true, false);
        // Needs an applied spec and the IME view. From the symbols page it moves to the shifted
        // page with shiftState 2; from the shifted page it goes back only when the language tag is
        // not in KeyboardView.spaceLanguages.
        if (currentSpec.matches(symbolsSpec))
        {
            keyboardType = 5;
            shiftState = 2;
            SpaceBarKey keyboard = loadKeyboard(symbolsShiftSpec, false);
            if (keyboard == null)
                return;
            currentSpec = symbolsShiftSpec;
            keyboardView.setKeyboard(keyboard);
            keyboard.updateEnterKeyLabel(context.getResources(), 
                         keyboardMode, currentOptions);
        } else
        {
            // Without a language switcher the shifted page stays as it is.
            if (languageSwitcher == null)
                return;
            String languageTag = languageSwitcher.getLocaleTag();
            if (currentSpec.matches(symbolsShiftSpec) &&
                !KeyboardView.spaceLanguages.contains(languageTag))
            {
                keyboardType = 4;
                shiftState = 1;
                SpaceBarKey keyboard = 
                loadKeyboard(symbolsSpec, false);
                if (keyboard == null)
                    return;
                currentSpec = symbolsSpec;
                keyboardView.setKeyboard(keyboard);
                keyboard.updateEnterKeyLabel(context.getResources(), 
                         keyboardMode, currentOptions);
            }
        }
    }

    /**
     * Resets both specs to plain, non-primary layouts, loads the shifted one, applies the current
     * mode with shift inverted, then replaces the view's keyboard with the shifted symbols one and
     * marks it shifted. The IME view must be set.
     */
    public void resetSymbols() {
        symbolsSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, false);
        symbolsShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, false);
        SpaceBarKey keyboard = 
            loadKeyboard(symbolsShiftSpec, false);
        if(keyboard == null)
            return;
            applyKeyboard(keyboardMode, currentOptions, allowVoice, 
                !shifted, keyboardView.isLanguageToggled());
        shiftState = 2;
        keyState = 2;
        keyboardView.setKeyboard(keyboard);
        keyboard.updateEnterKeyLabel(context.getResources(), 
                 keyboardMode, currentOptions);
        shifted = true;
        currentSpec = symbolsShiftSpec;
    }

    public int getKeyboardState() {
        return shiftState;
    }

    /**
     * enterAction takes the URL mode for URI fields. The keyboard is reapplied with shift
     * inverted. shiftState 2 and keyState 0 follow when it is now unshifted or phone symbols were
     * requested; otherwise, with the symbols shown, both become 1.
     */
    public void updateForEditor(EditorInfo attribute) {
        if (attribute == null) return;
        int actionValue;
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        boolean noSuggestions = 0 != (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (noSuggestions && variation == 0 && "com.google.android.googlequicksearchbox".equals(attribute.packageName)) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }

        boolean quickSearchBox = attribute.packageName != null && "com.google.android.googlequicksearchbox".equalsIgnoreCase(attribute.packageName);
        if (variation == 0 && quickSearchBox) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
         }      
         if (variation == InputType.TYPE_TEXT_VARIATION_URI)
         { 
         actionValue = R.id.mode_url;
         }
         else
         {
         actionValue = R.id.mode_normal;
         }

        enterAction = actionValue;

        // Needs the IME view, since its language toggle state is read.
        applyKeyboard(keyboardMode, currentOptions, allowVoice, 
                   !shifted, keyboardView.isLanguageToggled());
        if (!shifted || phoneSymbolsFlag) {
            shiftState = 2;
            keyState = 0;
        }
        else {
            shiftState = 1;
            keyState = 1;
        }
    }

    /**
     * For example, after toggleSymbols (keyState 1), code 50 moves to state 2 and returns false,
     * and a following 32 returns true. keyState stays 2 until another method resets it, and in
     * state 1 a 32, 10 or non-positive code changes nothing.
     */
    public boolean onKeyPressed(int keyCode) {
        switch (keyState) {
            case 1:
                if (keyCode != 32 && keyCode != 10 &&
                        keyCode > 0 ) {
                    keyState = 2;
                }
                return false;
            case 2:
                if (keyCode == 10 || keyCode == 32) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public Locale getLocale() {
         return locale;
    }

    /**
     * Cycles symbolPage through 0 to 5, so page 5 wraps to 0, then reloads and shows that page.
     */
    public void nextSymbolPage(boolean nextPage) {
        if (symbolPage < 5){
            symbolPage++;
        } else {
            symbolPage = 0;
        }
        reloadSymbols();
    }

    /**
     * Reads the page's string array in the keyboard's locale into the static currentSymbols and
     * restores the resource locale. It then applies shifted mode 22 with cacheInvalid set, so that
     * keyboard is built anew instead of taken from the cache; the IME view must be set.
     */
    private void reloadSymbols() {
        cacheInvalid = true;
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale currentLocale = conf.locale;
        conf.locale = locale;
        res.updateConfiguration(conf, null);

        switch (symbolPage) {
        case 0:
            currentSymbols = res.getStringArray(R.array.symbols_page_1);
            break;
        case 1:
            currentSymbols = res.getStringArray(R.array.symbols_page_2);
            break;
        case 2:
            currentSymbols = res.getStringArray(R.array.symbols_page_3);
            break;
        case 3:
            currentSymbols = res.getStringArray(R.array.symbols_page_4);
            break;                    
        case 4:
            currentSymbols = res.getStringArray(R.array.symbols_page_5);  
            break;
        case 5:
            currentSymbols = res.getStringArray(R.array.symbols_page_6);
            break;
        }
        conf.locale = currentLocale;
        res.updateConfiguration(conf, null);
        applyKeyboard(22, currentOptions,
                false, true, keyboardView.isLanguageToggled());
        keyboardView.refresh();
    }

    /** Whether the current language's letters have accented forms; Latin scripts do. */
    public boolean hasAccents() {
        return languageSwitcher != null && languageSwitcher.isCurrentLatin();
    }

    public boolean isDefaultLayout() {
        return useDefaultLayout;
    }

    public int getMode() {
        return keyboardType;
    }

    public boolean isAlphaMode() {
        return keyboardType == 3 || keyboardType == 0;
    }

    /**
     * Resets to the first symbols page and reads the three labels in the keyboard's locale,
     * restoring the resource locale afterwards; without a context only the page changes.
     */
    public void loadLabels() {
        symbolPage = 0;
        if (context != null) {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale currentLocale = conf.locale;
            conf.locale = locale;
            res.updateConfiguration(conf, null);

            phoneSymbolsPrompt = context.getResources().getString(R.string.phone_mode_change_to_symbols);
            symbolLabel = context.getResources().getString(R.string.label_symbol_key);
            alphaLabel = context.getResources().getString(R.string.label_alpha_key);

            conf.locale = currentLocale;
            res.updateConfiguration(conf, null);
        }
    }

    public void setCapsLocked(boolean capsLocked) {
        this.capsLocked = capsLocked;
    }

    public void setTheme(KPTAdaptxtTheme newTheme) {
        theme = newTheme;
    }


    /** Forces loadKeyboard to rebuild cached keyboards while set */
    public static boolean cacheInvalid = false;

    /**
     * Used only while no ImeKeyboardView is set.
     */
    public void setLegacyKeyboardView(LegacyKeyboardView kv) {
        legacyKeyboardView = kv;
    }
}
