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
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.priroto.atx.winkit.core.coreservice.KPTCoreService;
import com.priroto.atx.winkit.packageinstaller.KPTPackageListener;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;
import com.priroto.atx.winkit.settings.AddonInstalledActivityTest;
import com.priroto.atx.winkit.settings.KPTATRListviewTest;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.CoreTestSupport;
import app.keyboard.Keyboard;
import app.keyboard.KeyboardView;

/**
 * The launcher: Robolectric is the host. Opens the launcher activity, or the activity named on the command
 * line, prints what the screen shows, then takes each "click:TEXT" argument as a tap on the view showing
 * TEXT (or on a drop-down list's choice) and prints the screen again (or the screen the tap opens).
 * Arguments are separated by commas. A showing dialog is printed after its screen and takes the taps; a tap
 * on a list row is an item click. Views without text show and are found by their content description.
 * "field:N:TEXT" types into the N-th visible text field, "seek:N:VALUE" drags the N-th slider, "menu:TEXT"
 * picks an options-menu item, "open:NAME" goes to another screen. "ime:enable" and "ime:default" do what
 * the user does in the system's input-method settings: switch this keyboard on and come back, or pick it as
 * the default (the device's own keyboard is the default at first). The keyboard's steps: see keyboardStep;
 * the host's: see hostStep. "core:licensed" binds the core service with the engine brought past its licence
 * check, and add-ons' licence files loading, as the tests do (test code: a plain start stays behind the
 * check); "core:framework" brings it past the framework's check alone, so that add-ons' licences are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = Start.TextRunPaint.class)
public class Start {

    /** The host's text engine moves a cursor by a character, as a device's does (Robolectric's legacy one gives 0). */
    @Implements(Paint.class)
    public static class TextRunPaint extends ShadowPaint {
        @Implementation
        protected int nGetTextRunCursor(long paint, char[] text, int start, int length, int dir, int offset, int option) {
            return nGetTextRunCursor(paint, (String) null, start, start + length, dir, offset, option);
        }

        @Implementation
        protected int nGetTextRunCursor(long paint, String text, int start, int end, int dir, int offset, int option) {
            return option == Paint.CURSOR_AFTER ? Math.min(offset + 1, end) : option == Paint.CURSOR_BEFORE ? Math.max(offset - 1, start) : offset;
        }
    }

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
        // Taps on one key in a row come as quick as a user's: one step "key:CODE:CODE", printed after the last.
        for (int i = 1; i < args.size(); i++) {
            if (args.get(i).startsWith("key:") && (args.get(i - 1) + ":").startsWith(args.get(i) + ":")) {
                args.set(i - 1, args.get(i - 1) + args.remove(i--).substring(3));
            }
        }
        boolean licensed = args.remove("core:licensed");
        boolean framework = args.remove("core:framework");
        // Packages and user-dictionary words named before the screen are on the host before it opens.
        List<String> packages = new ArrayList<>();
        while (!args.isEmpty() && args.get(0).matches("(package|userdict|sms|contacts):.*")) {
            packages.add(args.remove(0));
        }
        String name = !args.isEmpty() && !args.get(0).contains(":") ? args.remove(0) : "KPTSetupWizard";
        Class<?> type = screen(name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        // The host's part: a bind to the engine's service gets the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        if (licensed) {
            System.out.println("> the engine begins behind the licence check, and add-ons' licence files load (test code)");
            CoreTestSupport.bindCoreServiceWithLicenceFiles(app);
        } else if (framework) {
            System.out.println("> the engine begins behind the framework's licence check; add-ons' licences are refused (test code)");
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
        for (String arg : packages) {
            hostStep(arg);
        }
        if (!args.isEmpty() && args.get(0).startsWith("keyboard:")) {
            // The keyboard alone: no activity opens.
            for (String arg : args) {
                if (!keyboardStep(arg) && hostStep(arg)) {
                    printKeyboard();
                }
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
            } else if (hostStep(arg)) {
                show(activity);
            } else if (arg.startsWith("click:")) {
                Intent started = click(top(activity), arg.substring(6)) ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
                if (started != null && started.getComponent() == null) {
                    System.out.println("(asks the system for " + started + ")");
                } else if (started != null) {
                    controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup();
                    activity = controller.get();
                }
                show(activity);
            } else if (arg.startsWith("open:")) {
                // The user goes to another screen of the app.
                System.out.println("> open " + arg.substring(5));
                controller = Robolectric.buildActivity(screen(arg.substring(5)).asSubclass(Activity.class)).setup();
                activity = controller.get();
                show(activity);
            } else if (arg.startsWith("seek:")) {
                // A finger drags the N-th visible slider (from 1) of the showing screen or dialog to the value.
                String[] parts = arg.split(":", 3);
                List<SeekBar> bars = new ArrayList<>();
                collect(top(activity), SeekBar.class, bars);
                SeekBar bar = bars.get(Integer.parseInt(parts[1]) - 1);
                int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                        * Integer.parseInt(parts[2]) / bar.getMax();
                System.out.println("> drag slider " + parts[1] + " to " + parts[2]);
                long t = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * action, action, x, bar.getHeight() / 2, 0));
                }
                show(activity);
            } else if (arg.startsWith("field:")) {
                // The N-th visible text field (from 1) of the showing screen or dialog takes the typed text.
                String[] parts = arg.split(":", 3);
                List<EditText> fields = new ArrayList<>();
                collect(top(activity), EditText.class, fields);
                System.out.println("> type \"" + parts[2] + "\" into field " + parts[1]);
                fields.get(Integer.parseInt(parts[1]) - 1).append(parts[2]);
                show(activity);
            } else if (arg.startsWith("menu:")) {
                // The options menu opens, shows its items and the one with that title is picked.
                RoboMenu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                activity.onPrepareOptionsMenu(menu);
                MenuItem item = null;
                for (int i = 0; i < menu.size(); i++) {
                    System.out.println("menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).isEnabled() ? "" : " [disabled]"));
                    item = arg.substring(5).contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).isEnabled() ? menu.getItem(i) : item;
                }
                if (item == null) {
                    System.out.println("(the menu offers no \"" + arg.substring(5) + "\")");
                    continue;
                }
                System.out.println("> menu " + arg.substring(5));
                activity.onOptionsItemSelected(item);
                show(activity);
            }
        }
    }

    /**
     * The host's own steps: "wait:SECONDS" lets background work (downloads, installs) run, with the services it
     * starts; "userdict:WORD|WORD=SHORTCUT" fills the phone's user dictionary, "sms:TEXT|TEXT" its sent messages
     * and "contacts:NAME|NAME" its contacts; "package:add:NAME:LABEL" installs a package of that name and label in the host's package manager
     * and "package:remove:NAME" removes it, each with the system's package broadcast.
     */
    static boolean hostStep(String arg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (arg.matches("(userdict|sms|contacts):.*")) {
            String[] parts = arg.split(":", 2);
            System.out.println("> the phone's " + (parts[0].equals("sms") ? "sent messages hold " : parts[0].equals("contacts")
                    ? "contacts hold " : "user dictionary holds ") + parts[1].replace('|', ','));
            String[][] rows = Arrays.stream(parts[1].split("\\|")).map(w -> w.split("=", 2)).toArray(String[][]::new);
            if (parts[0].equals("userdict")) {
                KPTATRListviewTest.userDictionary(rows);
            } else {
                KPTATRListviewTest.provider(parts[0].equals("sms") ? "sms" : ContactsContract.AUTHORITY,
                        new String[] {parts[0].equals("sms") ? "body" : ContactsContract.Contacts.DISPLAY_NAME}, rows);
            }
            return true;
        }
        if (arg.startsWith("package:")) {
            String[] parts = arg.split(":", 4);
            System.out.println("> " + parts[1] + " the package " + parts[2]);
            if (parts[1].equals("add")) {
                AddonInstalledActivityTest.installThemePackage(parts[2], parts[3]);
            } else {
                Shadows.shadowOf(app.getPackageManager()).removePackage(parts[2]);
            }
            // The manifest's package receiver gets the broadcast (Robolectric matches no package: data).
            new KPTPackageListener().onReceive(app, new Intent(parts[1].equals("add") ? Intent.ACTION_PACKAGE_ADDED
                    : Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + parts[2])));
            arg = "wait:1";
        }
        if (!arg.startsWith("wait:")) {
            return false;
        }
        // Background work runs for the seconds given; the services it starts run, as the host would, and
        // give another package's resources as the host does.
        System.out.println("> wait " + arg.substring(5) + " s");
        for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(arg.substring(5));
                System.currentTimeMillis() < end; Thread.sleep(100)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                String name = service.getComponent().getClassName();
                Robolectric.buildService((name.equals(KPTPkgHandlerService.class.getName())
                        ? AddonInstalledActivityTest.ThemePackageService.class
                        : Class.forName(name)).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
        }
        return true;
    }

    static Class<?> screen(String name) throws ClassNotFoundException {
        return Class.forName(name.startsWith("com.") || name.startsWith("app.") ? name : "com.priroto.atx.winkit." + name);
    }

    /** Taps the view that shows the text: a list row is an item click; a text that takes no taps passes it on. */
    static boolean click(View root, String text) {
        View view = find(root, text);
        // A choice of a drop-down list: the user opens it and picks the choice.
        List<Spinner> lists = new ArrayList<>();
        if (view == null) {
            collect(root, Spinner.class, lists);
        }
        for (Spinner list : lists) {
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    System.out.println("> choose " + text);
                    list.setSelection(i);
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        if (view == null) {
            System.out.println("(nothing enabled shows \"" + text + "\")");
            return false;
        }
        System.out.println("> click " + text);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        if (!view.hasOnClickListeners() && listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
            // A view that takes touches (the strip's ✕ and ⌫): a down and an up where it is drawn.
            KeyboardTestSupport.touchDrawn(view, view.getWidth() / 2, view.getHeight() / 2, 0);
        } else if (!view.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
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
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            ShadowToast.reset();
        }
        return true;
    }

    /**
     * "keyboard:TYPE:TEXT" starts the keyboard on an editor of that input type and types the text;
     * "type:TEXT" types more; "key:CODE" taps the key with that code; "hold:KEY" or "hold:KEY:CHAR" holds a
     * key (by label or code) past the long-press time, then releases it on the first or the named character
     * of the popup that opens; "swipe:left" or "swipe:right" runs along the space bar; "glide:WORD" draws a
     * trace over the word's keys; "hw:KEY" (or "hw:ctrl+KEY", alt+, shift+) presses a hardware key; "image:KEY" taps the image of that key in the image row; "pick:WORD" taps the word in the strip (or in the expanded grid) and
     * "hold-word:WORD" long-presses it; "click:TEXT" taps the view showing TEXT in the keyboard's dialog or
     * window.
     */
    static boolean keyboardStep(String arg) throws Exception {
        if (arg.startsWith("keyboard:")) {
            String[] parts = arg.split(":", 3);
            startKeyboard(parts[1]);
            typeText(parts.length > 2 ? parts[2] : "");
        } else if (ime == null) {
            return false;
        } else if (arg.startsWith("type:")) {
            typeText(arg.substring(5));
        } else if (arg.startsWith("pick:") || arg.startsWith("hold-word:")) {
            pick(arg.substring(arg.indexOf(':') + 1), arg.startsWith("hold-word:") ? 600 : 0);
        } else if (arg.startsWith("key:")) {
            for (String code : arg.substring(4).split(":")) {
                System.out.println(touch(Integer.parseInt(code)) ? "> key " + code : "(no key " + code + ")");
            }
        } else if (arg.startsWith("hold:")) {
            hold(arg.substring(5).split(":", 2));
        } else if (arg.equals("swipe:left") || arg.equals("swipe:right")) {
            System.out.println("> " + arg.replace(':', ' ') + " along the space bar");
            KeyboardTestSupport.swipeSpaceBar(ime, arg.equals("swipe:right"));
        } else if (arg.startsWith("hw:")) {
            // A hardware key, with ctrl+, alt+ or shift+ held: the input method takes it first, and what it
            // leaves goes to the editor, a key with Ctrl first as a shortcut, as the system does.
            System.out.println("> hardware key " + arg.substring(3));
            String[] names = arg.substring(3).toUpperCase().split("\\+");
            int meta = 0;
            for (int i = 0; i < names.length - 1; i++) {
                meta |= names[i].equals("CTRL") ? KeyEvent.META_CTRL_ON : names[i].equals("ALT") ? KeyEvent.META_ALT_ON
                        : KeyEvent.META_SHIFT_ON;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + names[names.length - 1]);
            long t = SystemClock.uptimeMillis();
            KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, meta);
            KeyEvent up = new KeyEvent(t, t + 40, KeyEvent.ACTION_UP, code, 0, meta);
            int start = editor.getSelectionStart();
            int end = editor.getSelectionEnd();
            if (!ime.onKeyDown(code, down) && !(down.isCtrlPressed() && editor.dispatchKeyShortcutEvent(down))) {
                editor.dispatchKeyEvent(down);
            }
            if (!ime.onKeyUp(code, up)) {
                editor.dispatchKeyEvent(up);
            }
            // The system tells the input method of the editor's new selection; the key takes as long as a tap.
            if (start != editor.getSelectionStart() || end != editor.getSelectionEnd()) {
                ime.onUpdateSelection(start, end, editor.getSelectionStart(), editor.getSelectionEnd(),
                        BaseInputConnection.getComposingSpanStart(editor.getText()), BaseInputConnection.getComposingSpanEnd(editor.getText()));
            }
            KeyboardTestSupport.idle();
        } else if (arg.startsWith("image:")) {
            for (ImageView image : images()) {
                if (arg.substring(6).equals(image.getTag())) {
                    System.out.println("> tap the image " + image.getTag());
                    image.performClick();
                }
            }
        } else if (arg.startsWith("glide:")) {
            System.out.println("> glide over " + arg.substring(6));
            KeyboardTestSupport.glide(ime, arg.substring(6));
        } else if (arg.startsWith("click:")) {
            // A dialog over the keyboard takes the tap; else the strip's views, or the keyboard's panels.
            View strip = (View) ime.candidateView.getParent().getParent();
            click(keyboardDialog() != null ? keyboardDialog().getWindow().getDecorView()
                    : find(strip, arg.substring(6)) != null ? strip : (View) ime.keyboardView.getParent(), arg.substring(6));
        } else {
            return false;
        }
        printKeyboard();
        return true;
    }

    static KPTAdaptxtIME ime;
    static EditText editor;
    static String keyLook;

    /** Starts the keyboard service on a new editor of the given input type (a name or a number). */
    static void startKeyboard(String inputType) {
        int type = inputType.equals("email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : inputType.equals("url") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                : inputType.equals("phone") ? InputType.TYPE_CLASS_PHONE
                : inputType.equals("number") ? InputType.TYPE_CLASS_NUMBER
                : inputType.equals("password") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : inputType.equals("text") ? InputType.TYPE_CLASS_TEXT
                : Integer.parseInt(inputType);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        editor = new EditText(controller.get());
        editor.setInputType(type);
        controller.get().setContentView(editor);
        // The editor has the focus, in a window that has it, as on a device.
        editor.requestFocus();
        controller.windowFocusChanged(true);
        ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The host's part: the system gives the input method's window its token, starts the input on the
        // editor and shows the window, which creates the input and candidates views.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        ime.showWindow(true);
        KeyboardTestSupport.prepareTouch(ime);
        System.out.println("> keyboard on an editor of input type " + inputType);
    }

    static void printKeyboard() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("keys: " + labels(ime.keyboardView));
        // The keys' look, when it changes: the fill the keyboard view draws a key with.
        KPTAdaptxtTheme theme = ime.keyboardView.theme;
        Drawable key = theme.getThemeResources().getDrawable(theme.drawableRes).getCurrent();
        String look = (key instanceof GradientDrawable ? String.format("#%06X",
                ((GradientDrawable) key).getColor().getDefaultColor() & 0xFFFFFF) : key.getClass().getSimpleName())
                + ", key height " + ime.keyboardView.getKeyboard().getKeys().get(0).height + " px";
        if (!look.equals(keyLook)) {
            System.out.println("key fill: " + look);
            keyLook = look;
        }
        KeyboardView popup = ime.keyboardView.getPopupKeyboardView();
        if (popup != null && (boolean) ReflectionHelpers.getField(ime.keyboardView, "popupShowing")) {
            System.out.println("popup: " + labels(popup));
        }
        int from = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int to = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        System.out.println("editor: " + editor.getText() + (from < to ? " (selected \"" + editor.getText().subSequence(from, to) + "\")" : ""));
        System.out.println("strip: " + KeyboardTestSupport.words(ime.candidateView));
        print((View) ime.candidateView.getParent());
        // The image row above the strip: each image by its key; and the keyboard's panels that show.
        List<ImageView> images = images();
        if (!images.isEmpty()) {
            System.out.println("images: " + String.join(" ", images.stream().map(v -> (String) v.getTag()).toArray(String[]::new)));
        }
        print((View) ime.keyboardView.getParent());
        if (ime.candidateView.isExpandShown()) {
            List<String> words = Arrays.asList(KeyboardTestSupport.words(ime.candidateView).split(" "));
            System.out.println("grid: " + String.join(" ", words.subList(Math.min(gridStart(), words.size()), words.size())));
        }
        if (keyboardDialog() != null) {
            System.out.println("-- dialog");
            print(keyboardDialog().getWindow().getDecorView());
        }
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("(opens " + started + ")");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            ShadowToast.reset();
        }
        ShadowVibrator vibrator = Shadows.shadowOf((Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getMilliseconds() > 0) {
            System.out.println("(the device vibrates " + vibrator.getMilliseconds() + " ms a key)");
            ShadowVibrator.reset();
        }
    }

    /** The images that show in the image row, with their keys. */
    static List<ImageView> images() {
        List<ImageView> images = new ArrayList<>();
        collect(((View) ime.candidateView.getParent().getParent()).findViewById(R.id.image_suggestions), ImageView.class, images);
        images.removeIf(image -> image.getDrawable() == null || !(image.getTag() instanceof String));
        return images;
    }

    /** A dialog that shows over the keyboard: the latest, unless it is the keyboard's own window. */
    static Dialog keyboardDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog != ime.getWindow() ? dialog : null;
    }

    static String labels(KeyboardView view) {
        StringBuilder keys = new StringBuilder();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            keys.append(key.label != null ? key.label : key.codes[0] == 32 ? "space" : "" + key.codes[0]).append(' ');
        }
        return keys.toString().trim();
    }

    /** The key with that label, or with that code (a number or a character). */
    static Keyboard.Key key(KeyboardView view, String name) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (name.contentEquals(key.label == null ? "" : key.label) || name.matches("-?\\d+")
                    && key.codes[0] == Integer.parseInt(name) || name.length() == 1 && key.codes[0] == name.charAt(0)) {
                return key;
            }
        }
        return null;
    }

    /** Holds a key past the long-press time and lets go, on the popup's named character if one is given. */
    static void hold(String[] names) throws Exception {
        Keyboard.Key key = key(ime.keyboardView, names[0]);
        if (key == null) {
            System.out.println("(no key " + names[0] + ")");
            return;
        }
        System.out.println("> hold " + names[0]);
        long t = SystemClock.uptimeMillis();
        int x = key.x + key.width / 2;
        int y = key.y + key.height / 2;
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The view times a hold on the wall clock and on the main looper's: both pass.
        long hold = ViewConfiguration.getLongPressTimeout() + 200;
        Thread.sleep(hold);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        KeyboardView popup = ime.keyboardView.getPopupKeyboardView();
        if (popup != null && (boolean) ReflectionHelpers.getField(ime.keyboardView, "popupShowing")) {
            System.out.println("popup: " + labels(popup));
            Keyboard.Key character = names.length > 1 ? key(popup, names[1]) : null;
            if (names.length > 1 && character == null) {
                System.out.println("(the popup shows no " + names[1] + ")");
            } else if (character != null) {
                // The finger slides onto the character, where the popup's window sits over the keyboard.
                System.out.println("> slide to " + names[1]);
                WindowManager.LayoutParams at = (WindowManager.LayoutParams) ((View) popup.getParent()).getRootView().getLayoutParams();
                int[] window = new int[2];
                ime.keyboardView.getLocationInWindow(window);
                int toX = at.x + character.x + character.width / 2 - window[0];
                int toY = at.y + character.y + character.height / 2 - window[1];
                // In small steps, as a finger's samples come: a jump is taken for a swipe.
                int steps = (Math.abs(toX - x) + Math.abs(toY - y)) / 4 + 1;
                for (int step = 1; step <= steps; step++) {
                    ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + hold + step, MotionEvent.ACTION_MOVE,
                            x + (toX - x) * step / steps, y + (toY - y) * step / steps, 0));
                }
                x = toX;
                y = toY;
            }
        }
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + hold + 200, MotionEvent.ACTION_UP, x, y, 0));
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
    }

    static boolean touch(int code) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                KeyboardTestSupport.tap(ime, code);
                return true;
            }
        }
        return false;
    }

    /** Taps the word where the strip draws it, or where the expanded grid does (three a row), for the time given. */
    static void pick(String word, int holdMillis) throws Exception {
        List<String> words = Arrays.asList(KeyboardTestSupport.words(ime.candidateView).split(" "));
        int slot = words.indexOf(word);
        int cell = slot - gridStart();
        if (slot >= 0 && slot < (int) ReflectionHelpers.getField(ime.candidateView, "visibleCount")) {
            System.out.println("> " + (holdMillis > 0 ? "hold " : "tap ") + word + " in the strip");
            KeyboardTestSupport.tapSuggestion(ime, slot, holdMillis);
        } else if (slot >= 0 && cell >= 0 && ime.candidateView.isExpandShown()) {
            System.out.println("> " + (holdMillis > 0 ? "hold " : "tap ") + word + " in the grid");
            View view = ime.candidateView.expandView;
            KeyboardTestSupport.touchDrawn(view, cell % 3 * view.getWidth() / 3 + view.getWidth() / 6,
                    cell / 3 * (view.getHeight() / 4) + view.getHeight() / 8, holdMillis);
        } else {
            System.out.println("(the strip shows no \"" + word + "\")");
        }
    }

    /** The grid shows the words after the strip's first three, or two when they don't all fit. */
    static int gridStart() {
        return (boolean) ReflectionHelpers.getField(ime.candidateView, "allFit") ? 3 : 2;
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
        return dialog != null && dialog.isShowing() && (ime == null || dialog != ime.getWindow())
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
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
        } else if (view.getContentDescription() != null) {
            System.out.println("<" + view.getContentDescription() + ">" + (view.isEnabled() ? "" : " [disabled]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The enabled view that shows the text, one that takes clicks (a button) before one that doesn't (a title). */
    static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, View.class, views);
        views.removeIf(view -> !view.isEnabled() || !(view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))));
        views.sort(Comparator.comparing(view -> !view.isClickable()));
        return views.isEmpty() ? null : views.get(0);
    }

    static <T> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
