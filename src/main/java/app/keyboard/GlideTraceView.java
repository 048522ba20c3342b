package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.ArrayList;

/**
 * Overlay sized to the keyboard that draws the glide trail and forwards every touch to the
 * keyboard, rewriting the action so the keyboard can tell taps, glides and swipes apart.
 */
public class GlideTraceView extends View {

	private Context context;

	// variable specifying the length of trail to be displayed when the user
	// makes the gesture. As soon as the points reach 25 the trail starts
	// disappearing as user draws the line
	private int tracePointCount = 0;

	// Values for detecting previous/current textEntryType which ultimately
	// are used in determining whether to invoke glide decoder or not.
	private int currentEntryType = 0;
	private int previousEntryType = 0;

	// Variable used as index for storing first key of a glide whereas
	// lastKeyIndex stores the index of keys as user glides over them.
	private int downKeyIndex = -1;
	private int lastKeyIndex = -1;
	private int upKeyIndex = -1;

	// number of keys user has glided over
	int keyChangeCount = 0;

	// set when the gesture starts on a glide key
	private boolean glideActive = false;

	private KPTAdaptxtTheme theme;

	// bitmap sized to the view
	private Bitmap traceBitmap;

	// List which stores the touch coordinates as user makes a glide gesture.
	private ArrayList<Float> glideCoords = new ArrayList<Float>();

	// listener receiving the coordinates of a swipe gesture
	private KeyboardView.OnKeyboardActionListener keyboardActionListener;
	private Paint tracePaint;
	private Path tracePath;
	private ArrayList<float[]> tracePoints = new ArrayList<float[]>();
	/**
	 * Starts at 1 so the first event is handled as a continued one-finger touch.
	 */
	private int prevPointerCount = 1;
	private KeyboardView keyboardView;
	private boolean glideEnabled = false;

	Handler handler = new GlideTraceHandler(this);

	/**
	 * Replaced in setKeyboard: a swipe base width of 48 gives 48 + 48 / 2 = 72; without one, 72 at
	 * density 2 gives 72 * 2 * 1.5 = 216.
	 */
	private static float swipeThreshold = 72.0f;
	private boolean swipeDetected = false;
	private int swipeStartX = 0;
	private int prevKeyIndex = -1;

	private int touchX, touchY;
	private int previousX, previousY;
	private int savedX, savedY;

	private Keyboard.Key lastKey;

	public GlideTraceView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Layout inflation uses this constructor; it builds the rounded, shadowed stroke paint whose
	 * width comes from glide_trace_width.
	 */
	public GlideTraceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		tracePaint = new Paint();
		tracePaint.setDither(true);
		tracePaint.setAntiAlias(true);
		tracePaint.setStyle(Paint.Style.STROKE);
		tracePaint.setStrokeJoin(Paint.Join.BEVEL);
		tracePaint.setStrokeCap(Paint.Cap.ROUND);
		tracePaint.setShadowLayer(4, 1, 3, Color.parseColor("#242424"));
		tracePaint.setStrokeWidth(context.getResources().getDimension(
				R.dimen.glide_trace_width));

		tracePath = new Path();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the keyboard's size so touch coordinates line up with key positions; setKeyboard
		// must run before the first measure.
		setMeasuredDimension(keyboardView.getMeasuredWidth(),
				keyboardView.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// ARGB_4444 uses half the memory of ARGB_8888; a new bitmap is made on every size change.
		traceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
	}

