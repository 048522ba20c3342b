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

/** Starts the keyboard service for an editor, as the system does. */
public class KeyboardTestSupport {

    public static EditText editor;

    /** With the core unlicensed, on an editor of its own input type. */
    public static KPTAdaptxtIME start() {
        return start(0, false);
    }

    /** An input type of 0 keeps the editor's own; licensed begins the core behind its licence check. */
    public static KPTAdaptxtIME start(int inputType, boolean licensed) {
        if (licensed) {
            CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        } else {
            CoreTestSupport.bindPlainCoreService(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        if (inputType != 0) {
            editor.setInputType(inputType);
        }
        activity.setContentView(editor);
        KPTAdaptxtIME ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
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
        return ime;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
