package com.priroto.atx.winkit;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.priroto.atx.winkit.settings.KPTATRListview;
import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;
import com.priroto.atx.winkit.util.KPTConstants;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;
import com.twitter.android.KPTTwitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.keyboard.Action;
import app.keyboard.AlarmScheduler;
import app.keyboard.CandidateItemSet;
import app.keyboard.CandidateView;
import app.keyboard.ClipboardController;
import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryInfo;
import app.keyboard.KeyboardDialogDismissListener;
import app.keyboard.GlideDetector;
import app.keyboard.GlideTraceView;
import app.keyboard.HangulComposer;
import app.keyboard.HardKeyboardMapLoader;
import app.keyboard.ImeItemAdapter;
import app.keyboard.ImeKeyboardView;
import app.keyboard.ImeOptionsDialogListener;
import app.keyboard.InputHandler;
import app.keyboard.Keyboard;
import app.keyboard.KeyboardSwitcher;
import app.keyboard.KeyboardView;
import app.keyboard.KptCoreEngine;
import app.keyboard.LanguageSwitcher;
import app.keyboard.MetaStateHelper;
import app.keyboard.ObservableItemList;
import app.keyboard.QuickSettings;
import app.keyboard.ScreenStateReceiver;
import app.keyboard.ServiceReadyCallback;
import app.keyboard.SpeechRecognizerCheck;
import app.keyboard.SuggestStrip;
import app.keyboard.SuggestionItem;
import app.keyboard.SuggestionStripView;

/**
 * The keyboard's input-method service. It creates and joins the keyboard's parts, turns the key
 * codes of the keyboard view into edits of the editor, through the prediction core while the core
 * is up and straight into the InputConnection while it is down, and shows the core's suggestions
 * in the strip.
 */
public class KPTAdaptxtIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ServiceReadyCallback {

    public static boolean autoSpaceEnabled;

    /* Members the keyboard views read. */

    /** The editor's action; 8 keeps the shift unlocked. */
    public int editorActionType;

    /** The service's message loop. */
    public Handler handler;

    /** The keyboard settings the views ask. */
    public Settings settings = new Settings();

    /** Chooses the keyboard for the editor and mode. */
    public KeyboardSwitcher keyboardSwitcher;

    /** The keyboard view of the input view. */
    public ImeKeyboardView keyboardView;

    /** The suggestion strip's word view. */
    public CandidateView candidateView;

    /** A word is being typed; the strip shows image suggestions only then. */
    public boolean composingWord;

    /** The suggestions now in the strip. */
    private CandidateItemSet suggestions = new CandidateItemSet(0);

    private boolean candidateViewShown;

    private CoreServiceConnector connector;
    private ComposerView core;
    private LanguageSwitcher languageSwitcher;
    private QuickSettings quickSettings;
    private ScreenStateReceiver screenReceiver;
    private HardKeyboardMapLoader hardKeyboardMap;
    private KPTAdaptxtTheme theme;
    private SuggestStrip suggestStrip;
    private GlideTraceView glideTraceView;
    private boolean voiceAvailable;
    private boolean capsLock;
    private boolean engineEnabled = true;
    private CompletionInfo[] completions;

    public class Settings {
        /** A swipe along the space bar switches the language. */
        public boolean isSlideAllowed() {
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new InputHandler(this);
        connector = CoreServiceConnector.getInstance(this);
        connector.addCallback(this);
        core = connector.getService();
        languageSwitcher = new LanguageSwitcher(this);
        languageSwitcher.setDictManager(connector);
        languageSwitcher.ensureLanguages(this);
        keyboardSwitcher = new KeyboardSwitcher(this, this);
        keyboardSwitcher.setLanguageSwitcher(languageSwitcher);
        quickSettings = new QuickSettings(this);
        quickSettings.setIme(this);
        screenReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        hardKeyboardMap = new HardKeyboardMapLoader(this);
        try {
            SpeechRecognizerCheck.ensureSpeechLoaded();
            voiceAvailable = true;
        } catch (Throwable e) {
            voiceAvailable = false;
        }
        theme = new KPTAdaptxtTheme(this, getThemeStyle());
        keyboardSwitcher.setTheme(theme);
        setEngineEnabled(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("private_mode", false));
    }

    /** The core is bound: the languages come from its dictionaries. */
    public void onServiceBound(ComposerView service) {
        core = service;
        languageSwitcher.ensureLanguages(this);
        keyboardSwitcher.setLanguageSwitcher(languageSwitcher);
        applyCoreConfig();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        connector.removeCallback(this);
        connector.release();
        languageSwitcher.release();
        super.onDestroy();
    }