	/**
	 * A single point is not drawn; the trail appears from the second point on.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// used for displaying the trail in case of glide typing
		if (glideEnabled && tracePointCount > 1)
			canvas.drawPath(tracePath, tracePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The pointer count is compared with the previous event's count to tell when a second
		// finger goes down or lifts.
		int pointerCount = me.getPointerCount();
		int previousPointerCount = prevPointerCount;
		prevPointerCount = pointerCount;

		touchX = (int) me.getX();
		touchY = (int) me.getY();

		int action = me.getAction();
		int keyIndex = keyboardView.getKeyIndexAt(touchX, touchY, me.getAction());
		int previousKeyIndex = prevKeyIndex;
		prevKeyIndex = keyIndex;

		Keyboard.Key key;

		// Second finger lifted: the remaining finger starts a new gesture, unless it is still on
		// the key recorded when the second finger went down.
		if (pointerCount == 1 && previousPointerCount == 2) {
			key = keyboardView.getKey(keyIndex);
			if (lastKey != key) {
				onGlideDown(me);
				if (action == MotionEvent.ACTION_UP)
					onGlideUp(me, keyIndex);
			}
		} else if (pointerCount == 2 && previousPointerCount == 1) {
			// Second finger down: the first gesture ends on the key under the last one-finger
			// position, and the new position is saved for isSameTouch.
			int lastTouchKeyIndex = keyboardView.getKeyIndexAt(previousX, previousY, me.getAction());
			savedX = touchX;
			savedY = touchY;
			lastKey = keyboardView.getKey(lastTouchKeyIndex);
			onGlideUp(me, lastTouchKeyIndex);

		} else if (pointerCount == 1 && previousPointerCount == 1) {
			// Swipes are checked when a touch starts and when the finger enters another key; a
			// detected swipe consumes the event and resets both entry types.
			if (previousKeyIndex != keyIndex || action == MotionEvent.ACTION_DOWN) {
				
				if (detectSwipe(me)) {
					currentEntryType = 0;
					previousEntryType = 0;
					return true;
				}
			}

			handleSingleTouch(me, keyIndex, false);

		} else if (pointerCount == 2 && previousPointerCount == 2) {
			// With two fingers down, an event is forwarded only if the key or the exact position
			// changed. False is returned and previousX/Y are not updated.
			if (!isSameTouch(me, keyIndex, previousKeyIndex)) {
				currentEntryType = 0;
				previousEntryType = 0;

				dispatchAction(me, action);
			}
			savedX = touchX;
			savedY = touchY;
			return false;
		}
		previousX = touchX;
		previousY = touchY;

		return true;
	}

	// ************************************************Glide
	// Methods*******************************************************************************//
	private void beginTracePath() {
		tracePath.reset();
		tracePath.moveTo(touchX, touchY);
		tracePoints.add(new float[] { touchX, touchY });
	}

	/**
	 * Each move adds the midpoint of the previous and current touch, using the previous touch as
	 * the curve's control point. Integer maths truncates: (11 + 20) / 2 = 15.
	 */
	private void addTracePoint() {
		tracePointCount++;
		// From the 25th move on, the path is rebuilt from the stored points and the oldest point
		// is dropped, so the trail keeps a fixed length.
		if (tracePointCount >= 25) {
			// from 25 points on erase the oldest point in trail as user
			// gives new ones and rebuild tracePath
			tracePath.reset();
			float lastx = 0.0f;
			float lasty = 0.0f;
			for (int i = 0, size = tracePoints.size(); i < size; i++) {
				float pointData[] = tracePoints.get(i);
				if (i == 0) {
					tracePath.moveTo(pointData[0], pointData[1]);
				} else {
					tracePath.quadTo(lastx, lasty,
							(pointData[0] + lastx) / 2.0f,
							(pointData[1] + lasty) / 2.0f);
				}
				lastx = pointData[0];
				lasty = pointData[1];
			}
			tracePoints.remove(0);
		}

		tracePath.quadTo(previousX, previousY, (touchX + previousX) / 2,
				(touchY + previousY) / 2);
		tracePoints.add(new float[] { (touchX + previousX) / 2,
				(touchY + previousY) / 2 });
	}

	private void finishTrace() {
		tracePath.lineTo(previousX, previousY);
		tracePath.reset();
	}

	/**
	 * True only for the same key and the exact same integer position as the last saved point.
	 */
	private boolean isSameTouch(MotionEvent me, int keyIndex,
			int previousKeyIndex) {
		return (keyIndex == previousKeyIndex) && (int) me.getX() == savedX
				&& (int) me.getY() == savedY;
	}

	/**
	 * Measures only horizontal distance. It is called only on key changes.
	 */
	private boolean detectSwipe(MotionEvent me) {
		boolean swipeThresholdReached = false;
		int swipeX;
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swipeDetected = false;
			swipeStartX = (int) me.getX();
			break;

		case MotionEvent.ACTION_MOVE:

			swipeX = (int) me.getX();
			// ignore movement until we reach a threshold
			if (Math.abs(swipeX - swipeStartX) > swipeThreshold) {
				swipeThresholdReached = true;
				swipeDetected = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (swipeDetected) {
				swipeThresholdReached = false;
				swipeDetected = false;
			}
			break;
		}

		// Until a swipe is seen, the start follows the finger, so the threshold must be crossed
		// between two calls. Once a swipe is seen, the start stays fixed until ACTION_UP.
		if (!swipeDetected)
			swipeStartX = (int) me.getX();

		return swipeThresholdReached;
	}

