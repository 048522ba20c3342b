package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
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

import java.time.Duration;

import app.keyboard.CoreTestSupport;
import app.keyboard.Keyboard;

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
        ime.onCreateCandidatesView();
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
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
}
