/*
 * Runs the whole input method against an EditText through KeyboardTestSupport. start binds the
 * service to an editor with a given input type, with or without a licensed engine. tap, hold,
 * type, glide and tapSuggestion then feed keys, gestures and strip touches. Assertions read the
 * editor's text, the words on the suggestion strip, the keys of the loaded layout, and the dialogs
 * and panels. The negative key codes stand for the special keys the tests name, such as -1 for
 * shift, -2 for symbols and -5 for delete, and preferences written before start shape the keyboard
 * it builds.
 */
package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.keyboard.CandidateView;
import app.keyboard.Keyboard;
import app.keyboard.KptCoreEngine;
import app.keyboard.QuickSettings;

import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtIMETest {

    private KPTAdaptxtIME ime;
    private EditText editor;

    /**
     * Each call starts afresh and replaces both ime and editor, so a second call acts as a
     * restart.
     */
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

    private void hold(int code) {
        KeyboardTestSupport.hold(ime, code);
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
        // -5 deletes the x before d is typed, and the cap-sentences flag capitalises only the
        // first letter, giving Hello world.
        tap(-5);
        type("d");
        assertEquals("Hello world", editor.getText().toString());
    }

    @Test
    public void shiftThenCapsLock() {
        start(InputType.TYPE_CLASS_TEXT, true);
        // One shift capitalises only the next letter, so a is upper case and b is not; two shifts
        // in a row lock caps for both c and d, giving AbCD.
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
        // A down with no up leaves e held, and running the looper lets the long press open its
        // popup.
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.x + 10, e.y + 10, 0));
        idle();
        StringBuilder labels = new StringBuilder();
        // The popup's keys are the held key's extra characters, gathered here while the popup is
        // still open.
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
        // Written with commit before start, so the keyboard built at start reads the 12-key
        // layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("layout_portrait", "1").commit();
        start(InputType.TYPE_CLASS_TEXT, false);
        tap(-2);
        assertEquals(".", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        tap(-1);
        // One press of the page key moves to the second page, whose first key is ;.
        assertEquals(";", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        // Five more presses make six steps over the six pages, which wraps back to the first page
        // and its . key.
        for (int i = 0; i < 5; i++) {
            tap(-1);
        }
        assertEquals(".", ime.keyboardView.getKeyboard().getKeys().get(0).label);
    }

    /** The layout preference gives the 12-key layout; without prediction, three quick taps on 2 give its third letter. */
    @Test
    public void phoneLayoutMultiTapTypesC() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("layout_portrait", "1").putBoolean("phone_atx_state", false).commit();
        start(InputType.TYPE_CLASS_TEXT, false);
        type("aaa");
        assertEquals("c", editor.getText().toString());
    }

    @Test
    public void digitPadStarHashKeyGivesItsSymbols() {
        start(InputType.TYPE_CLASS_PHONE, false);
        // The * is typed after the -1 key, and only the * reaches the editor.
        tap(-1);
        tap('*');
        assertEquals("*", editor.getText().toString());
    }

    @Test
    public void heldPostKeyOpensThePostDialog() {
        start(InputType.TYPE_CLASS_TEXT, false);
        hold(-13);
        // Holding -13, rather than tapping it, opens the dialog; getDialog reads that dialog from
        // the service.
        assertTrue(KPTAdaptxtIME.getDialog(ime).isShowing());
    }

    @Test
    public void typedPrefixShowsSuggestionsAndTapCommitsOne() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("the wat");
        List<String> words = Arrays.asList(words(ime.candidateView).split(" "));
        // water must be in one of the first three slots; its index is then the slot tapped.
        assertTrue(words.indexOf("water") >= 0 && words.indexOf("water") < 3);
        tapSuggestion(words.indexOf("water"), 0);
        // A tap with no hold commits the word in place of wat and adds a space.
        assertEquals("the water ", editor.getText().toString());
    }

    @Test
    public void wordTypedTwiceIsThenSuggested() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        // zorblat is new the first time; once it has been typed twice, the prefix zor brings it to
        // the strip.
        type("zorblat zorblat zor");
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("zorblat"));
    }

    @Test
    public void longPressedWordGoesIntoThePersonalDictionary() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        // The keyboard's parent is then added to the editor's activity, so the dialog shown on the
        // keyboard's window can open.
        type("wat");
        ((Activity) editor.getContext()).addContentView((View) ime.keyboardView.getParent(),
                new android.view.ViewGroup.LayoutParams(1080, 800));
        // A 600 ms hold on water opens a dialog instead of committing the word.
        tapSuggestion(Arrays.asList(words(ime.candidateView).split(" ")).indexOf("water"), 600);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The editor still holds only wat, while water is now a personal word.
        assertEquals("wat", editor.getText().toString());
        assertTrue(Arrays.asList(KptCoreEngine.getInstance().getPersonalWords()).contains("water"));
    }

    @Test
    public void spaceCorrectsMisspeltWord() {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("i saw teh ");
        // Without a cap flag the i stays lower case, and the space corrects teh to the.
        assertEquals("i saw the ", editor.getText().toString());
    }

    @Test
    public void privateModeOnSurvivesARestart() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        // showPrivacyDialog toggles private mode here; a later test calls it twice to turn the
        // mode off again.
        ime.showPrivacyDialog();
        start(InputType.TYPE_CLASS_TEXT, true);
        type("wat");
        // Private mode still holds after the restart, so the strip stays empty for wat.
        assertEquals("", words(ime.candidateView));
    }

    @Test
    public void shortcutShowsItsExpansionAndATapTypesIt() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        KptCoreEngine.getInstance().addAtrEntry("omw", "on my way");
        type("omw");
        // The shortcut's slot reads +9, for the nine characters of on my way, and a tap types the
        // expansion followed by a space.
        tapSuggestion(Arrays.asList(words(ime.candidateView).split(" ")).indexOf("+9"), 0);
        assertEquals("on my way ", editor.getText().toString());
    }

    @Test
    public void mappedWordShowsItsImagesAndATapTypesTheEmoji() {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("love");
        // The image slot is found from the strip's grandparent view.
        ImageView image = (ImageView) ((View) ime.candidateView.getParent().getParent())
                .findViewById(com.priroto.atx.winkit.R.id.imageSuggOne);
        assertNotNull(image.getDrawable());
        image.performClick();
        // A tap on the image types the emoji mapped to love, not the word itself.
        assertEquals("\uD83D\uDE0D", editor.getText().toString());
    }

    @Test
    public void plainStartTypesStraightIntoEditor() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, false);
        type("hi there");
        assertEquals("hi there", editor.getText().toString());
        // Without a licence the keys go straight to the editor and the strip shows nothing.
        assertEquals("", words(ime.candidateView));
    }

    /* The keyboard's other jobs. */

    private View panel(int id) {
        // Panels are looked up by id in the keyboard view's parent.
        return ((View) ime.keyboardView.getParent()).findViewById(id);
    }

    @Test
    public void spaceBarSwipeChangesTheLanguage() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        String before = ime.keyboardSwitcher.getLocale().getLanguage();
        // A swipe on the space bar moves to the next language, here the installed German.
        swipeSpaceBar();
        assertEquals("en", before);
        assertEquals("de", ime.keyboardSwitcher.getLocale().getLanguage());
    }

    @Test
    public void languagePickerLoadsThePickedLayout() throws Exception {
        install("KORKR", "ko-KR", "Korean 한글");
        start(InputType.TYPE_CLASS_TEXT, true);
        ((Activity) editor.getContext()).addContentView((View) ime.keyboardView.getParent(),
                new android.view.ViewGroup.LayoutParams(1080, 800));
        // The keyboard's parent joins the editor's activity so the language dialog has a window;
        // the looper then runs.
        idle();
        // The language key's code, as the keyboard view sends it on a tap.
        ime.onKey(1, null, true);
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // 1 - checked picks the entry that is not checked, so with two languages it switches to
        // the other one.
        Shadows.shadowOf(list).performItemClick(1 - list.getCheckedItemPosition());
        // The first key of the loaded Korean layout shows ㅂ.
        assertEquals("ㅂ", ime.keyboardView.getKeyboard().getKeys().get(0).label);
    }

    @Test
    public void mappedHardwareKeyTypesItsText() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        // Under the German keymap the hardware Y key types z, as in the loader test.
        ime.onKeyDown(android.view.KeyEvent.KEYCODE_Y, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_Y));
        assertEquals("z", editor.getText().toString());
    }

    @Test
    public void shiftWithMappedHardwareKeyTypesTheCapital() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        // The same key with shift in the meta state types the capital.
        ime.onKeyDown(android.view.KeyEvent.KEYCODE_Y, new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_Y, 0, android.view.KeyEvent.META_SHIFT_ON));
        assertEquals("Z", editor.getText().toString());
    }

    @Test
    public void koreanJamoComposeSyllables() throws Exception {
        install("KORKR", "ko-KR", "Korean 한글");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        // The jamo compose as they are typed: ㅎㅏㄴ makes 한 and ㄱㅡㄹ makes 글, and the space commits
        // them.
        type("ㅎㅏㄴㄱㅡㄹ");
        tap(32);
        // ㄷㅏㄹㄱ keeps ㄹㄱ as one final, so 닭 stands whole and ㅇㅣ forms 이.
        type("ㄷㅏㄹㄱㅇㅣ");
        assertEquals("한글 닭이", editor.getText().toString());
    }

    @Test
    public void koreanJamoShowTheDictionaryWord() throws Exception {
        install("KORKR", "ko-KR", "Korean 사랑");
        start(InputType.TYPE_CLASS_TEXT, true);
        swipeSpaceBar();
        // ㅅㅏ composes 사, the start of the installed word.
        type("ㅅㅏ");
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("사랑"));
    }

    private void glide(String word) {
        KeyboardTestSupport.glide(ime, word);
    }

    @Test
    public void glideOverTheKeysOfAWordSuggestsIt() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        // A glide across the keys of were, with the licensed engine, offers were.
        glide("were");
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("were"));
    }

    @Test
    public void glideTurnedOffGivesNoWords() throws Exception {
        // glide is turned off and written before start, so the same gesture gives an empty strip.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("glide", false).commit();
        start(InputType.TYPE_CLASS_TEXT, true);
        glide("were");
        assertEquals("", words(ime.candidateView));
    }

    @Test
    public void keyPressVibratesWithVibrationOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("vibrate_on", true).commit();
        start(InputType.TYPE_CLASS_TEXT, false);
        // One key press vibrates for 20 ms with vibration on.
        tap('a');
        assertEquals(20, Shadows.shadowOf((Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void clipboardPanelCutsAndPastesAll() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, false);
        type("hello");
        // -2 switches to symbols, where holding -19 opens the clipboard panel.
        tap(-2);
        hold(-19);
        // A long click on select takes the whole text, so cut empties the editor and paste brings
        // hello back.
        panel(com.priroto.atx.winkit.R.id.clip_select).performLongClick();
        panel(com.priroto.atx.winkit.R.id.clip_cut).performClick();
        assertEquals("", editor.getText().toString());
        panel(com.priroto.atx.winkit.R.id.clip_paste).performClick();
        assertEquals("hello", editor.getText().toString());
    }

    /** Quick settings, as a long press on the symbols key opens them; the dialogs sit on the keyboard's window. */
    private void quickSettings(int item) {
        // The keyboard's parent joins the editor's activity, and the looper runs, so the quick
        // settings dialog has a window before it opens.
        Activity activity = (Activity) editor.getContext();
        activity.addContentView((View) ime.keyboardView.getParent(), new android.view.ViewGroup.LayoutParams(1080, 800));
        idle();
        QuickSettings.getInstance().showQuickSettings();
        // Clicks the given item, and the looper then runs so the item's action completes.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    /** The fill of a key as the keyboard view draws it. */
    private int keyFill() {
        KPTAdaptxtTheme theme = ime.keyboardView.theme;
        // The key drawable's current state is a GradientDrawable; its colour is the fill compared
        // across themes.
        return ((GradientDrawable) theme.getThemeResources().getDrawable(theme.drawableRes).getCurrent())
                .getColor().getDefaultColor();
    }

    @Test
    public void themeChosenInQuickSettingsGoesToTheKeyboard() {
        start(InputType.TYPE_CLASS_TEXT, false);
        // The fill is read before the change, to show later that the theme really changed the
        // drawing.
        int light = keyFill();
        quickSettings(com.priroto.atx.winkit.R.id.quick_sett_layouts);
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Item 2 of the layouts list becomes theme type 2.
        Shadows.shadowOf(list).performItemClick(2);
        assertEquals(2, ime.keyboardView.theme.getThemeType());
        assertNotEquals(light, keyFill());
    }

    @Test
    public void removeAccentsQuickSettingTurnsCafeIntoCafe() {
        start(InputType.TYPE_CLASS_TEXT, true);
        // The text is set directly, and remove accents then rewrites it without the accent.
        editor.setText("café");
        quickSettings(com.priroto.atx.winkit.R.id.quick_sett_rmvaccents);
        assertEquals("cafe", editor.getText().toString());
    }

    @Test
    public void privateModeOffSuggestsFromTheEditorsWordAndLearnsNothingTypedPrivately() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        // With private mode on, zorblat typed twice is not learned, and gard is left in the
        // editor.
        ime.showPrivacyDialog();
        type("zorblat zorblat gard");
        // With private mode off again, en finishes gard to garden, which the strip offers from the
        // editor's word.
        ime.showPrivacyDialog();
        type("en");
        assertTrue(Arrays.asList(words(ime.candidateView).split(" ")).contains("garden"));
        type(" zor");
        // zor no longer brings zorblat, because both of its uses were typed in private.
        assertFalse(Arrays.asList(words(ime.candidateView).split(" ")).contains("zorblat"));
    }

    /** Select takes the letter before the cursor, and each ◀ one more. */
    @Test
    public void clipboardSelectAndTwoLeftArrowsThenDeleteRemovesTheSelectedLetters() {
        start(InputType.TYPE_CLASS_TEXT, false);
        type("hello");
        tap(-2);
        hold(-19);
        // From hello, select takes the o and each left arrow adds one more letter, so delete
        // removes three letters and leaves he.
        panel(com.priroto.atx.winkit.R.id.clip_select).performClick();
        panel(com.priroto.atx.winkit.R.id.clip_left).performClick();
        panel(com.priroto.atx.winkit.R.id.clip_left).performClick();
        panel(com.priroto.atx.winkit.R.id.clip_delete).performClick();
        assertEquals("he", editor.getText().toString());
    }

    @Test
    public void dictionaryWithoutACountryIsOfferedAsALanguage() throws Exception {
        // A locale with no country, de, is still listed under its display name and reached by the
        // swipe.
        install("GERDE", "de", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        app.keyboard.LanguageSwitcher switcher = org.robolectric.util.ReflectionHelpers.getField(ime, "languageSwitcher");
        assertTrue(Arrays.asList(switcher.getDisplayNames()).contains("German"));
        swipeSpaceBar();
        assertEquals("de", ime.keyboardSwitcher.getLocale().getLanguage());
    }

    /** With the core gone, the space bar's language names are the system's, and no current language is not Latin. */
    @Test
    public void languageNamesFallBackToTheSystemLocaleWhenTheCoreIsLost() throws Exception {
        install("GERDE", "de-DE", "German wort");
        start(InputType.TYPE_CLASS_TEXT, true);
        app.keyboard.LanguageSwitcher next = org.robolectric.util.ReflectionHelpers.getField(ime, "languageSwitcher");
        app.keyboard.CoreServiceConnector connector = org.robolectric.util.ReflectionHelpers.getField(ime, "connector");
        // A second switcher on the same connector, used to read the previous language's name.
        app.keyboard.LanguageSwitcher previous = new app.keyboard.LanguageSwitcher(ime);
        previous.setDictManager(connector);
        previous.ensureLanguages(ime);
        int index = next.getCurrentIndex();
        // With index -1 there is no current language, which the switcher reports as not Latin. The
        // index is then restored, and the connector's ServiceConnection, reached by reflection,
        // reports the service as gone.
        next.setCurrentIndex(-1);
        assertFalse(next.isCurrentLatin());
        next.setCurrentIndex(index);
        ((android.content.ServiceConnection) org.robolectric.util.ReflectionHelpers.getField(connector, "serviceConnection"))
                .onServiceDisconnected(null);
        // Both names now equal the system locale's display name, one read forward and one read
        // backward.
        String system = ime.getResources().getConfiguration().locale.getDisplayName();
        assertEquals(system, next.getNextDisplayName());
        assertEquals(system, previous.getPreviousDisplayName());
    }

    @Test
    public void shiftOnSymbolsAndDigitsTypesOnInAFieldWithoutSuggestions() {
        // In a field with no suggestions, shift on the symbols page after a must not stop the
        // space from typing.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, false);
        type("a");
        tap(-2);
        tap(-1);
        tap(32);
        assertEquals("a ", editor.getText().toString());
        // In a number field, shift tapped twice must not block the digit 2.
        start(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, false);
        type("1");
        tap(-1);
        tap(-1);
        type("2");
        assertEquals("12", editor.getText().toString());
    }

    @Test
    public void glideAfterAHeldKeySendsOnlyItsOwnTrace() {
        start(InputType.TYPE_CLASS_TEXT, false);
        View input = (View) ime.keyboardView.getParent();
        // The trace list collects every point sent to onSwipe; this listener replaces the one
        // already on the glide view.
        final List<Float> trace = new java.util.ArrayList<Float>();
        ((app.keyboard.GlideTraceView) input.findViewById(R.id.glide_trace)).setOnKeyboardActionListener(
                new app.keyboard.KeyboardView.OnKeyboardActionListener() {
            public void onPress(int primaryCode) { }
            public void onRelease(int primaryCode) { }
            public void onKey(int primaryCode, int[] keyCodes, boolean fromUI) { }
            public void onText(CharSequence text) { }
            public void onSwipe(java.util.ArrayList<Float> gestureV) { trace.addAll(gestureV); }
            public void onCodeInput(int primaryCode, int[] keyCodes) { }
            public void onLanguageSwitch(Class languageSwitcher) { }
        });
        Keyboard.Key e = ime.keyboardView.getKeyboard().getKeys().get(2); // q w e
        long t = SystemClock.uptimeMillis();
        // A held e opens the main popup once the looper runs, and the release at 600 ms closes it.
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.x + 10, e.y + 10, 0));
        idle();
        assertTrue(ime.keyboardView.isMainPopupShowing());
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, e.x + 10, e.y + 10, 0));
        idle();
        KeyboardTestSupport.glide(ime, "we");
        Keyboard.Key w = ime.keyboardView.getKeyboard().getKeys().get(1);
        // The trace's first value equals the centre x of w, so the trace starts at the glide's
        // first key and not at the held e.
        assertEquals(w.x + w.width / 2, trace.get(0), 0f);
    }

    @Test
    public void clipboardPanelIsVisibleOnlyWhileItShows() {
        start(InputType.TYPE_CLASS_TEXT, false);
        tap(-2);
        hold(-19);
        // Read by reflection; the panel is visible after the hold on -19.
        app.keyboard.ClipboardController clipboard = org.robolectric.util.ReflectionHelpers.getField(ime, "clipboardController");
        assertTrue(clipboard.isPanelVisible());
        // The return button hides the panel again.
        panel(com.priroto.atx.winkit.R.id.clip_keyboard_return).performClick();
        assertFalse(clipboard.isPanelVisible());
    }

    /** Right to left, three slots holding two words: a touch on the left slot picks the second word. */
    @Test
    public void rightToLeftStripPicksTheLeftOfTwoWords() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("the wat");
        List<app.keyboard.SuggestionItem> items = ime.candidateView.getSuggestions();
        ime.candidateView.setRTL(true);
        // Right to left, with two words, items 0 and 2 of the strip; the touch at x 10 falls on
        // the leftmost slot.
        ime.candidateView.setSuggestions(Arrays.asList(items.get(0), items.get(2)), false, false, 0);
        KeyboardTestSupport.touchDrawn(ime.candidateView, 10, 10, 0);
        idle();
        // The left slot's word, item 2, replaces wat and is followed by a space.
        assertEquals("the " + items.get(2).getSuggestionString() + " ", editor.getText().toString());
    }

    /** The strip's icon buttons keep their size in pixels on a dense screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void stripIconTextSizeIsInPixels() {
        start(InputType.TYPE_CLASS_TEXT, false);
        android.widget.TextView delete = (android.widget.TextView) ((View) ime.candidateView.getParent())
                .findViewById(com.priroto.atx.winkit.R.id.delete_icon_ltr);
        // getDimension already gives pixels scaled for xhdpi, and the text size matches it within
        // half a pixel, so the size was not scaled a second time.
        assertEquals(ime.getResources().getDimension(com.priroto.atx.winkit.R.dimen.sugg_icons_text_size), delete.getTextSize(), 0.5f);
    }
}
