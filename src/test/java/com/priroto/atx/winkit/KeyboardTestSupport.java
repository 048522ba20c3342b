package com.priroto.atx.winkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.keyboard.CandidateView;
import app.keyboard.CoreTestSupport;
import app.keyboard.Keyboard;
import app.keyboard.SuggestionItem;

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
        prepareTouch(ime);
        idle();
        return ime;
    }

    /**
     * The host's classes that a first touch loads (its event, a gesture's velocity tracking) load before
     * the first tap, so that its down and up stay as close as a finger's: the view times a hold on the wall clock.
     */
    public static void prepareTouch(Context context) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()).onTouchEvent(event);
        event.recycle();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static void tap(KPTAdaptxtIME ime, int code) {
        press(ime, code, 0);
    }

    /** A key held past the long-press timeout, which the view measures on the wall clock. */
    public static void hold(KPTAdaptxtIME ime, int code) {
        press(ime, code, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(KPTAdaptxtIME ime, int code, long wallMillis) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long t = SystemClock.uptimeMillis();
                int x = key.x + key.width / 2;
                int y = key.y + key.height / 2;
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                try {
                    Thread.sleep(wallMillis);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    public static void type(KPTAdaptxtIME ime, String text) {
        for (char c : text.toCharArray()) {
            tap(ime, c);
        }
    }

    public static void swipeSpaceBar(KPTAdaptxtIME ime) {
        swipeSpaceBar(ime, true);
    }

    /** A finger along the space bar, to the right or to the left. */
    public static void swipeSpaceBar(KPTAdaptxtIME ime, boolean right) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == 32) {
                long t = SystemClock.uptimeMillis();
                int y = key.y + key.height / 2;
                int from = right ? key.x + 10 : key.x + key.width - 10;
                int step = right ? 10 : -10;
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
                for (int x = from + step; x > key.x + 10 && x < key.x + key.width - 10; x += step) {
                    ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x, y, 0));
                }
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP,
                        right ? key.x + key.width - 10 : key.x + 10, y, 0));
                idle();
                return;
            }
        }
    }

    /** A finger down on the first letter's key, in small steps over each next one, and up on the last: a glide trace. */
    public static void glide(KPTAdaptxtIME ime, String letters) {
        View input = (View) ime.keyboardView.getParent();
        long t = SystemClock.uptimeMillis();
        int x = 0;
        int y = 0;
        for (int i = 0; i < letters.length(); i++) {
            for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
                if (key.codes[0] == letters.charAt(i)) {
                    int toX = key.x + key.width / 2;
                    int toY = key.y + key.height / 2;
                    // As a finger's samples come: a jump of more than a key or so is taken for a swipe.
                    int steps = i == 0 ? 1 : (Math.abs(toX - x) + Math.abs(toY - y)) / 10 + 1;
                    for (int step = 1; step <= steps; step++) {
                        input.dispatchTouchEvent(MotionEvent.obtain(t, t += 5, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                                x + (toX - x) * step / steps, y + (toY - y) * step / steps, 0));
                    }
                    x = toX;
                    y = toY;
                    break;
                }
            }
        }
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Touches the strip's word in the slot, where the strip draws it, and holds it for the time given. */
    public static void tapSuggestion(KPTAdaptxtIME ime, int slot, int holdMillis) {
        CandidateView strip = ime.candidateView;
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        touchDrawn(strip, ((int[]) ReflectionHelpers.getField(strip, "slotLefts"))[slot]
                + (int) ReflectionHelpers.getField(strip, "itemWidth") / 2, 10, holdMillis);
        idle();
    }

    /** A touch held for the time given on a view that finds the touched item when it draws. */
    public static void touchDrawn(View view, int x, int y, int holdMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The words in the strip, as it draws them. */
    public static String words(CandidateView strip) throws Exception {
        Field field = CandidateView.class.getDeclaredField("suggestions");
        field.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (SuggestionItem item : (List<SuggestionItem>) field.get(strip)) {
            b.append(item.getSuggestionString()).append(' ');
        }
        return b.toString().trim();
    }

    /** A dictionary package in the core, as the add-on installer leaves it. */
    public static void install(String file, String language, String words) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        java.io.File dir = new java.io.File(app.getFilesDir(), "Profile/Profile/Packages");
        dir.mkdirs();
        java.io.File atp = new java.io.File(dir, file + "_Android_KPT_smartphone.atp");
        java.io.FileWriter out = new java.io.FileWriter(atp);
        out.write(language + "\n" + words.replace(' ', '\n') + "\n");
        out.close();
        CoreTestSupport.licensedEngine(app).installPackage(atp.getAbsolutePath());
    }
}
