package com.priroto.atx.winkit;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import app.keyboard.CoreTestSupport;

/** Starts the keyboard service for an editor, as the system does, with the core licensed or not. */
public class KeyboardTestSupport {

    public static EditText editor;

    public static KPTAdaptxtIME start(boolean licensed) {
        if (licensed) {
            CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        } else {
            CoreTestSupport.bindPlainCoreService(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        activity.setContentView(editor);
        KPTAdaptxtIME ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        View input = ime.onCreateInputView();
        ime.onCreateCandidatesView();
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        idle();
        return ime;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