	/**
	 * Coordinates are stored as flat x, y pairs. When only one key has been touched and its popup
	 * is showing, the event goes to the keyboard unchanged (-1) and is not treated as a glide.
	 */
	private boolean handleSingleTouch(MotionEvent me, int keyIndex,
			boolean forGlide) {
		int action = me.getAction();
		// a single key with its popup showing is not a glide event
		if (keyChangeCount == 1 && keyboardView.isMainPopupShowing()) {
			currentEntryType = 0;
			dispatchAction(me, -1);
			if (action == MotionEvent.ACTION_UP) {
				previousEntryType = 0;
				glideCoords.clear();
			}
			return false;
		}

		// track glide coordinates for predictions
		glideCoords.add(me.getX());
		glideCoords.add(me.getY());

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onGlideDown(me);
			break;
		case MotionEvent.ACTION_MOVE:
			onGlideMove(me, keyIndex);
			break;
		case MotionEvent.ACTION_UP:
			onGlideUp(me, keyIndex);
			break;
		}

		return true;
	}

	/**
	 * After resetGlide, updateKeyIndex counts the down key, so keyChangeCount starts at 1. The
	 * cast requires the current keyboard to be a SpaceBarKey.
	 */
	private void onGlideDown(MotionEvent me) {

		resetGlide();

		dispatchAction(me, MotionEvent.ACTION_DOWN);

		downKeyIndex = keyboardView.getKeyIndexAt(touchX, touchY, me.getAction());
		beginTracePath();
		updateKeyIndex(downKeyIndex);

		Keyboard.Key key = keyboardView.getKey(downKeyIndex);
		if (key != null && isGlideKey(key)) {
			glideActive = true;
			// A gesture that starts on the space bar draws no trail and puts the keyboard into
			// swiping mode.
			if (key.codes[0] != ' ')
				((SpaceBarKey) keyboardView.getKeyboard())
						.setSwiping(false);
			else {
				glideEnabled = false;
				((SpaceBarKey) keyboardView.getKeyboard())
						.setSwiping(true);
			}
		}
		invalidate();
	}

	private void onGlideMove(MotionEvent me, int keyIndex) {
		if (glideEnabled)
			addTracePoint();
		// while the gesture started on the spacebar stays on it, keep
		// forwarding the move to the keyboard

		Keyboard.Key key = keyboardView.getKey(keyIndex);
		if (key != null)
			if (key.codes[0] != ' ') {
				((SpaceBarKey) keyboardView.getKeyboard())
						.setSwiping(false);
			} else {
				Keyboard.Key downKey = keyboardView.getKey(downKeyIndex);
				if (downKey != null)
					if (downKey.codes[0] == ' ') {
						((SpaceBarKey) keyboardView.getKeyboard()).setSwiping(true);
						dispatchAction(me, MotionEvent.ACTION_MOVE);
					}
			}

		boolean keyChanged = updateKeyIndex(keyIndex);

		// if the gesture to be considered valid there should be atleast 2 keys
		// touched, hence listen for second key
		if (keyChanged && keyChangeCount == 2) {
			// Sent only when the second distinct key is entered; coming back to an earlier key
			// counts as a new change.
			dispatchAction(me, ACTION_SECOND_KEY);
		}
		invalidate();
	}

	/**
	 * Ends the gesture: decodes it, clears the trail, may send coordinates to the listener, then
	 * forwards an up or return action.
	 */
	private void onGlideUp(MotionEvent me, int keyIndex) {

		boolean glideDecoded = false;
		upKeyIndex = keyIndex;
		Keyboard.Key upKey = keyboardView.getKey(upKeyIndex);
		Keyboard.Key downKey = keyboardView.getKey(downKeyIndex);
		swipeStartX = 0;

		// a touch that starts and ends on the same single key is normal
		// typing, anything else is treated as a glide
		if (downKeyIndex == upKeyIndex && keyChangeCount == 1) {
			// Down and up on the same key, with no other key touched, counts as plain typing.
			currentEntryType = 0;
		} else {
			currentEntryType = 1;
			// as the gesture is completed now decode the completed
			// gesture on all the keys
			if (glideActive) {
				glideDecoded = GlideDetector.getInstance().isGlideMatch(downKey, upKey);
			}
		}

		// after getting the result remove all the points from
		// tracePoints for further glides
		tracePoints.clear();
		tracePointCount = 0;
		finishTrace();

		invalidate();

		// for swipe gesture details should be sent to application
		// Using OnKeyboardActionListener

		if (!glideDecoded
				&& (downKey != null
				&& keyChangeCount > 1
				)&& downKey.codes[0] != -2
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("glide", true)) {
			// Coordinates go to the listener only when glide typing is on, the glide was not
			// decoded, at least two keys were touched and the down key's code is not -2.
			keyboardActionListener.onSwipe(glideCoords);
		}

		// after a gesture is completed clear saved glide coordinates
		glideCoords.clear();

		// plain typing gets a regular ACTION_UP, a glide gets ACTION_RETURN
		if (currentEntryType != 0 || glideDecoded) {
			// A glide key that never changed key still gets a plain ACTION_UP; other glides get
			// ACTION_RETURN.
			if (glideActive && upKeyIndex == downKeyIndex && keyChangeCount == 0) {
				dispatchAction(me, MotionEvent.ACTION_UP);
			} else {
				dispatchAction(me, ACTION_RETURN);
			}
		} else {
			dispatchAction(me, MotionEvent.ACTION_UP);
		}
		// A tap on a key with code -1 right after a glide keeps previousEntryType at 1 and does
		// not overwrite it with 0.
		if (upKeyIndex == downKeyIndex && upKey != null && upKey.codes[0] == -1 && previousEntryType == 1) {
			previousEntryType = 1;
		} else {
			previousEntryType = currentEntryType;
		}
	}

	/**
	 * An action of -1 forwards the event as received. Any other value overwrites the action on the
	 * caller's MotionEvent itself.
	 */
	private void dispatchAction(MotionEvent me, int action) {
		if (action != -1)
			me.setAction(action);
		keyboardView.dispatchTouchEvent(me);
	}

	/**
	 * Also counts the first move from -1 to a real key, so the down key counts as one change.
	 */
	private boolean updateKeyIndex(int keyIndex) {
		boolean result = false;
		int dkeycount = lastKeyIndex;
		lastKeyIndex = keyIndex;
		if (dkeycount != lastKeyIndex) {
			keyChangeCount++;
			result = true;
		}

		return result;
	}

	/**
	 * Only key types 1 and 2 start a glide; null is never a glide key.
	 */
	private boolean isGlideKey(Keyboard.Key key) {
		boolean result = false;
		if (key == null) {
			return false;
		}
		if (key.type == 1
				|| key.type == 2
				) {
			result = true;
		}
		return result;
	}

	/***
	 * This method is called initially for reseting all variable required for
	 * glide
	 **/
	public void resetGlide() {
		// downKeyIndex, tracePointCount and glideCoords are left as they are.
		currentEntryType = 0;
		lastKeyIndex = -1;
		glideEnabled = true;
		glideActive = false;
		keyChangeCount = 0;
		tracePoints.clear();
	}

	// ************************************************Getter Setter
	// Methods*******************************************************************************//

	public void setKeyboard (KeyboardView keyboardView) {
		// Must be called before measuring or touch handling, because both use keyboardView directly.
		this.keyboardView = keyboardView;
		int swipeWidth = this.keyboardView.getKeyboard().getSwipeBaseWidth();
		// Density is clamped to at least 1, so low-density screens never shrink the threshold.
		float density = Math.max(getContext().getResources().getDisplayMetrics().density,
				1.0f);
		if (swipeWidth != -1) {
			swipeThreshold = (swipeWidth + (swipeWidth / 2));
		} else {
			swipeThreshold = 72.0f * density * 1.5f;
		}
	}

	// listener for sending swipe coordinates
	public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener) {
		keyboardActionListener = listener;
	}

	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
	}

	public void setCurrentTextEntryType(int type) {
		currentEntryType = type;
	}

	public int getCurrentTextEntryType() {
		return currentEntryType;
	}

	public void setPreviousTextEntryType(int type) {
		previousEntryType = type;
	}

	public int getPreviousTextEntryType() {
		return previousEntryType;
	}

	public void applyTraceColor() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 means no saved color, so a saved opaque white (also -1) falls through to the theme
		// color.
		int traceColor = pref.getInt("kb_cust_glide_trace_color", -1);

		if (traceColor != -1) {
			tracePaint.setColor(traceColor);
		} else {
			// Any failure reading the theme falls back to a fixed color.
			try {
				if (theme.getThemeType() == -1) {
					tracePaint.setColor(theme.colors[1]);
				} else {
					tracePaint.setColor(theme.getThemeResources().getColor(
							theme.secondaryColorRes));
				}
			} catch (Exception e) {
				e.printStackTrace();
				tracePaint.setColor(Color.parseColor("#2aa7e8"));
			}
		}
	}
	/**
	 * Custom action codes that the keyboard receives in place of a standard MotionEvent action.
	 */
	private static final int ACTION_SECOND_KEY = 998;
	private static final int ACTION_RETURN = 999;
}
