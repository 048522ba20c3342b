/*
 * Renders an on-screen keyboard into an off-screen bitmap and turns touch events into key
 * callbacks, key previews and popup keyboards. setKeyboard loads a Keyboard's keys, may reorder
 * them from a saved per-language layout, and marks the whole view dirty; onDraw then repaints only
 * the dirty rectangle through updateBuffer and the drawKey helpers. onTouchEvent turns
 * multi-pointer actions into single down, move and up events for onTouchEventInternal, which
 * tracks the touched key, posts numbered messages to longPressHandler for previews and long
 * presses, and reports keys to the OnKeyboardActionListener through detectAndSendKey. Popup
 * keyboards are further instances of this class hosted in mainPopup; while one shows, touches are
 * forwarded to it, and static fields such as popupVisible, popupOffsetX/Y, reversed and
 * showFirstPart are shared by parent and popup. A theme, a language switcher and a keyboard
 * switcher must be set before most drawing and preview code does anything.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.keyboard.Keyboard.Key;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.KeysInfo;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.util.KPTConstants;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The view is its own click listener; onClick only dismisses the popup keyboard.
 */
public class KeyboardView extends View implements
		View.OnClickListener {

	/**
	 * Listener for virtual keyboard events.
	 */

	public interface OnKeyboardActionListener {

		/**
		 * Called when the user presses a key.
		 * @param primaryCode the code of the key being pressed, or zero if the
		 * touch is not on a key.
		 */
		void onPress(int primaryCode);

		/**
		 * Called when the user releases a key.
		 * @param primaryCode the code of the key that was released
		 */
		void onRelease(int primaryCode);

		/**
		 * Send a key press to the listener.
		 * @param primaryCode this is the key that was pressed
		 * @param keyCodes the codes for all the possible alternative keys
		 */
		void onKey(int primaryCode, int[] keyCodes, boolean fromUI);

		/**
		 * Send a sequence of characters to the listener.
		 * @param text the sequence of characters to be displayed.
		 */
		void onText(CharSequence text);

		/**
		 * Receives a gesture as a flat list of float values.
		 */
		void onSwipe(ArrayList<Float> gestureV);

		/**
		 * Receives a code and its alternatives, like onKey but without the fromUI flag.
		 */
		void onCodeInput(int primaryCode, int[] keyCodes);
		
		/**
		 * Receives a Class object rather than a switcher instance.
		 */
		void onLanguageSwitch(Class languageSwitcher);
		
	}

	/**
	 * State set given to a preview background when the key has popup characters, and to the
	 * space-key preview, so a state-list drawable shows its long-pressable variant.
	 */
	private static final int[] pressedState = new int[] { android.R.attr.state_long_pressable };
	// Cached character heights, keyed by character and text size
	private static final HashMap<Integer, Float> heightCache = new HashMap<Integer, Float>();
	private static final HashMap<Integer, Float> widthCache = new HashMap<Integer, Float>();
	/**
	 * Scratch rectangle for getCharHeight; being static, it is shared by every instance.
	 */
	private static final Rect bounds = new Rect();
	/**
	 * Static offsets that getNearestKeyIndex subtracts from touch coordinates inside a popup
	 * keyboard; showPopupKeyboard sets them from the popup's position and dismissPopupKeyboard
	 * zeroes them, so parent and popup instance always see the same values.
	 */
	static int popupOffsetX = 0;
	static int popupOffsetY = 0;
	/**
	 * Locale tags for which adjustCase leaves case alone, previews use a larger fixed text size,
	 * drawKeyIcon and the space bar take their own paths, and a code -6 key opens its popup on
	 * send.
	 */
	static ArrayList<String> spaceLanguages = new ArrayList<String>();
	/**
	 * Platform long-press timeout, read once at class load and used as the delay of several
	 * long-press messages.
	 */
	private static final int longPressDelay = ViewConfiguration.getLongPressTimeout();
	/**
	 * Reset to zero on every ACTION_UP.
	 */
	static int slideCount = 0;

	// Size of the nearby key code and distance buffers
	private static int maxNearbyKeys = 12;

	/**
	 * Popup characters of the key whose popup was last built; getTruncatedPreviewText derives the
	 * popup text from it, and changeLanguage rebuilds the popup from it when not null.
	 */
	public static CharSequence lastPreviewText;
	/**
	 * Grid size computed when a popup without popup text is built; changeLanguage reuses both
	 * values to reload the same XML with the other page shown.
	 */
	private static int rowCount;
	private static int keysPerRow = 0;
	/**
	 * Static, so the popup instance, which runs changeLanguage, sees the id that the parent stored
	 * in showPopupKeyboard.
	 */
	private static int popupResId;

	private Keyboard keyboard;
	/**
	 * Loaded from the Display_Accents preference in setKeyboard; when true, keys with popupChars
	 * get the accent preview background and a long-press popup. Touch handling forces it true for
	 * codes 46, 64 and 2404 and otherwise only ORs in !hasAccents(), so once true it stays true
	 * until the next setKeyboard.
	 */
	private boolean autoCaps;
	/**
	 * When true, setKeyboard passes false to setPreviewShiftable, isMultiTapEnabled unlocks the
	 * shift key, and a code -17 key is drawn gray and gets no preview messages.
	 */
	public boolean keyboardLock = false;

	/**
	 * Set by setPreviewShiftable from keyboard.findShiftKey; null until that runs.
	 */
	private Key shiftKey;

	/**
	 * Static and true from showPopupKeyboard until dismissPopupKeyboard; every instance then
	 * treats touches as popup touches, so the host tells itself apart by also checking
	 * popupShowing.
	 */
	public static boolean popupVisible;

	/**
	 * Index of the key drawn pressed, moved only by setSelectedKey; -1 means none.
	 */
	private int currentIndex = -1;

	/**
	 * Toggled by changeLanguage to show the first or the last nine popup characters.
	 */
	private static boolean showFirstPart = true;
	/**
	 * Set when a chevron key turned the popup page on ACTION_DOWN, so the matching ACTION_UP sends
	 * no key; cleared at the start of every down.
	 */
	private static boolean localeChanged = false;
	public static boolean reversed = false;

	/**
	 * Fractions read with base 100 in setKeyboard and multiplied by the paint ascent to move label
	 * baselines on keys, sub-labels and centered labels respectively.
	 */
	private float primaryOffset;
	private float secondaryOffset;
	private float secondaryLabelOffset;

	/**
	 * KeyboardView inside the current popup layout, set by showPopupKeyboard and openPopup; events
	 * are forwarded to it while popupShowing is true.
	 */
	private KeyboardView popupKeyboardView;
	private View popupView;
	/**
	 * Event time of the last sent key; updateMultiTap compares new presses against it plus 800 ms,
	 * and resetMultiTap sets it to -1.
	 */
	private long lastKeyEventTime;

	/**
	 * Bitmap holding the rendered keys; onDraw copies it to the screen, onSizeChanged and closing
	 * drop it so the next draw recreates it at the current size.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;
	/**
	 * Added to every touch y before hit-testing.
	 */
	private int offsetY;
	/**
	 * Added to the left edge of each invalidate rectangle; at least 1 px on non-default layouts
	 * and 0 on the default one.
	 */
	private int horizontalPadding = 0;
	private Drawable paddingDrawable;
	private Rect paddingBounds;
	/**
	 * Public so popup instances and callers read it directly; most drawing and preview methods
	 * return early while it is null.
	 */
	public KPTAdaptxtTheme theme;
	/**
	 * Paint shared by all label drawing; each helper sets its own size, color, typeface and
	 * underline, so any state left set carries to the next key.
	 */
	private Paint labelPaint;
	/**
	 * Paint for multi-label and space-bar text, given the theme's bold typeface in setTheme.
	 */
	private Paint iconPaint;
	/**
	 * Text drawKeyIcon last drew on the mode key; showPreview reuses it as preview text for codes
	 * -17, -15, -2 and -8, so it holds whatever the last draw stored.
	 */
	private String previewLabel;
	/**
	 * Vertical shift of 3 px while a custom theme has a key shape; applied to the canvas in
	 * updateBuffer and to every invalidate rectangle so both line up.
	 */
	private int shiftOffset = 0;
	/**
	 * True while a custom theme has a shape; routes drawKeyWithBorder to the shared gradient shape
	 * and adds 4 px to the measured height.
	 */
	private boolean roundCorners = false;
	/**
	 * One shape drawable reused for every key; its color, bounds and alpha are overwritten before
	 * each draw.
	 */
	private GradientDrawable gradientDrawable;
	/**
	 * Height of the key preview popup, from attribute index 8 with default 80 px.
	 */
	private int keyHeightValue;
	private boolean popupCentered = false;
	/**
	 * True while the touched key has several codes; multiTapIndex selects which code is sent, with
	 * -1 marking the first tap of a new cycle.
	 */
	private boolean multiTap;
	private int multiTapIndex;
	/**
	 * Set by setDeleteLongPress; while true detectAndSendKey sends -106 instead of the key, and
	 * every ACTION_UP clears it.
	 */
	private boolean deleteFlag = false;
	SharedPreferences preferences;
	private final float density;
	private final float densityDpi;
	/**
	 * Distances kept parallel to the keyCodes buffer in getNearestKeyIndex, in ascending order.
	 */
	private int[] keyDistances = new int[maxNearbyKeys];
	/**
	 * True on API level 14 and below, which makes drawKeyWithBorder clip each fill to the key
	 * bounds.
	 */
	private boolean legacyAndroid;
	private KeyboardSwitcher keyboardSwitcher;
	private LanguageSwitcher languageSwitcher;
	/**
	 * Repeat-run state for the space key: handleSpaceDown counts downs on the same key within 300
	 * ms of the run's start, and detectAndSendKey sends -107 instead of 32 while repeating and
	 * repeatCount is not -1.
	 */
	private long repeatTime;
	private int repeatIndex;
	private int repeatCount;
	private boolean repeating;
	private Drawable cachedIcon;
	/**
	 * Case state used by adjustCase during multi-tap; it latches when the keyboard is shifted and
	 * clears when an unshifted keyboard reports a different current key.
	 */
	boolean shiftLock = false;
	/**
	 * Stored by setPopupOffset and added to the window location when popupLocation is next
	 * computed.
	 */
	private int popupOffsetXRaw;
	private int popupOffsetYRaw;
	/**
	 * Key current at the previous adjustCase call, used to spot a key change.
	 */
	private Key previousKey;
	/**
	 * Wall-clock time of the last down; ACTION_UP compares the elapsed time with the long-press
	 * timeout, and changeLanguage restarts it on a page change.
	 */
	private long touchStartMillis;
	private boolean forceRedraw;
	/**
	 * Popup views keyed by key; showPopupKeyboard looks a view up here before inflating, and
	 * setKeyboard, closing, updateBackground and refreshKeys clear it.
	 */
	private Map<Key, View> popupCache;
	/**
	 * Accent popup views keyed by primary code, filled and reused by openPopup.
	 */
	private Map<Integer, View> accentPopupCache;

	private KPTAdaptxtIME imeHandler;
	/**
	 * Resource strings for the chevron labels; keys whose label equals one of them turn the popup
	 * page in changeLanguage and are drawn bold by drawKeyText.
	 */
	private final String leftChevron;
	private final String rightChevron;
	/**
	 * Down position in key coordinates; package-visible so the host can copy it into the popup
	 * before forwarding events.
	 */
	int downX;
	int downY;
	/**
	 * Position of the previous event; a move to a new key records it as the previous key's down
	 * point.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Set by the invalidate methods and cleared by onDraw after a repaint.
	 */
	private boolean dirty;
	MotionVelocityTracker motionTracker = new MotionVelocityTracker();
	/**
	 * Rectangle of the key last passed to invalidateKey; when it contains all of dirtyRect,
	 * updateBuffer redraws only movingKey.
	 */
	private final Rect invalidRect = new Rect();
	private boolean proximityCorrectionEnabled;
	/**
	 * Squared distance limit from updateProximityThreshold; getNearestKeyIndex starts with it plus
	 * one as the best distance so far.
	 */
	private int proximityThreshold;
	private int lastKeyIndex;
	private int touchCount = 1;
	/**
	 * Layout inflated for popups, from attribute index 10; when 0 onModifiedTouchEvent opens
	 * nothing.
	 */
	private int popupLayout;
	/**
	 * These four track how long the finger stayed on the current and the previous key, so
	 * ACTION_UP can credit a very short stay on a new key to the previous one.
	 */
	private long lastEventTime;
	private long pressDuration;
	private long pressAccumulator;
	private int previousIndex;
	private final int keyWidthDefault = 5;
	private final int keyHeightDefault = 25;
	private long downTime;
	private int popupX;
	private int popupY;
	/**
	 * Key pressed by custom action 997 and released by 998; -1 when none.
	 */
	private int swipeIndex = -1;
	/**
	 * Returned by getCurrentKey; set on ACTION_DOWN and when a popup opens.
	 */
	private Key currentKeyObject;
	/**
	 * When true, showPreview shows a plain key's sub-label instead of its label; dismissPreview
	 * clears it.
	 */
	boolean previewShowing = false;
	boolean popupShowing_unused;
	/**
	 * Alpha, 0 to 255, given to key drawables and shapes; updateBackground resets it to 255 when
	 * no custom background image path is set.
	 */
	int alpha = 255;
	/**
	 * Read from index 0 of the Theme styleable with default 0.5; used as the 0 to 1 opacity of the
	 * dark layer drawn over the keys while a popup shows.
	 */
	private float shadowRadius;
	/**
	 * Pointer bits of the action that started the current touch, compared on ACTION_MOVE to detect
	 * that another finger moved.
	 */
	int pointerId = -1;
	public boolean swipeRequested = false;
	boolean fromPopup;
	/**
	 * Starts from attribute index 2 (default 18 px) and is replaced by setTextSizeMode during each
	 * setKeyboard.
	 */
	private int labelTextSize;
	private int keyPreviewOffset;
	/**
	 * False when no preview layout was supplied; setSelectedKey then schedules no preview
	 * messages.
	 */
	private boolean previewEnabled = true;
	private TextView previewText;
	private TextView ellipsisView;
	/**
	 * Key under the finger for the current gesture, which can differ from currentIndex, the key
	 * drawn pressed.
	 */
	private int currentKeyIndex = -1;
	PopupWindow previewPopup;
	/**
	 * Key index at ACTION_DOWN; moving to another key cancels messages 5 and 6.
	 */
	int touchIndex = -1;
	private int[] keyIndexBuffer = new int[12];
	/**
	 * Index of a repeatable key already sent on ACTION_DOWN; while not -1, ACTION_UP normally
	 * sends nothing more, and it is reset at the end of every up.
	 */
	private int pendingPressIndex = -1;
	/**
	 * Receives all key output; ACTION_DOWN calls onPress on it directly, so it must be set before
	 * the first touch.
	 */
	OnKeyboardActionListener keyActionListener;
	/**
	 * The keyboard's keys in draw and hit-test order, replaced by setKeyboard and by
	 * applyKeyboardLayout when it reorders them.
	 */
	Key[] keys;
	int unusedIndex;
	/**
	 * Color of the shadow layer drawn behind labels, from attribute index 11.
	 */
	private int keyLabelColor;
	/**
	 * Preview text size values, from indexes 1 and 3 of the second styleable set, default 12 px.
	 */
	private int previewBgTextSize;
	private int labelTextSizeValue;
	private float shadowRadiusValue;
	/**
	 * Down point credited to the previous key when a short stay on the next key is corrected at
	 * ACTION_UP.
	 */
	private int lastDownX;
	private int lastDownY;
	/**
	 * This view's window position plus the raw popup offsets, computed for the first preview and
	 * kept until resetPopupLocation; popupScreenY is the view's screen y from the same moment.
	 */
	private int[] popupLocation;
	private int popupScreenY;
	/**
	 * Window position used to place popup keyboards, computed once and cleared by
	 * resetPopupLocation.
	 */
	private int[] windowLocation;
	/**
	 * Key set by invalidateKey and cleared at the end of updateBuffer.
	 */
	private Key movingKey;
	private int previewX;
	private int previewY;
	/**
	 * Set when a popup opened or the touch was cancelled; the rest of that gesture then sends no
	 * key.
	 */
	private boolean keyReleased;
	/**
	 * When true inside a popup, the hit key is replaced by the first key, or the last when
	 * reversed; a move of over 30 dp from the down point clears it on parent and popup.
	 */
	private boolean keyboardRepeat = false;
	/**
	 * Set by any move that leaves the current key, so ACTION_UP does not post message 4 for a long
	 * hold.
	 */
	private boolean longPressFired = false;
	private GestureDetector gestureDetector;
	/**
	 * Set when another pointer moves during a press; the next plain ACTION_UP is then ignored
	 * because a synthetic up was already processed.
	 */
	boolean multiTouch = false;
	FrameLayout previewContainer;
	/**
	 * Per instance, true while this view's mainPopup hosts a popup keyboard: touches are forwarded
	 * to it and the keys are dimmed.
	 */
	private boolean popupShowing;
	private PopupWindow mainPopup;
	/**
	 * Reused buffer for the one-character multi-tap label built in getLabel.
	 */
	private StringBuilder textBuffer = new StringBuilder(1);
	/**
	 * Receives the numbered messages posted by touch and preview code; KeyboardPopupHandler, built
	 * with this view, acts on them.
	 */
	Handler longPressHandler = new KeyboardPopupHandler(this);
	/**
	 * A pending message 1 here makes detectAndSendKey send code 32 before the key.
	 */
	Handler dismissHandler = new MessageHandler(this);
	/**
	 * Set by FlingGestureListener: true after a fling, false after a tap; flingSpeedThreshold is the fling
	 * speed threshold.
	 */
	boolean flinging;
	int flingSpeedThreshold;
	static boolean shifted;
	/** While set, a multi-code key's long press sends its primary code. */
	boolean pendingSecondary;
	/**
	 * Filled by reflection at class load; stays null when the lookup fails.
	 */
	private static Method pointerCountMethod;

	static {
		//Languages whose space bar and symbol labels are drawn differently
		spaceLanguages.add("ar-EG");
		spaceLanguages.add("fa-IR");
		spaceLanguages.add("he-IL");
		spaceLanguages.add("hi-IN");
		spaceLanguages.add("mr-IN");
		spaceLanguages.add("ur-PK");
		spaceLanguages.add("bn-IN");
		spaceLanguages.add("kn-IN");
		spaceLanguages.add("ml-IN");
		spaceLanguages.add("ta-IN");
		spaceLanguages.add("te-IN");
		spaceLanguages.add("gu-IN");
		spaceLanguages.add("ne-NP");
		spaceLanguages.add("as-IN");
		spaceLanguages.add("pa-IN");

		// Runs after the locale list is filled; a failed lookup leaves pointerCountMethod null.
		initPointerCountMethod();
	}

	/**
	 * Looks up MotionEvent.getPointerCount by name; a NoSuchMethodException is ignored.
	 */
	private static void initPointerCountMethod() {
		try {
			pointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
		} catch (NoSuchMethodException e) {
		}
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads attributes from two styleable sets by index, then the dim opacity from the Theme
	 * styleable, and builds both popup windows and both paints. Each switch case maps one
	 * attribute index to one field, so the case values must follow the order of the styleable
	 * arrays.
	 */
	public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// getIndex visits only attributes present in the XML, so fields for absent attributes keep
		// their Java initial values, not the defaults passed to the getters.
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				KeyboardResources.Styleable.KeyboardView, defStyle, 0);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Zero means no preview layout was given; the preview is then disabled below.
		int previewLayResId = 0;
		int totalAttributes = styledAttributes.getIndexCount();
		
		for (int i = 0; i < totalAttributes; i++) {
			int attr = styledAttributes.getIndex(i);
			switch (attr) {
			case 2:
				labelTextSize = styledAttributes.getDimensionPixelSize(attr, 18);
				break;
			case 6:
				previewLayResId = styledAttributes.getResourceId(attr, 0);
				break;
			case 7:
				keyPreviewOffset = styledAttributes.getDimensionPixelOffset(attr, 0);
				break;
			case 8:
				keyHeightValue = styledAttributes.getDimensionPixelSize(attr, 80);
				break;
			case 9:
				offsetY = styledAttributes.getDimensionPixelOffset(attr, 0);
				break;
			case 10:
				popupLayout = styledAttributes.getResourceId(attr, 0);
				break;
			case 11:
				keyLabelColor = styledAttributes.getColor(attr, 0);
				break;
			case 12:
				// Blur radius of the label shadow drawn with keyLabelColor.
				shadowRadiusValue = styledAttributes.getFloat(attr, 0f);

				break;

			}
		}
		
		TypedArray atxKeyboardValues = context.obtainStyledAttributes(attrs, KeyboardResources.Styleable.Atx_KeyboardView, defStyle, 0);
		int totalAtxAttributes = atxKeyboardValues.getIndexCount();
		for (int i = 0; i < totalAtxAttributes; i++) {
			int attr = atxKeyboardValues.getIndex(i);
			switch (attr) {
			case 1:
				previewBgTextSize = atxKeyboardValues
						.getDimensionPixelSize(attr, 12);
				break;
			case 3:
				labelTextSizeValue = atxKeyboardValues
						.getDimensionPixelSize(attr, 12);
				break;
			}
		}		
		
		// Reuses the variable for the Theme styleable; only its index 0 is read.
		styledAttributes = getContext().obtainStyledAttributes(
				KeyboardResources.Styleable.Theme);
		shadowRadius = styledAttributes.getFloat(0,
				0.5f);

		leftChevron = getResources().getString(
				R.string.icontext_space_chevron_left);
		rightChevron = getResources().getString(
				R.string.icontext_space_chevron_right);

		// The preview window is created even without a layout, so isShowing checks on it work in
		// every case.
		previewPopup = new PopupWindow(context);
		if (previewLayResId != 0) {
			previewContainer = (FrameLayout) layoutInflater.inflate(previewLayResId, null);
			previewText = (TextView) previewContainer.findViewById(R.id.key_preview);
			ellipsisView = (TextView) previewContainer.findViewById(R.id.cust_theme_elipse);
			previewPopup.setContentView(previewContainer);
			previewPopup.setBackgroundDrawable(null);
		} else {
			previewEnabled = false;
		}
		// The preview never takes touches, so touches under it keep reaching the keyboard.
		previewPopup.setTouchable(false);
		mainPopup = new PopupWindow(context);
		mainPopup.setBackgroundDrawable(null);

		// Previews anchor to this view until setPopupParent names another view.
		popupParent = this;

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		// Text size starts at 0 and is set before each draw.
		labelPaint.setTextSize(0);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setAlpha(255);

		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setTextSize(0);
		iconPaint.setTextAlign(Paint.Align.CENTER);
		iconPaint.setAlpha(255);

		paddingBounds = new Rect(0, 0, 0, 0);
		popupCache = new HashMap<Key, View>();
		accentPopupCache = new HashMap<Integer, View>();

		if (paddingDrawable != null) {
			paddingDrawable.getPadding(paddingBounds);
		}
		// Starts with multi-tap off and lastKeyEventTime at -1.
		resetMultiTap();
		initGestureDetector();
		// API level 14 and older count as legacy, which switches drawKeyWithBorder to clipped
		// drawing.
		if (Build.VERSION.SDK_INT <= 14) {
			legacyAndroid = true;
		} else {
			legacyAndroid = false;
		}
		gradientDrawable = new GradientDrawable();
	}

	/**
	 * Sets the theme used for labels, colors and backgrounds.
	 * */
	public void setTheme(KPTAdaptxtTheme theme) {
		// A null theme is ignored and the previous theme stays in place.
		if (theme == null) {
			return;
		}
		this.theme = theme;
		if (previewText != null) {
			previewText.setTypeface(this.theme.getTypeface());
		}
		if (iconPaint != null) {
			iconPaint.setTypeface(this.theme.getIconTypeface());
		}
		//Update the keyboard background drawable
		setKeyboardBackground();
	}

	/**
	 * Long presses are turned off in the detector because they are scheduled through
	 * longPressHandler; FlingGestureListener receives the rest.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(),
				new FlingGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		keyActionListener = listener;
	}

	protected OnKeyboardActionListener getKeyboardListener() {
		return keyActionListener;
	}

	/**
	 * The keyboard was arranged as per the device screen width.
	 */
	public void setKeyboard(Keyboard keyboard) {
		// Null is ignored. The pressed key and preview are cleared before the swap, so no index
		// from the old key array is applied to the new one.
		if (keyboard == null) {
			return;
		}
		setSelectedKey(-1);
		dismissPreview();
		this.keyboard = keyboard;
		List<Key> keyList = this.keyboard.getKeys();
		// Keys are copied to an array here; applyKeyboardLayout may replace that array with a
		// reordered one.
		keys = keyList.toArray(new Key[keyList.size()]);
		// Primary character offset of the text on a key
		primaryOffset = getResources().getFraction(
				R.fraction.primary_char_offset, 100, 100);
		// Secondary character offset of the text on a key
		secondaryOffset = getResources().getFraction(
				R.fraction.secondary_char_offset, 100, 100);
		// Primary character offset of the text on a popup key
		secondaryLabelOffset = getResources().getFraction(
				R.fraction.primary_char_popup_key_offset, 100, 100);
		// Runs after keys and the offsets are set; it may reorder keys and sets text size, fonts,
		// shape and background.
		applyKeyboardLayout(keyboard, keyList);
		requestLayout();
		// Marks the whole view dirty so the next draw repaints every key.
		dirtyRect.set(0, 0, getWidth(), getHeight());
		dirty = true;
		invalidateAllKeys();
		
		// On non-default layouts in sub-mode 0 the phone_atx_state preference decides the shift
		// lock, but keyboardLock always forces it off.
		if(keyboardSwitcher != null && !keyboardSwitcher.isDefaultLayout() && keyboardSwitcher.getSubMode() == 0){
			boolean defaultATX = preferences.getBoolean("phone_atx_state", true);
			setPreviewShiftable(keyboardLock ? false : defaultATX);
		}
		autoCaps = preferences.getBoolean("Display_Accents", true);
		if (keyboardSwitcher != null && !keyboardSwitcher.isDefaultLayout()) {
			// Never below 1 px, even when the dimension rounds to 0.
			horizontalPadding = Math.max(1, (int) getResources().getDimension(R.dimen.custom_theme_horiz_padding_12_key));
		} else {
			horizontalPadding = 0;
		}
		// Computed after applyKeyboardLayout so it uses the final key sizes.
		updateProximityThreshold(keyboard);
                // clear cache
                popupCache.clear();
                // Cached popups were built for the old keyboard and are inflated again on demand.
                accentPopupCache.clear();
	}

	/** Whether the keyboard is shifted, so that a new keyboard takes the state over. */
	public boolean isLanguageToggled() {
		return keyboard != null && keyboard.isLanguageSwitchOn();
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}
	
	/**
	 * Grows the text size from 5 to 25 times the scaled density and returns the first size whose
	 * text reaches the key width minus padding; -1 if none does or no keyboard is set. On compact
	 * keyboards the paint size is never changed, so every step measures at the same size. Example:
	 * key width 200 and density 2 give 30 px padding, so the first size measuring at least 170 px
	 * wins.
	 */
	public int measureFittingSize (Key key, String text) {
		if (this.keyboard == null) {
			return -1;
		}
		Paint paint = new Paint();
		float scaledDensity = Math.max(1, getResources().getDisplayMetrics().scaledDensity);
		// Density is cut to an int before multiplying, so 1.5 gives 15 px.
		int paddingLeftAndRight = 15 * (int)Math.max(1, density);
		for (int i = 5; i <= 25; i++) {
			if (!this.keyboard.compact) {
				paint.setTextSize(i*scaledDensity);
			}
			if (paint.measureText(text, 0, text.length()) >= key.width - paddingLeftAndRight) {
				return (int)(i*scaledDensity);
			}
		}
		return -1;
	}

	/**
	 * Redraws everything only when the keyboard reports that the shift state changed, and returns
	 * that report.
	 */
	public boolean setShiftedState(boolean shiftState) {
		if (keyboard != null) {
			if (keyboard.onLanguageToggle(shiftState)) {
				// The whole keyboard probably needs to be redrawn
				invalidateAllKeys();
				return true;
			}
		}
		return false;
	}

	public boolean isShifted() {
		if (keyboard != null) {
			return keyboard.isLanguageSwitchOn();
		}
		return false;
	}

	/**
	 * Enables or disables the key feedback popup.
	 * @param previewEnabled whether or not to enable the key feedback popup
	 */
	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	public void setVerticalCorrection(int verticalOffset) {
	}

	/**
	 * View the preview popup is shown on; popups built by this class point it at their host
	 * keyboard.
	 */
	private View popupParent;

	public void setPopupParent(View p) {
		popupParent = p;
	}

	/**
	 * Stores offsets that take effect when popupLocation is next computed, and hides any showing
	 * preview.
	 */
	public void setPopupOffset(int x, int y) {
		popupOffsetXRaw = x;
		popupOffsetYRaw = y;
		if (previewPopup != null && previewPopup.isShowing()) {
			previewPopup.dismiss();
		}
	}

	public void setProximityCorrectionEnabled(boolean enabled) {
		proximityCorrectionEnabled = enabled;
	}

	@Override
	public void onClick(View view) {
		dismissPopupKeyboard();
	}

	/**
	 * Returns the label uppercased to match the shift state, or unchanged when no keyboard or
	 * language switcher is set, for locales in spaceLanguages, or while the IME's static
	 * autoSpaceEnabled flag is on. During multi-tap with no popup showing, shiftLock stands in for
	 * the keyboard's shift so the case holds through a tap cycle. It also updates previousKey, so
	 * every call changes state.
	 */
	private CharSequence adjustCase(CharSequence label) {
		if (keyboard == null) {
			return label;
		}
		if (languageSwitcher == null) {
			return label;
		}
		boolean shiftCaseState = false;
		// A showing popup ends multi-tap casing and clears shiftLock.
		if (multiTap && !isMainPopupShowing()) {

			if (keyboard.isLanguageSwitchOn() && !shiftLock) {
				shiftLock = true;
			}
			if (previousKey != null && getCurrentKey() != null
					&& !keyboard.isLanguageSwitchOn()
					&& getCurrentKey().id != previousKey.id) {
				shiftLock = false;
			}
			shiftCaseState = shiftLock;
		} else {
			shiftLock = false;
			shiftCaseState = keyboard.isLanguageSwitchOn();
		}
		if (!spaceLanguages.contains(languageSwitcher.getLocaleTag())) {
			if (!KPTAdaptxtIME.autoSpaceEnabled) {
				// Only labels whose first character is lowercase change.
				if (shiftCaseState && (label != null)	&& Character.isLowerCase(label.charAt(0))) {
					Locale locale = languageSwitcher.getCurrentLocale();
					String labelText = label.toString();

					if (Character.isLetter(label.charAt(0))) {
						// Only the first character is upper cased while the shift key is not locked
						if (keyboard.shiftKey != null
								&& !keyboard.shiftKey.locked
								&& keyboardSwitcher.getSubMode() == 0) {
							// An unlocked shift key in sub-mode 0 capitalises only the first
							// character, so "abc" becomes "Abc".
							label = String.valueOf(label.charAt(0)).toUpperCase(
													locale).concat(labelText.substring(1, labelText.length()));
						} else {
							// Otherwise the whole label is uppercased with the current locale,
							// unless a one-character label would grow; then Character.toUpperCase
							// keeps it one character, as with "ß", whose String uppercase is "SS".
							String name = labelText.toUpperCase(languageSwitcher
									.getCurrentLocale());
							if (label.length() == 1 && name.length() > 1) {
								label = Character.toString(Character
										.toUpperCase(label.charAt(0)));
							} else {
								label = label.toString().toUpperCase(locale);
							}
						}
					}
				}

			}
		}
		// Remembered for the next call's key-change test.
		previousKey = getCurrentKey();
		return label;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the keyboard width plus padding, cut to the spec size when the spec is under 10
		// px wider: content 480 with spec 485 gives 485, with spec 1080 it stays 480. Shaped
		// themes add 4 px of height for the shift.
		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(),
					getPaddingTop() + getPaddingBottom());
		} else {
			int width = keyboard.getKeyboardWidth() + getPaddingLeft()
					+ getPaddingRight();
			if (MeasureSpec.getSize(widthMeasureSpec) < width + 10) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			int height = keyboard.getKeyboardHeight() + getPaddingTop()
					+ getPaddingBottom();
			if (roundCorners)
				setMeasuredDimension(width, height + 4);
			else
				setMeasuredDimension(width, height);
		}
	}

	/**
	 * Compute the average distance between adjacent keys (horizontally and
	 * vertically) and square it to get the proximity threshold. We use a square
	 * here and in computing the touch distance from a key's center to avoid
	 * taking a square root.
	 * 
	 * @param keyboard
	 */
	private void updateProximityThreshold(Keyboard keyboard) {
		// Averages min(width, height) plus gap over all keys, scales by 1.4 and squares the
		// result. Example: 10 keys of 100 by 150 with gap 10 sum to 1100; 1100 * 1.4 / 10 = 154,
		// squared 23716. It reads the field keys, not the argument's key list, so keys must
		// already hold the new keyboard.
		if (keyboard == null) {
			return;
		}
		Key[] keys = this.keys;
		if (keys == null) {
			return;
		}
		int length = keys.length;
		int dimensionSum = 0;
		for (int i = 0; i < length; i++) {
			Key key = keys[i];
			dimensionSum += Math.min(key.width, key.height) + key.gap;
		}
		// A negative sum, as overflow would give, or no keys leaves the previous threshold.
		if (dimensionSum < 0 || length == 0) {
			return;
		}
		proximityThreshold = (int) (dimensionSum * 1.4f / length);
		proximityThreshold *= proximityThreshold; // Square it for distance
													// comparison
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Release buffer, just in case the new screen is smaller and saves some
		// memory.
		buffer = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dirty || buffer == null || forceRedraw) {
			updateBuffer();
			dirty = false;
		}
		// No bitmap exists until a keyboard, a theme and a size are set.
		if (buffer != null) {
			canvas.drawBitmap(buffer, 0, 0, null);
		}
	}

	/**
	 * Redraws into bufferCanvas clipped to dirtyRect: only movingKey when the invalidated key
	 * rectangle contains all of dirtyRect, otherwise every key. It then empties dirtyRect and
	 * clears movingKey, so changes are seen only if they go through invalidateKey or
	 * invalidateAllKeys.
	 */
	private void updateBuffer() {
		if (keyboard == null || theme == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// A new bitmap is made when none exists or the size changed; its whole area is marked
		// dirty because a fresh bitmap is blank.
		if (buffer == null || forceRedraw || buffer.getWidth() != width
				|| buffer.getHeight() != height) {
			if (buffer != null) {
				buffer.recycle();
			}
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			dirtyRect.union(0, 0, width, height);
			if (bufferCanvas != null) {
				bufferCanvas.setBitmap(buffer);
			} else {
				bufferCanvas = new Canvas(buffer);
			}
			forceRedraw = false;
		}
		Canvas canvas = bufferCanvas;
		// REPLACE makes the clip exactly dirtyRect, discarding whatever clip was left from the
		// previous frame.
		canvas.clipRect(dirtyRect, Region.Op.REPLACE);
		// Clears only the clipped area to transparent so the view background shows through between
		// keys.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint paint = labelPaint;
		final int keyboardPaddingLeft = getPaddingLeft();
		final int keyboardPaddingTop = getPaddingTop();
		int themeType = theme.getThemeType();
		boolean languageSwitchKey = false;
		int keyBorder = 0;
		int keyBorderHeight = 0;
		int primaryColor = 0;
		int secondaryColor = 0;
		
		if (keyboardSwitcher != null) {
			languageSwitchKey = keyboardSwitcher.isDefaultLayout();
		}
		// Custom themes (type -1) carry colors in theme.colors: index 0 and 1 serve as label
		// colors here and index 3, when not -1, as the key fill.
		if (themeType == -1) {
			// Borders apply only when a fill color or a shape is set.
			if (theme.colors[3] == -1 && !roundCorners == true) {
				keyBorder = 0;
				keyBorderHeight = 0;
			} else {
				keyBorder = (int) getResources().getDimension(R.dimen.custom_shape_border_width);
				// keyBorderHeight also moves every key down, by at least 1 px in these themes.
				keyBorderHeight = Math.max(1, (int) getResources().getDimension(R.dimen.custom_theme_horiz_padding_12_key));
			}
			primaryColor = theme.colors[0];
			secondaryColor = theme.colors[1];
		} else {
			keyBorder = 0;
			keyBorderHeight = 0;
			primaryColor = theme.getThemeResources().getColor(theme.labelColorRes);
			secondaryColor = theme.getThemeResources().getColor(theme.secondaryColorRes);
		}
		final Drawable keyBackground;
		// Compact keyboards use a separate key background drawable.
		if (keyboard.compact) {
			keyBackground = theme.getThemeResources().getDrawable(theme.compactDrawable);
		} else {
			keyBackground = theme.getThemeResources().getDrawable(theme.drawableRes);
		}
		// The shift is undone after drawing so the canvas matrix ends where it started.
		if (roundCorners) {
			canvas.translate(0, shiftOffset);
		}
		paint.setTypeface(theme.getTypeface());
		// Single-key path, taken when invalidateKey set movingKey and nothing outside that key is
		// dirty.
		if (movingKey != null
				&& invalidRect.contains(dirtyRect)) {
			int keyWidth = movingKey.width;
			// A key reaching past the right edge is drawn with the remaining width: x 440, no
			// padding, width 60 in a 480 view gives 40.
			if (movingKey.x + keyboardPaddingLeft + movingKey.width > width) {
				keyWidth = width
						- (movingKey.x + keyboardPaddingLeft);
			}
			canvas.translate(movingKey.x + keyboardPaddingLeft
					+ keyBorder, movingKey.y
					+ keyboardPaddingTop + keyBorderHeight);
			// Custom themes with a fill color or a shape draw through drawKeyWithBorder; all
			// others use the state-list drawable.
			if ((themeType == -1)
					&& (roundCorners || theme.colors[3] != -1)) {
				drawKeyWithBorder(canvas, movingKey,
						keyBackground, paint, languageSwitchKey,
						keyWidth, keyBorder, keyBorderHeight);
			} else {
				drawKeyBackground(canvas, movingKey, keyBackground,
						keyWidth, languageSwitchKey);
			}
			drawKeyLabels(canvas, movingKey, keyWidth, paint,
					primaryColor, secondaryColor);
			canvas.translate(-(movingKey.x + keyboardPaddingLeft
					+ keyBorder), -(movingKey.y
					+ keyboardPaddingTop + keyBorderHeight));
		} else {
			// Each key is drawn in its own coordinates; the translate is reversed after each key
			// so errors do not accumulate.
			for (Key key : keys) {
				int keyWidth = key.width;
				if (key.x + keyboardPaddingLeft + key.width > width) {
					keyWidth = width
							- (key.x + keyboardPaddingLeft);
				}
				canvas.translate(
						key.x + keyboardPaddingLeft + keyBorder,
						key.y + keyboardPaddingTop + keyBorderHeight);
				if ((themeType == -1)
						&& (roundCorners || theme.colors[3] != -1)) {
					drawKeyWithBorder(canvas, key, keyBackground, paint,
							languageSwitchKey, keyWidth, keyBorder,
							keyBorderHeight);
				} else {
					drawKeyBackground(canvas, key, keyBackground,
							keyWidth, languageSwitchKey);
				}
				drawKeyLabels(canvas, key, keyWidth, paint,
						primaryColor, secondaryColor);
				canvas.translate(
						-(key.x + keyboardPaddingLeft + keyBorder),
						-(key.y + keyboardPaddingTop + keyBorderHeight));
			}
		}
		if (roundCorners) {
			canvas.translate(0, -shiftOffset);
		}
		movingKey = null;
		dirtyRect.setEmpty();
		
		// While a popup shows, a black layer dims the keys with alpha shadowRadius * 255, so 0.5
		// gives 127 in the top byte.
		if (popupShowing) {
			paint.setColor(((int)(shadowRadius * 255)) << 24);
			canvas.drawRect(0, 0, width, height, paint);
		}
	}

	/**
	 * One drawable serves all keys, so bounds are reset only when the size differs from the
	 * previous key; the state from key.getState selects pressed or normal.
	 */
	private void drawKeyBackground(Canvas canvas, Key key, Drawable dr, int width, boolean languageSwitchKey) {
		if(key == null)
			return;
		if (dr == null){
			return;
		}
		int[] state = key.getState(languageSwitchKey);
		Rect bounds = dr.getBounds();
		if (width != bounds.right || key.height != bounds.bottom) {
			dr.setBounds(0, 0, width, key.height);
		}
		dr.setAlpha(alpha);
		dr.setState(state);
		dr.draw(canvas);
	}

	/**
	 * Fills a key for custom themes. A locked key first gets an outer fill in colors[0] and the
	 * inner fill is inset by the border width, leaving a rim. The inner fill is colors[1] when
	 * pressed and colors[3] otherwise, drawn as the shared gradient shape or a ColorDrawable,
	 * clipped to the key on legacy Android. When no fill was drawn directly, background is drawn last.
	 */
	private void drawKeyWithBorder(Canvas canvas, Key key, Drawable dr, Paint paint, boolean languageSwitchKey, int width, int borderForEachKey, int previousBorder) {
		if(key == null)
			return;
		if(canvas == null)
			return;
		Drawable background = null;
		int borderWidthKey = 0;
		boolean drawnBackground = false;
		int[] state = key.getState(languageSwitchKey);
		boolean pressed = false;
		// Only the first state entry is checked for the pressed state.
		if(state != null && state.length > 0
				&& state[0] == android.R.attr.state_pressed){
			pressed = true;
		}
		// The space key's locked flag is set from hasSpaceIcon on every draw, so its outer fill
		// follows the keyboard.
		if (key.codes[0] == 32) {
			if (keyboard.hasSpaceIcon()) {
				key.locked = true;
			} else {
				key.locked = false;
			}
		}
		if (key.locked) {
			if (roundCorners) {
				borderWidthKey = (int) getResources().getDimension(
						R.dimen.custom_shape_border_width);
				gradientDrawable.setColor(theme.colors[0]);
				gradientDrawable.setBounds(0, 0, getPaddingLeft() + key.width
						- borderForEachKey, getPaddingTop() + key.height
						- previousBorder * 2);
				gradientDrawable.setAlpha(alpha);
				gradientDrawable.draw(canvas);
			} else if (theme.colors[3] != -1) {
				borderWidthKey = (int) getResources().getDimension(
						R.dimen.custom_shape_border_width);
				paint.setColor(theme.colors[0]);
				canvas.drawRect(0, 0, getPaddingLeft() + key.width
						- borderForEachKey, getPaddingTop() + key.height
						- previousBorder, paint);
			} else {
				// A locked key in a theme without shape or fill color draws the plain theme
				// drawable with no inset.
				background = dr;
				borderForEachKey = 0;
				previousBorder = 0;
			}
		}
		// This changes the shared drawable's bounds rectangle in place; the legacy paths clip to
		// it.
		Rect bounds = dr.getBounds();
		bounds.left = borderWidthKey;
		bounds.top = borderWidthKey;
		bounds.right = key.width - borderForEachKey - borderWidthKey;
		bounds.bottom = key.height - previousBorder - borderWidthKey;
		// A fill color in colors[3] selects the ColorDrawable and shape paths.
		if (theme.colors[3] != -1) {
			if (pressed) {
				background = new ColorDrawable(theme.colors[1]);
			} else {
				background = new ColorDrawable(theme.colors[3]);
			}
			if (legacyAndroid) {
				if (roundCorners) {
					if (state != null && state.length > 0 && state[0] == android.R.attr.state_pressed) {
								gradientDrawable.setColor(theme.colors[1]);
					} else {
						gradientDrawable.setColor(theme.colors[3]);
					}
					canvas.save();
					canvas.clipRect(bounds);
					gradientDrawable.setBounds(bounds);
					gradientDrawable.setAlpha(alpha);
					gradientDrawable.draw(canvas);
					canvas.restore();
					drawnBackground = true;
				} else {
					canvas.save();
					canvas.clipRect(bounds);
					background.setBounds(bounds);
					background.draw(canvas);
					canvas.restore();
					drawnBackground = true;
				}
			} else {
				// Newer Android draws the shape inset by the border width on the right and bottom
				// edges.
				if (roundCorners) {
					int borderWidth = (int) getResources().getDimension(R.dimen.custom_shape_border_width);
					Rect rect = new Rect(borderWidthKey, borderWidthKey, width- borderWidth - borderWidthKey, key.height- borderWidth - borderWidthKey);
					gradientDrawable.setBounds(rect);
					if (pressed) {
						gradientDrawable.setColor(theme.colors[1]);
					} else if (theme.colors[3] != -1) {
						gradientDrawable.setColor(theme.colors[3]);
					} else {
						gradientDrawable.setColor(theme
								.getThemeResources().getColor(
										theme.keyBgColorRes));
					}
					gradientDrawable.setAlpha(alpha);
					gradientDrawable.draw(canvas);
					drawnBackground = true;
				}
			}
		} else {
			if (legacyAndroid) {
				if (roundCorners) {
					if (pressed) {
						gradientDrawable.setColor(theme.colors[1]);
					} else {
						gradientDrawable.setColor(theme
								.getThemeResources().getColor(
										theme.keyBgColorRes));
					}
					canvas.save();
					canvas.clipRect(bounds);
					gradientDrawable.setBounds(bounds);
					gradientDrawable.setAlpha(alpha);
					gradientDrawable.draw(canvas);
					canvas.restore();
					drawnBackground = true;
				} else {
					background = dr;
					borderForEachKey = 0;
					previousBorder = 0;
				}
			} else {
				if (roundCorners) {
					int borderWidth = (int) getResources().getDimension(R.dimen.custom_shape_border_width);
					Rect rect = new Rect(borderWidthKey, borderWidthKey, width- borderWidth - borderWidthKey, key.height- borderWidth - borderWidthKey);
					gradientDrawable.setBounds(rect);
					if (pressed) {
						gradientDrawable.setColor(theme.colors[1]);
					} else if (theme.colors[3] != -1) {
						gradientDrawable.setColor(theme.colors[3]);
					} else {
						gradientDrawable.setColor(theme
								.getThemeResources().getColor(
										theme.keyBgColorRes));
					}
					gradientDrawable.setAlpha(alpha);
					gradientDrawable.draw(canvas);
					drawnBackground = true;
				} else {
					background = dr;
					borderForEachKey = 0;
					previousBorder = 0;
				}
			}
		}
		// background is either a new ColorDrawable or the theme drawable; it is skipped when a shape or
		// clipped fill already covered the key.
		if (background != null) {
			if (background instanceof Drawable) {
				background.setAlpha(alpha);
				background.setState(state);
			}
			if (!drawnBackground) {
				background.setBounds(borderWidthKey, borderWidthKey, width
						- borderForEachKey - borderWidthKey, key.height
						- previousBorder - borderWidthKey);
				background.draw(canvas);
			}
		}
	}

	/* draw label text over the keys(display char above the key) */
	private void drawKeyLabels(Canvas canvas, Key key, int keyWidth, Paint paintKey, int colorLabel, int colorSubLabel) {
		// Draws the label and sub-label, then the space bar, multi-label text or icon. Labels pass
		// through adjustCase, which changes shiftLock and previousKey, so drawing itself affects
		// multi-tap casing.
		if(canvas==null || key == null)
			return;
		String labelText = null;
		String subLabelText = null;
		if (key.label == null) {
			labelText = null;
		} else {
			labelText = adjustCase(key.label).toString();
		}
		if (key.subLabel == null) {
			subLabelText = null;
		} else {
			subLabelText = adjustCase(key.subLabel).toString();
		}
		paintKey.setShadowLayer(shadowRadiusValue, 0, 0, keyLabelColor);
		if (labelText != null) {
			// With the IME's autoSpaceEnabled flag on, labels use the platform's default bold
			// face.
			if (KPTAdaptxtIME.autoSpaceEnabled) {
				paintKey.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paintKey.setTypeface(theme.getTypeface());
			}
			if (labelText != null && subLabelText == null) {
				// Key -23 shows a language tag: a fixed resource string when the current language
				// is not Latin, otherwise the first two letters of the primary language
				// uppercased, so "english" gives "EN".
				if (key.codes[0] == -23) {
					if (!languageSwitcher.isCurrentLatin()) {
						labelText = getResources().getString(
								R.string.english_locale);
					} else {
						labelText = languageSwitcher.getPrimaryLanguage()
								.substring(0, 2).toUpperCase();
					}
				}
				// labelScale 0 means a centered label through drawKeyText; otherwise labelX and
				// labelScale place the baseline as fractions of the key width and height.
				if (key.labelScale == 0) {
					drawKeyText(canvas, key, paintKey, keyWidth, colorLabel);
				} else {
					paintKey.setColor(colorLabel);
					// Key -17 uses its own size, is underlined while the shift key is locked and
					// grayed under keyboardLock.
					if (key.codes[0] == -17) {
						paintKey.setTextSize(key.textSize);
						if (shiftKey != null && shiftKey.locked) {
							paintKey.setUnderlineText(true);
						}
						if (keyboardLock) {
							paintKey.setColor(Color.GRAY);
						}
					} else if (labelText.length() > 1) {
						// Multi-character labels are fitted to the key; -1 from measureFittingSize
						// falls back to labelTextSize.
						int fitTextSize = measureFittingSize(key, labelText);
						if (fitTextSize != -1)
							paintKey.setTextSize(fitTextSize);
						else
							paintKey.setTextSize(labelTextSize);
					} else {
						paintKey.setTextSize(labelTextSize);
					}
					canvas.drawText(labelText, 
							keyWidth * key.labelX, key.height * key.labelScale
							- paintKey.ascent() * primaryOffset, paintKey);
					// The underline is reset so it does not carry through the shared paint to the
					// next key.
					if (paintKey.isUnderlineText()) {
						paintKey.setUnderlineText(false);
					}
				}
			} else if (labelText != null && subLabelText != null) {
				// With a sub-label, the label uses labelTextSize and the sub-label the key's own
				// size and the secondary color.
				paintKey.setTextSize(labelTextSize);
				paintKey.setColor(colorLabel);
				canvas.drawText(labelText, keyWidth * key.labelX, key.height
						* key.labelScale - paintKey.ascent() * primaryOffset,
						paintKey);
				paintKey.setTextSize(key.textSize);
				paintKey.setColor(colorSubLabel);
				canvas.drawText(subLabelText, keyWidth * key.subX, key.height
						* key.subY - paintKey.ascent() * secondaryOffset,
						paintKey);
			}
		}
		// Space keys end here, after drawSpaceKey, so they never reach the multi-label or icon
		// drawing.
		if (key.codes[0] == 32) {
			drawSpaceKey(canvas, key, keyWidth, paintKey, colorLabel);
			return;
		}
		if (key.multiLabel) {
			drawKeyIcons(canvas, key, paintKey, keyWidth, colorLabel,colorSubLabel);
		}
		if (key.icon != null) {
			drawKeyIcon(canvas, key, keyWidth, paintKey, colorLabel);
		}
	}

	/**
	 * Centers the label at half the key width and height, lowered by a fraction of the ascent;
	 * chevron labels use the bold face and long labels are fitted to the key.
	 */
	private void drawKeyText(Canvas canvas, Key key, Paint paint, int keyWidth, int colour) {
		String label = null;
		if (key.label == null) {
			label = null;
		} else {
			label = adjustCase(key.label).toString();
		}
		if (label == null) {
			return;
		} else {
			if (label.equalsIgnoreCase(rightChevron) || label.equalsIgnoreCase(leftChevron)) {
				paint.setTypeface(theme.getIconTypeface());
			} else {
				paint.setTypeface(theme.getTypeface());
			}
			paint.setColor(colour);
			if (label.length() > 1) {
				int fitTextSize = measureFittingSize(key, label);
				if (fitTextSize != -1)
					paint.setTextSize(fitTextSize);
				else
					paint.setTextSize(getResources().getDimension(R.dimen.keyLabelTextSize));
			} else {
				paint.setTextSize(getResources().getDimension(R.dimen.keyLabelTextSize));
			}
			canvas.drawText(label, (float) (keyWidth * 0.5), (float) (key.height * 0.5 - paint.ascent() * secondaryLabelOffset), paint);
		}
	}

	/**
	 * Draws the colon-separated labelSpec: one part is a single centered symbol, two parts are a
	 * main label and a smaller sub-label. Codes -1, 1 and -23 replace the single text with shift,
	 * language-key or language strings.
	 */
	private void drawKeyIcons(Canvas canvas, Key key, Paint paint, int width, int colour, int subLabelColour) {
		String[] labels = getKeyLabels(key);
		if (labels != null) {
			String label = null;
			String subLabel = null;
			if (labels.length == 1) {
				if (key.codes[0] == -1) {
					//shift key label is set as per the keyboard shift state
					int switchState = ((SpaceBarKey) keyboard).getLanguageSwitchState();
					label = getResources().getString(R.string.icontext_shift_off);
					// State 2 shows the lock text, shiftLock or state 1 the on text, state 0 the
					// off text.
					if (switchState == 2) {
						label = getResources().getString(R.string.icontext_shift_lock);
					} else if ((shiftLock)||(switchState == 1)) {
						label = getResources().getString(R.string.icontext_shift_on);
					} else if (switchState == 0) {
						label = getResources().getString(R.string.icontext_shift_off);
					}
				} else if (key.codes[0] == 1) {
					label = getResources().getString(R.string.icontext_xi_key);
					// When the showLanguageKey constant flag is off, the language key is drawn
					// gray in custom themes or in the theme's foreground color.
					if (!KPTConstants.showLanguageKey) {
						if (theme.getThemeType() == -1) {
							colour = Color.GRAY;
						} else {
							colour = theme.getThemeResources().getColor(theme.fgColorRes);
						}
					}
				} else if (key.codes[0] == -23) {
					label = languageSwitcher.getPrimaryLanguage().substring(0, 2).toUpperCase();
				} else {
					label = labels[0];
				}
			} else {
				label = labels[0];
				subLabel = labels[1];
			}
			iconPaint.setTextSize(labelTextSize);
			iconPaint.setColor(colour);
			if (label != null) {
				float labelX = width * key.labelX;
				float labelY = 0.0F;
				// Without a sub-label the symbol is centered on labelScale using its measured
				// glyph height instead of the ascent.
				if (subLabel != null) {
					labelY = key.height * key.labelScale - iconPaint.ascent() * primaryOffset;
				} else {
					float charHeight = getCharHeight(new char[] { label.charAt(0) }, iconPaint);
					labelY = key.height * key.labelScale + charHeight / 2.0F;
				}
				canvas.drawText(label, labelX, labelY, iconPaint);
			}
			iconPaint.setColor(subLabelColour);
			iconPaint.setTextSize(key.textSize);
			if (subLabel != null) {
				float subX = width * key.subX;
				float subY = key.height * key.subY;
				float charHeight = getCharHeight(new char[] { subLabel.charAt(0) }, iconPaint);
				canvas.drawText(subLabel, subX, charHeight / 2.0F + subY, iconPaint);
			}
		}
	}

	private void drawKeyIcon(Canvas canvas, Key key, int width, Paint paint,
			int colour) {
		// Chooses the mode key's text, draws it and then the icon over the whole key. The text is
		// kept in previewLabel, which showPreview reuses for previews.
		if (keyboardSwitcher == null || languageSwitcher == null) {
			return;
		}
		paint.setTextSize(key.textSize);
		boolean isEnglish = false;
		// isEnglish is true for spaceLanguages outside mode 2, or whenever the switcher is not
		// shifted.
		if (spaceLanguages.contains(languageSwitcher.getLocaleTag())
				&& keyboardSwitcher.getMode() != 2) {
			isEnglish = true;
		} else if (!keyboardSwitcher.shifted) {
			isEnglish = true;
		}
		// Non-default layouts in sub-mode 0, or the default layout with isEnglish, show a symbol
		// prompt; every other case shows the alpha label.
		if ((!keyboardSwitcher.isDefaultLayout() && keyboardSwitcher
				.getSubMode() == 0)
				|| (keyboardSwitcher.isDefaultLayout() && isEnglish)) {
			if (keyboardSwitcher.isDefaultLayout()) {
				previewLabel = keyboardSwitcher.symbolLabel;
			} else {
				previewLabel = keyboardSwitcher.phoneSymbolsPrompt;
			}
		} else {
			previewLabel = keyboardSwitcher.alphaLabel;
		}
		// th-TH overrides the choice: mode 1 shows the symbol label and every other mode the alpha
		// label.
		if (languageSwitcher.getLocaleTag().equals("th-TH")) {
			if (keyboardSwitcher.getMode() == 1) {
				previewLabel = keyboardSwitcher.symbolLabel;
			} else {
				previewLabel = keyboardSwitcher.alphaLabel;
			}
		}
		paint.setColor(colour);
		canvas.drawText(previewLabel, width * key.labelX, key.height
				* key.labelScale - paint.ascent() * primaryOffset, paint);
		key.icon.setBounds(0, 0, key.width, key.height);
		key.icon.draw(canvas);
	}

	/**
	 * Returns the bounds height of one character, cached in a static map per character and integer
	 * text size for the life of the process.
	 */
	private static float getCharHeight(char[] c, Paint keyPaint) {
		Integer key = getCharKey(c[0], keyPaint);
		Float ret = heightCache.get(key);

		if (ret != null)
			return ret;

		keyPaint.getTextBounds(c, 0, 1, bounds);
		float height = bounds.height();
		heightCache.put(key, height);
		return height;
	}
	
	/**
	 * Combines the character shifted left 15 bits with the truncated text size: 'A' (65) at size
	 * 30.7 gives 2129920 + 30 = 2129950.
	 */
	private static int getCharKey(char c, Paint keyPaint){
		int typeSize = (int) keyPaint.getTextSize();
		Typeface typeface = keyPaint.getTypeface();

		int typefaceId = c << 15;
		if (typeface == Typeface.DEFAULT)
			return typefaceId + typeSize;
		else
			return typefaceId + typeSize;
	}

	/**
	 * Draw the space bar key icon and its labels
	 */
	public void drawSpaceKey(Canvas canvas, Key key, int spaceWidth, Paint paint, int colour) {
		// Draws the space bar: its background icon, then the language name on the default layout,
		// the first labelSpec part on phone layouts, or a sub-label and label otherwise, and last
		// the chevrons when several languages are available.
		if (languageSwitcher == null || keyboardSwitcher == null) {
			return;
		}
		if (theme == null) {
			return;
		}
		boolean defaultTheme = false;
		if (theme.getThemeType() == -1){
			defaultTheme = true;
		}
		// The icon is drawn only if the keyboard has a space icon, and then for non-custom themes
		// or custom themes with neither fill color nor shape, since && binds tighter than ||.
		if (keyboard.hasSpaceIcon()
				&& (!defaultTheme
						|| (theme.colors[3] == -1) && !roundCorners == true)) {
			Drawable spaceBarIcon = theme.getThemeResources().getDrawable(
					theme.spaceBgRes);
			cachedIcon = spaceBarIcon;
			cachedIcon.setBounds(0, 0, key.width, key.height);
			cachedIcon.setAlpha(theme.getSpaceAlpha());
			cachedIcon.draw(canvas);
		}
		if (defaultTheme) {
			paint.setColor(theme.colors[1]);
		} else {
			paint.setColor(theme.getThemeResources().getColor(
					theme.secondaryColorRes));
		}
		paint.setTextSize(key.textSize);
		if (keyboardSwitcher.isDefaultLayout()
				&& !keyboardSwitcher.isPhoneLayout()) {
			String langDisplayName = languageSwitcher.getCurrentDisplayName();
			if (langDisplayName != null) {
				// Baseline at 32% of the key height, moved by the secondary offset.
				canvas.drawText(langDisplayName, (float) (spaceWidth * 0.5),
						(float) (key.height * 0.32 - paint.ascent()
								* secondaryOffset), paint);
			}
		} else if (keyboardSwitcher.isPhoneLayout()) {
			// it is for phone keyboard for space key
			float charHeight;
			String[] label = getKeyLabels(key);
			if (label != null && label[0] != null && label[0].length() > 0) {
				float drawX = (float) (spaceWidth * key.labelX);
				float drawY = key.height * key.labelScale;
				charHeight = getCharHeight(new char[] { label[0].charAt(0) },
						iconPaint);
				iconPaint.setColor(colour);
				canvas.drawText(label[0], drawX, (float) (charHeight
						/ 2.0f + drawY), iconPaint);
			}
		} else {
			float charHeight = 0.0f;
			if (keyboardSwitcher.getSubMode() == 0
					&& languageSwitcher != null
					&& !"ko-KR".equalsIgnoreCase(languageSwitcher
							.getLocaleTag())) {
				// A missing sub-label draws the string "0"; ko-KR and non-zero sub-modes draw no
				// sub-label.
				String subLabelString = key.subLabel == null ? "0"
						: key.subLabel.toString();
				canvas.drawText(subLabelString, (float) (spaceWidth * 0.5),
						(float) (key.height * 0.25
								- paint.ascent()
								* secondaryOffset), paint);
			}
			String[] label = getKeyLabels(key);
			if (label != null && label[0] != null && label[0].length() > 0) {
				float drawY = key.height * key.labelScale;
				charHeight = getCharHeight(new char[] { label[0].charAt(0) },
						iconPaint);
				iconPaint.setColor(colour);
				canvas.drawText(label[0], spaceWidth * 0.48F, charHeight
						/ 2.0f + drawY, iconPaint);
			}
		}
		// Chevrons sit half the arrow dimension from each edge: at d / 2 on the left and at
		// key.width - d / 2 on the right.
		if ((languageSwitcher.getLanguageCount() > 1)
				&& keyboardSwitcher.isDefaultLayout()
				&& !keyboardSwitcher.isPhoneLayout()) {
			paint.setTextSize(getResources().getDimension(
					R.dimen.keytextsize));
			paint.setTypeface(theme.getIconTypeface());
			paint.setColor(colour);
			canvas.drawText(getResources()
					.getString(R.string.icontext_space_chevron_left),
					getResources().getDimension(
							R.dimen.draw_space_key_arrows) / 2.0F,
					(float) (key.height * 0.5 - paint.ascent()
							* secondaryOffset), paint);
			canvas.drawText(getResources()
					.getString(R.string.icontext_space_chevron_right),
					key.width
							- getResources().getDimension(
									R.dimen.draw_space_key_arrows) / 2.0F,
					(float) (key.height * 0.5 - paint.ascent()
							* secondaryOffset), paint);
		}
	}

	/**
	 * Splits labelSpec on ':', so "A:B" gives {"A", "B"}; String.split drops trailing empty parts,
	 * so "A:" gives {"A"}. Returns null without a labelSpec.
	 */
	public String[] getKeyLabels(Key key){
		CharSequence keyLabel = key.labelSpec;
		String[] labels;
		if (keyLabel != null) {
			labels = keyLabel.toString().split(":");
			return labels;
		}
		return null;
	}

	/**
	 * Returns the key containing the point, else the nearest key within proximityThreshold, or -1.
	 * Outside popups only keyboard.getNearestKeys candidates are tried and a containing key wins
	 * at once. In a popup every key is tried, the point is shifted by the static popup offsets
	 * unless this instance hosts the popup, and the first key's distance replaces the threshold,
	 * so some key always wins. Given keyCodes, codes are also inserted in distance order.
	 */
	private int getNearestKeyIndex(int x, int y, int[] keyCodes, int actionType) {
		Key[] keysList = keys;
		int index = -1;
		int nearestDistance = proximityThreshold + 1;
		// keyDistances has maxNearbyKeys slots, 12, matching the keyCodes buffer a caller passes.
		Arrays.fill(keyDistances, Integer.MAX_VALUE);
		int[] nearestKeyIndices = keyboard.getKeyCodesAt(x, y);
		int totalKeyIndices = nearestKeyIndices.length;
		// Each new touch starts with no vertical popup offset.
		if (actionType == MotionEvent.ACTION_DOWN) {
			popupOffsetY = 0;
		}
		// Inside a popup keyboard every key is a candidate
		if (keys.length > 0 && popupVisible) {
			if (!popupShowing) {
				x -= popupOffsetX;
				y -= popupOffsetY;
			}
			totalKeyIndices = keys.length;
			nearestDistance = keys[0].distanceTo(x, y);
		}
		for (int i = 0; i < totalKeyIndices; i++) {
			Key key;
			if (popupVisible) {
				key = keysList[i];
			} else {
				key = keysList[nearestKeyIndices[i]];
			}
			// Containment ends the search only outside popups.
			if (key.isHit(x, y) && !popupVisible) {
				index = nearestKeyIndices[i];
				break;
			}
			int dist = key.distanceTo(x, y);
			int codeCount = key.codes.length;
			// <= lets a later key at the same distance take over.
			if (dist <= nearestDistance) {
				nearestDistance = dist;
				index = popupVisible ? i : nearestKeyIndices[i];
			}
			
			if (keyCodes == null)
				continue;
			// Insertion sort: at the first slot holding a larger distance, later entries move
			// right by the key's code count and its codes fill the gap. Example: distances {50,
			// MAX, ...} and a one-code key at 30 puts that key at slot 0 and 50 at slot 1.
			for (int j = 0; j < keyDistances.length; j++) {
				if (keyDistances[j] > dist) {
					// Make space for codeCount elements starting from j
					System.arraycopy(keyDistances, j, keyDistances, j+ codeCount,
							keyDistances.length - j- codeCount);
					System.arraycopy(keyCodes, j, keyCodes,
							j + codeCount,
							keyCodes.length - j- codeCount);
					for (int c = 0; c < codeCount; c++) {
						keyCodes[j + c] = key.codes[c];
						keyDistances[j + c] = dist;
					}
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Detect the key pressed and send the info to the keyboard action listener
	 * @param keyIndex
	 * @param inputX
	 * @param inputY
	 * @param eventTime
	 */
	final void detectAndSendKey(int keyIndex, int inputX, int inputY, long eventTime) {
		// Repeatable keys send -107 during a repeat run, else 32, and return with no onRelease. A
		// pending dismissHandler message first flushes a 32. Keys with text go to onText; others
		// send one code chosen by multi-tap: the plain code, -22 with the code in slot 0 for later
		// taps, -106 during a delete long press, or nothing for -18, which only switches the
		// keyboard view. lastKeyIndex and lastKeyEventTime then feed updateMultiTap.
		if (keyboard == null) {
			return;
		}
		if (keyboard.isRepeatable(keyIndex) && keyIndex != -1) {
			if (repeating && repeatCount != -1) {
				keyActionListener.onKey(-107, null, false);
			} else {
				keyActionListener.onKey(32, null, false);
			}
			return;
		}
		if (dismissHandler.hasMessages(1)) {
			dismissHandler.removeMessages(1);
			keyActionListener.onKey(32, null, false);
		}
		if (keyIndex != -1 && keyIndex < keys.length) {
			Key key = keys[keyIndex];
			if (key.codes[0] == -15) {
                // Code -15 clears the pressed key first.
                setSelectedKey(-1);
			}
			if (key.text != null) {
				OnKeyboardActionListener listener = keyActionListener;
				listener.onText(key.text);
				listener.onRelease(-1);
			} else {
				int code = key.codes[0];
				int[] codes = new int[maxNearbyKeys];
				Arrays.fill(codes, -1);
				boolean pressedSpecialKey = false;
				// Code -6 with popup characters opens its popup at once in spaceLanguages, with
				// auto space on, or for ka-GE; the popup starts with keyboardRepeat off so the
				// touched key is hit normally.
				if (key.codes[0] == -6 && key.popupChars != 0
						&& (spaceLanguages.contains(languageSwitcher.getLocaleTag()) || KPTAdaptxtIME.autoSpaceEnabled || languageSwitcher.getLocaleTag().equalsIgnoreCase("ka-GE"))) {
					showPopupKeyboard(key);
					popupOffsetY = -(key.height / 2);
					popupOffsetX = 0;
					keyboardRepeat = false;
					if (popupKeyboardView != null) {
						popupKeyboardView.keyboardRepeat = false;
					}
				}
				// multiTapIndex -1 marks the first tap of a cycle: it becomes 0 and the plain code
				// goes out. Later taps set pressedSpecialKey, and code 46 also sends -21 first.
				if (multiTap) {
					if(multiTapIndex != -1){
						pressedSpecialKey = true;
						if (key.codes[0] == 46) {
							keyActionListener.onKey(-21, null, false);
						}
					}
					else{
						multiTapIndex=0;
					}
					// An index past the key's codes keeps the primary code.
					if (key.codes.length > multiTapIndex) {
						code = key.codes[multiTapIndex];
					}
				}
				if (!deleteFlag) {
					if (isActionKey(key)) {
						keyboardSwitcher.setLegacyKeyboardView(null);
					} else if (pressedSpecialKey) {
						codes[0] = code;
						// A repeat tap on code 294 sends nothing.
						if (key.codes[0] != 294) {
							keyActionListener.onKey(-22, codes, false);
						}
					} else {
						keyActionListener.onKey(code, codes, false);
					}
				} else {
					keyActionListener.onKey(-106, null, false);
				}
				// onRelease always follows with the chosen code, even after -106.
				keyActionListener.onRelease(code);
			}
			lastKeyIndex = keyIndex;
			lastKeyEventTime = eventTime;
		}
	}

	/**
	 * In multi-tap the label is the code at multiTapIndex as one character, with -1 read as 0,
	 * passed through adjustCase. textBuffer is reused, so the returned value changes on the next
	 * call.
	 */
	private CharSequence getLabel(Key key) {
		if (multiTap) {
			textBuffer.setLength(0);
			textBuffer.append((char) key.codes[multiTapIndex < 0 ? 0
					: multiTapIndex]);
			return adjustCase(textBuffer);
		} else {
			return adjustCase(key.label);
		}
	}

	public boolean isPreviewShowing() {
		return previewShowing;
	}

	public boolean isActionKey(Key cod) {
		// Code -18 marks the action key.
		return cod != null && cod.codes[0] == -18;
	}

	public void setSelectedKey(int keyIndex) {
		// Moves the pressed highlight from currentIndex to keyIndex and schedules preview
		// messages. The old key is latched only when nothing new is selected. With previews on,
		// message 1 is cancelled; clearing the selection while the preview shows posts message 2;
		// a new key updates a visible preview at once when popup_on is true, otherwise message 1
		// is posted with its index.
		int oldKeyIndex = currentIndex;
		PopupWindow pw = previewPopup;
		currentIndex = keyIndex;
		Key[] keys = this.keys;
		if (oldKeyIndex != currentIndex) {
			// Bounds checks keep an index from a previous, longer key array from being used.
			if (oldKeyIndex != -1 && keys.length > oldKeyIndex) {
				keys[oldKeyIndex].onPressChanged(currentIndex == -1);
				invalidateKey(oldKeyIndex);
			}
			if (currentIndex != -1 && keys.length > currentIndex) {
				keys[currentIndex].press();
				invalidateKey(currentIndex);
			}
		}
		if (oldKeyIndex != currentIndex && previewEnabled) {
			longPressHandler.removeMessages(1);
			if (pw.isShowing() && keyIndex == -1) {
				longPressHandler.sendMessageDelayed(longPressHandler
						.obtainMessage(2), 0);
			}
			if (keyIndex != -1) {
				boolean popupOnState = preferences.getBoolean("popup_on", true);
				if (popupOnState && pw.isShowing()
						&& previewText.getVisibility() == VISIBLE) {
					showPreview(keyIndex);
				} else {
					longPressHandler.sendMessageDelayed(longPressHandler
							.obtainMessage(1, keyIndex, 0), 0);
				}
			}
		}
	}

	final void showPreview(int i) {
		// Builds and places the preview popup for key i. Outside popups it picks text, size and
		// background by key kind; a space key gets a preview only with several languages, the
		// default layout and the space hint on. In popups, or for space keys without those
		// conditions, message 2 is posted instead.
		if (keyboardSwitcher == null || languageSwitcher == null) {
			return;
		}
		if (i < 0 || i >= keys.length) {
			return;
		}
		if (theme == null) {
			return;
		}
		PopupWindow pw = previewPopup;
		float previewTextSize = previewBgTextSize;
		Drawable previewBgDrawable = null;
		Key key = keys[i];
		if (!popupVisible
				&& (key.codes[0] != 32 || languageSwitcher.getLanguageCount() != 1
						&& keyboardSwitcher.isDefaultLayout() && SpaceBarKey.sHintEnabled)) {
			previewText.setPadding(0, 0, 0, 0);
			int popupWidth;
			if (key.icon == null && !key.multiLabel) {
				// plain text key
				previewText.setTypeface(theme.getTypeface());
				previewText.setBackgroundDrawable(null);
				String localeTag = languageSwitcher.getLocaleTag();
				if (spaceLanguages.contains(localeTag)) {
					// spaceLanguages use a fixed larger size; key -17 fits previewLabel to the key
					// width.
					previewText.setTextSize(getResources().getDimension(R.dimen.xhdpi_preview_text_size));
				} else if (key.codes[0] == -17) {
					float size = getTextSizeFor(previewLabel, key.width + previewText.getPaddingLeft() + previewText.getPaddingRight());
					previewText.setTextSize(size);
				} else {
					previewText.setTextSize(labelTextSizeValue);
				}
				// The condition holds for every key except one whose only code is 46, which gets
				// the plain popup background just below.
				if (i >= 0 && keys.length > i && (keys[i].codes.length != 1 || keys[i].codes[0] != 46
						|| keys[i].codes[0] == 2 || keys[i].codes[0] == 44 || keys[i].codes[0] == 2404
						|| keys[i].codes[0] == -15 || keys[i].codes[0] == -2 || keys[i].codes[0] == -8
						|| keys[i].codes[0] == -13 || keys[i].codes[0] == -5)) {
					// Keys with popup characters use the accent background while accents are on.
					if (key.popupChars != 0 && autoCaps) {
						previewBgDrawable = theme.getThemeResources().getDrawable(theme.accentPopupBgRes);
						previewContainer.setBackgroundDrawable(previewBgDrawable);
					} else {
						previewBgDrawable = theme.getThemeResources().getDrawable(theme.popupBgRes);
						previewContainer.setBackgroundDrawable(previewBgDrawable);
					}
				}
				if (key.codes.length == 1 && key.codes[0] == 46) {
					previewBgDrawable = theme.getThemeResources().getDrawable(theme.popupBgRes);
					previewContainer.setBackgroundDrawable(previewBgDrawable);
				}
				String previewString = "";
				// While previewShowing, the sub-label replaces the label.
				if (previewShowing && key.subLabel != null) {
					previewString = key.subLabel.toString();
				} else {
					CharSequence label = getLabel(key);
					if (label != null) {
						previewString = label.toString();
					}
				}
				previewText.setText(previewString);
				// The default layout widens the preview 1.5 times except for layout type 6: key
				// width 100 with no padding gives 150.
				if (keyboardSwitcher.isDefaultLayout()) {
					if (keyboardSwitcher.getMode() == 6) {
						popupWidth = key.width + previewText.getPaddingLeft() + previewText.getPaddingRight();
					} else {
						popupWidth = (int) ((key.width + previewText.getPaddingLeft() + previewText.getPaddingRight()) * 1.5);
					}
				} else {
					popupWidth = key.width + previewText.getPaddingLeft() + previewText.getPaddingRight();
				}
			} else {
				previewBgDrawable = theme.getThemeResources().getDrawable(
						theme.popupBgRes);
				// Codes -15, -2 and -8 show previewLabel instead, sized to the key on the default
				// layout.
				if (key.codes[0] != -15 && key.codes[0] != -2 && key.codes[0] != -8) {
					if (key.codes[0] == 32) {
						Drawable drawable = key.altIcon != null ? key.altIcon : key.icon;
						previewText.setBackgroundDrawable(drawable);
						previewText.setText("");
						// A space key preview shows its alternate or main icon and cancels message
						// 9 on the IME's handler.
						languageSwitcher.ime.handler.removeMessages(9);
					} else {
						String[] label = getKeyLabels(key);
						if (label != null && label.length > 0) {
							String subLabel = label[0];
							if (subLabel != null) {
								previewText.setTypeface(theme.getIconTypeface());
								previewText.setTextSize(labelTextSizeValue);
								// Screens other than 120, 160 and 240 dpi pad the preview bottom
								// by 20 px.
								if (densityDpi != 120
										&& densityDpi != 160 && densityDpi != 240) {
									previewText.setPadding(0, 0, 0, 20);
								}
								if (theme.getThemeType() == -1) {
									previewText.setTextColor(theme.colors[0]);
								} else {
									previewText.setTextColor(theme.getThemeResources().getColor(theme.labelColorRes));
								}
								previewText.setBackgroundDrawable(null);
								previewText.setText(subLabel);

							}
						}
					}
					if (key.codes[0] == 32 && !keyboardSwitcher.isDefaultLayout() && key.popupChars != 0) {
						previewBgDrawable = theme.getThemeResources()
								.getDrawable(theme.popupBgRes);
						previewContainer.setBackgroundDrawable(previewBgDrawable);
					}
					if (key.codes[0] == 2) {
						previewBgDrawable = theme.getThemeResources()
								.getDrawable(theme.symbolIconRes);
					}

					// These codes show fixed text: 44 a comma, 2404 a bar, -17 its label sized to
					// the key width, and 46 a period.
					if ((key.codes[0] == 44)
							|| (key.codes[0] == 46)
							|| (key.codes[0] == 2404)
							|| (key.codes[0] == -17)) {
						previewText.setBackgroundDrawable(null);

						if (key.codes[0] == 44) {
							previewText.setText(",");

						} else if (key.codes[0] == 2404) {
							previewText.setText("|");

						} else if (key.codes[0] == -17) {
							previewText.setText(key.label);
							int value=(int) getTextSizeFor((String) key.label, key.width);
							previewText.setTextSize(value);
						} else if (key.codes[0] == 294) {
							previewText.setText("\u2713");

						} else {
							previewText.setText(".");

						}
					}
				} else {
					previewText.setBackgroundDrawable(null);
					previewText.setText(previewLabel);
					if ((keyboardSwitcher != null)
							&& keyboardSwitcher.isDefaultLayout()) {
						float size = getTextSizeFor(
								previewLabel, key.width
										+ previewText.getPaddingLeft()
										+ previewText.getPaddingRight());
						previewText.setTextSize(size);
					} else {
						previewText.setTextSize(labelTextSizeValue);
					}
				}
				popupWidth = key.width + previewText.getPaddingLeft() + previewText.getPaddingRight();
			}
			// The preview sits popupHeight above the key, moved by keyPreviewOffset; the centered
			// variant uses x 160 minus half the text width.
			int popupHeight = keyHeightValue;
			if (!popupCentered) {
				previewX = key.x - previewText.getPaddingLeft() + getPaddingLeft();
				previewY = key.y - popupHeight + keyPreviewOffset;
			} else {

				previewX = 160 - previewText.getMeasuredWidth() / 2;
				previewY = -previewText.getMeasuredHeight();
			}
			longPressHandler.removeMessages(2);
			// Window and screen positions are captured once; after the view moves,
			// resetPopupLocation must be called or previews keep the old place.
			if (popupLocation == null) {
				popupLocation = new int[2];
				getLocationInWindow(popupLocation);
				popupLocation[0] += popupOffsetXRaw;
				popupLocation[1] += popupOffsetYRaw;
				int[] location = new int[2];
				getLocationOnScreen(location);
				popupScreenY = location[1];
			}
			final Drawable bg = previewContainer.getBackground();
			if (bg != null) {
				// With accents on, keys with popup characters show the pressed state and an
				// ellipsis.
				if (!autoCaps) {
					bg.setState(EMPTY_STATE_SET);
				} else {

					bg.setState((key.popupChars != 0) ? pressedState : EMPTY_STATE_SET);
					if (key.popupChars != 0) {
						previewText.setBackgroundDrawable(null);
						ellipsisView.setText("...");
					} else {
						ellipsisView.setText("");
					}
				}
			}
			// Custom themes with colors[2] set use that color as the preview background and show
			// the ellipsis.
			if (theme.getThemeType() == -1) {
				previewText.setTextColor(theme.colors[1]);
				ellipsisView.setTextColor(theme.colors[0]);
				if (theme.colors[2] != -1) {
					ellipsisView.setVisibility(View.VISIBLE);
					previewContainer.setBackgroundDrawable(new ColorDrawable(theme.colors[2]));
				} else {
					ellipsisView.setVisibility(View.GONE);
					previewContainer.setBackgroundDrawable(previewBgDrawable);
				}
			} else {
				ellipsisView.setVisibility(View.GONE);
				previewText.setTextColor(theme.getThemeResources().getColor(theme.labelTextColorRes));
				previewContainer.setBackgroundDrawable(previewBgDrawable);
			}
			if (key.codes.length > 0
					&& key.codes[0] == 32) {
				Drawable spaceKeyBackground = previewContainer.getBackground();
				if (spaceKeyBackground != null) {
					spaceKeyBackground.setState(pressedState);
				}
			}
			previewX += popupLocation[0];
			previewY += popupLocation[1];
			// Keep the preview on screen when it would go above the top edge
			if (previewY + popupScreenY < 0) {
				if (key.x + key.width <= getWidth() / 2) {
					previewX += (int) (key.width * 2.5);
				} else {
					previewX -= (int) (key.width * 2.5);
				}
				previewY += popupHeight;
			}
			// A showing preview is moved and resized in place instead of being shown again.
			if (pw.isShowing()) {
				pw.update(previewX, previewY, popupWidth, popupHeight);
			} else {
				pw.setWidth(popupWidth);
				pw.setHeight(popupHeight);
				// Shown only when the parent has a window token, so nothing opens before
				// attachment.
				if (popupParent != null && popupParent.getWindowToken() != null) {
					pw.showAtLocation(popupParent, 0, previewX, previewY);
				}
			}
			previewContainer.setVisibility(VISIBLE);
			return;
		}
		longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(2), 0);
	}

	public void resetPopupLocation() {
		// Forces the next preview and popup to measure this view's position again.
		popupLocation = null;
		windowLocation=null;
	}

	/**
	 * Requests a redraw of the entire keyboard. Calling {@link #invalidate} is
	 * not sufficient because the keyboard renders the keys to an off-screen
	 * buffer and an invalidate() only draws the cached buffer.
	 * @see #invalidateKey(int)
	 */
	public void invalidateAllKeys() {
		dirtyRect.union(0, 0, getWidth(), getHeight());
		dirty = true;
		invalidate();
	}

	/**
	 * Area of the bitmap to repaint, grown by invalidateKey and invalidateAllKeys and emptied by
	 * updateBuffer; field initialisers run before the constructor body, so it exists there.
	 */
	private Rect dirtyRect = new Rect();

	/**
	 * Invalidates a key so that it will be redrawn on the next repaint.
	 * Use this method if only one key is changing it's content. Any changes
	 * that affect the position or size of the key may not be honored.
	 */
	public void invalidateKey(int keyIndex) {
		// The rectangle starts horizontalPadding right of the key and is moved down by
		// shiftOffset, matching the translated canvas. Example: key at 100,50 sized 60 by 80,
		// padding 0, horizontal padding 1 and shift 3 gives (101,53)-(160,133).
		if (keys == null) {
			return;
		}
		if (keyIndex < 0 || keyIndex >= keys.length) {
			return;
		}
		Key key = keys[keyIndex];
		int keyWidthWithPadding = key.x + getPaddingLeft();
		int keyHeightWithPadding = key.y + getPaddingTop();
		movingKey = key;
		invalidRect.set(keyWidthWithPadding + horizontalPadding, keyHeightWithPadding + shiftOffset,
				keyWidthWithPadding + key.width, keyHeightWithPadding
						+ key.height + shiftOffset);
		dirtyRect.union(invalidRect);
		dirty = true;
		invalidate(invalidRect);
	}

	public void invalidateCurrentKey() {
		// Uses the keyboard's own current index, not currentIndex.
		if (keyboard != null) {
			invalidateKey(keyboard.getCurrentIndex());
		}
	}

	final boolean onModifiedTouchEvent(MotionEvent me) {
		// Tries to open the popup for currentKeyIndex. With accents on and popup characters, the
		// preview is cleared and the triggering event is forwarded to the popup; other popups set
		// keyReleased so the rest of the gesture sends no key. Returns whether a popup opened,
		// always false without a popup layout.
		if (popupLayout == 0) {
			return false;
		}
		if (currentKeyIndex >= 0 && currentKeyIndex < keys.length) {
			Key popupKey = keys[currentKeyIndex];
			boolean isOpened = handleKeyEvent(popupKey);
			if (isOpened && popupKey.popupChars != 0
					&& (autoCaps)) {
				setSelectedKey(-1);
				dismissPreview();
				if (popupShowing && popupKeyboardView != null) {
					popupKeyboardView.onTouchEventInternal(me, fromPopup);
				}
			} else if (isOpened){
				keyReleased = true;
			}
			return isOpened;
		}
		return false;
	}
	
	private String getTruncatedPreviewText() {
		// Returns at most nine popup characters with a chevron: the first nine plus the right
		// chevron, or the last nine after the left chevron, chosen by showFirstPart; when reversed
		// the characters run backwards and the chevron swaps sides. Example: "abcdefghijkl" gives
		// "abcdefghi" plus the right chevron, or reversed, the left chevron plus "ihgfedcba". Nine
		// or fewer characters return whole, reversed if needed.
		String text = null;
		if (lastPreviewText == null)
			return text;
		// The cast needs popupCharacters to be a String.
		text = (String) lastPreviewText;
		String reversedText = "";
		if (lastPreviewText.length() > 9) {
			if (showFirstPart) {
				text = (String) lastPreviewText.subSequence(0, 9);
			} else {
				text = (String) lastPreviewText.subSequence((lastPreviewText.length() - 9), lastPreviewText
						.length());
			}
		}
		for (int indexLength = (text.length() - 1); indexLength >= 0; indexLength--) {
			// writing in reversed order
			reversedText = reversedText + text.charAt(indexLength);
		}
		if (lastPreviewText.length() > 9) {
			if (reversed) {
				if (showFirstPart) {
					text = leftChevron + reversedText;
				} else {
					text = reversedText + rightChevron;
				}
			} else if (showFirstPart) {
				text = text + rightChevron;
			} else {
				text = leftChevron + text;
			}
		} else if (reversed) {
			text = reversedText;
		}
		return text;
	}

	/**
	 * The long-press action of a key: here its popup keyboard; subclasses act on special keys.
	 * Returns whether the press was taken.
	 */
	protected boolean handleKeyEvent(Key popupKey) {
		return showPopupKeyboard(popupKey);
	}

	protected boolean showPopupKeyboard(Key popupKey) {
		// Opens the popup keyboard for a key with popupChars: reuses or inflates the popup view,
		// builds its Keyboard from the truncated popup text or the popup XML grid, places it above
		// the key and sets the static offsets so touches map into it. Without popupChars it
		// returns false, first sending code 64 for a code 64 key.
		if (popupKey == null) {
			return false;
		}
		popupResId = popupKey.popupChars;
		currentKeyObject = popupKey;
		if (popupResId != 0) {
			int points = (keyboard!=null && keyboard.getKey(popupKey.row)!=null) ? keyboard.getKey(popupKey.row).width : 0;
			// Open the popup to the left when the key is in the right half of its row
			if((points + 1)/2 > popupKey.id){
				reversed = false;
			}else{
				reversed = true;
			}
			popupView = this.popupCache.get(popupKey);
			popupVisible = true;
			if (popupView == null) {
				LayoutInflater inflater =  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = inflater.inflate(popupLayout, null);
				popupKeyboardView = (KeyboardView) popupView.findViewById(R.id.keyboardView);
				popupKeyboardView.setLanguageSwitcher(languageSwitcher);
				popupKeyboardView.setKeyboardSwitcher(keyboardSwitcher);
				popupKeyboardView.setTheme(theme);
				// Popup key events go to a CallbackForwarder holding this view.
				popupKeyboardView.setOnKeyboardActionListener(new CallbackForwarder(this));
				lastPreviewText = popupKey.popupCharacters;
				// A plain keyboard is built first; with popup text it is replaced by one built
				// from the truncated text.
				Keyboard kb = new Keyboard(getContext(), popupResId, true, 0, false);
				if(lastPreviewText != null){
					kb = new Keyboard(getContext(), popupResId, getTruncatedPreviewText(), -1, (getPaddingRight() + getPaddingLeft()), true, 0, false);
				}else{
					List<Key> keys = kb.getKeys();
					if(keys !=null && keys.size() >0){
						int gap = keys.get(0).gap;
						int keyWidth = keys.get(0).width;
						// Keys per row = view width / (key width + gap) - 1: width 480, key 40,
						// gap 8 gives 480 / 48 - 1 = 9.
						rowCount = getWidth()/(keyWidth + gap) - 1;
						keysPerRow = keys.size();
						kb.loadFromXml(getContext(), getContext().getResources().getXml(popupResId), true, rowCount, keysPerRow);
					}
				}
				popupKeyboardView.setKeyboard(kb);
				popupKeyboardView.setPopupParent(this);
				// Width at most this view's width; height spec mode 0 is UNSPECIFIED.
				popupView.measure(MeasureSpec.makeMeasureSpec(getWidth(),MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), 0));
			} else {
				popupKeyboardView = (KeyboardView) popupView.findViewById(R.id.keyboardView);
			}
			// Every popup except one from code -6 starts with keyboardRepeat on, so its first key
			// is selected.
			if(popupKey.codes[0]!= -6){
				popupKeyboardView.keyboardRepeat = true;
				keyboardRepeat = true;
			}
			if (windowLocation == null) {
				windowLocation = new int[2];
				getLocationInWindow(windowLocation);
			}

			// Plays key feedback except for code 58.
			if (languageSwitcher != null && popupKey.codes[0] != 58) {
				languageSwitcher.ime.playKeyFeedback(0);
			}
			popupX = popupKey.x + getPaddingLeft();
			popupY = popupKey.y + getPaddingTop();
			int popupLeft = popupX + popupView.getPaddingRight()	+ windowLocation[0];
			// A popup that would pass the right edge, or opens reversed, is right-aligned with the
			// key.
			if ((popupView.getMeasuredWidth() + popupLeft > (getWidth())) || reversed) {
				popupX = popupX - popupView.getMeasuredWidth() + popupKey.width;
				popupLeft = popupX + popupView.getPaddingRight() + windowLocation[0];
			}
			// The popup goes above the key and a further quarter key height up.
			popupY -= popupView.getMeasuredHeight();
			int popupTop = popupY + popupView.getPaddingBottom() + windowLocation[1] - popupKey.height/4;
			popupOffsetY = popupY - popupKey.height/4;
			// Negative x is clamped to 0 for the popup's own offsets.
			popupKeyboardView.setPopupOffset((popupLeft < 0) ? 0 : popupLeft, popupTop);
			// Code 8734 popups stay unshifted; others copy this view's shift state.
			if(popupKey.codes[0] == 8734){
				popupKeyboardView.setShiftedState(false);
			}else{
			popupKeyboardView.setShiftedState(isShifted());
			}
			mainPopup.setContentView(popupView);
			mainPopup.setWidth(popupView.getMeasuredWidth());
			mainPopup.setHeight(popupView.getMeasuredHeight());
			mainPopup.showAtLocation(this, 0, popupLeft, popupTop);
			// In landscape a popup placed above the window top moves the touch offset by the
			// overflow.
			if (popupTop < 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				popupOffsetY = popupOffsetY - popupTop;
			}
			mainPopup.setOutsideTouchable(true);
			// Added to the static offset, which dismissPopupKeyboard zeroes.
			if (popupLeft >= 0) {
				popupOffsetX = popupOffsetX + popupX;
			} else {
				popupOffsetX = popupX - popupLeft;
			}
			popupShowing = true;
			invalidateAllKeys();
			return true;
		}
		if (popupKey.codes[0] == 64 && popupResId == 0) {
			getKeyboardListener().onKey(64, null,false);
		}
		return false;
	}


	protected boolean openPopup(int primaryKeyCode, CharSequence accSequence,
			boolean shiftSeq, View parent) {

		// Returns false for code 0 or an empty sequence; accSequence must not be null.
		if (primaryKeyCode == 0||accSequence.length()<=0) {
			return false;
		}
		// Opens an accent popup built from accSequence with the popup template, cached per primary
		// code, centered on the screen horizontally, with its height chosen by whether this view
		// or the candidate view is shown.
		popupView = this.accentPopupCache.get(primaryKeyCode);
		if (popupView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(popupLayout, null);
			popupKeyboardView = (KeyboardView) popupView
					.findViewById(R.id.keyboardView);
			popupKeyboardView.setLanguageSwitcher(languageSwitcher);
			popupKeyboardView.setTheme(theme);
			popupKeyboardView
					.setOnKeyboardActionListener(new CallbackForwarder(this));
			Keyboard kb = new Keyboard(getContext(), R.xml.kbd_popup_template, accSequence, -1, (getPaddingRight() + getPaddingLeft()), true, 0, false); 
			// Assign the keyboard to the popup keyboard
			popupKeyboardView.setKeyboard(kb);
			popupKeyboardView.setPopupParent(parent);
			popupView.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(),
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
					parent.getHeight(), MeasureSpec.UNSPECIFIED));
			this.accentPopupCache.put(primaryKeyCode, popupView);

		} else {
			popupKeyboardView = (KeyboardView) popupView
					.findViewById(R.id.keyboardView);
		}
		if (windowLocation == null) {
			windowLocation = new int[2];
			getLocationInWindow(windowLocation);
		}
		int screenWidth = 0;
		int screenHeight = 0;
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null) {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		// Centered: a 1080 px screen and a 600 px popup give x 240.
		popupX = (screenWidth - popupView.getMeasuredWidth()) / 2;
		int gapSize = (int) getResources().getDimension(
				R.dimen.accentuated_bubble_offset);
		int candidateStripHeight = (int) getResources().getDimension(
				R.dimen.candidate_strip_height);
		int[] locInWindowCoord = new int[2];
		int parentCenterY = (getHeight() != 0) ? getHeight()/2:screenHeight/2;
		if (isShown()) {
			getLocationInWindow(locInWindowCoord);
			// When shown: this view's window y plus half its height, minus the candidate strip
			// height.
			popupY = locInWindowCoord[1] + parentCenterY - candidateStripHeight;
		} else if (languageSwitcher.ime.isCandidateViewShown()) {
			popupY = -((popupView.getMeasuredHeight()) + popupView.getPaddingBottom()	+ gapSize);
		} else {
			getLocationInWindow(locInWindowCoord);
			int halfScreenHeight = screenHeight / 2;
			// Otherwise the popup moves up by the distance between this view's window y and
			// mid-screen, in either order.
			if (halfScreenHeight > locInWindowCoord[1]) {
				popupY = -(halfScreenHeight - locInWindowCoord[1]);
			} else {
				popupY = -(locInWindowCoord[1] - halfScreenHeight);
			}
		}
		int popupLeft = popupX;
		int popupTop = popupY;
		boolean offsetXNegative = popupLeft < 0;
		popupKeyboardView.setPopupOffset((offsetXNegative) ? 0 : popupLeft, popupTop);
		popupKeyboardView.setShiftedState(shiftSeq);
		if (popupView.isShown()) {
			popupView.setVisibility(View.VISIBLE);
		}
		mainPopup.setContentView(popupView);
		mainPopup.setWidth(popupView.getMeasuredWidth());
		mainPopup.setHeight(popupView.getMeasuredHeight());
		mainPopup.showAtLocation(parent, 0, popupLeft, popupTop);
		popupShowing = true;
		invalidateAllKeys();
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Splits the raw action into the masked action and pointer bits and feeds
		// onTouchEventInternal one pointer at a time: extra pointer downs and ups become synthetic
		// ACTION_DOWN and ACTION_UP events at that pointer, and custom actions 997 to 999, which the
		// mask turns into 229 to 231, pass straight through.
		int code = me.getAction();
		boolean result = false;
		switch (code & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			multiTouch = false;
			// Shifting by ACTION_POINTER_ID_SHIFT keeps the pointer bits; a plain ACTION_DOWN
			// gives 0.
			pointerId = code >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			result = onTouchEventInternal(me, false);
			break;
		case MotionEvent.ACTION_UP:
			// After another finger took over, the first finger's up is dropped.
			if (!multiTouch) {
				result = onTouchEventInternal(me, false);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// A move whose pointer bits differ from the recorded ones while a key is pressed
			// counts as a finger change: the old key gets a synthetic up at the move position,
			// then the move is processed once per pointer.
			if (currentIndex != -1
					&& pointerId != code >> MotionEvent.ACTION_POINTER_ID_SHIFT) {
				// A second pointer moved: release the current key first
				long now = System.currentTimeMillis();
				multiTouch = true;
				MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, me.getX(), me.getY(), me.getMetaState());
				onTouchEventInternal(event, false);
				pointerId = code >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				for (int i = 0; i < me.getPointerCount(); i++) {
					result = onTouchEventInternal(me, false);
				}
			} else {
				result = onTouchEventInternal(me, false);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		// 261 is ACTION_POINTER_DOWN (5) with 1 in the pointer bits (256); 262 is the matching up.
		case 261:
			// An invalid pointer makes the getters throw IllegalArgumentException, and the event
			// is then dropped.
			try {
				long now = System.currentTimeMillis();
				int index = code >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				float x = me.getX(index);
				float y = me.getY(index);
				MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, me.getMetaState());
				result = onTouchEventInternal(event, false);
			} catch (IllegalArgumentException e) {
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case 262:
			try {
				long now = System.currentTimeMillis();
				int index = code >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				float x = me.getX(index);
				float y = me.getY(index);
				MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, me.getMetaState());
				result = onTouchEventInternal(event, false);
			} catch (IllegalArgumentException e) {
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case 229:
		case 230:
		case 231:
		case 997:
		case 998:
		case 999:
			result = onTouchEventInternal(me, false);
			break;
		}
		return result;
	}

	private boolean changeLanguage(int keyIndex, int code) {
		// Inside a popup, meaning popupVisible without popupShowing, a touch on a chevron key
		// turns the popup page: it toggles showFirstPart and rebuilds the popup keyboard. Returns
		// true so the touch sends no key.
		if (popupVisible&& !popupShowing&& keyboardSwitcher != null&& (keyIndex != -1)&& (keyIndex < keys.length)&& (keys[keyIndex].label != null)&& ((keys[keyIndex].label.equals(rightChevron)) || (keys[keyIndex].label.equals(leftChevron)))) {
			Resources res = getContext().getResources();
			Configuration conf = res.getConfiguration();
			Locale savedLocale = conf.locale;
			// The configuration locale is swapped so the popup XML loads in the keyboard's locale,
			// and restored after the build even if it throws.
			conf.locale = keyboardSwitcher.getLocale();
			res.updateConfiguration(conf, null);
			showFirstPart = !showFirstPart;
			// On ACTION_DOWN the page turn is recorded so the matching up commits nothing.
			if (code == MotionEvent.ACTION_DOWN) {
				localeChanged = true;
				touchStartMillis = System.currentTimeMillis();
			}
			try {
				Keyboard kb = null;
				if (lastPreviewText == null) {
					kb = new Keyboard(getContext(), popupResId, true, 0, false);
					kb.loadFromXml(getContext(), getContext().getResources().getXml(popupResId), showFirstPart, rowCount, keysPerRow);
				} else {
					kb = new Keyboard(getContext(), popupResId, getTruncatedPreviewText(), -1, (getPaddingRight() + getPaddingLeft()), true, 0, false);
				}
				setKeyboard(kb);
			} catch (Exception e) {
				e.printStackTrace();
			}
			conf.locale = savedLocale;
			res.updateConfiguration(conf, null);
			return true;
		} 
		return false;
	}


	/**
	 * Performs the specific action for this touch event.
	 * @param me motion event
	 * @param continuing whether the event is forwarded from a popup
	 */
	private boolean onTouchEventInternal(MotionEvent me, boolean continuing) {
		// Converts the event to key coordinates, finds the key and then runs, in order: popup
		// paging, fling detection, forwarding to an open popup, and the per-action switch.
		// ACTION_DOWN mostly schedules numbered longPressHandler messages; ACTION_UP sends the key
		// through detectAndSendKey unless a long press, popup or repeatable send already handled
		// it.
		int x = (int) me.getX() - getPaddingLeft();
		// offsetY moves touches vertically before hit-testing.
		int y = (int) me.getY() + offsetY - getPaddingTop();
		int code = me.getAction();
		long eventTime = me.getEventTime();
		if (code == MotionEvent.ACTION_DOWN) {
			localeChanged = false;
		}
		// Moving over 30 dp from the down point in any direction ends first-key selection in
		// popups; at density 2 it takes 61 px. The check waits while the down point is still 0,0.
		if(((x - downX > (30 * density))
				|| (downX - x > (30 * density))
				|| (y - downY > (30 * density))
				|| (downY - y > (30 * density)))
				&& ((downX != 0) || (downY != 0))) {
			keyboardRepeat = false;
			if (popupKeyboardView!=null) {
				popupKeyboardView.keyboardRepeat = false;
			}
		}
		// pop up keyboard first key selection always
		if (code == MotionEvent.ACTION_DOWN && !popupVisible) {
			keyboardRepeat = true;
			if (popupKeyboardView!=null) {				
				popupKeyboardView.keyboardRepeat = true;
			}
		}
		int keyIndex = getNearestKeyIndex(x, y, null, code);
		// In a popup with keyboardRepeat, the hit key is replaced by the first key, or the last
		// when reversed.
		if (keyboardRepeat && popupVisible && !popupShowing) {
				if (reversed) {
						keyIndex = keys.length - 1;
					} else {
						keyIndex = 0;
					}				
			}
		boolean changed = changeLanguage(keyIndex, code);
		if (changed) {
			return true;
		}
		this.fromPopup = continuing;
		if (keyboardSwitcher != null && !popupVisible) {
			// autoCaps can only turn on here.
			autoCaps = autoCaps ? autoCaps : !(keyboardSwitcher.hasAccents());
		}
		if (code == MotionEvent.ACTION_DOWN) {
			motionTracker.clear();
		}
		motionTracker.addMovement(me);
		// After keyReleased, any action other than down, move or cancel only clears the selection
		// and preview, except on the space key.
		if (keyReleased && !popupVisible && currentKeyIndex != -1 && currentKeyIndex < keys.length
				&& code != 0 && code != 3 && code != 2
				&& keys[currentKeyIndex].codes[0] != 32) {
			setSelectedKey(-1);
			dismissPreview();
			return true;
		}
		// Flings are checked only outside popups and with the space hint off; a recognised gesture
		// cancels the key.
		if(!popupVisible && !SpaceBarKey.sHintEnabled && gestureDetector.onTouchEvent(me)) {
			setSelectedKey(-1);
			dismissPreview();
			return true;
		}
		// Forward the event to the open popup keyboard
		if (popupShowing && popupKeyboardView != null) {
			localeChanged = false;
			// The popup gets the switcher and the down point, and popupShowing false so it acts as
			// a popup, not a host.
			popupKeyboardView.keyboardSwitcher = keyboardSwitcher;
			popupKeyboardView.popupShowing = false;
			popupKeyboardView.downX = downX;
			popupKeyboardView.downY = downY;
			popupKeyboardView.onTouchEventInternal(me, continuing);
			return true;
		} 
			
		switch (code) {
		case MotionEvent.ACTION_DOWN: {
			if (popupKeyboardView!=null && !popupVisible) {
				keyboardRepeat = true;
				popupKeyboardView.keyboardRepeat = true;
			}
			// Resets all per-gesture state for the new touch.
			longPressFired = false;
			keyReleased = false;
			downX = x;
			downY = y;
			lastDownX = x;
			lastDownY = y;
			pressDuration = 0;
			pressAccumulator = 0;
			previousIndex = -1;
			currentKeyIndex = keyIndex;
			touchIndex = keyIndex;
			downTime = me.getEventTime();
			lastEventTime = downTime;
			if (keyIndex != -1 && keys.length > keyIndex) {
				currentKeyObject = keys[keyIndex];
			}
			touchStartMillis = System.currentTimeMillis();
			// Repeatable keys join the space repeat run; others end it.
			if (keyboard != null && keyboard.isRepeatable(keyIndex)) {
				handleSpaceDown(eventTime, keyIndex);				
			} else {
				resetRepeat();
			}
			if (isMultiTapEnabled()) {
				updateMultiTap(eventTime, keyIndex);
			} else {
				resetMultiTap();
			}
			// A new multi-tap press cancels the message 9 posted by the previous up.
			if (multiTap && !isMainPopupShowing()) {
				longPressHandler.removeMessages(9);
			}
			int primaryCode = keyIndex != -1 && keys.length > keyIndex ? keys[keyIndex].codes[0] : 0;
			keyActionListener.onPress(primaryCode);
			// Repeatable keys are sent at once on down, with message 3 posted after 1200 ms; code
			// -5 is left to message handling and ACTION_UP.
			if (currentKeyIndex >= 0 && keys.length > currentKeyIndex && keys[currentKeyIndex].repeatable) {
				Message msg = longPressHandler.obtainMessage(3);
				longPressHandler.sendMessageDelayed(msg, 1200);
				pendingPressIndex = currentKeyIndex;
				if(keys[currentKeyIndex].codes[0] != -5)
				dispatchPendingKey();
				// If sending set keyReleased, the down stops here.
				if (keyReleased) {
					pendingPressIndex = -1;
					break;
				}
			}
			// Codes -5 and 32 post message 7 now and message 4 after 600 ms, then stop.
			if (currentKeyIndex != -1&& keys.length > currentKeyIndex&& (keys[currentKeyIndex].codes[0] == -5|| keys[currentKeyIndex].codes[0] == 32)) {
				longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(7, keyIndex, 0), 0);
				Message msg = longPressHandler.obtainMessage(4, me);
				longPressHandler.sendMessageDelayed(msg, 600);
				break;
			}
			// Keys with a sub-label post message 8 after the long-press timeout, carrying the
			// index and action.
			if (currentKeyIndex != -1&& currentKeyObject.subLabel != null&& !popupVisible) {
				Message m = Message.obtain();
				m.obj = me;
				m.what = 8;
				m.arg1 = currentKeyIndex;
				m.arg2 = me.getAction();
				longPressHandler.sendMessageDelayed(m,	 longPressDelay );
			}
			if (keyboardSwitcher != null && !popupVisible) {
				if (currentKeyIndex != -1 && keys.length > currentKeyIndex
						&& (keys[currentKeyIndex].codes[0] == 46 || keys[currentKeyIndex].codes[0] == 64 || keys[currentKeyIndex].codes[0] == 2404)) {
					autoCaps = true;
				} else {
					autoCaps = autoCaps ? autoCaps : !(keyboardSwitcher.hasAccents());
				}
			}
			// Keys with popup characters and accents on post message 4 after the timeout, except
			// -5 and the space key on the default layout.
			if (currentKeyIndex != -1&& keys.length > currentKeyIndex&& (keys[currentKeyIndex].codes[0] != -5)&& (keys[currentKeyIndex].codes[0] != 32 || keyboardSwitcher == null || !keyboardSwitcher.isDefaultLayout()) && (keys[currentKeyIndex].popupChars != 0) && (autoCaps)) {
				Message msg = longPressHandler.obtainMessage(4, me);
				longPressHandler.sendMessageDelayed(msg, longPressDelay );
			}
			// Space with an icon, the hidden language key, a locked -17 key and -555 get no
			// preview messages.
			if (keyIndex >= 0 && keys.length > keyIndex && keys[keyIndex].codes[0] == 32 && (keyboard.hasSpaceIcon())|| (keyIndex >= 0 && (keys[keyIndex].codes[0] == 1 && !KPTConstants.showLanguageKey|| keys[keyIndex].codes[0] == -17 && keyboardLock || keys[keyIndex].codes[0] == -555))) {
				break;
			}
			longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(7, keyIndex, 0), 0);
			if (currentKeyIndex != -1) {
				// These codes post message 6 after the timeout in place of 5.
				if(keyIndex >= 0 && keys.length > keyIndex && ((keys[keyIndex].codes.length == 1 && keys[keyIndex].codes[0] == 46)|| keys[keyIndex].codes[0] == 2 || keys[keyIndex].codes[0] == 44|| keys[keyIndex].codes[0] == 2404 || keys[keyIndex].codes[0] == -15|| keys[keyIndex].codes[0] == -13 || keys[keyIndex].codes[0] == 10|| keys[keyIndex].codes[0] == -2|| keys[keyIndex].codes[0] == 294|| keys[keyIndex].codes[0] == -8))
				{
					longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(6, keyIndex, 0), longPressDelay);
					break;
				}
				// Message 5 is posted only for keys without an accent popup that have several
				// codes, or for space in sub-mode 0, and never for -5.
				if (keys[keyIndex].popupChars != 0 && autoCaps || keys[keyIndex].codes.length <= 1 && (keys[currentKeyIndex].codes[0] != 32 || keyboardSwitcher.getSubMode() != 0)
						|| keys[currentKeyIndex].codes[0] == -5) {
					break;
				}
				longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(5, keyIndex, 0), longPressDelay);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A multi-tap up posts message 9 after 800 ms, the same window updateMultiTap uses.
			if (multiTap && !isMainPopupShowing()) {
				longPressHandler.sendEmptyMessageDelayed(9, 800);
			}
			dismissPreview();
			slideCount = 0;
			swipeRequested = false;
			if (keyboardSwitcher != null && !popupVisible) {
				if (currentKeyIndex != -1 && keys.length > currentKeyIndex
						&& (keys[currentKeyIndex].codes[0] == 46 || keys[currentKeyIndex].codes[0] == 64 || keys[currentKeyIndex].codes[0] == 2404)) {
					autoCaps = true;
				} else {
					autoCaps = autoCaps ? autoCaps : !(keyboardSwitcher.hasAccents());
				}
			}
			long elapsedTime = (System.currentTimeMillis() - touchStartMillis);
			// A hold longer than the long-press timeout with no move off the key posts message 4
			// at once instead of sending; space and -5 are excluded.
			if (currentKeyIndex != -1&&elapsedTime>ViewConfiguration.getLongPressTimeout()&&keys[currentKeyIndex].codes[0] != 32 && keys[currentKeyIndex].codes[0] != -5&&!longPressFired) {
				if(keys[currentKeyIndex].codes[0] != 32 || !SpaceBarKey.sHintEnabled) {
					Message msg = longPressHandler.obtainMessage(4, me);	
					longPressHandler.sendMessageDelayed(msg, 0);
				}
			} else if((pendingPressIndex == -1 || (keys[pendingPressIndex].codes[0] == -5 && !deleteFlag && !popupShowing && !keyReleased)) && currentKeyIndex != -1 && (keys[currentKeyIndex].codes[0] != 32 || keyboardSwitcher.isDefaultLayout() || !keyReleased) && !localeChanged){
				detectAndSendKey(currentKeyIndex, x, y, eventTime);
			}
			// The space hint and delete long press last one gesture.
			SpaceBarKey.sHintEnabled = false;
			deleteFlag = false;
			// Time on the current key is added, or on a new key the previous key's total becomes
			// pressDuration.
			if (keyIndex == currentKeyIndex) {
				pressAccumulator += eventTime - lastEventTime;
			} else {
				resetMultiTap();
				previousIndex = currentKeyIndex;
				pressDuration = pressAccumulator + eventTime - lastEventTime;
				currentKeyIndex = keyIndex;
				pressAccumulator = 0;
			}
			// A very short stay on the new key counts as a touch on the previous key
			if ((pressAccumulator < pressDuration)&&(pressAccumulator < 70)&&previousIndex != -1) {
				// Example: 200 ms on key A then 40 ms on B: 40 is under both 200 and 70, so
				// currentKeyIndex returns to A and the popup send below uses A at A's down point.
				currentKeyIndex = previousIndex;
				x = lastDownX;
				y = lastDownY;
			}
			setSelectedKey(-1);
			Arrays.fill(keyIndexBuffer, -1);
			// In a popup, the key chosen after the stay correction is sent here.
			if (popupVisible && pendingPressIndex == -1 && !popupShowing && !keyReleased && !localeChanged) {
				detectAndSendKey(currentKeyIndex, x, y, eventTime);
			}
			invalidateKey(keyIndex);
			pendingPressIndex = -1;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			boolean continuedInput = false;
			// Tracks time per key: entering from no key counts from the down time, staying
			// accumulates, and moving to a new key with nothing pending records the previous key,
			// its position and its total.
			if (keyIndex != -1) {
				if (currentKeyIndex == -1) {
					currentKeyIndex = keyIndex;
					pressAccumulator = eventTime - downTime;
				} else if (keyIndex == currentKeyIndex) {
					pressAccumulator += eventTime - lastEventTime;
					continuedInput = true;
				} else if (pendingPressIndex == -1) {
					resetMultiTap();
					previousIndex = currentKeyIndex;
					lastDownX = lastX;
					lastDownY = lastY;
					pressDuration = pressAccumulator + eventTime- lastEventTime;
					currentKeyIndex = keyIndex;
					pressAccumulator = 0;
				}
			}
			// Leaving the down key cancels messages 5 and 6.
			if(touchIndex != keyIndex){
				longPressHandler.removeMessages(5);
				longPressHandler.removeMessages(6);				
			}
			// A move not continued on the same key clears the highlight, cancels messages 4 and 8,
			// posts 8 again for the new key, and sets longPressFired so ACTION_UP posts no message
			// 4.
			if (!continuedInput) {
				setSelectedKey(-1);
				longPressHandler.removeMessages(4);
				longPressHandler.removeMessages(8);
				if (keyIndex != -1 && !popupVisible) {
					Message m = Message.obtain();
					m.obj = me;
					m.what = 8;
					m.arg1 = currentKeyIndex;
					m.arg2 = me.getAction();
					longPressHandler.sendMessageDelayed(m, longPressDelay );
				}	
				longPressFired = true;
			}
			// Non-space keys post message 7 for the new key unless it is a key that gets no
			// preview.
			if (currentKeyIndex < 0 || keys.length <= currentKeyIndex || keys[currentKeyIndex].codes[0] != 32) {
				if (keyIndex >= 0 && keys.length > currentKeyIndex && ((keys[keyIndex].codes[0] == 1 && !KPTConstants.showLanguageKey)|| (keys[keyIndex].codes[0] == -17 && keyboardLock) || (keys[keyIndex].codes[0] == -555))) {
					break;
				}
				longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(7, keyIndex, 0), 0);
			}
			// The space key refreshes its preview after a slide over 60 dp right or over 5 dp
			// left.
			if (currentKeyIndex >= 0 && keys[currentKeyIndex].codes[0] == 32 && (x - downX > (60 * density) || downX - x > (5 * density))) {
				showPreview(currentKeyIndex);
			}
			lastEventTime = eventTime;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			dismissPreview();
			dismissPopupKeyboard();
			keyReleased = true;
			setSelectedKey(-1);
			invalidateKey(currentKeyIndex);
			break;
		// Custom action 997 presses the hit key for a swipe, posting message 4 after the
		// long-press timeout and message 1 for its preview.
		case 997:
			swipeIndex = keyIndex;
			currentKeyIndex = keyIndex;
			if (swipeIndex > 0&&swipeIndex< keys.length) {
				Message msgLongPress = longPressHandler.obtainMessage(4, me);
				longPressHandler.sendMessageDelayed(msgLongPress,	ViewConfiguration.getLongPressTimeout());
				keys[swipeIndex].press();
				invalidateKey(swipeIndex);
				if (keyIndex != -1) {
					longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(1, keyIndex, 0),0);
				}
			}
			break;
		// Action 998 ends the swipe: cancels 4 and 8, posts 2 and unlatches the swiped key.
		case 998:
			longPressHandler.removeMessages(4);
			longPressHandler.removeMessages(8);
			longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(2), 0);
			setSelectedKey(-1);
			if (swipeIndex >= 0&&swipeIndex < keys.length) {
				setSelectedKey(-1);
				if(keys[swipeIndex].latched)
					(keys[swipeIndex]).onPressChanged(false);
				invalidateKey(swipeIndex);
				swipeIndex = -1;
			}
			break;
		// Action 999 only clears the selection and the preview.
		case 999:
			setSelectedKey(-1);
			dismissPreview();
			break;
		}
		// Every event stores its position, which a later move records as the previous key's down
		// point.
		lastX = x;
		lastY = y;
		return true;
	}

	public void setDeleteLongPress(boolean flag) {
		this.deleteFlag = flag;
	}

	public void setPreviewShiftable(boolean state) {
		// Sets the shift key's locked flag to state, forced false when the editor action type is
		// 8, and redraws the shift key.
		if (keyboard == null) {
			return;
		}
		if (languageSwitcher != null && languageSwitcher.ime != null) {
			if (languageSwitcher.ime.editorActionType == 8) {
				state = false;
			}
		}
		shiftKey = keyboard.findShiftKey();
		if (shiftKey != null) {
			if (state) {
				shiftKey.locked = true;
			} else {
				shiftKey.locked = false;
			}
			invalidateKey(keyboard.getShiftIndex());
		}
	}

	final void showKeyPreview(int keyIndex) {
		// Replaces the visible preview for icon or multi-label keys: codes -15, -8, -2 and 2 show
		// the theme's symbol icon, and -13, 10, 44, 46, 294 and 2404 show the second labelSpec
		// part in bold. Nothing changes while the preview text is hidden.
		if (keyIndex >= 0 && keyIndex < keys.length) {
			Key key = keys[keyIndex];
			if (previewText.getVisibility() == VISIBLE && ((key.icon != null) || key.multiLabel)) {
				Drawable drawable = null;
				switch (key.codes[0]) {
				case -15:case -8:
				case -2:case 2:
					if (theme != null) {
						drawable = theme.getThemeResources().getDrawable(theme.symbolIconRes);
					}
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
					}
					previewText.setBackgroundDrawable(drawable);
					previewText.setText(null);
					break;
				case -13:case 10:
				case 44:case 46:
				case 294:case 2404: {
					String[] labels = getKeyLabels(key);
					if (labels != null && labels.length > 1) {
						// Except for code 44, screens other than 120 and 160 dpi pad the bottom by
						// 20 px.
						if (key.codes[0] != 44 && densityDpi != 120 && densityDpi != 160) {
							previewText.setPadding(0, 0, 0, 20);
						}
						previewText.setBackgroundDrawable(null);
						if(theme != null){
							previewText.setTypeface(theme.getIconTypeface());
							if (theme.getThemeType() == -1) {
								previewText.setTextColor(theme.colors[1]);
							} else {
								previewText.setTextColor(theme.getThemeResources()
										.getColor(theme.labelTextColorRes));
							}
						}
						previewText.setTextSize(labelTextSizeValue);
						previewText.setText(labels[1]);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	final void updatePreviewForKey(int keyIndex) {
		// Swaps the visible preview text for a secondary character: a comma for 46 in non-zero
		// sub-modes, a plus for 48 without auto space, for 2406, or for 2534 in non-zero
		// sub-modes, otherwise the sub-label through adjustCase.
		if (keyIndex != -1 && keys != null && keys.length > keyIndex) {
			if(keys[keyIndex].codes[0] == 32){
				showPreview(-1);
			}
			if (!(previewText.getVisibility() == VISIBLE)) {
				return;
			}
			if ((keys[keyIndex].codes[0] == 46)&&(keyboardSwitcher != null&&keyboardSwitcher.getSubMode() != 0)) {
				previewText.setText(",");
			} 
			else if ((keys[keyIndex].codes[0] == 48 && !KPTAdaptxtIME.autoSpaceEnabled)||(keys[keyIndex].codes[0] == 2406)||((keys[keyIndex].codes[0] == 2534)&&(keyboardSwitcher != null&&keyboardSwitcher.getSubMode() != 0))) {
				previewText.setText("+");
			}else if (keys[keyIndex].codes[0]==32&&keys[keyIndex].subLabel==null){
				showPreview(-1);
			} 
			else {
				previewText.setText(adjustCase(keys[keyIndex].subLabel));
			}
		}
	}

	final boolean dispatchPendingKey() {
		// Sends the key at currentKeyIndex using the pending key's position and lastKeyEventTime;
		// only the upper bound of pendingPressIndex is checked, so it must hold a valid index
		// first.
		if(keys.length <= pendingPressIndex){
			return false;
		}
		Key key = keys[pendingPressIndex];
		detectAndSendKey(currentKeyIndex, key.x, key.y, lastKeyEventTime);
		return true;
	}

	public void closing() {
		// Tears down the preview, the popup keyboard, the bitmap and both popup caches; runs on
		// detach, and the next draw rebuilds the bitmap.
		if (previewPopup.isShowing()) {
			previewPopup.dismiss();
		}
		dismissPreview();
		dismissPopupKeyboard();
		buffer = null;
		bufferCanvas = null;
		popupCache.clear();
		accentPopupCache.clear();
	}

	private void dismissPreview() {
		//remove all pending preview and long press messages
		longPressHandler.removeMessages(1);
		longPressHandler.removeMessages(5);
		longPressHandler.removeMessages(6);
		longPressHandler.removeMessages(7);
		longPressHandler.removeMessages(3);
		longPressHandler.removeMessages(4); 
		longPressHandler.removeMessages(8);
		previewShowing = false;
		if (previewContainer != null) {
			previewContainer.setVisibility(INVISIBLE);
		}
		if(languageSwitcher!= null)
			languageSwitcher.ime.handler.removeMessages(9);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		closing();

	}

	/**
	 * dismisses the popup keyboard.
	 */
	public void dismissPopupKeyboard() {
		// Acts only while mainPopup shows; resets the shared static popup flags and offsets and
		// redraws to remove the dim layer.
		if (mainPopup.isShowing()) {
			mainPopup.dismiss();
			popupKeyboardView.setSelectedKey(-1);
			popupShowing = false;
			popupVisible = false;
			popupOffsetX = 0;
			popupOffsetY=0;			
			invalidateAllKeys();
		}
	}

	public boolean isMainPopupShowing() {
		if (mainPopup != null) {
			return mainPopup.isShowing();
		}
		return false;
	}

	public boolean dismissMainPopup() {
		if ((mainPopup.isShowing())) {
			dismissPopupKeyboard();
			return true;
		} else
			return false;
	}

	private void resetMultiTap() {
		// Clears multi-tap state; lastKeyEventTime -1 makes the next press count as a new cycle.
		lastKeyIndex = -1;
		multiTapIndex = 0;
		lastKeyEventTime = -1;
		multiTap = false;
	}

	private void updateMultiTap(long t, int keyIndex) {
		// For a key with several codes, a press within 800 ms on the last sent key advances
		// multiTapIndex cyclically, otherwise sets -1 for a first tap. Example: codes {a, b, c}
		// pressed four times quickly: -1 becomes 0 in detectAndSendKey and sends a, then 1 sends
		// b, 2 sends c, and 0 sends a again.
		if (keyIndex == -1) {
			multiTapIndex = -1;
		} else {
			Key key = keys[keyIndex];
			if (key.codes.length > 1) {
				multiTap = true;
				if (t < lastKeyEventTime + 800
						&& keyIndex == lastKeyIndex) {
					multiTapIndex = (multiTapIndex + 1) % key.codes.length;
					return;
				} else {
					multiTapIndex = -1;
					return;
				}
			}
			// Single-code keys end multi-tap after a pause over 800 ms or on a different key.
			if (t > lastKeyEventTime + 800
					|| keyIndex != lastKeyIndex) {
				resetMultiTap();
			}
		}
	}
	
	private boolean isMultiTapEnabled() {
		// Off on the default layout; otherwise on unless the shift key is locked, and keyboardLock
		// unlocks it first, which turns multi-tap on.
		if (keyboardSwitcher!=null&&keyboardSwitcher.isDefaultLayout()) {
			return false;
		}
		if (keyboardLock) {
			if ((shiftKey != null)) {
				shiftKey.locked = false;
			}
		}
		return ((shiftKey != null)) ? !shiftKey.locked : true;
	}

	public void setLanguageSwitcher(LanguageSwitcher langSwitcher) {
		this.languageSwitcher = langSwitcher;
	}

	public void setKeyboardSwitcher(KeyboardSwitcher ks) {
		this.keyboardSwitcher = ks;
	}

	public KeyboardView getPopupKeyboardView() {
		return popupKeyboardView;
	}

	public int getCurrentKeyIndex() {
		// Returns the highlighted key index, not the touched one.
		return currentIndex;
	}

	public Key getCurrentKey() {
		return currentKeyObject;
	}

	private void resetRepeat() {
		repeatIndex = -1;
		repeatCount = 0;
		repeatTime = -1;
		repeating = false;
	}

	private void handleSpaceDown(long t, int keyIndex) {
		// For the space key, a down within 300 ms of the run's first tap on the same key
		// increments repeatCount; otherwise a new run starts with repeatCount -1. Example: taps at
		// 0 and 250 ms give -1 then 0, so the first sends 32 and the second -107. Other keys end
		// the run unless they fall in the window.
		if (keyIndex != -1 && keys.length > keyIndex) {
			Key key = keys[keyIndex];
			if(key == null)
				return;
			boolean repeatKey = false;
			if (t < (repeatTime + 300) && keyIndex == repeatIndex) {
				repeatKey = true;
			}
			if (key.codes[0] == ' ') {
				repeating = true;
				if (repeatKey) {
					repeatCount++;
					return;
				}
				repeatCount = -1;
				repeatIndex = keyIndex;
				repeatTime = t;
				return;
			}
			if (!repeatKey) {
				resetRepeat();
			}
		}
	}
	
	/**
	 * Find the text size at which the text fills the given width
	 * @param str
	 * @param width of the container
	 * @return the text size, or -1
	 */
	
	public float getTextSizeFor(String str, int width) {
		// Steps pixel sizes from 10 to 30 times the truncated scaled density and returns the first
		// one that fills the width less 15 px, divided by scaledDensity and reduced by 5 except at
		// 120 dpi. Example: scaledDensity 2 and a first fit at 40 px give 40 / 2 - 5 = 15. Returns
		// -1 for empty text or when nothing fits.
		if(TextUtils.isEmpty(str)) return -1;
		Paint paint = new Paint();
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		int minSize = 10*(int)Math.max(1, scaledDensity);
		int maxSize = 30*(int)Math.max(1, scaledDensity);
		for (int i = minSize; i <= maxSize; i++) {
			paint.setTextSize(i);
			if (paint.measureText(str, 0, str.length()) >= width - 15) {
				if(getResources().getDisplayMetrics().densityDpi == 120){
					return i/scaledDensity;
				} else {
					return i/scaledDensity - 5;
				}			
			}
		}
		return -1;
		
	}

	public void setIMEHandler(KPTAdaptxtIME handler) {
		imeHandler = handler;
	}

	public void refreshKeys() {
		// Custom themes drop cached popups so they are inflated again with the current colors.
		if (theme.getThemeType() == -1) {
			popupCache.clear();
		}
		invalidateAllKeys();
		updateBackground();
	}
	
	/**
	 * Getting a Key from keyboard.
	 * @param keyIndex
	 * @return the key, or null for -1
	 */
	public Key getKey(int keyIndex) {
		// Only -1 maps to null; other indices outside the array throw
		// ArrayIndexOutOfBoundsException.
		if (keyIndex != -1){
			return keys[keyIndex];
		}
		else {
			return null;
		}
	}

	public int getKeyIndexAt(int x, int y, int action) {
		// Runs the same hit test as touches, so an ACTION_DOWN action also resets popupOffsetY.
		return getNearestKeyIndex(x, y, null, action);
	}

	/* Rearrange the keys as per the saved layout of the current language */
	private void applyKeyboardLayout(Keyboard keyboard, List<Key> keyList) {
		// Without a language switcher nothing is applied, including font, shape and background.
		if(languageSwitcher == null){
			return;
		}
		int orientation=getResources().getConfiguration().orientation; 
		// While no popup shows, applies a saved key order read from a serialized file named after
		// the language display name, only when its size equals the key count. Entry i holds the
		// position of the key that should take slot i; the two keys exchange place, size and id,
		// and then their list slots swap.
		if(!mainPopup.isShowing()){
		List<KeysInfo> keysInfoList = loadKeysInfo(languageSwitcher
				.getCurrentDisplayName());
		if (keysInfoList != null && keysInfoList.size() == keyList.size()) {
			for (int i = 0; i < keysInfoList.size(); i++) {
				int newPosition = keysInfoList.get(i).actualListPosition;
				int indexToSwap = 0;
				for (int j = 0; j < keyList.size(); j++) {
					// Example: entry 0 holding position 5 finds the key at j whose position is 5,
					// gives it key 0's geometry and id, and swaps list slots 0 and j.
					if (keyList.get(j).position == newPosition) {
						Key slotKey = keyList.get(i);
						Key movedKey = keyList.get(j);
						int tempX = slotKey.x;
						int tempY = slotKey.y;
						int tempColumn = slotKey.column;
						int tempRow = slotKey.row;
						int tempWidth = slotKey.width;
						int tempHeight = slotKey.height;
						int tempId = slotKey.id;
						slotKey.x = movedKey.x;
						slotKey.y = movedKey.y;
						slotKey.column = movedKey.column;
						slotKey.row = movedKey.row;
						slotKey.width = movedKey.width;
						slotKey.height = movedKey.height;
						slotKey.id = movedKey.id;
						movedKey.x = tempX;
						movedKey.y = tempY;
						movedKey.column = tempColumn;
						movedKey.row = tempRow;
						movedKey.width = tempWidth;
						movedKey.height = tempHeight;
						movedKey.id = tempId;
						indexToSwap = j;
						break;
					}
				}
				Collections.swap(keyList, i, indexToSwap);
			}
			keys = keyList.toArray(new Key[keyList.size()]);
			// The keyboard recomputes its layout after the swaps.
			keyboard.updateLayout();
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if(!KPTAdaptxtIME.autoSpaceEnabled){
					// In portrait without auto space, every key gets the saved height and y = row
					// * height, so row 3 at 60 px starts at 180.
					int keyHeightVal = preferences.getInt("cust_height_base_val",  (int) getResources().getDimension(R.dimen.key_height_dk_fk));
					int size = keys.length;
					for (int keyIndex = 0; keyIndex < size; keyIndex++) {
						keys[keyIndex].height = keyHeightVal;
						keys[keyIndex].y = keys[keyIndex].row * keyHeightVal;
					}
				}
			}
		}
		}
		// Large keyboards use the kb_cust_font_size preference, others the keyboard's own text
		// size.
		setTextSizeMode(keyboard.isLarge() ? preferences.getInt(
				"kb_cust_font_size", 1) : 1);

		/** Custom fonts */
		if (theme != null) {
			// Custom font files apply only to Latin languages other than vi-VN.
			if (languageSwitcher.isCurrentLatin()
					&& !"vi-VN"
							.equalsIgnoreCase(languageSwitcher.getLocaleTag())) {
				theme.setFontFile(preferences.getString(
						"kb_cust_font_type",
						"default.ttf"));
			} else {
				theme.setFontFile(null);
			}
			updateTypefaces();
			updateShiftOffset();
			// Custom-theme popups get the theme drawable background; otherwise the full background
			// rules run.
			if (popupVisible && theme.getThemeType() != -1) {
				setKeyboardBackground();
			} else {
				updateBackground();
			}
		}
		invalidateAllKeys();
	}

	public void updateShiftOffset() {
		// Only custom themes change: a pattern id turns on the 3 px shift and the key shape, -1
		// clears both and the theme's background.
		if (theme != null) {
			if (theme.getThemeType() == -1) {
				int shapeType = theme.getPatternId();
				if (shapeType != -1) {
					shiftOffset = 3;
					roundCorners = true;
					applyRoundCorners(shapeType);
				} else {
					shiftOffset = 0;
					roundCorners = false;
					theme.setBackground(null);
				}
			}
		}
	}

	public void clearShiftOffset() {
		shiftOffset = 0;
		roundCorners = false;
	}

	private void applyRoundCorners(int shape) {
		
		// Sets the shared gradient for shape ids 0 to 5 and hands it to the theme. The radius
		// depends on density: 4 or 12 at 120 dpi, 8 or 16 at 160 dpi, 12 or 24 otherwise, the
		// smaller for shape 4. Shapes 1 and 2 round opposite corner pairs, 3 none, and 5 is an
		// oval.
		if (theme == null) {
			return;
		}
		roundCorners = true;
		gradientDrawable.setColor(theme.getThemeResources().getColor(
				theme.keyBgColorRes));
		int rectRound = 24;
		if (densityDpi == 120) {
			if (shape == 4) {
				rectRound = 4;
			} else {
				rectRound = 12;
			} 
		} else if (densityDpi == 160) {
			if (shape == 4) {
				rectRound =8;
			} else {
				rectRound = 16;
			} 
		} else {
			if (shape == 4) {
				rectRound = 12;
			} else {
					rectRound = 24;
			}
		}
		switch (shape) {
		case 0:
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			setCornerRadii(gradientDrawable, rectRound, rectRound, rectRound,rectRound);
			break;
		case 1:
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			setCornerRadii(gradientDrawable, rectRound, 0, rectRound, 0);
			break;
		case 2:
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			setCornerRadii(gradientDrawable, 0, rectRound, 0, rectRound);
			break;
		case 3:
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			setCornerRadii(gradientDrawable, 0, 0, 0, 0);
			break;
		case 4:
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			setCornerRadii(gradientDrawable, rectRound, rectRound, rectRound,rectRound);
			break;
		case 5:
			gradientDrawable.setShape(GradientDrawable.OVAL);
			break;
		}
		theme.setBackground(gradientDrawable);
	}

	
	private void setCornerRadii(GradientDrawable gradientDrawable,
			float topLeft, float topRight, float bottomRight, float bottomLeft) {
		// GradientDrawable takes eight values, an x and y radius per corner clockwise from
		// top-left; each corner here gets equal x and y.
		float[] radii = new float[] { topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft };
		gradientDrawable.setCornerRadii(radii);
	}

	public void updateTypefaces() {
		// Needs the theme and the preview text view to exist.
		labelPaint.setTypeface(theme.getTypeface());
		previewText.setTypeface(theme.getTypeface());
	}

	/** Custom fonts: 0 is the small, 1 the keyboard's own and other values the large text size
	 * @param customized*/
	public void setTextSizeMode(int customized) {
		// Mode 1 needs a keyboard set, since it reads keyboardTextSize.
		if (customized == 0) {
			labelTextSize = (int) getResources().getDimension(
					R.dimen.text_size_min);
		} else if (customized == 1) {
			labelTextSize = keyboard.keyboardTextSize;
		} else {
			labelTextSize = (int) getResources().getDimension(
					R.dimen.text_size_max);
		}
	}

	public void setKeyTransparency(int value) {
		this.alpha = value;
	}

	public void setKeyboardBackground() {
		// patternRes wins when non-zero; the theme must not be null.
		if (theme.patternRes != 0) {
			setBackgroundDrawable(theme.getThemeResources().getDrawable(
					theme.patternRes));
		} else {
			setBackgroundDrawable(theme.getThemeResources().getDrawable(
					theme.backgroundRes));
		}
	}

	public void updateBackground() {
		// Picks the view background by background type and orientation. Type 0 prefers a custom
		// image file, then colors[2] for custom themes, then theme drawables; type 1 prefers
		// colors[2] for transparent or custom themes before the image. Landscape reads path 0 and
		// portrait path 1, and a missing path resets key alpha to 255.
		if(theme == null)
			return;
		int type = theme.getBackgroundType();
		String customizedImagePath = null;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			customizedImagePath = theme.getBackgroundPath(0);
			// The literal string "null" counts as no path.
			if(customizedImagePath == null || customizedImagePath.equals("null")) {
				setKeyTransparency(255);
			}
		}
		else{
			customizedImagePath = theme.getBackgroundPath(1);
			if(customizedImagePath == null || customizedImagePath.equals("null")) {
				setKeyTransparency(255);
			}
		}
		if (type == 0) {
			if (customizedImagePath != null) {
				File bgFile = new File(customizedImagePath);
				if (bgFile != null && bgFile.exists()) {
					setBackgroundDrawable(Drawable.createFromPath(customizedImagePath));
				} else {
					if (theme.getThemeType() == -1
							&& theme.colors[2] != -1) {
						setBackgroundResource(0);
						setBackgroundColor(theme.colors[2]);
					} else {
						setBackgroundColor(0);
						setBackgroundDrawable(theme.getThemeResources()
								.getDrawable(theme.backgroundRes));
					}
				}
			} else {
				if ((theme.transparentBg || theme.getThemeType() == -1)
						&& theme.colors[2] != -1) {
					setBackgroundColor(theme.colors[2]);
				} else {
					setBackgroundColor(0);
					if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
						setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.landscapeRes));
					} else {
						setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundRes));
					}
				}
			}
		} else if (type == 1) {
			if ((theme.transparentBg || theme.getThemeType() == -1)
					&& theme.colors[2] != -1) {
				setBackgroundColor(theme.colors[2]);
			} else {
				if (customizedImagePath != null) {
					File bgFile = new File(customizedImagePath);
					if (bgFile != null && bgFile.exists()) {
						setBackgroundDrawable(Drawable.createFromPath(customizedImagePath));
					} else {

						if (theme.getThemeType() == -1
								&& theme.colors[2] != -1) {
							setBackgroundResource(0);
							setBackgroundColor(theme.colors[2]);
						} else {
							setBackgroundColor(0);
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.landscapeRes));
							} else {

								setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundRes));
							}
						}
					}
				} else {
					setBackgroundColor(0);
					if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
						setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.landscapeRes));
					} else {

						setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundRes));
					}

				}

			}

		} else {
			// Other types always use the theme drawable for the orientation.
			setBackgroundColor(0);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setBackgroundDrawable(theme.getThemeResources().getDrawable(
						theme.landscapeRes));
			} else {

				setBackgroundDrawable(theme.getThemeResources().getDrawable(
						theme.backgroundRes));
			}
		}
		// Cached popups are dropped so they take the new background.
		popupCache.clear();
	}

	private List<KeysInfo> loadKeysInfo(String key) {
		// Reads a serialized List<KeysInfo> from the app's files directory, named after the key
		// plus ".ser"; returns null when the file is missing or reading fails.
		try {
			String filePath = getContext().getFilesDir() + "/" + key
					+ ".ser";
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(filePath);
			try {
				ObjectInputStream objectStream = new ObjectInputStream(fis);
				return (List<KeysInfo>) objectStream.readObject();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Keeps up to four recent touch samples, dropping ones over 200 ms older than the newest, and
	 * averages velocity against the oldest kept sample. A time of 0 marks the end of the samples.
	 */
	static class MotionVelocityTracker {

		/**
		 * Last velocities from computeCurrentVelocity.
		 */
		float dY;
		float dX;
		final float x[] = new float[4];
		final float y[] = new float[4];
		final long t[] = new long[4];

		private MotionVelocityTracker() {
		}

		public void clear() {
			// Zeroing the first time empties the history, since readers stop at the first zero
			// time.
			t[0] = 0;
		}

		public void addMovement(MotionEvent ev) {
			// Historical samples go in oldest first, then the current one.
			long time = ev.getEventTime();
			final int N = ev.getHistorySize();
			for (int i = 0; i < N; i++) {
				addPoint(ev.getHistoricalX(i), ev.getHistoricalY(i),
						ev.getHistoricalEventTime(i));
			}
			addPoint(ev.getX(), ev.getY(), time);
		}

		private void addPoint(float X, float Y, long time) {
			// Finds the first free slot and the newest sample over 200 ms old, drops samples up to
			// it, and appends; a full buffer with nothing stale drops the oldest. Example: times
			// 10, 50, 100, 150 and a new point at 260: 10 and 50 are below 60, so two samples
			// shift out and the buffer holds 100, 150, 260.
			int drop = -1;
			int i;
			for (i = 0; i < 4; i++) {
				if (t[i] == 0)
					break;
				else if (t[i] < time - 200)
					drop = i;
			}
			if (i == 4 && drop < 0)
				drop = 0;
			if (drop == i)
				drop--;
			if (drop >= 0) {
				final int start = drop + 1;
				final int count = 4 - drop - 1;
				System.arraycopy(x, start, x, 0, count);
				System.arraycopy(y, start, y, 0, count);
				System.arraycopy(t, start, t, 0, count);
				i -= (drop + 1);
			}
			x[i] = X;
			y[i] = Y;
			t[i] = time;
			i++;
			if (i < 4)
				t[i] = 0;
		}

		public void computeCurrentVelocity(int units) {
			// No upper limit on the velocity.
			computeCurrentVelocity(units, Float.MAX_VALUE);
		}

		public void computeCurrentVelocity(int units, float maxVelocity) {
			// Each later sample's velocity against the oldest, in pixels per millisecond times
			// units, is folded into a running average that halves older terms. Example: x at 0, 10
			// and 30 at 0, 10 and 20 ms with units 1000 give 1000 then 1500, averaged to 1250.
			final float X[] = x;
			final float Y[] = y;
			final long pastTimeX[] = t;
			final float oldestX = X[0];
			final float oldestY = Y[0];
			final long oldestTime = pastTimeX[0];
			float accumX = 0;
			float accumY = 0;
			int n = 0;
			while (n < 4) {
				if (pastTimeX[n] == 0)
					break;
				n++;
			}
			for (int i = 1; i < n; i++) {
				final int dur = (int) (pastTimeX[i] - oldestTime);
				// Samples at the oldest sample's time are skipped, which avoids dividing by zero.
				if (dur == 0)
					continue;
				float dist = X[i] - oldestX;
				float vel = (dist / dur) * units;
				// A running value of exactly zero starts the average again.
				if (accumX == 0)
					accumX = vel;
				else
					accumX = (accumX + vel) * .5f;
				dist = Y[i] - oldestY;
				vel = (dist / dur) * units;
				if (accumY == 0)
					accumY = vel;
				else
					accumY = (accumY + vel) * .5f;
			}
			// Clamped to between -maxVelocity and maxVelocity.
			this.dX = accumX < 0 ? Math.max(accumX, -maxVelocity) : Math.min(
					accumX, maxVelocity);
			this.dY = accumY < 0 ? Math.max(accumY, -maxVelocity) : Math.min(
					accumY, maxVelocity);
		}

		public float getXVelocity() {
			return dX;
		}

		public float getYVelocity() {
			return dY;
		}
	}

}
