package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.keyboard.CandidateView;
import app.keyboard.CoreTestSupport;
import app.keyboard.Keyboard;
import app.keyboard.SuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class KPTAdaptxtIMETest {

    private KPTAdaptxtIME ime;
    private EditText editor;

    private void start(int inputType, boolean licensed) {
        if (licensed) {
            CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        } else {
            CoreTestSupport.bindPlainCoreService(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        editor.setInputType(inputType);
        activity.setContentView(editor);
        ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        View input = ime.onCreateInputView();
        View candidates = ime.onCreateCandidatesView();
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        candidates.layout(0, 0, 1080, candidates.getMeasuredHeight());
        idle();
    }

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap(int code) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long t = SystemClock.uptimeMillis();
                int x = key.x + key.width / 2;
                int y = key.y + key.height / 2;
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            tap(c);
        }
    }

    @Test
    public void typesLettersSpaceAndDeleteWithAutoCaps() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, true);
        type("hello worlx");
        tap(-5);
        type("d");
        assertEquals("Hello world", editor.getText().toString());
    }

    /** The words in the strip, as it draws them. */
    static String words(CandidateView strip) throws Exception {
        Field field = CandidateView.class.getDeclaredField("suggestions");
        field.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (SuggestionItem item : (List<SuggestionItem>) field.get(strip)) {
            b.append(item.getSuggestionString()).append(' ');
        }
        return b.toString().trim();
    }

    private void tapSuggestion(int slot) {
        CandidateView strip = ime.candidateView;
        int x = strip.getWidth() / 3 * slot + strip.getWidth() / 6;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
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
    public void typedPrefixShowsSuggestionsAndTapCommitsOne() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, true);
        type("the wat");
        List<String> words = Arrays.asList(words(ime.candidateView).split(" "));
        assertTrue(words.indexOf("water") >= 0 && words.indexOf("water") < 3);
        tapSuggestion(words.indexOf("water"));
        assertEquals("the water ", editor.getText().toString());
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
}
