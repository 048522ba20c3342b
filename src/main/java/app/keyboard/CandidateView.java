/*
 * Draws the keyboard's row of word suggestions, handles taps on it, and drives a popup preview of
 * the touched word plus a row of up to three image views for words that map to images.
 * setSuggestions copies the list and runs checkFit to decide whether three words fit or only two.
 * It then runs onDraw with a null canvas to compute slot state before the parent SuggestStrip lays
 * out; RTL layouts draw through drawSuggestions instead. onTouch only records touchX and
 * invalidates, and the next draw pass turns that x into pressedIndex and pressedSuggestion and
 * calls showPreview, which places the popup from slotLefts. On ACTION_UP commitPressed hands the
 * pressed word to the input service or, in modes 3 and 4, opens an activity; setTheme must come
 * first, since drawing, showPreview and initWithMode return early without a theme.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;
import com.priroto.atx.winkit.settings.KPTAddonManager;
import com.priroto.atx.winkit.util.KPTConstants;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CandidateView extends View implements View.OnTouchListener{
    /**
     * Messages 1 and 3 go to this handler: 1 from hidePreviewDelayed after 60 ms, 3 from onTouch
     * after 300 ms in mode 0. What each message does is decided in CandidateHandler.
     */
    Handler handler = new CandidateHandler(this);
    private Context context;
    /**
     * Shared by every instance as the cleared state. The shown code only reassigns it and never
     * adds to it, so clearSuggestions can point at it again without a copy.
     */
    private static final List<SuggestionItem> EMPTY_SUGGESTIONS = new ArrayList<SuggestionItem>();
    private List<SuggestionItem> suggestions = EMPTY_SUGGESTIONS;
    private int itemWidth;
    private int visibleCount = 3;//width of content is distributed in these many items
    private PopupWindow popup;
    TextView previewText;
    private Rect padding;
    public KPTAdaptxtIME ime;
    /**
     * Index last shown by showPreview; a call with the same index and no alternate text skips the
     * popup work.
     */
    private int previewIndex;
    /**
     * Index last shown by showFeedbackPreview; hidePreviewDelayed sets it back to -1 so the next
     * feedback call always shows.
     */
    private int feedbackIndex;
    private boolean hidePreview;
    /**
     * Set to half a slot by the RTL draw pass and to 0 by the non-RTL popup path; showPreview adds
     * it to the popup x when it first shows the popup.
     */
    public int textOffset;
    public int scrollPosition;
    private boolean scrolling;
    private Paint paint;
    private Paint fontPaint;
    private float textSize = 14;
    private int textColor;
    private int accentColor;
    private Drawable selectorDrawable;
    private static String [] modeStrings;
    private int mode;
    private SharedPreferences prefs;
    private Resources resources;
    private Drawable separatorDrawable;
    /**
     * -1 means no finger down; otherwise the x of the latest touch event, which the next draw pass
     * tests against each slot's range.
     */
    int touchX = -1;
    private int contentWidth;
    /**
     * Written by the draw pass, not by onTouch; commitPressed reads it together with
     * pressedSuggestion on ACTION_UP, and ACTION_UP then resets it to -1.
     */
    int pressedIndex;
    SuggestionItem pressedSuggestion;
    private boolean rtl;
    private boolean autoCorrection;
    private int accWidth;
    boolean pressHandled = false;
    /**
     * Left x of each slot from the last draw pass, read by showPreview to place the popup. Only
     * indices 0 to 2 are written; clearSuggestions zeroes the whole array.
     */
    private int[] slotLefts = new int[32];
    private boolean scrollResetPending;
    private boolean isLandscape;
    /**
     * Written by checkFit. When false the non-RTL draw shows at most two words at half width, and
     * the expand icon is enabled from three suggestions instead of four.
     */
    public boolean allFit;
    /**
     * Read once at construction; used to turn the 50 unit fallback popup size and the mode-text
     * size into pixels.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private boolean needsLayout;
    /**
     * -1 selects theme.colors for the preview backgrounds instead of theme drawables; updateColors
     * refreshes it from the theme.
     */
    private int themeType = 0;
    /**
     * Same rule as themeType, but read only by showExpandView for the expand view background.
     */
    private int expandThemeType;
    private KPTAdaptxtTheme theme;
    private boolean isAcc;
    private CharSequence accString;
    int lastTouchX = -1;
    private boolean pendingHide=false;
    private boolean pendingShow=false;
    /**
     * Maps a lower-case word to a list of image keys: entry 0 is drawn in the word's strip slot,
     * entries 1 to 3 fill the image row. setUnicodeImageMap replaces the whole map.
     */
    public HashMap<String, ArrayList<String>> unicodeImageMap =
            new HashMap<String, ArrayList<String>>();
    /**
     * Lower-case words that have images; onDraw checks membership here before it looks the word up
     * in unicodeImageMap.
     */
    public ArrayList<String> wordList = new ArrayList<String>();
    public LinearLayout imageContainer;
    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    /**
     * When true, commitPressed calls selectCompletion instead of pickSuggestion and the mode text
     * is not drawn.
     */
    public boolean frameworkSuggestionState;
    /**
     * One listener for all three image views; updateImageSuggestions stores on each view the image
     * key and the SuggestionItem it needs.
     */
    private View.OnClickListener imageClickListener = new SuggestionImageClickListener(this);

    /**
     * Builds the preview popup and two paints. paint draws centred suggestion words at the preview
     * text size; fontPaint draws the left-aligned mode text at 14 times density plus 0.5, so
     * density 2 gives 28.5.
     */
    public CandidateView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        modeStrings = context.getResources().getStringArray(R.array.suggestion_mode_strings);
        selectorDrawable = context.getResources().getDrawable(R.drawable.list_selector_background_pressed);

        popup = new PopupWindow(context);

        previewText = (TextView) inflater.inflate(R.layout.candidate_preview, null);

        popup.setBackgroundDrawable(null);
        popup.setContentView(previewText);
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paint = new Paint();

        paint.setColor(textColor);

        paint.setAntiAlias(true);
        paint.setTextSize(previewText.getTextSize());

        paint.setStrokeWidth(0);

        fontPaint = new Paint();

        fontPaint.setColor(textColor);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(textSize * density + 0.5f);
        fontPaint.setStrokeWidth(0);

        paint.setTextAlign(Paint.Align.CENTER);
        // Taken after the text size is set, so the descent matches the preview text size used to
        // place the baseline in both draw passes.
        descent = (int) paint.descent();


        scrollResetPending = false;
        setHorizontalFadingEdgeEnabled(false);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setNeedsLayout(false);
        scrollTo(0,getScrollY());

        // Registers this view as its own touch listener, so onTouch sees every event on the strip.
        setupTouch();
    }

    /**
     * Returns without a theme, since both the expand view's theme and its background come from it.
     */
    public void showExpandView(){

        if(theme==null)
            return;

        expandView.setVisibility(View.VISIBLE);

        invalidate();

        int screenWidth = 0;
        int screenHeight=0;

        // The grid covers the keyboard when it is shown; otherwise it takes the screen width and
        // five strip heights, so a 100 px strip gives 500 px.
        if(ime.keyboardView.isShown()){
            screenWidth = ime.keyboardView.getWidth();
            screenHeight = ime.keyboardView.getHeight();
        }
        else{
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = ime.candidateView.getHeight()*5;
        }

        expandView.setCandidateView(this);
        expandView.setService(ime);
        expandView.setTheme(theme);
        expandView.setFrameWorkSuggestionState(frameworkSuggestionState);
        // Fullscreen mode adds two more strip heights, so the 100 px strip example grows to 700
        // px.
        if(ime.isFullscreenMode()){
            screenHeight = screenHeight + ime.candidateView.getHeight()*2;
        }
        expandView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        expandView.setRowIndex(screenWidth);
        // The parent must be a SuggestStrip; the cast fails otherwise.
        expandView.setCandidateContainer((SuggestStrip) this.getParent());
        expandView.setSuggestion(suggestions);
        // A long press in the grid took its touch listener away for the word dialog.
        expandView.initTouchListener();

        // A custom theme with colour 5 set gets a flat colour background; any other theme uses its
        // candidate background drawable.
        if(expandThemeType == -1 && theme.colors[5] != -1){
            expandView.setBackgroundDrawable(new ColorDrawable(theme.colors[5]));
        }
        else
            expandView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.candidateBackgroundId));
    }

    public List<SuggestionItem> getSuggestions() {
        return suggestions;
    }

    public void setFrameWorkSuggestionState(boolean frameworkSuggestionState) {
        this.frameworkSuggestionState = frameworkSuggestionState;
    }

    /**
     * Does nothing when no expand view was set or it is already hidden.
     */
    public void hideExpandView(){
        if(expandView != null) {
            if (expandView.isShown()) {
                expandView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached, so a
     * hidden strip also reports false.
     */
    public boolean isExpandShown(){

        if(expandView == null)
            return false;

        if(expandView.isShown())
            return true;
            else
                return false;
    }

    /**
     * Lets the expand view commit its current selection; ignored before setExpandView.
     */
    public void refreshExpandView(){
        if(expandView!=null)
            expandView.commitSelection();
    }

    public void setService(KPTAdaptxtIME service) {
        ime = service;
    }
    public KPTAdaptxtIME getService(){return ime;}

    /**
     * Equals contentWidth from the last draw pass, so it is 0 before the first draw or while there
     * is no theme.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * Right-to-left pass: slots are walked from the right edge leftwards with centred text, and
     * each slot's hit range and popup left are worked out from separator positions. Example with
     * width 900, three slots of 300 and a 2 px separator: slot 0 text is centred at 750 with hits
     * from 598 to 900, slot 1 at 448 with hits from 296 to 598.
     */
    public void drawSuggestions(Canvas canvas)
    {
        int x = 0;
        int y=0;

        // Fetched from the theme on every pass, so a theme change takes effect on the next draw.
        separatorDrawable = theme.getThemeResources().getDrawable(theme
                        .separatorDrawableId);

        int height = getHeight();

        // Background padding is read once and cached; only its top is used, as the selector's top
        // edge.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }

        int count = suggestions.size();
        Rect bgPadding = padding;
        Paint paint = this.paint;
        int touchX = this.touchX;
        int scrollX = getScrollX();
        boolean scrolled = this.scrolling;
        // Baseline that centres the text vertically: height 120, text size 40 and descent 10 give
        // (120 + 40 - 10) / 2 = 75.
        y = (int) (height + paint.getTextSize() - descent) / 2;
        int textWidth = 0;
        isAcc = false;
        accString = "";

        // The slot count comes from a global setting: three slots of width / 3, or two of width /
        // 2.
        if (!KPTConstants.SHOW_THREE_SUGGESTIONS) {
            visibleCount = 2;
            itemWidth = getWidth() / 2;
        } else {
            visibleCount = 3;
            itemWidth = getWidth() / 3;
        }
        // Right-to-left layout: items are placed starting from the right edge
        x = getWidth() + itemWidth / 2;

        // The expand icon is enabled only when there are more suggestions than the strip can hold:
        // three words if two are shown, four if three are.
        int expandMinimum = !allFit ? 3 : 4;

        if(suggestions.size() < expandMinimum){
            ((SuggestStrip)getParent()).setExpandIconDisable(themeType);
        }
        else
            ((SuggestStrip)getParent()).updateExpandIcon(themeType);

        // With fewer than three words only those words get slots, and one or two words take the
        // full or half width.
        if (count < 3)
            visibleCount = count;


        if (count == 1)
            itemWidth = getWidth();
        else if (count == 2)
            itemWidth = getWidth() / 2;

        int separatorLeft = 0;
        int previousSeparatorLeft = 0;

        // A non-zero mode draws that mode's label, centred, instead of words. A mode past the end
        // of the string array draws nothing, and without a canvas the pass ends here.
        if(canvas!= null && mode != 0)
        {
            String [] strings = getResources().getStringArray(R.array.suggestion_mode_strings);

            if(strings.length <= mode)
                return;

            textWidth = (int)fontPaint.measureText(strings[mode], 0, strings[mode].length());

            x = (getWidth())/2 - (textWidth/2);

            paint.setColor(textColor);

            canvas.drawText(strings[mode], 0, strings[mode].length(), x, y, fontPaint);

            requestLayout();

            return;
        }
        else if(mode != 0)
            return;

        // Stops at the first index past the list, so visibleCount larger than the list is
        // harmless; null words are skipped but still use their loop index.
        for (int i = 0; i < visibleCount; i++)
        {
            if (i >= suggestions.size())
                return;

            CharSequence word = suggestions.get(i).getSuggestionString();


            if (word == null)
                continue;

            updateColors();

            // Both auto-correction and revert types get the accent colour and set accString, but
            // only auto-correction marks isAcc, which the strip uses to show the acc head.
            if (autoCorrection && (suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION)){

                if(suggestions.get(i).getSuggestionType() != SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION)
                    isAcc = true;

                accString = word;
                paint.setColor(accentColor);
            } else
                paint.setColor(textColor);

            textOffset  = itemWidth/2;

            // The ATR preference defaults to on, so ATR words are accented unless it is turned
            // off.
            if(prefs.getBoolean("atr_feature", true)){
                if(suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_ATR){
                    paint.setColor(accentColor);
                }
            }

            // Everything below, the hit test included, runs only with a canvas, so a null-canvas
            // call leaves slotLefts and the pressed state untouched in RTL.
            if (canvas != null)
            {

                // ellipsize returns null when the word fits, possibly at a smaller paint size, and
                // then the word is drawn as it is.
                String text = ellipsize(word.toString(), paint, itemWidth, true);

                if (text != null)
                    word = text;

                // textX is the slot's text centre: starting from x = width + itemWidth / 2, slot 0
                // gets width - itemWidth / 2, for example 750 for width 900.
                int textX = x - itemWidth;

                if ((!hidePreview || i != 1) && visibleCount != 1 && i != visibleCount - 1) {
                    int separatorX = textX - separatorDrawable.getIntrinsicWidth();

                    // Bounds are shifted left by half a slot because textX is a centre, putting
                    // the separator between this slot and the next one to the left.
                    separatorDrawable.setBounds(separatorX-itemWidth/2, y - 100,
                            separatorX + separatorDrawable.getIntrinsicWidth() - itemWidth/2,
                            separatorDrawable.getIntrinsicHeight() + y);

                    separatorDrawable.draw(canvas);

                    previousSeparatorLeft = separatorLeft;
                    separatorLeft = separatorX - itemWidth/2;
                    textX = separatorX + separatorDrawable.getIntrinsicWidth();
                }

                // In two-slot mode every slot also gets a separator here, last one included.
                if (!KPTConstants.SHOW_THREE_SUGGESTIONS && (!hidePreview || i != 1) && visibleCount != 1) {

                    int separatorX = textX - separatorDrawable.getIntrinsicWidth();

                    separatorDrawable.setBounds(separatorX-itemWidth/2, y - 100,
                            separatorX + separatorDrawable.getIntrinsicWidth() - itemWidth/2,
                            separatorDrawable.getIntrinsicHeight() + y);

                    separatorDrawable.draw(canvas);

                    previousSeparatorLeft = separatorLeft;
                    separatorLeft = separatorX - itemWidth/2;
                    textX = separatorX + separatorDrawable.getIntrinsicWidth();
                }

                int left=0;
                int right=0;

                // Hit ranges per slot: slot 0 runs from its separator to the right edge, slot 1
                // lies between its own and the previous separator, and slot 2 runs from
                // -itemWidth/2 to its separator, as slot 1 does when three slots hold two words.
                // Only indices 0 to 2 get a range. slotLefts[i] keeps a left x that showPreview uses
                // to place the popup.
                if(i == 0) {
                    left = separatorLeft;
                    right = getWidth();

                    slotLefts[i] = separatorLeft - itemWidth/2;
                }

                if (i == 1) {
                    left = separatorLeft;
                    right = previousSeparatorLeft;

                    slotLefts[i] = separatorLeft - itemWidth/2;
                }

                if(i == 2 || (i == 1 && visibleCount == 2 && KPTConstants.SHOW_THREE_SUGGESTIONS)) {
                    left = 0 - itemWidth/2;
                    right = separatorLeft;

                    slotLefts[i] = left;
                }

                // The touch counts for this slot when it falls in [left, right) after adding
                // scroll; the selector is drawn and the preview shown only while previews are not
                // hidden.
                if (touchX + scrollX >= left && touchX + scrollX < right
                        && !scrolled && touchX != -1)
                {
                    if (canvas != null && !hidePreview){
                        if(count != 1){
                            selectorDrawable.setBounds(left, bgPadding.top, right, height);
                            selectorDrawable.draw(canvas);
                            showPreview(i, null, 1, 0, 0);
                        }
                        else{
                            selectorDrawable.setBounds(0-itemWidth/2, bgPadding.top, getWidth(), height);
                            selectorDrawable.draw(canvas);
                            showPreview(i, null, 1, 0, 0);
                        }
                    }
                    showPreview(i, null, 1, 0, 0);
                    // Pressed state is recorded even when previews are hidden, so commitPressed
                    // still sees the tap.
                    pressedSuggestion = suggestions.get(i);
                    pressedIndex = i;
                }

                if(count == 1){
                    // textWidth is still 0 on this path, so a single word is centred at getWidth()/2.
                    canvas.drawText(word, 0, word.length(), getWidth()/2 - (textWidth/2), y, paint);
                } else
                    canvas.drawText(word, 0, word.length(), textX, y, paint);

                // Moves x one separator left of this slot's centre, so the next slot's centre
                // lands one itemWidth further left.
                x = textX - separatorDrawable.getIntrinsicWidth();
            }

        }

        // RTL slots always span the whole width, so the scroll range is the view width.
        contentWidth = getWidth();
    }

    /**
     * Also called with a null canvas from setSuggestions. That call computes slotLefts, contentWidth,
     * pressed state and image activation without painting, so every canvas use below must stay
     * behind a null check. It returns early without a theme, or when commitPressed has nulled the
     * list after a pick, until setSuggestions runs again.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        int x = 0;
        int y=0;

        if (canvas != null) {
            super.onDraw(canvas);
        }

        if(theme == null)
            return;

        // Reset first so a pass that returns early reports no scrollable content.
        contentWidth = 0;

        // commitPressed sets the list to null after a pick; drawing stays blank until
        // setSuggestions supplies a new one.
        if (suggestions == null)
            return;

        if(rtl){
            drawSuggestions(canvas);
            return;
        }

        separatorDrawable = theme.getThemeResources().getDrawable(theme
                        .separatorDrawableId);

        // Height comes from the parent strip, so the baseline and selector follow the strip's
        // height rather than this view's.
        int height = ((SuggestStrip) getParent()).getHeight();

        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }

        int count = suggestions.size();
        Rect bgPadding = padding;
        Paint paint = this.paint;
        int touchX = this.touchX;
        int scrollX = getScrollX();
        boolean scrolled = this.scrolling;
        y = (int) (height + paint.getTextSize() - descent) / 2;
        int textWidth = 0;
        isAcc = false;
        accString = "";

        // Three equal slots by default; when checkFit found a word too wide, only the first two
        // words are drawn at half width each.
        itemWidth = getWidth() / 3;

        if(!allFit){
            if(count > 2)
                count = 2;
            itemWidth = getWidth() / 2;
        }

        int expandMinimum = !allFit ? 3 : 4;

        if (suggestions.size() < expandMinimum) {
            ((SuggestStrip)getParent()).setExpandIconDisable(themeType);
        } else
            ((SuggestStrip)getParent()).updateExpandIcon(themeType);

        if (count < 3)
            visibleCount = count;


        if (count == 1)
            itemWidth = getWidth();
        else if (count == 2)
            itemWidth = getWidth() / 2;

        if(canvas!= null && mode != 0)
        {
            String [] strings = getResources().getStringArray(R.array.suggestion_mode_strings);

            if(strings.length <= mode)
                return;

            textWidth = (int)fontPaint.measureText(strings[mode], 0, strings[mode].length());

            // This centres the left-aligned text. For width 900 and textWidth 300: 900 - 300 - 300 =
            // 300.
            x += getWidth() - textWidth + 0 - (getWidth()-textWidth)/2;


            paint.setColor(textColor);

            // Framework completions hide the mode label but still request a layout.
            if (!frameworkSuggestionState) {
                canvas.drawText(strings[mode], 0, strings[mode].length(), x, y, fontPaint);
            }

            requestLayout();

            return;
        }
        else if(mode != 0)
            return;

        // The two-slot setting forces two half-width slots even for a single word; otherwise up to
        // three words get slots.
        int offsetX = 0;
        if (!KPTConstants.SHOW_THREE_SUGGESTIONS) {
            visibleCount = 2;
            itemWidth = getWidth() / 2;
        } else
            visibleCount = Math.min(count, 3);


        // Image keys already used in an earlier slot; a later word whose first key is in this list
        // is drawn as text, so one image is not shown twice.
        List<String> imageResultList = new ArrayList<>();

        for (int i = 0; i < visibleCount; i++) {
            if (i >= suggestions.size())
                return;

            boolean isImageMode = false;

            CharSequence word = suggestions.get(i).getSuggestionString();

            if (word == null)
                continue;

            Drawable imageDrawable = null;

            // Images replace words only while a word is being composed; otherwise the active flags
            // and image row are left as they are.
            if (ime.composingWord) {

                String imageInputString = word.toString().toLowerCase();

                if (unicodeImageMap != null && wordList != null && wordList.contains(imageInputString)
                        && !imageResultList.contains(unicodeImageMap.get(imageInputString).get(0).toLowerCase())) {

                    // Only the first slot fills the image row below the strip, from that word's
                    // entries 1 to 3.
                    if(i==0){
                        isImageMode = true;
                        updateImageSuggestions(suggestions.get(i));
                    }

                    // Entry 0 is loaded at 48 px for the strip slot; a null result from
                    // loadImageDrawable falls back to drawing the word text.
                    imageDrawable = loadImageDrawable(unicodeImageMap.get(imageInputString) .get(0).toLowerCase(), imageInputString, 48);
                    suggestions.get(i).setActive(true);
                } else{
                    suggestions.get(i).setActive(false);
                }

                // When slot 0 has no image the image row is cleared, so it never shows images of
                // an earlier word.
                if(i==0 && !isImageMode){
                    resetImageViews();
                }

                // The key is recorded whenever the word has a mapping, even if this slot drew
                // text, so later duplicates are still caught.
                if(unicodeImageMap != null)
                    if(unicodeImageMap.get(imageInputString) != null)
                        if(unicodeImageMap.get(imageInputString).get(0) != null)
                            imageResultList.add(unicodeImageMap.get(imageInputString).get(0).toLowerCase());
            }

            updateColors();

            if (autoCorrection && (suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION)) {

                if(suggestions.get(i).getSuggestionType() != SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION)
                    isAcc = true;

                accString = word;

                // A single auto-correction word gives up the acc head's width from its slot, so
                // the text does not run under the head.
                if(count == 1)
                    itemWidth = itemWidth - ((SuggestStrip)getParent()).getAccWidth();

                paint.setColor(accentColor);
            } else
                paint.setColor(textColor);

            textOffset = 0;

            if (prefs.getBoolean("atr_feature", true)) {
                if (suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_ATR) {

                    paint.setColor(accentColor);
                }
            }

            // Recorded before the hit test so showPreview can place the popup over this slot.
            slotLefts[i] = offsetX;

            // The hit range is [offsetX, offsetX + itemWidth) after adding scroll; the touch is
            // ignored while touchX is -1 or the strip is scrolling.
            if (touchX + scrollX >= offsetX && touchX + scrollX < offsetX + itemWidth && !scrolled && touchX != -1) {
                if (canvas != null && !hidePreview) {

                    // The canvas is moved to the slot and back, so the selector bounds can be
                    // given from 0 to itemWidth.
                    canvas.translate(offsetX, 0);
                    selectorDrawable.setBounds(0, bgPadding.top, itemWidth, height);
                    selectorDrawable.draw(canvas);
                    canvas.translate(-offsetX, 0);
                    showPreview(i, null, 1, 0, 0);
                }

                pressedSuggestion = suggestions.get(i);
                pressedIndex = i;
            }

            if (canvas != null) {
                String text = ellipsize(word.toString(), paint, itemWidth, true);

                if (text != null)
                    word = text;

                if(imageDrawable == null)
                    canvas.drawText(word, 0, word.length(), offsetX + itemWidth / 2, y, paint);
                else{
                    // The image is centred on the slot and raised 15 px above the baseline centre:
                    // a 48 px image in a 300 px slot at offset 0 with baseline 75 goes to (126,
                    // 36), and the second translate undoes the first.
                    canvas.translate((offsetX+itemWidth/2) - imageDrawable.getIntrinsicWidth()/2, (y - (imageDrawable.getIntrinsicHeight())/2) - 15);

                    imageDrawable.setBounds(0,0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());

                    imageDrawable.draw(canvas);
                    canvas.translate(-((offsetX + itemWidth / 2) - imageDrawable.getIntrinsicWidth()/2), -((y - (imageDrawable.getIntrinsicHeight())/2) - 15));
                }

                // Moves to the slot's right edge to draw the separator there; the last slot gets
                // none.
                canvas.translate(offsetX + itemWidth, 0);

                if ((!hidePreview || i != 1) && visibleCount != 1 && i != visibleCount - 1) {
                    separatorDrawable.setBounds(0, y - 100,
                            separatorDrawable.getIntrinsicWidth(), separatorDrawable.getIntrinsicHeight());

                    separatorDrawable.draw(canvas);

                    canvas.translate(separatorDrawable.getIntrinsicWidth(), 0);

                    // offsetX takes the separator width here, so the translate back below,
                    // together with the separator translate, leaves the canvas where it started.
                    offsetX += separatorDrawable.getIntrinsicWidth();
                }

                canvas.translate(-offsetX-itemWidth, 0);

            }

            // offsetX walks slot by slot. Example: width 900, three slots of 300 and a 2 px
            // separator give slotLefts 0, 302 and 604, and contentWidth ends at 904.
            offsetX += itemWidth;
        }

        contentWidth = offsetX;
    }

    /**
     * Leaves a hidden image row alone; otherwise all three views become visible with no image.
     */
    public void resetImageViews(){

        if(imageContainer != null && imageContainer.getVisibility() != View.VISIBLE){
            return;
        }

        if(imageOne != null){
            imageOne.setVisibility(VISIBLE);
            imageOne.setImageDrawable(null);
        }

        if(imageTwo != null){
            imageTwo.setVisibility(VISIBLE);
            imageTwo.setImageDrawable(null);
        }

        if(imageThree != null){
            imageThree.setVisibility(VISIBLE);
            imageThree.setImageDrawable(null);
        }
    }

    /**
     * Fills the image row from a suggestion's entries after entry 0, which the strip slot already
     * shows. It returns early only when the row exists but is hidden.
     */
    private void updateImageSuggestions(SuggestionItem suggestion){

        if(imageContainer != null && imageContainer.getVisibility() != View.VISIBLE)
            return;

        String word = suggestion.getSuggestionString().toLowerCase();

        imageOne.setVisibility(VISIBLE);
        imageTwo.setVisibility(VISIBLE);
        imageThree.setVisibility(VISIBLE);

        int size = 0;

        if(unicodeImageMap != null)
            if(unicodeImageMap.get(word) != null)
                size = unicodeImageMap.get(word).size();


        // The list size decides the layout: sizes 0 and 1 leave the row empty, size 2 shows entry
        // 1 in the middle view, size 3 shows entries 1 and 2 in the outer views, and larger sizes
        // show entries 1 to 3.
        switch(size){
            case 0:
                imageOne.setImageDrawable(null);
                imageTwo.setImageDrawable(null);
                imageThree.setImageDrawable(null);
                break;

            case 1:
                imageOne.setImageDrawable(null);
                imageTwo.setImageDrawable(null);
                imageThree.setImageDrawable(null);
                break;

            case 2:
                imageOne.setVisibility(GONE);
                imageTwo.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(1), word, 50));

                // The plain tag holds the image key. The tag under R.drawable.angry, used here
                // only as a key, holds the SuggestionItem for the shared click listener.
                imageTwo.setTag(unicodeImageMap.get(word).get(1));
                imageTwo.setTag(R.drawable.angry, suggestion);


                imageThree.setVisibility(GONE);

                break;

            // The middle view is removed, so the two images sit in the outer positions.
            case 3:
                imageOne.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(1), word, 50));

                imageOne.setTag(unicodeImageMap.get(word).get(1));
                imageOne.setTag(R.drawable.angry, suggestion);

                imageTwo.setVisibility(GONE);

                imageThree.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(2),word, 50));

                imageThree.setTag(unicodeImageMap.get(word).get(2));
                imageThree.setTag(R.drawable.angry, suggestion);

                break;

            // Lists longer than four entries still show only entries 1 to 3.
            default:

                imageOne.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(1), word, 50));

                imageOne.setTag(unicodeImageMap.get(word).get(1));
                imageOne.setTag(R.drawable.angry, suggestion);

                imageTwo.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(2), word, 50));

                imageTwo.setTag(unicodeImageMap.get(word).get(2));
                imageTwo.setTag(R.drawable.angry, suggestion);

                imageThree.setImageDrawable(loadImageDrawable(unicodeImageMap.get(word).get(3),word, 50));

                imageThree.setTag(unicodeImageMap.get(word).get(3));
                imageThree.setTag(R.drawable.angry, suggestion);

                break;


        }

    }

    /**
     * Looks up a drawable named "abc" plus the lower-cased key in this app's package, decodes it
     * and scales it to a width by width square without filtering. If the resource is missing or
     * decoding fails, the exception is caught and null is returned; callers then draw text or
     * leave the view empty.
     */
    public Drawable loadImageDrawable(String unicodeVal, String word, int width){

        try {

            int resID = context.getResources().getIdentifier("abc"+unicodeVal.toLowerCase(), "drawable", context.getPackageName());

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), resID);

            bmp = Bitmap.createScaledBitmap(bmp,width, width, false);

            return new BitmapDrawable(getResources(), bmp);

        } catch (Exception ex) {

            return null;

        }
    }

    /**
     * Decides allFit for the first visibleCount words, using a paint 6 px smaller than the preview
     * size, the smallest size ellipsize tries. Example: a 1080 px screen minus a 90 px expand area
     * and 2 px gives 988, so each word must fit 329 px. The result is the allFit field;
     * setSuggestions ignores the return value.
     */
    private boolean checkFit(){

        Paint paint = new Paint();
        paint.setTextSize(previewText.getTextSize()-6);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = (screenWidth - ((SuggestStrip)getParent()).getExpandWidth() - 2);
        int width = screenWidth/3;

        for(int i=0;i<visibleCount;i++){
            if(suggestions.size()>i) {
                String str = suggestions.get(i).getSuggestionString().toString();

                // Each acc-type word takes a third of the acc head's width away, and the cut
                // carries over to every later word, so two such words lose two thirds.
                if(autoCorrection == true && (suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION || suggestions.get(i).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_REVERT_CORRECTION))
                    width = width - ((SuggestStrip)getParent()).getAccWidth()/3;

                // The first word that does not fit sets allFit false and stops; a list with no
                // words leaves allFit unchanged.
                if(!fitsWidth(str, paint, width)){
                    this.allFit = false;
                    break;
                }else
                    this.allFit = true;

            }
        }

        return false;
    }

    /**
     * Resets the paint to the preview text size, then shrinks it by 2 and by 1 four more times
     * until the word fits: size 40 tries 40, 38, 37, 36, 35 and 34. The paint keeps the last size,
     * so the caller draws the word at the size that fit.
     */
    public String ellipsize(String word, Paint paint, int width, boolean addEllipsis)
    {
        paint.setTextSize(previewText.getTextSize());

        if (fitsWidth(word, paint, width) == true)
            return null;

        paint.setTextSize(paint.getTextSize() - 2);

        if (fitsWidth(word, paint, width) == true)
            return null;

        paint.setTextSize(paint.getTextSize() - 1);

        if (fitsWidth(word, paint, width) == true)
            return null;

        paint.setTextSize(paint.getTextSize() - 1);

        if (fitsWidth(word, paint, width) == true)
            return null;

        paint.setTextSize(paint.getTextSize() - 1);

        if (fitsWidth(word, paint, width) == true)
            return null;

        paint.setTextSize(paint.getTextSize() - 1);

        if (fitsWidth(word, paint, width) == true)
            return null;


        // At the smallest size, leading characters are dropped one at a time until the dots plus
        // the rest fit. RTL puts the dots after the text; the width is the same. Null comes back
        // when nothing fits.
        for (int i = 0; i < word.length(); i++)
        {
            if (fitsWidth("..." + word.substring(i), paint, width) == true)

                if (!rtl)
                    return "..." + word.substring(i);
                else
                    return word.substring(i) + "...";
        }

        return null;
    }

    /**
     * Keeps a 6 px margin: a 300 px slot takes text up to just under 294 px.
     */
    private boolean fitsWidth(String text, Paint paint, int width){
        return width-6 > paint.measureText(text, 0, text.length());
    }

    public void setAutoCorrection(boolean autoCorrection)
    {
        this.autoCorrection = autoCorrection;
    }

    /**
     * The list is copied, so later changes by the caller do not show here. A null list leaves the
     * shared empty list. checkFit must run before drawing so allFit is set. In RTL the scroll
     * reset is deferred through scrollResetPending. The parent must be a SuggestStrip.
     */
    public void setSuggestions(List<SuggestionItem> suggestions, boolean typedPressed, boolean haveMinimalSuggestion, int mode)
    {
        // Clearing first resets the pressed state, slotLefts and popup before the new list takes
        // over.
        clearSuggestions();

        // Reset so checkFit looks at up to three words whatever the previous draw left.
        visibleCount = 3;

        if (suggestions != null)
        {
            this.suggestions = new ArrayList<SuggestionItem>(suggestions);
            checkFit();
        }

        updateColors();
        applyTypeface();

        this.mode = mode;

        // In RTL mode 0 the scroll reset is only flagged; every other case scrolls back to x 0 at
        // once.
        if(rtl && this.mode == 0)
            scrollResetPending = true;
        else {
            scrollTo(0, getScrollY());
            scrollPosition = 0;
        }

        SuggestStrip container = (SuggestStrip) getParent();

        // The strip shows or hides the expand control according to the new mode.
        container.setExpandVisibility(mode);

        // A canvas-less draw fills contentWidth, slotLefts and image state synchronously, before the
        // strip updates acc visibility and lays out.
        onDraw(null);

        invalidate();

        container.updateAccVisibility();

        container.requestLayout();

        invalidate();

    }

    /**
     * Returns to the shared empty list and forgets any press, so a later ACTION_UP commits nothing
     * until a draw pass records a new hit.
     */
    public void clearSuggestions()
    {
        suggestions = EMPTY_SUGGESTIONS;
        touchX = -1;
        pressedSuggestion = null;
        pressedIndex = -1;
        hidePreview = false;
        invalidate();
        Arrays.fill(slotLefts, 0);
        if (popup.isShowing())
            popup.dismiss();
    }

    /**
     * Acts on the press recorded by the last draw pass. With hidden previews the tap only clears
     * the strip; in mode 0 it hands the word and its index to the input service.
     */
    public void commitPressed()
    {

        if (pressedSuggestion != null)
        {
            if (hidePreview)
                clearSuggestions();
            else if(mode == 0)
            {
                if(!this.frameworkSuggestionState) {
                    ime.pickSuggestion(pressedIndex, pressedSuggestion);
                } else {
                    ime.selectCompletion(pressedIndex, pressedSuggestion);
                }
                pressedSuggestion = null;
                // Nulls the list so onDraw draws nothing until setSuggestions runs, which stops a
                // second commit of the same word.
                suggestions = null;
            }
        } else if(mode == 3)
        {
            // With no pressed word, modes 3 and 4 open the add-on manager on tab 2 or the settings
            // screen. Input is dismissed first, and NEW_TASK is needed when starting an activity
            // from a context that is not an activity.
            Intent intent = new Intent(ime, KPTAddonManager.class);
            intent.putExtra("show_tab_key", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ime.dismissInput(false);
            ime.startActivity(intent);

        } else if (mode == 4) {

            Intent intent = new Intent(ime, KPTAdaptxtIMESettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ime.dismissInput(false);
            ime.startActivity(intent);

        }
    }

    /**
     * Posts message 1 only while the popup is showing; both preview methods remove pending message
     * 1 before they show or move the popup, so it cannot act on a popup that was just
     * repositioned.
     */
    public void hidePreviewDelayed()
    {
        feedbackIndex = -1;
        if (popup.isShowing())
            handler.sendMessageDelayed(
                    handler.obtainMessage(1), 60);
    }

    /**
     * Shows text in the popup only when the index changes; -1 goes to the delayed hide instead.
     * Text gets its measured width plus 20 px and padding; empty text gets a 50 by 50 box scaled
     * by density.
     */
    public void showFeedbackPreview(int index, String text, int x, int y)
    {
        int nx = 0;
        int ny = 0;

        int oldIndex = feedbackIndex;
        feedbackIndex = index;
        if (oldIndex != feedbackIndex)
        {
            if (index == -1)
            {
                hidePreviewDelayed();
            }
            else
            {
                int width, height;
                previewText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.candidate_feedback_background));
                previewText.setText(text);

                int allowance = getWidth()/3;

                if (text != "")
                {
                    int textWidth = (int) (paint.measureText(text, 0, text.length()) + 20);
                    width = previewText.getPaddingLeft() + textWidth + previewText.getPaddingRight();
                    height = previewText.getMeasuredHeight() ;
                }
                else
                {

                    width = (int) (50 * density);
                    height = (int) (50 * density);
                }

                // The popup is shifted right by a sixth of the width: x 100, padding 10 and width
                // 900 give 100 - 10 + 150 = 240.
                nx = (x - previewText.getPaddingLeft()) + (allowance/2);
                ny = (y - height + getHeight()/4) ;

                handler.removeMessages(1);

                int[] windowLocation = new int[2];
                getLocationInWindow(windowLocation);

                if (popup.isShowing()) {
                    popup.update(nx, ny - 10 + windowLocation[1], width, height);
                } else {
                    popup.setWidth(width);
                    popup.setHeight(height);
                    // Without a visible keyboard that has a window token, the popup is shown at 0,
                    // 0 instead of at the computed place.
                    if(ime.keyboardView.isShown() && ime.keyboardView.getWindowToken() != null)
                        popup.showAtLocation(this, Gravity.NO_GRAVITY, accWidth + nx, ny -10 + windowLocation[1]);
                    else
                        popup.showAtLocation(this, Gravity.NO_GRAVITY, 0 , 0);
                }
                previewText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows the popup for a slot or a strip control. Style 1 previews the word at index, or
     * alternateText; 2 is the acc dismiss icon, 3 the accString on the feedback background, and 4
     * the word delete icon. Styles 2 to 4 set accWidth to 0.
     */
    protected void showPreview(int index, String alternateText, int style, int x, int y)
    {
        if(theme == null)
            return;

        int oldIndex = previewIndex;
        previewIndex = index;

        if(prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        previewText.setTypeface(theme.getTypeface());

        previewText.setTextColor(Color.BLACK);
        // If index changed or changing text
        if (oldIndex != previewIndex || alternateText != null)
        {
            if (index == -1)
            {
                hidePreviewDelayed();
            }
            else
            {
                int width, height;

                CharSequence text = "";
                // Custom-coloured themes get colour 3 as background with an icon glyph; other
                // themes use a theme drawable and, for styles 2 and 4, empty text.
                switch (style)
                {
                    case 1:
                        previewText.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.selectorDrawableId));

                        if(alternateText != null)
                            text = alternateText;
                        else
                            text = suggestions.get(index).getSuggestionString();
                        previewText.setText(text);

                        break;
                    case 2:
                        text = "";
                        accWidth = 0;
                        previewText.setTypeface(theme.getIconTypeface());
                        previewText.setText(context.getResources().getString(R.string.icontext_acc_dismiss));
                        if(themeType == -1 && theme.colors[3] != -1){
                            previewText.setBackgroundDrawable(new ColorDrawable(theme.colors[3]));
                            previewText.setTextColor(theme.colors[1]);
                            break;
                        }

                        previewText.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.deleteDrawableId));
                        previewText.setText("");
                        break;

                    case 3:
                        accWidth = 0;

                        previewText.setBackgroundResource(R.drawable.candidate_feedback_background);

                        text = accString;
                        previewText.setText(text);
                        break;


                    case 4:

                    {

                        previewText.setTypeface(theme.getIconTypeface());
                        previewText.setText(context.getResources().getString(R.string.icontext_word_delete));

                        if(themeType == -1 && theme.colors[3] != -1){
                            previewText.setBackgroundDrawable(new ColorDrawable(theme.colors[3]));
                            previewText.setTextColor(theme.colors[0]);
                        }
                        else {
                            previewText.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.deleteWordDrawableId));
                            previewText.setText("");
                        }

                        text = "";
                        accWidth = 0;

                        break;
                    }

                }

                // An unspecified measure gives the preview's natural height, used as the popup
                // height.
                previewText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


                // Text gets its width plus 20 px and padding; icon previews get 50 units wide,
                // scaled by density, and fall back to the same height if the measure gave 0.
                if (text != "")
                {
                    width = (int) (paint.measureText(text, 0, text.length()) +  20);
                    width = previewText.getPaddingLeft() + width + previewText.getPaddingRight();
                    height = previewText.getMeasuredHeight();
                }
                else
                {
                    width = (int) (50 * density);
                    if(previewText.getMeasuredHeight() != 0)
                        height = previewText.getMeasuredHeight();
                    else
                        height = (int) (50 * density);
                }

                int ny;
                // RTL control previews keep the x passed in; every other case places the popup
                // from slotLefts. Either way the popup sits its own height above the strip.
                if(rtl && (style == 2 || style == 3 || style == 4))
                {
                    ny = -height;
                }else{

                    // On this path the x argument is ignored. For example, width 900 and slotLefts[1]
                    // = 302 give 302 + 75 = 377.
                    x = slotLefts[index] + getWidth() / 3 / 4;

                    ny = -height;
                }

                handler.removeMessages(1);

                int arrowWidth = ((SuggestStrip) getParent()).getArrowWidth();
                int[] windowLocation = new int[2];
                getLocationInWindow(windowLocation);

                int expandWidth = ((SuggestStrip) getParent()).getExpandWidth();

                // When the popup is already up, an active acc head shifts it right by the head's
                // width and a shown delete arrow by the arrow width, except for style 4. In RTL
                // the arrow shift is added and taken off again, so it has no effect.
                if (popup.isShowing())
                {
                    if(accString != null && isAcc)
                        x = x + ((SuggestStrip)getParent()).getAccWidth();

                    if(((SuggestStrip)getParent()).isDeleteShown() && style != 4)
                        x = x + arrowWidth;

                    if(rtl && ((SuggestStrip)getParent()).isDeleteShown() && style != 4)
                        x = x - arrowWidth;

                    popup.update(x, windowLocation[1] + ny, width, height);
                }
                else
                {
                    popup.setWidth(width);
                    popup.setHeight(height);
                    // In RTL the strip's expand width is added to textOffset, which
                    // drawSuggestions last set to half a slot; otherwise textOffset is 0.
                    if (rtl)
                    {
                        textOffset = textOffset + ((SuggestStrip)getParent()).getExpandWidth();
                    }

                    else
                    {
                        textOffset = 0;
                    }

                    if(((SuggestStrip)getParent()).isDeleteShown() && style != 4)
                        x = x + arrowWidth;

                    if(rtl && ((SuggestStrip)getParent()).isDeleteShown() && style != 4)
                        x = x - arrowWidth;

                    // The first show adds accWidth, which styles 2 to 4 have reset to 0.
                    popup.showAtLocation(this, Gravity.NO_GRAVITY, accWidth + x + textOffset, windowLocation[1] + ny);
                }
                previewText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Clears the touch and redraws, so the selector disappears and no slot is hit on the next
     * pass.
     */
    final void resetPressed()
    {
        touchX = -1;
        invalidate();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any popup still showing when the strip is detached gets the same delayed message as a
        // normal release.
        hidePreviewDelayed();
    }

    public void setIsAcc(boolean flag) {
        isAcc = flag;
    }

    public boolean isAccActive() {
        return isAcc;
    }

    public void setAccString(String accString) {
        this.accString = accString;
    }

    public CharSequence getAccString() {
        return accString;
    }

    public void setAccWidth(int accWidth) {
        this.accWidth = accWidth;
    }

    /**
     * Hides the preview and dismisses the popup at once, without the handler; the index is not
     * used.
     */
    public void hidePreview(int index)
    {
        previewText.setVisibility(GONE);

        if (popup.isShowing())
            popup.dismiss();
    }

    public void setRTL(boolean rtl)
    {
        this.rtl = rtl;
    }

    public boolean isRtl(){
        return rtl;
    }

    /**
     * needsLayout is a one-shot flag: it is cleared before ime.requestLayouts so a layout that
     * call triggers does not call it again. It waits until the view has a width and a service.
     */
    @Override
    public void onLayout(boolean anim, int left, int top, int right, int bottom)
    {
        super.onLayout(anim, left, top, right, bottom);

        if (needsLayout && ime != null && this.getWidth()!=0)
        {
            needsLayout = false;
            ime.requestLayouts();
        }
    }

    public void setNeedsLayout(boolean flag)
    {
        needsLayout = flag;
    }

    /**
     * Custom or default-coloured themes take text colour 4 and accent colour 0 from theme.colors;
     * others read the theme's colour resources. Only fontPaint is set here; paint gets its colour
     * per slot during drawing.
     */
    private void updateColors()
    {

        if(theme == null)
            return;

        themeType = theme.getThemeType();

        if(theme.useDefaultColors || themeType == -1){
            textColor = theme.colors[4];
            accentColor = theme.colors[0];
        }else {
            textColor = theme.getThemeResources().getColor(theme.textColorId);
            accentColor = theme.getThemeResources().getColor(theme.accentColorId);
        }

        fontPaint.setColor(textColor);
    }

    public void setPvtModeOnOff(boolean flag)
    {
        if(ime != null)
            ime.setEngineEnabled(flag);
    }

    /**
     * Height is at least the parent strip's current height, so the strip's height decides the
     * selector and baseline even when this view measures smaller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minHeight = Math.max(getMeasuredHeight(),((SuggestStrip)getParent()).getHeight());

        setMeasuredDimension(getMeasuredWidth(), minHeight);

    }

    public SuggestionStripView expandView;
    private int descent;

    protected void updateOrientation()
    {
        // Only portrait and landscape change isLandscape; any other value keeps the previous one.
        switch (getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
        }



    }

    /**
     * Rebuilds the popup, preview text and word paint for a new theme, using the keytextsize
     * dimension and centred text. It returns without a theme, so setTheme must run first;
     * fontPaint is kept.
     */
    public void initWithMode(Context context, int themeType)
    {

        if(theme == null)
            return;

        this.themeType = themeType;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        modeStrings = context.getResources().getStringArray(R.array.suggestion_mode_strings);
        selectorDrawable = this.getResources().getDrawable(R.drawable.list_selector_background_pressed);

        popup = new PopupWindow(context);

        previewText = (TextView) inflater.inflate(R.layout.candidate_preview, null);

        textColor = theme.getThemeResources().getColor(theme.textColorId);
        accentColor = theme.getThemeResources().getColor(theme.accentColorId);

        popup.setContentView(previewText);
        popup.setBackgroundDrawable(null);

        paint = new Paint();

        paint.setColor(textColor);

        paint.setAntiAlias(true);
        textSize = this.getResources().getDimension(R.dimen.keytextsize);
        paint.setTextSize(textSize);

        paint.setStrokeWidth(0);

        paint.setTextAlign(Paint.Align.CENTER);



        applyTypeface();

        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setNeedsLayout(false);

        updateOrientation();
    }

    /**
     * Prefixes the last suggestion's text with "+". Needs at least one suggestion, since it
     * indexes size() - 1.
     */
    public void setATRSuggestion()
    {
        String withPlus = "+" + suggestions.get(suggestions.size() - 1).getSuggestionString();

        suggestions.get(suggestions.size() - 1).setSuggestionString(withPlus);
    }

    /**
     * Consumes every event and stores its x in touchX before the switch, so the invalidate that
     * follows lets the draw pass find the pressed slot.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ime.dismissPopup();

        int action = event.getAction();

        int x = (int) event.getX();

        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A new press clears the scroll and handled flags and closes the expand grid; in
                // mode 0 it starts the 300 ms message 3 timer.
                scrolling = false;
                pressHandled = false;
                hideExpandView();
                if(mode == 0) {
                    handler.sendMessageDelayed(
                            handler.obtainMessage(3), 300);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:

                // A tap commits only when message 3's handling has not marked the press as handled
                // and the strip did not scroll.
                if(!pressHandled && !scrolling )
                    this.commitPressed();

                handler.removeMessages(3);
                pressedIndex = -1;

                resetPressed();
                hidePreviewDelayed();

                lastTouchX = -1;

                requestLayout();

                break;

            case MotionEvent.ACTION_MOVE:

                // Moves of less than 5 px from the last recorded x are ignored; a larger move
                // records the new x and restarts the 300 ms timer, so 100 to 104 is ignored while
                // 100 to 105 restarts it.
                if(x > lastTouchX-5 && x < lastTouchX+5) {
                } else {

                    lastTouchX = (int) event.getX();

                    if(mode == 0) {
                        handler.removeMessages(3);
                        handler.sendMessageDelayed(
                                handler.obtainMessage(3), 300);
                    }
                }
                invalidate();

                break;
        }

        return true;
    }
    public void setupTouch()
    {
        this.setOnTouchListener(this);
    }

    /**
     * Also sets both theme types from the theme, so previews and the expand view pick colours or
     * drawables to match it.
     */
    public void setTheme(KPTAdaptxtTheme theme){
        this.theme = theme;
        this.resources = theme.getContext().getResources();
        this.themeType = theme.getThemeType();
        this.expandThemeType = theme.getThemeType();
    }

    /**
     * Both paints and the expand view get the theme typeface; does nothing until a theme is set.
     */
    public void applyTypeface()
    {
            if(theme == null)
                return;

            paint.setTypeface(theme.getTypeface());

            fontPaint.setTypeface(theme.getTypeface());

            if (expandView != null) {
                expandView.setTheme(theme);
                expandView.refreshTypeface();
            }

            invalidate();
    }

    public void setExpandView(SuggestionStripView expandView){
        this.expandView = expandView;
    }

    public void setUnicodeImageMap(HashMap<String, ArrayList<String>> unicodeMap) {
        this.unicodeImageMap = unicodeMap;
    }

    public void setWordList(ArrayList<String> wordList) {
        this.wordList = wordList;
    }

    /**
     * The container must hold the three image view ids; each view gets the shared click listener.
     */
    public void setImgSuggViewContainer(LinearLayout imgSuggViewContainer) {

        this.imageContainer = imgSuggViewContainer;

        imageOne = (ImageView) imageContainer.findViewById(R.id.imageSuggOne);
        imageTwo = (ImageView) imageContainer.findViewById(R.id.imageSuggTwo);
        imageThree = (ImageView) imageContainer.findViewById(R.id.imageSuggeThree);

        imageOne.setOnClickListener(imageClickListener);
        imageTwo.setOnClickListener(imageClickListener);
        imageThree.setOnClickListener(imageClickListener);

    }


    /**
     * Shows or hides the auto-correction head: anything but VISIBLE clears the acc state that the
     * strip shows the head by.
     */
    public void setVisibilityMode(int visibility) {
        setIsAcc(visibility == VISIBLE);
        ((SuggestStrip) getParent()).updateAccVisibility();
    }
}
