package com.priroto.atx.winkit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.priroto.atx.winkit.core.coreservice.KPTCoreService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.CandidateView;
import app.keyboard.CoreTestSupport;
import app.keyboard.Keyboard;

/**
 * The launcher: Robolectric is the host. Opens the launcher activity, or the activity named on the command
 * line, prints what the screen shows, then takes each "click:TEXT" argument as a tap on the view showing
 * TEXT and prints the screen again (or the screen the tap opens). Arguments are separated by commas.
 * A showing dialog is printed after its screen and takes the taps; a tap on a list row is an item click.
 * Views without text show and are found by their content description.
 * "ime:enable" and "ime:default" do what the user does in the system's input-method settings: switch this
 * keyboard on and come back, or pick it as the default (the device's own keyboard is the default at first).
 * "wait:SECONDS" lets background work (downloads, installs) run that long, with the services it starts.
 * "core:licensed" binds the core service with the engine brought past its licence check, as the tests do
 * (test code: a plain start stays behind the check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.args", String.join(",", args));
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("start.args", "").split(",")));
        args.removeIf(String::isEmpty);
        String name = !args.isEmpty() && !args.get(0).contains(":") ? args.remove(0) : "KPTSetupWizard";
        Class<?> type = Class.forName(name.startsWith("com.") || name.startsWith("app.") ? name : "com.priroto.atx.winkit." + name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        // The host's part: a bind to the engine's service gets the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        if (args.remove("core:licensed")) {
            System.out.println("> the engine begins behind the licence check (test code)");
            CoreTestSupport.bindCoreService(app);
        } else {
            KPTCoreService coreService = Robolectric.buildService(KPTCoreService.class).create().get();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KPTCoreService.class),
                    coreService.onBind(new Intent(app, KPTCoreService.class)));
        }
        // The host is on a named Wi-Fi network, and an installed app is signed.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mState", NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        if (!args.isEmpty() && args.get(0).startsWith("keyboard:")) {
            // The keyboard alone: no activity opens.
            for (String arg : args) {
                keyboardStep(arg);
            }
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
        Activity activity = controller.get();
        show(activity);
        if (activity instanceof TabActivity) {
            // The host's part: the current tab's activity runs in the tab, as on a device.
            TabHost.TabSpec spec = Shadows.shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec();
            Intent tab = Shadows.shadowOf(spec).getContentAsIntent();
            System.out.println("> tab " + Shadows.shadowOf(spec).getIndicatorLabel());
            controller = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
                    .asSubclass(Activity.class), tab).setup();
            activity = controller.get();
            show(activity);
        }
        for (String arg : args) {
            if (arg.equals("ime:enable")) {
                System.out.println("> enable the keyboard in the system settings and come back");
                Shadows.shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .setEnabledInputMethodInfoList(Arrays.asList(new InputMethodInfo("com.priroto.atx.winkit",
                                "com.priroto.atx.winkit.KPTAdaptxtIME", "Keyboard", null)));
                controller.pause().resume();
                show(activity);
            } else if (arg.equals("ime:default")) {
                System.out.println("> pick the keyboard as the default input method");
                Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.priroto.atx.winkit/.KPTAdaptxtIME");
                resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
                show(activity);
            } else if (keyboardStep(arg)) {
                continue;
            } else if (arg.startsWith("wait:")) {
                // Background work runs for the seconds given; the services it starts run, as the host would.
                System.out.println("> wait " + arg.substring(5) + " s");
                for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(arg.substring(5));
                        System.currentTimeMillis() < end; Thread.sleep(100)) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    for (Intent service; (service = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                        Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                                .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                    }
                }
                show(activity);
            } else if (arg.startsWith("click:")) {
                View view = find(top(activity), arg.substring(6));
                if (view == null) {
                    System.out.println("(nothing shows \"" + arg.substring(6) + "\")");
                    continue;
                }
                System.out.println("> click " + arg.substring(6));
                View row = view;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (!view.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
                    // A list row: the list takes the tap.
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    // A tap on a text that takes no clicks reaches the view that holds it.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
                    ShadowToast.reset();
                }
                if (started != null && started.getComponent() == null) {
                    System.out.println("(asks the system for " + started + ")");
                } else if (started != null) {
                    controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup();
                    activity = controller.get();
                }
                show(activity);
            }
        }
    }

    /**
     * "keyboard:TYPE:TEXT" starts the keyboard on an editor of that input type and types the text;
     * "type:TEXT" types more; "pick:WORD" taps the word in the suggestion strip.
     */
    static boolean keyboardStep(String arg) throws Exception {
        if (arg.startsWith("keyboard:")) {
            String[] parts = arg.split(":", 3);
            startKeyboard(parts[1]);
            typeText(parts.length > 2 ? parts[2] : "");
        } else if (arg.startsWith("type:")) {
            typeText(arg.substring(5));
        } else if (arg.startsWith("pick:")) {
            pick(arg.substring(5));
        } else {
            return false;
        }
        return true;
    }

    static KPTAdaptxtIME ime;
    static EditText editor;

    /** Starts the keyboard service on a new editor of the given input type (a name or a number). */
    static void startKeyboard(String inputType) {
        int type = inputType.equals("email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : inputType.equals("url") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                : inputType.equals("phone") ? InputType.TYPE_CLASS_PHONE
                : inputType.equals("number") ? InputType.TYPE_CLASS_NUMBER
                : inputType.equals("password") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : inputType.equals("text") ? InputType.TYPE_CLASS_TEXT
                : Integer.parseInt(inputType);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        editor.setInputType(type);
        activity.setContentView(editor);
        ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View input = ime.onCreateInputView();
        View candidates = ime.onCreateCandidatesView();
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        for (View view : new View[] {input, candidates}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
        }
        System.out.println("> keyboard on an editor of input type " + inputType);
        printKeyboard();
    }

    static void printKeyboard() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        StringBuilder keys = new StringBuilder();
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            keys.append(key.label != null ? key.label : key.codes[0] == 32 ? "space" : "" + key.codes[0]).append(' ');
        }
        System.out.println("keys: " + keys.toString().trim());
        System.out.println("editor: " + editor.getText());
        try {
            System.out.println("strip: " + KeyboardTestSupport.words(ime.candidateView));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Types the text by touching its keys, with the shift for capitals and the symbols key for signs. */
    static void typeText(String text) {
        if (text.isEmpty()) {
            return;
        }
        System.out.println("> type " + text);
        for (char c : text.toCharArray()) {
            char lower = Character.toLowerCase(c);
            if (Character.isUpperCase(c) && !ime.keyboardView.isShifted()) {
                touch(-1);
            }
            if (!touch(lower) && touch(-2)) {
                if (!touch(lower)) {
                    System.out.println("(no key for " + c + ")");
                }
                touch(-2);
            }
        }
        printKeyboard();
    }

    static boolean touch(int code) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long t = SystemClock.uptimeMillis();
                int x = key.x + key.width / 2;
                int y = key.y + key.height / 2;
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return true;
            }
        }
        return false;
    }

    /** Taps the word in the strip. */
    static void pick(String word) throws Exception {
        List<String> words = Arrays.asList(KeyboardTestSupport.words(ime.candidateView).split(" "));
        int slot = words.indexOf(word);
        if (slot < 0 || slot > 2) {
            System.out.println("(the strip shows no \"" + word + "\")");
            return;
        }
        System.out.println("> tap " + word + " in the strip");
        CandidateView strip = ime.candidateView;
        int x = strip.getWidth() / 3 * slot + strip.getWidth() / 6;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        printKeyboard();
    }

    static void show(Activity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if (top(activity) != activity.getWindow().getDecorView()) {
            System.out.println("-- dialog");
            print(top(activity));
        }
    }

    static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(text.substring(0, Math.min(text.length(), 200)).replace('\n', ' ')
                    + (view.isEnabled() ? "" : " [disabled]")
                    + (view instanceof Checkable ? (((Checkable) view).isChecked() ? " [checked]" : " [unchecked]") : ""));
        } else if (view instanceof Checkable) {
            System.out.println(((Checkable) view).isChecked() ? "[checked]" : "[unchecked]");
        } else if (!(view instanceof TextView) && view.getContentDescription() != null) {
            System.out.println("<" + view.getContentDescription() + ">" + (view.isEnabled() ? "" : " [disabled]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView ? text.contentEquals(((TextView) view).getText())
                : text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