    @Override
    public void onInitializeInterface() {
        keyboardSwitcher.refreshForWidth();
    }

    @Override
    public View onCreateInputView() {
        View inputView = LayoutInflater.from(this).inflate(R.layout.input_view, null);
        keyboardView = (ImeKeyboardView) inputView.findViewById(R.id.keyboard);
        keyboardView.setTheme(theme);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setIMEHandler(this);
        keyboardView.setLanguageSwitcher(languageSwitcher);
        keyboardView.setKeyboardSwitcher(keyboardSwitcher);
        keyboardSwitcher.setKeyboardView(keyboardView);
        keyboardSwitcher.setKeyboardMode(1, 0, voiceAvailable);
        glideTraceView = (GlideTraceView) inputView.findViewById(R.id.glide_trace);
        glideTraceView.setKeyboard(keyboardView);
        glideTraceView.setOnKeyboardActionListener(this);
        GlideDetector.getInstance().setIme(this);
        glideTraceView.setTheme(theme);
        clipboardController = new ClipboardController(this);
        clipboardController.setIme(this);
        clipboardController.setLayout((LinearLayout) inputView.findViewById(R.id.clipboard_panel));
        clipboardController.setTheme(theme);
        if (candidateView != null) {
            candidateView.setExpandView((SuggestionStripView) inputView.findViewById(R.id.expand_suggestions));
        }
        return inputView;
    }

