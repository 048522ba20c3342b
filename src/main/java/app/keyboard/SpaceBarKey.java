/*
 * Keyboard subclass that turns the space bar into a horizontal swipe area for switching languages
 * and keeps references to the special keys it builds. createKey makes every key a SpaceBarKeyInfo,
 * whose isHit goes through handleSwipeTouch. A press on space starts a swipe, and later moves feed
 * a shared SlideDrawable that draws the current, next and previous language names.
 * getSwipeDirection reports a direction once the offset reaches a fifth of the space width.
 * setTheme and setLanguageState must run before swipes, since the slide drawable needs the theme
 * and feedback drawable, and swipe checks read languageState.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.List;
import java.util.Locale;

public class SpaceBarKey extends Keyboard {

    private LanguageSwitcher languageState; 
    private Key enterKey;
    private Key languageKey;
    private Key secondaryKey; 
    private KPTAdaptxtTheme theme;
    private Resources resources ;
    /**
     * Static, so the value read by the most recently constructed keyboard applies to every
     * instance; it shifts y for space bar touches in handleSwipeTouch.
     */
    static int verticalCorrection;
    /**
     * Indexes into getKeys() are set in the constructor and become -1 when no key carries the
     * code; the initial values here are always overwritten.
     */
    private int spaceKeyIndex = -1;
    private int shiftKeyIndex = 1;
    private int languageKeyIndex = -1;
    private Key spaceKey, shiftKey;
    private Key selectedKey;
    private boolean isQwerty;
    private int swipeStep;
    /**
     * Latest horizontal distance from swipeStartX during a swipe; its sign gives the direction in
     * getSwipeDirection.
     */
    private int swipeOffset;
    /**
     * 0 means off, 1 means on with selectedKey not lit, and 2 means on with selectedKey active;
     * onLanguageToggle and setSwitchState move between them.
     */
    private int languageSwitchState = 0;
    private boolean isSwiping;
    private int swipeStartX;
    /**
     * Static, so one slide drawable is shared by all keyboard instances until clearSlideDrawable
     * drops it; updateSlideDrawable builds it on first use.
     */
    static SlideDrawable sharedSlideDrawable;
    private int pendingSwipe;
    private int swipeMaxPos;
    private int swipeMinPos;
    private int[] keyCodes;
    private CharSequence languageLabel;
    private boolean showLanguageKey;
    private boolean showCommaKey;
    private Locale currentLocale;
    private Context context;
    private Drawable feedbackDrawable;
    /**
     * Static switch turned on by the first space bar move whose distance changes; until then
     * getSwipeDirection always returns 0.
     */
    public static boolean sHintEnabled = false;
    
    /**
     * Space key icon used during a swipe: draws three language names shifted by the slide offset
     * and two fixed chevrons, then draws the feedback icon centred over them.
     */
    class SlideDrawable extends Drawable {
        private TextPaint textPaint;
        private String leftLabel;
        private String centerLabel;
        private String rightLabel;
        private int slideOffset;
        private int offsetX;
        private boolean hasMoved;
        private int width;
        private int height;
        private Drawable icon;
        private int touchSlop;
        
        public SlideDrawable(Drawable icon, int width, int height) {
            this.icon = icon;
            int customHeight = 0;
            int defaultHeight;
            // The height argument is replaced by the saved custom key height, or by the
            // key_height_dk_fk dimension when nothing is saved.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SpaceBarKey.this.context); 
            defaultHeight = (int) context.getResources().getDimension(R.dimen.key_height_dk_fk);
            customHeight = pref.getInt(
                    "cust_height_base_val", defaultHeight);
                        
            if (height != customHeight) {
                height = customHeight;  
            }
            
            // The icon's top is set at half the height, so it sits in the lower half; updateSlide
            // repeats this same bounds setup.
            icon.setBounds(0, height/2, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() + height/2);
            this.width = width;
            this.height = height;
            textPaint = new TextPaint();
            textPaint.setTextSize(context.getResources().
                    getDimensionPixelSize(R.dimen.spacebar_text_size));
            textPaint.setColor(theme.getThemeResources().
                    getColor(theme.textColorRes));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            ViewConfiguration config = ViewConfiguration.get(context);
            // touchSlop is the smallest absolute offset that reveals the labels, so small jitters
            // leave the bar plain.
            touchSlop = config.getScaledTouchSlop();
        }
        
        @Override
        public int getIntrinsicHeight() {
            return height;
        }
        
        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public void draw(Canvas canvas) {
        	// With no theme there are no colours to draw with, so nothing is drawn.
        	if(theme == null) return;
            canvas.save();
            textPaint.setTextSize(context.getResources().
                    getDimensionPixelSize(R.dimen.spacebar_text_size));
            // Theme type -1 takes raw colours from theme.colors, index 1 for names and index 0 for
            // chevrons; other types use the theme's text colour resource for both.
            if (theme.getThemeType() == -1) {
                textPaint.setColor(theme.colors[1]);
            } else {
                textPaint.setColor(theme.getThemeResources().
                        getColor(theme.textColorRes));
            }
            // Names draw only after the offset has passed touch slop and when more than one
            // language is available.
            if (hasMoved) {
                canvas.clipRect(0, 0, width, height);
                if (languageState.getLanguageCount() > 1) {
                    textPaint.setTypeface(Typeface.DEFAULT);
                    // The names differ from the positions: the centre label is the current
                    // language, the right label the next one, and the left label the previous one.
                    centerLabel = getLeftLanguageName(width, textPaint);
                    rightLabel = getCenterLanguageName(width, textPaint);
                    leftLabel = getRightLanguageName(width, textPaint);
                    // All three names move with slideOffset. Example: width 300 and offset 50 put
                    // the current name at x 200, the previous at 14 and the next at 386, which the
                    // clip hides, so the previous name slides in from the left.
                    canvas.drawText(centerLabel, width/2 + slideOffset, height/2, textPaint);
                    canvas.drawText(leftLabel, slideOffset - 36, height/2, textPaint);
                    canvas.drawText(rightLabel, slideOffset + width + 36, height/2, textPaint);
                    textPaint.setTextSize(resources.getDimension(R.dimen.keytextsize));
                    textPaint.setTypeface(theme.getIconTypeface());
                    if (theme.getThemeType() == -1) {
                        textPaint.setColor(theme.colors[0]);
                    } else {
                        textPaint.setColor(theme.getThemeResources().
                                getColor(theme.textColorRes));
                    } 
                    // The chevrons sit half the arrow dimension in from each edge, centred
                    // vertically, and do not move with the slide.
                    canvas.drawText(resources.getString(R.string.icontext_space_chevron_left),context.getResources().
                            getDimension(R.dimen.draw_space_key_arrows) / 2, (float) (height*0.5), textPaint);
                    canvas.drawText(resources.getString(R.string.icontext_space_chevron_right),width - context.getResources().
                            getDimension(R.dimen.draw_space_key_arrows) / 2, (float) (height*0.5), textPaint);
                }
            }
            if (icon != null) {
                // offsetX, computed in updateSlide, centres the icon horizontally.
                canvas.translate(offsetX, 0);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        
        void updateSlide(int offset) {
            // Integer.MAX_VALUE is the reset signal: it hides the labels but keeps the last offset
            // and does not invalidate.
            if (offset == Integer.MAX_VALUE) {
                hasMoved = false;
                centerLabel = null;
                return;
            }
            slideOffset = offset;
            icon.setBounds(0, height/2, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() + height/2);
            offsetX = (width - icon.getIntrinsicWidth())/2;
            // Clamp to the range from -width to width; for example, width 300 and offset 450 give
            // 300.
            if (slideOffset > width) {
                slideOffset = width;
            }
            if (slideOffset < -width) {
                slideOffset = -width;
            }
            if (Math.abs(slideOffset) > touchSlop) {
                hasMoved = true;
            }
            
            invalidateSelf();
        }
    }

    public SpaceBarKey(Context context, int xmlLayoutResId, int modeId,
            boolean enableShiftLock, boolean isLandscape, KPTAdaptxtTheme theme) {
        super(context, xmlLayoutResId, modeId, enableShiftLock, 0, isLandscape);
        
        this.context = context;
        this.resources = context.getResources();
        
        // Indexes are looked up only after super() has built the key list.
        verticalCorrection = resources.getDimensionPixelOffset(R.dimen.spacebar_vertical_correction_dk_fk);
        // Only the kbd_qwerty_fk layout lets updateKeyLabels change secondaryKey.
        isQwerty = (xmlLayoutResId == R.xml.kbd_qwerty_fk);
        spaceKeyIndex = indexOfCode(' ');
        shiftKeyIndex = indexOfCode(1);
        languageKeyIndex = indexOfCode(-555);
      
    }

    public void reloadSpaceDrawable(KPTAdaptxtTheme theme) {
          // Loads the feedback drawable that updateSlideDrawable wraps as the slider icon; a swipe
          // before this has run has no icon to build with.
          this.feedbackDrawable = context.getResources().getDrawable(
                R.drawable.kpt_sym_keyboard_feedback_space);
    }
    
    public void setTheme(KPTAdaptxtTheme theme) {
        // Must run before the first swipe, because the SlideDrawable constructor reads theme
        // colours and the drawable loaded here.
        this.theme = theme;
        reloadSpaceDrawable(theme);
    }
    
    @Override
    protected Key createKey(Resources res, Row parent, int x, int y,
            XmlResourceParser parser, int keyWidth, int keyHeight) {
        // Every key becomes a SpaceBarKeyInfo so that hit tests route through handleSwipeTouch.
        // The first code identifies the language (-103), shift (1), enter (10) and space keys, and
        // a later key with the same code replaces the earlier reference.
        SpaceBarKeyInfo key = new SpaceBarKeyInfo(res, parent, x, y, parser, keyWidth, keyHeight);
        switch(key.codes[0]) {
            case -103:
                this.languageKey = key;
                break;
            case 1:
                shiftKey = key;
                break;
            case 10:
                enterKey = key;
                break;
            case ' ':
                spaceKey = key;
                break;
            default:
                break;
        }
        return key;
    }
    
    /**
     * The phone pad keeps its rows with an id only where KeyboardSwitcher.phoneRowIds lists them.
     */
    @Override
    protected boolean keepRow(Row row) {
        // Rows with id 0 skip this filter and go straight to the base rule.
        if (row.id != 0 && !KeyboardSwitcher.phoneRowIds.contains(row.id)) {
            return false;
        }
        return super.keepRow(row);
    }

    /** The phone symbols pad shows the selected symbols page. */
    @Override
    protected String getSymbol(int index) {
        String[] symbols = KeyboardSwitcher.currentSymbols;
        // Returns null when no page is selected or the index is past the end of the page.
        return (symbols != null && index < symbols.length) ? symbols[index] : null;
    }

    /**
     * Sets the enter key's hint glyph for the editor action, with strings resolved in the
     * keyboard's current language. The action is imeOptions masked with the action bits and
     * IME_FLAG_NO_ENTER_ACTION. Any action that has that flag set falls to the default glyph,
     * while IME_ACTION_SEARCH alone gives the search glyph. languageState must be set first.
     */
    void updateEnterKeyLabel(Resources res, int variation, int imeOptions) {
        if (enterKey != null) {
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            // The shared Resources configuration is switched to the keyboard locale and then
            // restored; the two updateConfiguration calls must stay paired, or the app keeps the
            // wrong locale.
            Locale saveLocale = conf.locale;
            conf.locale = languageState.getCurrentLocale();
            resources.updateConfiguration(conf, null);
            // Label, size and secondary label are cleared so the key carries only the hint set
            // below.
            enterKey.label = null;
            enterKey.labelSize = 0;
            enterKey.secondaryLabel = null;
            switch (imeOptions&
                    (EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_go);
                    enterKey.text = null;
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_next);
                    enterKey.text = null;
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_search);
                    enterKey.text = null;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_send);
                    enterKey.text = null;
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_done);
                    enterKey.text = null;
                    break;
                default:
                    enterKey.hint = context.getResources().getString(R.string.icontext_enter_default);
                    enterKey.text = null;
                    break;
            }
            conf.locale = saveLocale;
            resources.updateConfiguration(conf, null);
    
            // Resets the icon bounds to its intrinsic size at the origin.
            if (enterKey.icon != null) {
                enterKey.icon.setBounds(0, 0, 
                        enterKey.icon.getIntrinsicWidth(), 
                        enterKey.icon.getIntrinsicHeight());
            }
        }
    }

    void activateSelectedKey() {
        // Marks the key at the base class's shift index as selected, so its press changes toggle
        // latched. Out-of-range indexes leave selectedKey as it was.
        int idx = getShiftIndex();
        if (idx >= 0 && getKeys().size() > idx) {
            selectedKey = getKeys().get(idx);
            if (selectedKey != null && selectedKey instanceof SpaceBarKeyInfo) {
                ((SpaceBarKeyInfo)selectedKey).markSelected();
            }
        }
    }

    public void setSwitchState(boolean on) {
        // Does nothing without a selected key; on sets state 2 and lights the key, and off sets
        // state 1 and clears it.
        if (selectedKey != null) {
            if (on) {
                selectedKey.active = true; 
                languageSwitchState = 2;
            } else {                
                selectedKey.active = false;
                languageSwitchState = 1;
            }
        }
    }

    public int getLanguageSwitchState() { 
        return languageSwitchState;
    }

    boolean isSwitchActive() {
        return languageSwitchState == 2;
    }

    @Override
    public boolean onLanguageToggle(boolean state) {
        // With a selected key and one of the listed locale tags, every toggle forces the switch
        // off and returns true. With a selected key and any other tag, false turns it off and
        // returns whether it was on. true from state 0 moves to 1 and returns true, true at 2
        // keeps the key lit and returns true, and true at 1 changes nothing and returns false.
        // Without a selected key the base class decides.
        boolean retVal = false;
        String tag = languageState.getLocaleTag();
        if (selectedKey != null
            && (tag.equals("ar-EG")
                 || tag.equals("fa-IR")
                 || tag.equals("he-IL")
                 || tag.equals("hi-IN")
                 || tag.equals("mr-IN")
                 || tag.equals("ur-PK")
                 || tag.equals("bn-IN")
                 || tag.equals("kn-IN")
                 || tag.equals("ml-IN")
                 || tag.equals("ta-IN")
                 || tag.equals("te-IN")
               ) 
        ) {
            if (languageSwitchState == 0) {
                retVal = true;
            }
            retVal = true;
            selectedKey.active = false;
            languageSwitchState = 0;
            return retVal;
        }
        
        if (selectedKey != null) {
            if (!state) {
                retVal = languageSwitchState != 0;
                languageSwitchState = 0;
                selectedKey.active = false;
            } else if (languageSwitchState == 0){
                retVal = languageSwitchState == 0;
                languageSwitchState = 1;
            } else if (languageSwitchState == 2) {
                selectedKey.active = true;
                languageSwitchState = 2;
                retVal = true;
            }
            return retVal;
        } else {
            return super.onLanguageToggle(state);
        }
    }
    
    @Override
    public boolean isLanguageSwitchOn() {
        if (selectedKey != null) {
            return languageSwitchState != 0;
        } else {
            return super.isLanguageSwitchOn();
        }
    }
    
    public void setLanguageKeyFlags(boolean isLanguageKeyActive, 
                        boolean isDoubleQuoteKeyActive) {

        // Stores both flags and applies them to the language key right away.
        showLanguageKey = isLanguageKeyActive;
        showCommaKey = isDoubleQuoteKeyActive;

        updateKeyLabels();
    }

    private void updateKeyLabels() {
		if (null == languageKey) {
			return;
		}
		if (secondaryKey != null && isQwerty) {
			secondaryKey.popupLabel = null;
			secondaryKey.icon = null;
			secondaryKey.text = languageLabel;
		}
		// The language key sends -102 only when both flags are set; otherwise it becomes a plain
		// comma key with code 44 and text ",", with its popup and icon removed.
		if (showLanguageKey && showCommaKey) {
			languageKey.codes = new int[] { -102 };
			languageKey.text = null;
			
		} else {
			languageKey.text = ",";
			languageKey.codes = new int[] { 44 };
			languageKey.popupLabel = null;
			languageKey.icon = null;
		}
		
	}
    
    @Override
    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
    
    public void setLanguageKeyActive(boolean active) {
        // Sets the active flag on shiftKey, the same key that getLanguageKey returns.
        if (shiftKey != null) {
            shiftKey.active = active;
        }
    }
    
    private String getLeftLanguageName(int width, Paint paint) {
        return languageState.getCurrentDisplayName();
    }
    
    private String getCenterLanguageName(int width, Paint paint) {
         return languageState.getNextDisplayName();
    }
    
    private String getRightLanguageName(int width, Paint paint) {
        return languageState.getPreviousDisplayName();
    }
    
   
    public LanguageSwitcher getLanguageState() {
        return languageState;
    }

    /**
     * @return 1 if swipe right, -1 if swipe left, 0 if no swipe
     */
    public int getSwipeDirection() {
        if (spaceKey == null) {
            return 0;
        }
        // Requires languageState to be set; with fewer than two languages there is nothing to
        // switch to.
        if (languageState.getLanguageCount() < 2) {
            return 0;
        }
        if(!sHintEnabled){
            return 0;
        }
        // Nothing is reported while the keyboard view is shifted.
        if (KeyboardView.shifted) {
            return 0;
        }
        // The threshold is 20% of the space width: a width of 400 needs an absolute swipeOffset of
        // at least 80.
        if (Math.abs(swipeOffset) < spaceKey.width * 0.2F) {
            return 0;
        }
        if (languageState == null || languageState.ime == null) {
            return 0;
        }
        if (languageState.ime.settings.isSlideAllowed()) {
            return (swipeOffset) > 0 ? 1 : -1;
        } else {
            return 0;
        }
    }
    public void setLanguageState(LanguageSwitcher languageState) {
        this.languageState = languageState;
        // Caches the current locale only when at least one language exists; with none,
        // currentLocale becomes null.
        Locale current = null;
        if (languageState.getLanguageCount() > 0) {
             current = languageState.getCurrentLocale();
         }
        if (currentLocale != null && currentLocale.equals(current)) {
            return;
        }
        currentLocale = current;
    }
    

    public void setSwiping(boolean swiping) {
        isSwiping = swiping;
    }
    
    public void setKeyCodes(int[] keys) {
        keyCodes = keys;
        swipeStep = 0;
    }

    public void resetSwipe() {
        // Returns every swipe field to idle; a zero swipeOffset stays below any positive
        // threshold, so getSwipeDirection reports no swipe.
        isSwiping = false;
        swipeOffset = 0;
        swipeStep = 0;
        pendingSwipe = 0;
        swipeMaxPos = 0;
        swipeMinPos = Integer.MAX_VALUE;
    }
    

    /**
     * The hit test behind every SpaceBarKeyInfo. On space, the first hit starts a swipe at x.
     * While swiping, each call records the distance from that start and redraws the slider.
     * Leaving the key's area ends the swipe but still returns true for that touch. During a swipe
     * every other key reports no hit, which keeps the touch on the space bar.
     */
    boolean handleSwipeTouch(SpaceBarKeyInfo key, int x, int y) {
        final int code = key.codes[0];
        // Shift the touch point for keys with codes -1 and -5
        if (code == -1 
                || code == -5) {
            // Example: a key 60 wide and 50 high moves the test point up 5 and sideways 10, right
            // for -1 and left for -5.
            y -= key.height/10;
            if (code == -1) x += key.width/6;
            if (code == -5) x -= key.width/6;
        }
        
        if (code == ' ') {
            y += verticalCorrection;
            if (isSwiping) {
                int dist = (x - swipeStartX);
                // Only a changed distance turns hints on and redraws; a repeated distance skips
                // the redraw.
                if (Math.abs(dist - swipeOffset) > 0) {
                   sHintEnabled = true;
                   updateSlideDrawable(dist);
                } 
                swipeOffset = dist;
                if (!key.superHitTest(x, y)) {
                    isSwiping = false;
                } 
                return true;
            } else {
                boolean hit = key.superHitTest(x, y);
                if (hit) {
                    isSwiping = true;
                    swipeStartX = x;
                    updateSlideDrawable(0);
                }
                return hit;
            }
        }
        if (isSwiping) {
            return false;
        }
        return key.superHitTest(x, y);
    }
    @Override
    public int[] getKeyCodesAt(int x, int y) {
        // During a swipe every point maps to the space key's index, so the whole drag resolves to
        // space.
        if (isSwiping) {
            return new int[] { spaceKeyIndex };
        } else {
            return super.getKeyCodesAt(x, y);
        }
    }

    public int getSpaceKeyIndex() {
        return spaceKeyIndex;
    }
    
    public Key getLanguageKey() {
        return shiftKey;
    }
    
    public int getShiftKeyIndex() {
        return shiftKeyIndex;
    }

    /**
     * Linear scan that returns the first key whose primary code matches, or -1.
     */
    private int indexOfCode(int code) {
        List<Key> keys = getKeys();
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            if (keys.get(i).codes[0] == code) return i;
        }
        return -1;
    }


    /**
     * Builds the static SlideDrawable on first use from the feedback drawable and the space key
     * size. On every call it refreshes width, icon and bounds, because the shared instance may
     * have been built by another keyboard. Requires spaceKey and a loaded feedbackDrawable.
     */
    void updateSlideDrawable(int movingOffset) {
        if (sharedSlideDrawable == null) {
            sharedSlideDrawable = new SlideDrawable(
                    feedbackDrawable, spaceKey.width, spaceKey.height);
            sharedSlideDrawable.setBounds(0, 0, spaceKey.width, spaceKey.height);
            spaceKey.icon = sharedSlideDrawable;
        }
        sharedSlideDrawable.width = spaceKey.width;
        sharedSlideDrawable.icon = feedbackDrawable;
        sharedSlideDrawable.setBounds(0, 0, spaceKey.width, spaceKey.height);
        if (languageState == null || languageState.ime == null) return;
        // Without slide permission the drawable is kept but neither updated nor shown. Only
        // Integer.MAX_VALUE resets the slider and restores the plain feedback icon; any other
        // offset shows the slider.
        if (languageState.ime.settings.isSlideAllowed()) {
            sharedSlideDrawable.updateSlide(movingOffset);
            if (Math.abs(movingOffset) == Integer.MAX_VALUE) {
                spaceKey.icon = feedbackDrawable;
            } else {
                spaceKey.icon = sharedSlideDrawable;
            }
            spaceKey.icon.invalidateSelf();
        }
    }
    
    public void clearSlideDrawable() {
        // Drops the shared instance, so the next swipe rebuilds it with the current custom height
        // and feedback drawable.
        sharedSlideDrawable = null;
    }

    
    /**
     * Key whose hit test is handleSwipeTouch and which, once marked selected, flips latched on
     * each press change instead of using the base handling.
     */
    class SpaceBarKeyInfo extends Key {
        private boolean forceActive;
        
        public SpaceBarKeyInfo(Resources res, Row parent, int x, int y,
                XmlResourceParser parser, int defaultWidth, int defaultHeight) {
            super(res, parent, x, y, parser, defaultWidth, defaultHeight);
            if (label != null && label.length() == 0) {
                labelSize = 0;
            }
        }
        
        void markSelected() {
            forceActive = true;
        }
        
        @Override
        public void onPressChanged(boolean pressed) {
            if (!forceActive) {
                super.onPressChanged(pressed);
            } else {
                // Each call flips latched, so two calls in a row leave it as it was.
                latched = !latched;
            }
        }
        
        @Override
        public boolean isHit(int x, int y) {
            return handleSwipeTouch(this, x, y);
        }
        
        /**
         * Exposes the base hit test so handleSwipeTouch can call it without going back through the
         * isHit override, which would recurse.
         */
        boolean superHitTest(int x, int y) {
            return super.isHit(x, y);
        }
    
    }

}
