/*
 * Keyboard view for the input method that adds swipe detection, remapped key codes and a language
 * picker on top of KeyboardView. Touch events go through detectSwipe first. A long jump between
 * consecutive move events in the upper three quarters of the keyboard is swallowed as a gesture,
 * and synthetic up and down events keep the base view's pressed-key state consistent. Key presses
 * go through handleKeyEvent, which maps some codes to other codes or IME actions and otherwise
 * hands the key to the base class, sometimes under a temporarily switched locale. setIMEHandler
 * must be called before keys are handled, since most branches dereference the stored ime.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.settings.KPTAddonManager;
import com.priroto.atx.winkit.util.KPTConstants;

import java.util.Locale;

public class ImeKeyboardView extends KeyboardView {

	/**
	 * Used only for its Resources when the locale is switched around a key press.
	 */
	private Context context;
	private KPTAdaptxtIME ime;
	private Keyboard phoneKeyboard;
	private Keyboard phoneSymbolsKeyboard;
	private LanguagePickerDialog popup;
	
	/**
	 * Starts at Integer.MAX_VALUE so that no move counts as a swipe until setKeyboard has computed
	 * a real threshold.
	 */
	private int swipeThresholdSq = Integer.MAX_VALUE;
	/**
	 * Position of the previous single-pointer event; swipe distance is measured from here, so it
	 * is the step between two events, not the distance from the first touch.
	 */
	private int lastX, lastY;
	private boolean gestureStarted;
	private boolean multiTouch;
	private int swipeZoneHeight;
    private QuickSettings quickSettings;

	
	public ImeKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		quickSettings = QuickSettings.getInstance();
	}
	
	public ImeKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		quickSettings = QuickSettings.getInstance();
	}
	
	public void setPhoneKeyboard(Keyboard phoneKeyboard) {
		this.phoneKeyboard = phoneKeyboard;
	}

	public void setPhoneSymbolsKeyboard(SpaceBarKey phoneSymbolsKeyboard) {
		this.phoneSymbolsKeyboard = phoneSymbolsKeyboard;
	}

	@Override
	public void setKeyboard(Keyboard keyboard) {
		
		// carry the slide state and language key over to the new keyboard
		if(getKeyboard() != null && keyboard != null) {
			// Both keyboards are cast to SpaceBarKey, so once a keyboard is set, every keyboard
			// passed here must be a SpaceBarKey.
			SpaceBarKey oldSpaceBarKey = (SpaceBarKey) this.getKeyboard();
			SpaceBarKey newSpaceBarKey = (SpaceBarKey) keyboard;
			if(oldSpaceBarKey.isSlideEnabled() != newSpaceBarKey.isSlideEnabled()){
				newSpaceBarKey.setSlideEnabled(oldSpaceBarKey.isSlideEnabled());
			}
			
			if((null!=oldSpaceBarKey.getLanguageKey() && null!=newSpaceBarKey.getLanguageKey()) &&
					oldSpaceBarKey.getLanguageKey().keyCode != newSpaceBarKey.getLanguageKey().keyCode){
				newSpaceBarKey.updateSlideDrawable(oldSpaceBarKey.getLanguageKey().keyCode);
			}
		}
		
		super.setKeyboard(keyboard);
		// The threshold is kept squared so detectSwipe can compare squared distances without a
		// square root; a 1050-pixel-wide keyboard gives 150, stored as 22500.
		swipeThresholdSq = keyboard.getKeyboardWidth() / 7;
		swipeThresholdSq *= swipeThresholdSq;
		// Only the upper three quarters form the swipe zone; a 400-pixel-tall keyboard gives 300,
		// so a move whose two endpoints both have y of 300 or more is never a swipe.
		swipeZoneHeight = keyboard.getKeyboardHeight() * 3 / 4;
	}
	
	@Override
	public boolean handleKeyEvent(Keyboard.Key key) {

		int keyFlag = key.flags;
		if(KPTConstants.REFRESH_ON_KEY_PRESS){
			// When this constant flag is on, every key except code 1 refreshes the display first.
			if(key.codes[0] != 1){
				ime.refreshKeyboardDisplay(false);
			}
		}

        // Codes that end in a break return true at the bottom, telling the caller the key was
        // handled here; -5 returns false, and the 48 and fall-through paths return their own
        // result.
        switch (key.codes[0]) {
            case -19:
                getKeyboardListener().onKey(-19, null, false);
                invalidateAllKeys();
                break;
            case -15:
            case -8:
            case -2:
                quickSettings.showQuickSettings();
                break;
            case -13:
                ime.showPostDialog();
                break;
            case -5:
                // Sets the base view's delete long-press flag and sends -106 to the listener
                // rather than -5.
                super.setDeleteLongPress(true);
                getKeyboardListener().onKey(-106, null, false);
                return false;

            case -1:
                getKeyboardListener().onKey(-101, null, false);
                invalidateAllKeys();
                break;

            case 2:
                ime.toggleSuggestions();
                break;

            case 10:
            	ime.openSettings();
            	
                break;

            case 32:
                // Space goes through accent handling only on the default layout with no
                // suggestions showing; otherwise message 9 is posted to the IME's handler and no
                // key is sent.
                if (ime.keyboardSwitcher != null && ime.keyboardSwitcher.isDefaultLayout() && ime.getSuggestionManager().getSuggestionCount() == 0) {

                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getContext());
                    boolean displayACC = sf.getBoolean("Display_Accents", true);
                    // When unshifted, a Display_Accents setting of false becomes true on keyboards
                    // without accents, so the base class still gets the key.
                    if (!shifted) {
                        displayACC = displayACC ? displayACC : !ime.keyboardSwitcher.hasAccents();
                    }

                    if (displayACC) {
                        // If the base class does not consume the key, or accents are off, the
                        // key's second code is sent instead.
                        if (!super.handleKeyEvent(key)) {
                            sendAlternateCode(key);
                        }
                    } else {
                        sendAlternateCode(key);
                    }
                } else {
                    ime.handler.sendEmptyMessage(9);
                }
                break;

            case 46:
            case 294:
            case 2404:
                // Shows the dialog only for single-code keys on a non-default layout outside
                // keyboard modes 6 and 7; in every other case there is no break, so control falls
                // through into default.
                if (key.codes.length == 1 && ime.keyboardSwitcher != null && !ime.keyboardSwitcher.isDefaultLayout() &&
                        ((ime.keyboardSwitcher.keyboardMode != 6) && (ime.keyboardSwitcher.keyboardMode != 7))) {
                    ime.showPostDialog();
                    break;
                }

            default:
                // On either phone keyboard, code 48 sends '+' instead of reaching the base class.
                if (key.codes[0] == 48){
                    if(getKeyboard() ==  phoneKeyboard || getKeyboard()==phoneSymbolsKeyboard){
                        getKeyboardListener().onKey('+', null, false);
                        return true;
                    }
                }
                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getContext());
                boolean displayAccent = sf.getBoolean("Display_Accents", true);
                if (ime.keyboardSwitcher != null && !shifted) {
                    // Unshifted presses of '.', '@' or 2404 always use accent handling, whatever
                    // the setting.
                    if ((key.codes[0] != -1) && (key.codes[0] == '.' || key.codes[0] == '@' || key.codes[0] == 2404)) {
                        displayAccent = true;
                    } else {
                        displayAccent = displayAccent ? displayAccent : !ime.keyboardSwitcher.hasAccents();
                    }
                }
                // Keys with several codes bypass the base class when they carry no flags or
                // accents are off; pendingSecondary and the layout decide which code is sent, and
                // pendingSecondary is cleared afterwards in all of these cases.
                if (key.codes.length > 1 && (keyFlag == 0 || !displayAccent)) {
                    if (pendingSecondary) {
                        getKeyboardListener().onKey(key.codes[0], null, false);
                    } else {
                        if (ime.keyboardSwitcher != null && !ime.keyboardSwitcher.isDefaultLayout()) {
                            // On non-default layouts, a second code of -7 inserts the text ":-)"
                            // instead of a key code.
                            if (key.codes[1] == -7) {
                                keyActionListener.onText(":-)");
                            } else {
                                getKeyboardListener().onKey(key.codes[1], null, false);
                            }
                        } else if (key.codes.length == 2) {
                            getKeyboardListener().onKey(key.codes[1], null, false);
                        } else {
                            // On the default layout, a key with three or more codes sends the
                            // first character of its text rather than a code.
                            getKeyboardListener().onKey(key.text.charAt(0), null, false);
                        }
                    }
                    pendingSecondary = false;
                    return true;
                } else {
                    SpaceBarKey currentKeyboard = ((SpaceBarKey) getKeyboard());
                    if (currentKeyboard != null && currentKeyboard.getLanguageState() != null) {
                        // The shared Configuration locale is switched to en-US or the keyboard's
                        // current locale for the base call, so resources it reads resolve in the
                        // keyboard's language, and it is put back afterwards.
                        Resources res = context.getResources();
                        Configuration config = res.getConfiguration();

                        Locale locale = config.locale;
                        if (currentKeyboard.getLanguageState().isEnglishOnly()) {
                            config.locale = new Locale("en", "US");
                        } else {
                            config.locale = currentKeyboard.getLanguageState().getCurrentLocale();
                        }
                        res.updateConfiguration(config, null);

                        boolean result = super.handleKeyEvent(key);

                        config.locale = locale;
                        res.updateConfiguration(config, null);
                        return result;
                    }
                }
                return super.handleKeyEvent(key);
        }
		return true;
	}

	/**
	 * Does nothing for keys with a single code.
	 */
	private void sendAlternateCode(Keyboard.Key key) {
		if (key.codes.length > 1) {
			getKeyboardListener().onKey(key.codes[1], null, false);
		}
	}

	public void showPopup() {
		SpaceBarKey currentKeyboard = (SpaceBarKey) getKeyboard();
		if (currentKeyboard == null) return;
		LanguageSwitcher languageSwitcher = currentKeyboard.getLanguageState();
		if (languageSwitcher == null) 
			return;
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getContext());
		// With no languages and the package_install preference unset, the listener is asked to
		// open KPTAddonManager instead of a picker.
		if ((languageSwitcher.getLanguageCount() == 0) && (!sf.getBoolean("package_install", false)))
			getKeyboardListener().onLanguageSwitch(KPTAddonManager.class);
		else {
			// In maintenance mode the picker opens without ensureLanguages being called; either
			// dialog is kept in popup so closing() can dismiss it.
			if(sf.getBoolean("maintanence_mode", false)){
				popup = new LanguagePickerDialog(getContext(), this.getWindowToken(), languageSwitcher, ime.handler, LanguagePickerDialog.MODE_MAINTENANCE);
				popup.show();
			}else{
			languageSwitcher.ensureLanguages(getContext());
			popup = new LanguagePickerDialog(getContext(), this.getWindowToken(), languageSwitcher, ime.handler, LanguagePickerDialog.MODE_NORMAL);
			popup.show();
			}
		}
	}

	/** Redraws every key, as after the symbols page changed. */
	public void refresh() {
		invalidateAllKeys();
	}

	@Override
	public boolean openPopup(int keyIndex, CharSequence text, boolean multiTap, View v) {
		return super.openPopup(keyIndex, text, multiTap, v);
	}

	/**
	 * Must run before any key is handled, since handleKeyEvent and showPopup dereference ime.
	 */
	@Override
	public void setIMEHandler(KPTAdaptxtIME ime) {
		super.setIMEHandler(ime);
		this.ime = ime;
	}

	private boolean detectSwipe(MotionEvent me) {
		boolean swipe = false;
		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		int pointerCount = me.getPointerCount();
		// Any event with more than one pointer returns false at once, even the one that sets
		// multiTouch, and lastX and lastY are left unchanged, so the next distance is measured
		// from the last single-pointer position.
		if (pointerCount > 1){
			multiTouch = true;
				if(multiTouch){
					if(action == MotionEvent.ACTION_UP)
						multiTouch = false;	
						return false;
				}
		}
	
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				gestureStarted = false;
				multiTouch = false;
				break;
			case MotionEvent.ACTION_UP:
				// detectSwipe returns false for the release, so onTouchEvent then passes the real
				// up event to the base class, which sees a press and a release at the same point.
				if (gestureStarted) {
					// replay a press at the release point before the real release arrives
					MotionEvent downEvent = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
							MotionEvent.ACTION_DOWN, x, y, me.getMetaState());
					super.onTouchEvent(downEvent);
					downEvent.recycle();
					gestureStarted = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int distanceSq = (lastX - x) * (lastX - x) + (lastY - y) * (lastY - y);
				// Example: with a threshold of 22500 and a zone height of 300, a move from (100,
				// 100) to (260, 100) covers 25600 squared pixels and starts a gesture; the same
				// move at y 350 does not.
				if(distanceSq > swipeThresholdSq && (lastY < swipeZoneHeight || y < swipeZoneHeight)){
					// Only the first qualifying move sends the synthetic release; later moves are
					// swallowed because gestureStarted stays true until the next up or down.
					if (!gestureStarted) {
						gestureStarted = true;
						// release the key under the last position and drop the jump
						MotionEvent upEvent = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
								MotionEvent.ACTION_UP, lastX, lastY, me.getMetaState());
						super.onTouchEvent(upEvent);
						upEvent.recycle();
					}
					swipe = true;
				}else if(gestureStarted){
					swipe = true;
				}
				break;
		}
		// Updated after every single-pointer event, including swallowed ones.
		lastX = x;
		lastY = y;
		return swipe;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		SpaceBarKey currentKeyboard = (SpaceBarKey) getKeyboard();
		if(currentKeyboard == null)
			return super.onTouchEvent(me);
		
		// A move taken as a swipe reaches neither the base class nor the space-bar swipe tracking
		// below.
		if (detectSwipe(me)) {
			return true;
		}

		if(me.getAction() == MotionEvent.ACTION_DOWN) {
			currentKeyboard.resetSwipe();
		}
			
		if(me.getAction() == MotionEvent.ACTION_UP){
			// A direction of 1 becomes -104, and any other non-zero direction becomes -105.
			int flickDirection = currentKeyboard.getSwipeDirection();
			SpaceBarKey.sHintEnabled = false;
			if(flickDirection != 0){
				int flickEvent = flickDirection == 1 ? -104 : -105;
				getKeyboardListener().onKey(flickEvent, null, false);
				// The base view receives a cancel instead of a release for this touch, so the
				// flick code is what gets delivered.
				me.setAction(MotionEvent.ACTION_CANCEL);
				currentKeyboard.resetSwipe();
			}
		}
		
		return super.onTouchEvent(me);
	}

	@Override
	public void closing() {
		super.closing();
		// Dismisses the language picker when the keyboard closes, so the dialog does not outlive
		// it.
		if(popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
	}
}
