package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.keyboard.CandidateView;
import app.keyboard.ClipboardController;
import app.keyboard.GlideTraceView;
import app.keyboard.Keyboard;
import app.keyboard.KptCoreEngine;
import app.keyboard.QuickSettings;

@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtIMETest {

    private KPTAdaptxtIME ime;
    private EditText editor;

    private void start(int inputType, boolean licensed) {
        ime = KeyboardTestSupport.start(inputType, licensed);
        editor = KeyboardTestSupport.editor;
    }

    private void idle() {
        KeyboardTestSupport.idle();
    }

    private void tap(int code) {
        KeyboardTestSupport.tap(ime, code);
    }

    private void type(String text) {
        KeyboardTestSupport.type(ime, text);
    }

    private void tapSuggestion(int slot, int holdMillis) {
        KeyboardTestSupport.tapSuggestion(ime, slot, holdMillis);
    }

    private void swipeSpaceBar() {
        KeyboardTestSupport.swipeSpaceBar(ime);
    }

    private void install(String file, String language, String words) throws Exception {
        KeyboardTestSupport.install(file, language, words);
    }

    private static String words(CandidateView strip) throws Exception {
        return KeyboardTestSupport.words(strip);
    }

    @Test
    public void typesLettersSpaceAndDeleteWithAutoCaps() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, true);
        type("hello worlx");
        tap(-5);
        type("d");
        assertEquals("Hello world", editor.getText().toString());
    }

    @Test
    public void shiftThenCapsLock() {
        start(InputType.TYPE_CLASS_TEXT, true);
        tap(-1);
        type("ab");
        tap(-1);
        tap(-1);
        type("cd");
        assertEquals("AbCD", editor.getText().toString());
    }

    @Test
    public void emailFieldGetsEmailLayout() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true);
        type("a@b");
        assertEquals("a@b", editor.getText().toString());
    }

    @Test
    public void longPressOpensThePopupWithTheKeysExtraCharacters() {
        start(InputType.TYPE_CLASS_TEXT, false);
        Keyboard.Key e = ime.keyboardView.getKeyboard().getKeys().get(2); // q w e
        long t = SystemClock.uptimeMillis();
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.x + 10, e.y + 10, 0));
        idle();
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : ime.keyboardView.getPopupKeyboardView().getKeyboard().getKeys()) {
            labels.append(key.label);
        }
        // The release closes the popup, which clears the touch offsets it set.
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, e.x + 10, e.y + 10, 0));
        assertEquals("èéêë", labels.toString());
    }

    /** The 12-key pad's symbols key opens the first symbols page; its page key steps through six and back. */
    @Test
    public void phonePadSymbolsPagesStepAndWrap() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("layout_portrait", "1").commit();
        start(InputType.TYPE_CLASS_TEXT, false);
        tap(-2);
        assertEquals(".", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        tap(-1);
        assertEquals(";", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        for (int i = 0; i < 5; i++) {
            tap(-1);
        }
        assertEquals(".", ime.keyboardView.getKeyboard().getKeys().get(0).label);
    }

    @Test
    public void typedPrefixShowsSuggestionsAndTapCommitsOne() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("the wat");
        List<String> words = Arrays.asList(words(ime.candidateView).split(" "));
        assertTrue(words.indexOf("water") >= 0 && words.indexOf("water") < 3);
        tapSuggestion(words.indexOf("water"), 0);
        assertEquals("the water ", editor.getText().toString());
    }

    @Test
    public void wordTypedTwiceIsThenSuggested() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("zorblat zorblat zor");
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("zorblat"));
    }

    @Test
    public void longPressedWordGoesIntoThePersonalDictionary() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("wat");
        ((Activity) editor.getContext()).addContentView((View) ime.keyboardView.getParent(),
                new android.view.ViewGroup.LayoutParams(1080, 800));
        tapSuggestion(Arrays.asList(words(ime.candidateView).split(" ")).indexOf("water"), 600);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("wat", editor.getText().toString());
        assertTrue(Arrays.asList(KptCoreEngine.getInstance().getPersonalWords()).contains("water"));
    }

    @Test
    public void spaceCorrectsMisspeltWord() {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("i saw teh ");
        assertEquals("i saw the ", editor.getText().toString());
    }

    @Test
    public void plainStartTypesStraightIntoEditor() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, false);
        type("hi there");
        assertEquals("hi there", editor.getText().toString());
        assertEquals("", words(ime.candidateView));
    }

    /* The keyboard's other jobs. */

    private View panel(int id) {
        return ((View) ime.keyboardView.getParent()).findViewById(id);
    }

    @Test
    public void spaceBarSwipeChangesTheLanguage() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        String before = ime.keyboardLayout.getLocale().getLanguage();
        swipeSpaceBar();
        assertEquals("en", before);
        assertEquals("de", ime.keyboardLayout.getLocale().getLanguage());
    }

    @Test
    public void mappedHardwareKeyTypesItsText() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        ime.onKeyDown(android.view.KeyEvent.KEYCODE_Y, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_Y));
        assertEquals("z", editor.getText().toString());
    }

    @Test
    public void koreanJamoComposeSyllables() throws Exception {
        install("KORKR", "ko-KR", "Korean 한글");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        type("ㅎㅏㄴㄱㅡㄹ");
        tap(32);
        type("ㄷㅏㄹㄱㅇㅣ");
        assertEquals("한글 닭이", editor.getText().toString());
    }

    @Test
    public void glideOverTheKeysOfAWordSuggestsIt() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        List<Keyboard.Key> keys = ime.keyboardView.getKeyboard().getKeys();
        GlideTraceView glide = (GlideTraceView) panel(com.priroto.atx.winkit.R.id.glide_trace);
        long t = SystemClock.uptimeMillis();
        String word = "were";
        for (int i = 0; i < word.length(); i++) {
            for (Keyboard.Key key : keys) {
                if (key.codes[0] == word.charAt(i)) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN
                            : i == word.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    glide.onTouchEvent(MotionEvent.obtain(t, t += 30, action, key.x + key.width / 2,
                            key.y + key.height / 2, 0));
                }
            }
        }
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("were"));
    }

    @Test
    public void clipboardPanelCutsAndPastesAll() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, false);
        type("hello");
        Field field = KPTAdaptxtIME.class.getDeclaredField("clipboardController");
        field.setAccessible(true);
        ((ClipboardController) field.get(ime)).show();
        panel(com.priroto.atx.winkit.R.id.clip_select).performLongClick();
        panel(com.priroto.atx.winkit.R.id.clip_cut).performClick();
        assertEquals("", editor.getText().toString());
        panel(com.priroto.atx.winkit.R.id.clip_paste).performClick();
        assertEquals("hello", editor.getText().toString());
    }

    /** Quick settings, as a long press on the symbols key opens them; the dialogs sit on the keyboard's window. */
    private void quickSettings(int item) {
        Activity activity = (Activity) editor.getContext();
        activity.addContentView((View) ime.keyboardView.getParent(), new android.view.ViewGroup.LayoutParams(1080, 800));
        idle();
        QuickSettings.getInstance().showQuickSettings();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    @Test
    public void themeChosenInQuickSettingsGoesToTheKeyboard() {
        start(InputType.TYPE_CLASS_TEXT, false);
        quickSettings(com.priroto.atx.winkit.R.id.quick_sett_layouts);
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        Shadows.shadowOf(list).performItemClick(2);
        assertEquals(2, ime.keyboardView.theme.getThemeType());
    }

    @Test
    public void removeAccentsQuickSettingTurnsCafeIntoCafe() {
        start(InputType.TYPE_CLASS_TEXT, true);
        editor.setText("café");
        quickSettings(com.priroto.atx.winkit.R.id.quick_sett_rmvaccents);
        assertEquals("cafe", editor.getText().toString());
    }
}
