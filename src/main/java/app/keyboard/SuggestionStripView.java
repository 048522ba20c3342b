/*
 * Draws an expanded grid of suggestions, three per row, each row a quarter of the view height,
 * skipping the first two or three entries. Touches become a highlighted selection that is
 * committed on release, or opened in a word dialog after a 300 ms hold. onDraw both paints and,
 * from the last touch point, chooses selectedSuggestion and selectedIndex. onTouch stores that
 * point, invalidates and posts or cancels the long-press message. setTheme, setCandidateView,
 * setCandidateContainer and setService must run before drawing or touching, since those paths use
 * them without null checks.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.List;

public class SuggestionStripView extends View implements View.OnTouchListener{
	
	SuggestionItem selectedSuggestion;
	CandidateView candidateView;
	int selectedIndex;
	/**
	 * Caps how many suggestions onDraw walks, which also keeps indexes inside the 32-slot
	 * itemWidths and itemFlags arrays.
	 */
	private static final int MAX_CANDIDATES = 15;
	private Context context;
	private List<SuggestionItem> suggestions;
	private int rowIndex;
	private int rowX;
	private int rowY;
	/**
	 * -1 means no active touch; no cell can match it in onDraw because rowX never goes below 0.
	 */
	private int touchX = -1;
	private int touchY; 

	private Drawable drawable;
	private Drawable separatorDrawable;
	private SuggestStrip candidateContainer;
	private Paint paint;
	private int minItemWidth;
	/**
	 * A width is measured once per index and then reused for whatever suggestion later sits at
	 * that index.
	 */
	private int[] itemWidths = new int[32];
	private int[] itemFlags = new int[32];
	KPTAdaptxtIME ime;
	private SharedPreferences prefs;
	private int textColor;
	private boolean lowApiLevel;
	private KPTAdaptxtTheme theme;
	boolean longPressFired = false;
	int lastTouchX = -1;
	boolean frameworkSuggestions;


	public SuggestionStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20);
		paint.setStrokeWidth(0);

		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		initTouchListener();
		
		lowApiLevel = false;
		// API level 14 and below draw cell backgrounds through an explicit clip in onDraw instead
		// of plain bounds.
		if(Build.VERSION.SDK_INT <= 14) {
			lowApiLevel = true;
		}
	}
	
	public void setFrameWorkSuggestionState(boolean frameworkSuggestionState) {
		frameworkSuggestions = frameworkSuggestionState;
	}

	private Rect padding;
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			super.onDraw(canvas);
		}
		// count is the list size capped at 15; for example, 20 suggestions draws indexes up to 14.
		int count = 0;
		if(suggestions != null) {
			count = suggestions.size() > MAX_CANDIDATES ? MAX_CANDIDATES  : suggestions.size();	
		}
		int textWidth = 0;
		int row = -1;
		rowX= 0;
		rowY = 0;
		
		// The minimum item width is 50 dp converted to pixels.
		minItemWidth = (int) (50 * this.getResources().getDisplayMetrics().density);
		final int itemWidth = this.getWidth()/3;
		// Padding is read from the background once and then kept for later draws.
		if(padding == null) {
			padding = new Rect(0, 0, 0, 0);
			if (getBackground() != null) getBackground().getPadding(padding);
		}
		// Indexes 0 to 2 are skipped when candidateView.allFit is true, and 0 to 1 otherwise.
		int start = 3;
		if(candidateView.allFit != true) {
			start = 2;
		}
		// items placed in the current row, three per row
		int column = 0;
		
		// Theme type -1 takes colours from the theme's colour array, while other types read
		// resource ids; type -1 also adds a 1 px gap per row.
		if( theme.getThemeType() == -1) {
			textColor = theme.colors[4];
		} else {
			textColor = theme.getThemeResources().getColor(theme.candidateTextColorId);
		}
		int rowSpace = 0;
		if( theme.getThemeType() == -1) {
			rowSpace = 1;
		}
		paint.setTypeface(theme.getTypeface());
		for (; start < count; start++) {
			final SuggestionItem suggestion = suggestions.get(start);
			CharSequence label = suggestion.getSuggestionString();
			if (label == null) {
				continue;
			}
			if(theme.getThemeType() == -1 && theme.colors[5] != -1){
				drawable = new ColorDrawable(theme.colors[5]);
			}else{
				drawable = theme.getThemeResources().getDrawable(theme.candidateBackgroundId);
			}
			separatorDrawable = theme.getThemeResources().getDrawable(theme.candidateDividerId);
			separatorDrawable.setVisible(true, true);
			paint.setColor(textColor);

			// ATR-type suggestions get the shortcut colour while the atr_feature preference is on,
			// which it is by default.
			if(prefs.getBoolean("atr_feature", true) && suggestions.get(start).getSuggestionType() == SuggestionEntry.KPT_SUGGS_TYPE_ATR) { 
				int shortcutColor;
				if(theme.getThemeType() == -1) {
					shortcutColor = theme.colors[1];
				} else {
					shortcutColor = getResources().getColor(R.color.candidate_recommended_dk_fk);
				}
				paint.setColor(shortcutColor);
			}
			final int wordWidth;
			if (itemWidths[start] != 0) {
				wordWidth = itemWidths[start];
			} else {
				textWidth = (int) paint.measureText(label, 0, label.length());
				// Width is text width plus 10, but at least minItemWidth; for example, 30 px text
				// at density 2 gives max(100, 40) = 100.
				wordWidth = Math.max(minItemWidth, textWidth + 10);
				itemWidths[start] = wordWidth;
			}

			// Every third item starts a new row: row advances, x resets and rowY moves to the
			// bottom of the next quarter-height band. For a 400 px tall view with no gap, items 0
			// to 2 get rowY 100 and items 3 to 5 get rowY 200.
			if(column % 3 == 0 ){
				row++;
				rowX = 0;
				rowY +=  this.getHeight() / 4 + rowSpace;
				column = 0;
			}
			column++;
			
			// A cell is hit when touchX lies in [rowX, rowX + itemWidth) and touchY divided by a
			// quarter height equals this row. For example, touchY 250 in a 400 px view is row 2. A
			// hit sets the selection, swaps in the pressed background and shows the preview.
			if (touchX >= rowX && touchX < rowX + itemWidth && touchY != -1  && canvas != null) {
				if(row == touchY / (this.getHeight() / 4)) {
					selectedSuggestion = suggestions.get(start);
					selectedIndex = start;
					drawable= getResources().getDrawable(R.drawable.list_selector_background_pressed);
					candidateView.showFeedbackPreview(selectedIndex, selectedSuggestion.getSuggestionString(), rowX, rowY);
				}
			}
			itemFlags[start] = 0;
			final Drawable bgDrawable = drawable;
			if (canvas != null) {
				// The drawable's own bounds object is edited in place, and drawing is clipped to
				// the cell between save and restore.
				if (lowApiLevel) {
					final Rect bounds = bgDrawable.getBounds();
					bounds.left = rowX;
					bounds.top =  rowY - this.getHeight() / 4;
					bounds.right = rowX + getWidth() / 3;
					bounds.bottom = rowY;
					canvas.save();
					canvas.clipRect(rowX, rowY - this.getHeight() / 4, rowX + getWidth() / 3, rowY);
					bgDrawable.setBounds(bounds);
					bgDrawable.draw(canvas);
					canvas.restore();
				}
				else {
					bgDrawable.setBounds(rowX, rowY - this.getHeight() / 4, rowX + getWidth() / 3, rowY);
					bgDrawable.draw(canvas);

				}
				// The label is shortened to the cell width when ellipsize returns a value; null
				// keeps the full text.
				final CharSequence ellipsized = candidateView.ellipsize(label.toString(), paint, itemWidth, false);
				if (ellipsized != null) {
					label = ellipsized;
				}

				// Text is centred in the cell, a third of a row height above the cell's bottom.
				canvas.drawText(label, 0, label.length(), rowX + itemWidth / 2, rowY - this.getHeight() / 4 / 3, paint);

				// The canvas shifts to the cell's right edge to draw the separator at x 0, then by
				// the separator width. rowX takes that width too, so the last translate cancels
				// both shifts exactly.
				canvas.translate(rowX + itemWidth, 0);
				separatorDrawable.setBounds(0, rowY - this.getHeight() / 4, separatorDrawable.getIntrinsicWidth(), rowY);
				separatorDrawable.draw(canvas);
				canvas.translate(separatorDrawable.getIntrinsicWidth(), 0);
				rowX += separatorDrawable.getIntrinsicWidth();
				canvas.translate(-rowX - itemWidth, 0);
			}
			// The next cell starts one third of the width further on, after any separator width
			// already added above.
			rowX += this.getWidth() / 3;
		}
	}

	public void setSuggestion(List<SuggestionItem> suggestions) {
		this.suggestions = suggestions;

		invalidate();
	}

	/**
	 * With touchX at -1 the next draw matches no cell, so nothing is highlighted.
	 */
	final void resetTouch() {
		touchX = -1;
		invalidate();
	}

	void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void hideCandidates() {
		candidateView.expandView.setVisibility(View.GONE);
	}

	/**
	 * Non-framework suggestions go to pickSuggestion, and framework ones or a missing
	 * candidateView go to selectCompletion. Clearing the selection afterwards stops a second
	 * commit from the same touch.
	 */
	public void commitSelection() {
		if (selectedSuggestion != null) {
			if (candidateView != null && !candidateView.frameworkSuggestionState) {
				ime.pickSuggestion(selectedIndex, selectedSuggestion);				
			} else	{
				ime.selectCompletion(selectedIndex, selectedSuggestion);	
			}
			selectedSuggestion = null;
			hideCandidates();
			candidateContainer.updateExpandIcon(theme.getThemeType());
		}
	}

	public void setCandidateContainer(SuggestStrip candidateContainer) {
		this.candidateContainer = candidateContainer;
		
	}	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		// ACTION_DOWN has no break and runs the ACTION_MOVE code too. That code restarts the 300
		// ms long-press timer once x is 5 px or more from lastTouchX. For example, with lastTouchX
		// at -1, any x of 4 or more counts as moved.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressFired = false;
			handler.sendMessageDelayed(handler.obtainMessage(1), 300);
		case MotionEvent.ACTION_MOVE:
			final int x = (int) event.getX();
			if (x <= lastTouchX - 5 || x >= lastTouchX + 5) {
				
				lastTouchX = (int) event.getX();
				handler.removeMessages(1);
				handler.sendMessageDelayed(handler.obtainMessage(1), 300);	
			}
			invalidate();
			break;
		// Release commits only when no long press fired and a suggestion is selected. It then
		// cancels a pending long press and clears the touch, preview and expand view.
		case MotionEvent.ACTION_UP:
			if (!longPressFired) {
				if(selectedSuggestion != null)	{	
					commitSelection();	
				}
			}
			handler.removeMessages(1);
			selectedIndex = -1;
			resetTouch();
			lastTouchX = -1;
			candidateView.hidePreviewDelayed();
			requestLayout();
			candidateView.hideExpandView();
			break;
		}
		// Returning true consumes every event, so later moves and the release keep arriving here.
		return true;
	}
	
	final SuggestionStripHandler handler = new SuggestionStripHandler(this);

	public void initTouchListener() {
		setOnTouchListener(this);
	}
	public void refreshTypeface() {
		paint.setTypeface(theme.getTypeface());
	}

	public void setCandidateView(CandidateView candidateView) {
		this.candidateView = candidateView;
	}

	public void setService(KPTAdaptxtIME adaptxtIME) {
		ime = adaptxtIME;	
	}

	/**
	 * Theme type -1 uses the theme typeface here and other types the default one, though onDraw
	 * sets the theme typeface for every type.
	 */
	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
		if (this.theme.getThemeType() == -1) {
			paint.setTypeface(this.theme.getTypeface());
		}else{
			paint.setTypeface(Typeface.DEFAULT);
		}	
	}
}