    @Override
    public View onCreateCandidatesView() {
        View view = LayoutInflater.from(this).inflate(R.layout.candidates_view, null);
        suggestStrip = (SuggestStrip) view.findViewById(R.id.suggest_strip);
        suggestStrip.setTheme(theme);
        suggestStrip.applyTheme();
        suggestStrip.refreshStyle();
        suggestStrip.setRTL(false);
        candidateView = (CandidateView) view.findViewById(R.id.candidates);
        candidateView.setService(this);
        candidateView.setTheme(theme);
        candidateView.initWithMode(this, theme.getThemeType());
        candidateView.setImgSuggViewContainer((LinearLayout) view.findViewById(R.id.image_suggestions));
        loadImageSuggestions();
        if (keyboardView != null) {
            View inputView = (View) keyboardView.getParent();
            candidateView.setExpandView((SuggestionStripView) inputView.findViewById(R.id.expand_suggestions));
        }
        candidateViewShown = true;
        return view;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        editorActionType = attribute.imeOptions & EditorInfo.IME_MASK_ACTION;
        capsLock = false;
        completions = null;
        KPTConstants.deleteKeyPressed = false;
        if (core != null && isCoreUp()) {
            syncCore(getCurrentInputConnection());
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        if (keyboardView == null) {
            return;
        }
        keyboardSwitcher.setCapsLocked(false);
        keyboardSwitcher.setKeyboardMode(keyboardModeFor(attribute), attribute.imeOptions, voiceAvailable);
        applyCoreConfig();
        handler.sendEmptyMessage(2);
        updateCandidates(this);
    }

    /** The keyboard mode for the editor's input type: 1 text, 3 phone, 4 url, 5 email, 6 im, 7 web, 10 password. */
    private int keyboardModeFor(EditorInfo attribute) {
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
        case InputType.TYPE_CLASS_NUMBER:
        case InputType.TYPE_CLASS_PHONE:
        case InputType.TYPE_CLASS_DATETIME:
            return 3;
        case InputType.TYPE_CLASS_TEXT:
            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                return 5;
            } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                return 4;
            } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                return 6;
            } else if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                return 7;
            } else if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                return 10;
            }
            return 1;
        default:
            return 1;
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        if (candidateView != null) {
            candidateView.clearSuggestions();
        }
        quickSettings.dismissDialogs();
        handler.removeMessages(9);
        handler.removeMessages(10);
        handler.removeMessages(12345);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        handler.removeMessages(12345);
        handler.sendEmptyMessageDelayed(12345, 500);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        this.completions = completions;
        handler.sendEmptyMessage(5);
    }

    /* The keyboard view's key listener. */

    public void onPress(int primaryCode) {
        playKeyFeedback(primaryCode);
    }

    public void onRelease(int primaryCode) {
    }

    public void onKey(int primaryCode, int[] keyCodes, boolean fromUI) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || handleExtraKey(ic, primaryCode)) {
            return;
        }
        switch (primaryCode) {
        case -5:
            handleDelete(ic);
            break;
        case -106:
            handleSmartDelete(isAutoCapEnabled(this));
            break;
        case -1:
            // Shift, then caps lock, then off; on the phone pad's symbols, the next symbols page;
            // on the digit pad, its symbols and back.
            if (keyboardSwitcher.getSubMode() != 0) {
                keyboardSwitcher.nextSymbolPage(true);
            } else if (keyboardSwitcher.isAlphaMode()) {
                setShift(!capsLock, keyboardView.isShifted() && !capsLock);
            } else if (keyboardSwitcher.isPhoneLayout()) {
                keyboardSwitcher.updateForEditor(getCurrentInputEditorInfo());
            } else {
                keyboardSwitcher.resetForEditor(getCurrentInputEditorInfo());
            }
            break;
        case -101:
            setShift(true, true);
            break;
        case -22:
            // A repeated tap on a phone pad key: its next character takes the place of the last.
            handleDelete(ic);
            handleKeyCode((char) keyCodes[0], false);
            break;
        case -19:
            clipboardController.show();
            break;
        case -2:
            if (keyboardSwitcher.isAlphaMode() && !keyboardSwitcher.isDefaultLayout()) {
                keyboardSwitcher.toggleSymbols();
            } else if (keyboardSwitcher.isAlphaMode()) {
                keyboardSwitcher.setKeyboardMode(2, editorActionType, voiceAvailable);
            } else {
                keyboardSwitcher.setKeyboardMode(keyboardModeFor(getCurrentInputEditorInfo()),
                        getCurrentInputEditorInfo().imeOptions, voiceAvailable);
            }
            break;
        case 10:
            EditorInfo info = getCurrentInputEditorInfo();
            if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                    && editorActionType != EditorInfo.IME_ACTION_NONE
                    && editorActionType != EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.performEditorAction(editorActionType);
            } else {
                handleKeyCode('\n', false);
            }
            break;
        case 32:
            handleKeyCode(' ', true);
            break;
        case -107:
            // A second space soon after the first ends the sentence.
            ic.deleteSurroundingText(1, 0);
            if (isCoreUp()) {
                core.deleteBefore(true);
            }
            handleKeyCode('.', false);
            handleKeyCode(' ', false);
            break;
        default:
            if (primaryCode > 0) {
                handleKeyCode((char) primaryCode, false);
            }
            break;
        }
    }

    public void onText(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            handleKeyCode(text.charAt(i), false);
        }
    }

    /** A glide over the keys: the core's words for the trace go to the strip, where a tap commits one. */
    public void onSwipe(ArrayList<Float> gestureV) {
        if (!isCoreUp() || candidateView == null) {
            return;
        }
        core.setCustomLayout(keyboardView.getKeyboard());
        core.requestGlideSuggestions(gestureV, languageSwitcher.getCurrentComponentId());
        candidateView.setFrameWorkSuggestionState(false);
        candidateView.setSuggestions(core.getGlideSuggestions(), false, false, 0);
    }

    public void onCodeInput(int primaryCode, int[] keyCodes) {
        onKey(primaryCode, keyCodes, true);
    }

    /** Opens the given screen, as the language key does with no language installed. */
    public void onLanguageSwitch(Class screen) {
        Intent intent = new Intent(this, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dismissInput(false);
        startActivity(intent);
    }

    /**
     * Types one character: through the core while it is up, which may change the word before it
     * (a space applies the auto-correction unless the user rejected it), else straight into the
     * editor. A typed letter releases a shift that caps lock does not hold.
     */
    public void handleKeyCode(char c, boolean autoCorrect) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (keyboardView != null && keyboardView.isShifted() && Character.isLetter(c)) {
            c = Character.toUpperCase(c);
        }
        KptCoreEngine.TextChange change = null;
        if (isCoreUp()) {
            if (autoCorrect && !KPTConstants.accSuppressed) {
                change = core.insertCharWithAutoCorrect(c, false);
            } else {
                change = core.insertCharacter(c, false, false, false, false);
            }
        }
        ic.beginBatchEdit();
        if (change != null) {
            applyChange(ic, change);
            if (change.getModificationString() == null || !change.getModificationString().endsWith(String.valueOf(c))) {
                ic.commitText(String.valueOf(c), 1);
            }
        } else {
            ic.commitText(String.valueOf(c), 1);
        }
        ic.endBatchEdit();
        if (c == ' ') {
            setSuppressed(false);
        }
        if (Character.isLetter(c) && !capsLock && keyboardView != null && keyboardView.isShifted()) {
            setShift(false, false);
        }
        updateCandidates(this);
        handler.sendEmptyMessage(2);
    }

    private void applyChange(InputConnection ic, KptCoreEngine.TextChange change) {
        if (change.getCharsRemovedBefore() > 0 || change.getCharsRemovedAfter() > 0) {
            ic.deleteSurroundingText(change.getCharsRemovedBefore(), change.getCharsRemovedAfter());
        }
        if (change.getModificationString() != null) {
            ic.commitText(change.getModificationString(), 1);
        }
    }

    private void handleDelete(InputConnection ic) {
        KPTConstants.deleteKeyPressed = false;
        CharSequence selected = ic.getSelectedText(0);
        if (selected != null && selected.length() > 0) {
            ic.commitText("", 1);
            syncCore(ic);
        } else {
            if (isCoreUp()) {
                core.deleteBefore(true);
            }
            ic.deleteSurroundingText(1, 0);
        }
        updateCandidates(this);
        handler.sendEmptyMessage(2);
    }

    /** Deletes the word before the cursor, with the spaces after it. */
    public void handleSmartDelete(boolean autoCap) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(256, 0);
        if (before == null) {
            return;
        }
        int end = before.length();
        int start = end;
        while (start > 0 && Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        while (start > 0 && !Character.isWhitespace(before.charAt(start - 1))) {
            start--;
        }
        ic.deleteSurroundingText(end - start, 0);
        KPTConstants.hasPendingText = false;
        syncCore(ic);
        updateCandidates(this);
        if (autoCap) {
            handler.sendEmptyMessage(2);
        }
    }

    private void setShift(boolean shifted, boolean lock) {
        capsLock = lock;
        keyboardSwitcher.setCapsLocked(lock);
        if (keyboardView != null) {
            keyboardView.setShiftedState(shifted);
            keyboardView.invalidateAllKeys();
        }
    }

    /* Suggestions. */

    /** The core is up: bound, with the user and the dictionaries loaded past the licence check. */
    private boolean isCoreUp() {
        return core != null && core.isUserLoaded() && engineEnabled;
    }

    private void applyCoreConfig() {
        if (isCoreUp()) {
            core.setSuggestionConfig(false, true, 1, true);
            core.setShowPlus(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("atr_feature", true));
            if (candidateView != null) {
                candidateView.setAutoCorrection(true);
            }
        }
    }

    public static boolean isComposing(KPTAdaptxtIME ime) {
        return false;
    }

    /** Shows the core's suggestions for the word at the cursor, or none. */
    public static void updateCandidates(KPTAdaptxtIME ime) {
        if (ime.candidateView == null) {
            return;
        }
        List<SuggestionItem> list = null;
        if (ime.isCoreUp()) {
            list = ime.core.getSuggestions();
            ime.composingWord = ime.core.hasComposingText();
        }
        if (list == null || list.isEmpty()) {
            ime.candidateView.clearSuggestions();
            ime.suggestStrip.updateAccVisibility();
            return;
        }
        ime.candidateView.setFrameWorkSuggestionState(false);
        ime.candidateView.setSuggestions(list, false, false, 0);
    }

    /** Puts the editor's completions in the strip, as suggestions the tap commits through the editor. */
    public static void applyCompletionOptions(KPTAdaptxtIME ime, boolean show, boolean typed) {
        if (ime.candidateView == null || ime.completions == null) {
            return;
        }
        List<SuggestionItem> list = new ArrayList<SuggestionItem>();
        for (CompletionInfo info : ime.completions) {
            if (info != null && info.getText() != null) {
                SuggestionItem item = new SuggestionItem();
                item.setSuggestionString(info.getText().toString());
                item.setSuggestionId(list.size());
                list.add(item);
            }
        }
        ime.candidateView.setFrameWorkSuggestionState(show);
        ime.candidateView.setSuggestions(list, typed, false, 0);
    }

    public void postDelayedUpdateAfter(int ms) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, ms);
    }

    /** Commits a tapped suggestion in place of the word at the cursor. */
    public void pickSuggestion(int index, SuggestionItem suggestion) {
        if (getCurrentInputConnection() != null && isCoreUp()) {
            commitPick(core.insertSuggestion(suggestion.getSuggestionString(),
                    suggestion.getSuggestionId(), true, false));
        }
    }

    /** Puts a picked suggestion's change in the editor. */
    private void commitPick(KptCoreEngine.TextChange change) {
        InputConnection ic = getCurrentInputConnection();
        if (hangulComposing) {
            // The Hangul syllable being composed ends first: the picked word takes its place.
            ic.finishComposingText();
            hangulComposing = false;
        }
        ic.beginBatchEdit();
        if (change != null) {
            applyChange(ic, change);
        }
        ic.endBatchEdit();
        setSuppressed(false);
        // The strip drops its list once the tap returns; the next words come after.
        postDelayedUpdateAfter(0);
        handler.sendEmptyMessage(2);
    }

    /** Commits one of the editor's own completions. */
    public void selectCompletion(int index, SuggestionItem suggestion) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && completions != null && index < completions.length) {
            ic.commitCompletion(completions[index]);
        }
        completions = null;
        candidateView.clearSuggestions();
    }

    /** The long-pressed word's dialog: the word goes into the personal dictionary, or out if it is there. */
    public void showWordDialog(final SuggestionItem suggestion, int index, boolean fromGrid) {
        final boolean personal = suggestion.isPersonalDictWord();
        dialog = new AlertDialog.Builder(this).setTitle(suggestion.getSuggestionString())
                .setPositiveButton(personal ? R.string.word_dialog_remove : R.string.word_dialog_add,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                String[] words = {suggestion.getSuggestionString()};
                                if (personal) {
                                    core.removePersonalWords(words);
                                } else {
                                    core.addPersonalWords(words);
                                }
                                postDelayedUpdateAfter(0);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new KeyboardDialogDismissListener(this)).create();
        showOnKeyboard(dialog);
    }

    /** A tapped image of the image row takes the place of its word: the character of its code point. */
    public void onImageSuggestionClick(SuggestionItem suggestion, String imageKey) {
        if (getCurrentInputConnection() != null && isCoreUp()) {
            commitPick(core.insertEmoticon(suggestion.getSuggestionId(),
                    new String(Character.toChars(Integer.parseInt(imageKey, 16))), false));
        }
    }

    /**
     * The strip's word-to-image map, from the asset image_suggestions: a line a word, then the hex
     * code points of its images, each drawn from the drawable "abc" + code point.
     */
    private void loadImageSuggestions() {
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("image_suggestions")));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split(" ");
                map.put(fields[0], new ArrayList<String>(Arrays.asList(fields).subList(1, fields.length)));
            }
            reader.close();
        } catch (IOException e) {
            // Without the file the strip shows words alone.
        }
        candidateView.setUnicodeImageMap(map);
        candidateView.setWordList(new ArrayList<String>(map.keySet()));
    }

    /** After the strip's delete-word button: the word at the cursor goes. */
    public void clearPreview() {
        handleSmartDelete(isAutoCapEnabled(this));
    }

    /** The user rejected (true) or allowed again (false) the auto-correction. */
    public void setSuppressed(boolean suppressed) {
        KPTConstants.accSuppressed = suppressed;
    }

    public boolean isLocked() {
        return !isCoreUp();
    }

    /** Private mode: false keeps the core from seeing and learning what is typed. */
    public void setEngineEnabled(boolean enabled) {
        engineEnabled = enabled;
    }

    public void requestLayouts() {
        if (candidateView != null) {
            candidateView.requestLayout();
        }
    }

    public void dismissPopup() {
        if (keyboardView != null) {
            keyboardView.dismissPopupKeyboard();
        }
    }

    public void dismissInput(boolean immediate) {
        requestHideSelf(0);
    }

    public CandidateItemSet getSuggestionManager() {
        return suggestions;
    }

    public boolean isCandidateViewShown() {
        return candidateViewShown;
    }

    /** Shows or hides the suggestion strip. */
    public void toggleSuggestions() {
        candidateViewShown = !candidateViewShown;
        setCandidatesViewShown(candidateViewShown);
    }

    /* Editor state. */

    public static boolean isAutoCapEnabled(KPTAdaptxtIME ime) {
        return PreferenceManager.getDefaultSharedPreferences(ime).getBoolean("auto_caps", true);
    }

    /** Auto-caps: the shift follows the editor's caps mode at the cursor, unless caps lock holds it. */
    public void refreshEditorState(EditorInfo attribute) {
        InputConnection ic = getCurrentInputConnection();
        if (keyboardView == null || ic == null || attribute == null || capsLock
                || !keyboardSwitcher.isAlphaMode()) {
            return;
        }
        boolean caps = attribute.inputType != InputType.TYPE_NULL
                && ic.getCursorCapsMode(attribute.inputType) != 0;
        if (caps != keyboardView.isShifted()) {
            setShift(caps, false);
        }
    }

    /** Without auto-caps the shift is left as the user set it. */
    public void updateAutoCaps(EditorInfo attribute) {
    }

    public static void setCursorIndex(KPTAdaptxtIME ime, int index) {
    }

    public static ComposerView getComposerView(KPTAdaptxtIME ime) {
        return ime.isCoreUp() ? ime.core : null;
    }

    /** Brings the core's text and cursor in line with the editor's. */
    public static void updateInputConnection(KPTAdaptxtIME ime, InputConnection ic) {
        ime.syncCore(ic);
        updateCandidates(ime);
    }

    private void syncCore(InputConnection ic) {
        if (!isCoreUp() || ic == null) {
            return;
        }
        ExtractedText text = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (text != null && text.text != null) {
            core.syncCoreText(text.text.toString(), text.startOffset + text.selectionEnd);
        }
    }

    public static ImeKeyboardView getInputViewController(KPTAdaptxtIME ime) {
        return ime.keyboardView;
    }

    /** Sound and vibration for a key press, by "sound_on" and "vibrate_on"; the key views call it with 0. */
    public void playKeyFeedback(int keyCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("vibrate_on", false)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);
        }
        if (prefs.getBoolean("sound_on", false)) {
            int effect = keyCode == -5 ? AudioManager.FX_KEYPRESS_DELETE : keyCode == 10 ? AudioManager.FX_KEYPRESS_RETURN
                    : keyCode == 32 ? AudioManager.FX_KEYPRESS_SPACEBAR : AudioManager.FX_KEYPRESS_STANDARD;
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(effect, -1f);
        }
    }

    /** Redraws the keyboard; true rebuilds its keys first. */
    public void refreshKeyboardDisplay(boolean rebuild) {
        if (keyboardView != null) {
            if (rebuild) {
                keyboardView.refreshKeys();
            }
            keyboardView.invalidateAllKeys();
        }
    }

    public void refreshKeyboardState() {
        handler.sendEmptyMessage(2);
        refreshKeyboardDisplay(false);
    }

    /** The theme chosen in quick settings, pref "theme_mode". */
    public int getThemeStyle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return Integer.parseInt(prefs.getString("theme_mode", "1"));
    }

    /** Builds the theme of "theme_mode" and hands it to the keyboard and the strip. */
    public void applyTheme() {
        theme = new KPTAdaptxtTheme(this, getThemeStyle());
        keyboardSwitcher.setTheme(theme);
        if (keyboardView != null) {
            keyboardView.setTheme(theme);
            glideTraceView.setTheme(theme);
        }
        if (candidateView != null) {
            suggestStrip.setTheme(theme);
            suggestStrip.refreshStyle();
            candidateView.setTheme(theme);
        }
    }

    /** A password or number field, where the core is kept out. */
    public boolean isSpecialMode() {
        EditorInfo info = getCurrentInputEditorInfo();
        return info != null && keyboardModeFor(info) != 1 && keyboardModeFor(info) != 6;
    }

    public int getTextLength() {
        InputConnection ic = getCurrentInputConnection();
        ExtractedText text = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        return text == null || text.text == null ? 0 : text.text.length();
    }

    /** Replaces the editor's text by the core's accented-letter-free form. */
    public void commitConverted() {
        InputConnection ic = getCurrentInputConnection();
        ExtractedText text = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (text == null || text.text == null || core == null) {
            return;
        }
        String converted = core.replaceAccents(text.text.toString());
        ic.beginBatchEdit();
        ic.setSelection(0, text.text.length());
        ic.commitText(converted, 1);
        ic.endBatchEdit();
        syncCore(ic);
        updateCandidates(this);
    }

    /** Private mode on or off, from quick settings; going off, the core takes the editor's text first. */
    public void showPrivacyDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean privateMode = !prefs.getBoolean("private_mode", false);
        prefs.edit().putBoolean("private_mode", privateMode).commit();
        setEngineEnabled(!privateMode);
        syncCore(getCurrentInputConnection());
        if (suggestStrip != null) {
            suggestStrip.refreshStyle();
        }
    }

    /** The shortcut list, from quick settings. */
    public void openAtrList() {
        Intent intent = new Intent(this, KPTATRListview.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dismissInput(false);
        startActivity(intent);
    }

    /** Opens the keyboard's settings screen. */
    public void openSettings() {
        Intent intent = new Intent(this, KPTAdaptxtIMESettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dismissInput(false);
        startActivity(intent);
    }

    public static InputConnection getInputConnection(KPTAdaptxtIME ime) {
        return ime.getCurrentInputConnection();
    }

    /** An entry of the post dialog: its label and the drawable id of its icon. */
    public static class IconItem {
        public final String text;
        public final int icon;

        public IconItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private AlertDialog dialog;

    public static AlertDialog getDialog(KPTAdaptxtIME ime) {
        return ime.dialog;
    }

    /** Offers the editor's text for posting to Facebook or Twitter, or for sharing. */
    public void showPostDialog() {
        String text = "";
        ExtractedText extracted = getCurrentInputConnection() == null ? null
                : getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        if (extracted != null && extracted.text != null) {
            text = extracted.text.toString();
        }
        IconItem[] items = {new IconItem(getString(R.string.account_type_facebook), R.drawable.post_facebook),
                new IconItem(getString(R.string.account_type_twitter), R.drawable.post_twitter),
                new IconItem(getString(R.string.post_share), R.drawable.post_share)};
        dialog = new AlertDialog.Builder(this).setTitle(R.string.post_title)
                .setAdapter(new ImeItemAdapter(this, this, android.R.layout.select_dialog_item, android.R.id.text1, items, items),
                        new ImeOptionsDialogListener(this, new AlarmScheduler(this), text))
                .setNegativeButton(android.R.string.cancel, new KeyboardDialogDismissListener(this)).create();
        showOnKeyboard(dialog);
    }

    /** Shows a dialog over the keyboard's window. */
    private void showOnKeyboard(AlertDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.token = getWindow().getWindow().getDecorView().getWindowToken();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /** Posts to the feed of the Facebook account signed in under "Learn from". */
    public void postToFacebook(String text) {
        Bundle parameters = new Bundle();
        parameters.putString("message", text);
        Action post = new Action(Session.getActiveSession(), "me/feed", parameters, HttpMethod.POST, null);
        if (Action.execute(new ObservableItemList(post)).get(0).getError() != null) {
            Toast.makeText(this, R.string.post_sign_in, Toast.LENGTH_SHORT).show();
        }
    }

    /** Tweets as the Twitter account signed in under "Learn from". */
    public void postToTwitter(String text) {
        if (!new KPTTwitter(this, null, null).updateStatus(text)) {
            Toast.makeText(this, R.string.post_sign_in, Toast.LENGTH_SHORT).show();
        }
    }

    /** The names of the dictionaries the core has loaded, or null while the core is down. */
    public static String[] getWordList() {
        DictionaryInfo[] dictionaries = KptCoreEngine.getInstance().getDictionaries();
        if (dictionaries == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (DictionaryInfo dictionary : dictionaries) {
            if (dictionary.isDictLoaded()) {
                names.add(dictionary.getDictDisplayName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /* Language switching, Hangul, the clipboard panel and hardware keys. */

    private ClipboardController clipboardController;
    private HangulComposer hangulComposer = new HangulComposer();
    private boolean hangulComposing;

    /**
     * Keys of the language switch, the language key and Korean: a space-bar swipe selects the
     * next (-104) or previous (-105) language, the language key (1) opens the language picker,
     * and compatibility jamo compose Hangul while Korean is the language. Any other key ends a
     * Hangul composition first and goes on to the typing.
     */
    private boolean handleExtraKey(InputConnection ic, int primaryCode) {
        if (primaryCode == -104 || primaryCode == -105) {
            if (primaryCode == -104) {
                languageSwitcher.selectNext();
            } else {
                languageSwitcher.selectPrevious();
            }
            reloadLanguage();
            return true;
        } else if (primaryCode == 1) {
            keyboardView.showPopup();
            return true;
        } else if (primaryCode >= 0x3131 && primaryCode <= 0x3163
                && "ko-KR".equals(languageSwitcher.getLocaleTag())) {
            if (!hangulComposing) {
                // Nothing is kept of a syllable that a pick or another keyboard ended.
                hangulComposer.reset();
            }
            // A return of 1 finished the syllable before: it is committed, the new one composes.
            if (hangulComposer.processKey(primaryCode) == 1 && hangulComposing) {
                ic.commitText(String.valueOf(hangulComposer.getPreviousChar()), 1);
            }
            ic.setComposingText(String.valueOf(hangulComposer.getCurrentChar()), 1);
            hangulComposing = true;
            updateInputConnection(this, ic);
            return true;
        } else if (hangulComposing && primaryCode == -5) {
            if (hangulComposer.deleteLast() == 2) {
                ic.setComposingText(String.valueOf(hangulComposer.getCurrentChar()), 1);
                updateInputConnection(this, ic);
                return true;
            }
            ic.commitText("", 1);
        } else if (hangulComposing) {
            ic.finishComposingText();
        } else {
            return false;
        }
        hangulComposer.reset();
        hangulComposing = false;
        updateInputConnection(this, ic);
        return primaryCode == -5;
    }

    /** The keyboard and the strip take the language now current, after a space-bar swipe or a pick in the language picker. */
    public void reloadLanguage() {
        EditorInfo info = getCurrentInputEditorInfo();
        keyboardSwitcher.setLanguageSwitcher(languageSwitcher);
        keyboardSwitcher.refreshForWidth();
        keyboardSwitcher.setKeyboardMode(keyboardModeFor(info), info.imeOptions, voiceAvailable);
        updateCandidates(this);
    }

    /**
     * A hardware key, alone or with shift (its capital), types the text the current language's key
     * map gives it (with Ctrl or Alt it goes to the editor as it is), after ending a Hangul
     * composition, as any key that types does; held down, a letter
     * with accents on the keyboard opens their popup in its place.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && hardKeyboardMap != null) {
            hardKeyboardMap.setKeyboardLocale(languageSwitcher.getLocaleTag());
            String mapped = hardKeyboardMap.getMappedKey(keyCode);
            if (mapped != null || event.getUnicodeChar() != 0) {
                handleExtraKey(ic, 0);
            }
            if (mapped != null && (MetaStateHelper.hasNoModifiers(event)
                    || MetaStateHelper.metaStateMatches(event, KeyEvent.META_SHIFT_ON))) {
                if (event.getRepeatCount() == 0) {
                    onText(event.isShiftPressed() ? mapped.toUpperCase() : mapped);
                }
                return true;
            }
            int c = event.getUnicodeChar();
            if (c != 0 && event.getRepeatCount() > 0 && keyboardView != null && keyboardView.getKeyboard() != null) {
                for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
                    if (key.codes[0] == Character.toLowerCase(c) && key.popupCharacters != null) {
                        if (event.getRepeatCount() == 1) {
                            ic.deleteSurroundingText(1, 0);
                            keyboardView.openPopup(c, key.popupCharacters, Character.isUpperCase(c), keyboardView);
                        }
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* The clipboard panel's editing: the arrows move the cursor, or the selection's end in select mode. */

    public void moveCursorLeft(boolean fast) {
        sendArrow(KeyEvent.KEYCODE_DPAD_LEFT, fast);
    }

    public void moveCursorRight(boolean fast) {
        sendArrow(KeyEvent.KEYCODE_DPAD_RIGHT, fast);
    }

    public void moveCursorUp() {
        sendArrow(KeyEvent.KEYCODE_DPAD_UP, false);
    }

    public void moveCursorDown() {
        sendArrow(KeyEvent.KEYCODE_DPAD_DOWN, false);
    }

    public void extendSelectionLeft() {
        sendArrow(KeyEvent.KEYCODE_DPAD_LEFT, false);
    }

    /**
     * An arrow key to the editor: shifted in select mode, a word at a time when fast. In select mode left
     * and right move the selection's end a letter, inside the text, as the editor extends no selection
     * from a key event's shift.
     */
    private void sendArrow(int keyCode, boolean fast) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        boolean selecting = clipboardController != null && clipboardController.selecting;
        ExtractedText text = selecting && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
        if (text != null && text.text != null) {
            int end = text.selectionEnd + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            ic.setSelection(text.startOffset + text.selectionStart,
                    text.startOffset + Math.max(0, Math.min(text.text.length(), end)));
        } else {
            int meta = (fast ? KeyEvent.META_CTRL_ON : 0) | (selecting ? KeyEvent.META_SHIFT_ON : 0);
            long now = SystemClock.uptimeMillis();
            ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
            ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, meta));
        }
        syncCore(ic);
    }

    public void selectAll() {
        editorAction(android.R.id.selectAll);
    }

    public void cutText() {
        editorAction(android.R.id.cut);
    }

    public void copySelection() {
        editorAction(android.R.id.copy);
    }

    public void pasteText() {
        editorAction(android.R.id.paste);
    }

    private void editorAction(int id) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.performContextMenuAction(id);
            syncCore(ic);
            updateCandidates(this);
        }
    }

    public boolean hasClipboardText() {
        return ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).hasPrimaryClip();
    }

    public boolean hasSelectedText() {
        InputConnection ic = getCurrentInputConnection();
        CharSequence selected = ic == null ? null : ic.getSelectedText(0);
        return selected != null && selected.length() > 0;
    }

    /** A delete from the panel; fast, after a long hold, deletes a word at a time. */
    public void queueUpdate(boolean fast) {
        if (fast) {
            handleSmartDelete(isAutoCapEnabled(this));
        } else {
            onKey(-5, null, false);
        }
    }

    public void showCandidates(boolean show) {
        setCandidatesViewShown(show);
    }

    public void updateCapsState() {
        handler.sendEmptyMessage(2);
    }

    /** The user hid the suggestion strip. */
    public boolean isSuspended() {
        return !candidateViewShown;
    }

    /** A word is being typed and its suggestions show. */
    public boolean isSuggestionEnabled() {
        return composingWord;
    }
}
