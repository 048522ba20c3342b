/*
 * Drives the side controls of the suggestion strip that sits around a CandidateView. These
 * controls are paired left-to-right and right-to-left copies of an acc head, a delete-word icon, a
 * private-mode label and a divider, plus one expand/shrink toggle. setTheme must come before
 * applyTheme, whose first call binds the child views by id and installs the touch and click
 * listeners. refreshStyle then restyles those views from the theme and the "private_mode"
 * preference. The rtl flag picks which copy of each pair is shown, and updateAccVisibility
 * reconciles visibility with shared static flags, the candidate view's acc state and the stored
 * expand state.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.util.KPTConstants;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

public class SuggestStrip extends LinearLayout implements View.OnTouchListener {
	KPTAdaptxtTheme theme;
	/**
	 * Read by isAccActive together with the candidate view's acc state and accEnabled.
	 */
	private boolean accShown;
	/**
	 * Starts true, so isAccActive depends only on the other two conditions until setAcc(false) is
	 * called.
	 */
	private boolean accEnabled = true;
	private ImageView divider = null;

	private View accParentLtr;
	private View accParentRtl;

	private ImageView deleteDividerRtl;
	private ImageView deleteDividerLtr;
	private View suggestStrip;
	private SharedPreferences prefs;

	CandidateView candidates;
	private TextView expandSuggestions;
	private TextView accHeadLtr;
	private TextView accHeadRtl;

	private TextView deleteLtr;
	private TextView deleteRtl;

	private TextView privateThemeLtr;
	private TextView privateThemeRtl;

	/**
	 * Chooses which copy of each LTR/RTL pair is made visible; setRTL only stores it, so the views
	 * follow on the next applyTheme, refreshStyle or updateAccVisibility call.
	 */
	private boolean rtl;

	/**
	 * Holds the raw value passed to setExpandVisibility; its default 0 equals View.VISIBLE, so
	 * before that call updateAccVisibility treats the expand toggle as visible.
	 */
	private int expandState;

	public SuggestStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Receives messages 1 and 2 posted by AccTouchListener and is handed this strip when built.
	 */
	Handler handler = new ControlHandler(this);

	/**
	 * Needs setTheme first; without a theme it returns before binding anything, and every view
	 * field stays null.
	 */
	public void applyTheme(){
		if (theme == null) return;
		
		// Binding runs only on the first call, because candidates is assigned here; later calls
		// take the else branch and just reapply the background.
		if (candidates == null) {
			suggestStrip = findViewById(R.id.suggest_strip);
			prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			candidates = (CandidateView)findViewById(R.id.candidates);
			expandSuggestions = (TextView)findViewById(R.id.candidate_expand_suggestions);

			accHeadLtr = (TextView) findViewById(R.id.acc_head_ltr);
			deleteLtr = (TextView) findViewById(R.id.delete_icon_ltr);

			accHeadRtl = (TextView) findViewById(R.id.acc_head_rtl);
			deleteRtl = (TextView) findViewById(R.id.delete_icon_rtl);

			privateThemeLtr = (TextView) findViewById(R.id.private_custom_theme_ltr);
			privateThemeLtr.setTypeface(theme.getIconTypeface());
			privateThemeLtr.setText(getContext().getString(R.string.icontext_private_mode));
			privateThemeLtr.setVisibility(GONE);
			privateThemeRtl = (TextView) findViewById(R.id.private_custom_theme_rtl);
			privateThemeRtl.setTypeface(theme.getIconTypeface());
			privateThemeRtl.setText(getContext().getString(R.string.icontext_private_mode));
			privateThemeRtl.setVisibility(GONE);

			deleteDividerLtr = (ImageView) findViewById(R.id.delete_word_divider_ltr);
			accParentLtr = findViewById(R.id.acc_parent_ltr);

			deleteDividerRtl = (ImageView) findViewById(R.id.delete_word_divider_rtl);
			accParentRtl = findViewById(R.id.acc_parent_rtl);

			divider = (ImageView)findViewById(R.id.xmldivider);

			// The preference is read on each call; with "private_mode" on, this first pass leaves
			// the strip background as the layout set it.
			if (!prefs.getBoolean("private_mode", false)){
				suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
			}

			deleteDividerLtr.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
			deleteDividerRtl.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
		} else {
			if (!prefs.getBoolean("private_mode", false)){
				suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
			} else if (candidates != null && !candidates.isRtl()) {
				suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
			} else {
				suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
			}			
		}

		divider.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
		deleteDividerLtr.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
		deleteDividerRtl.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));

		// Listeners are created fresh on every call, replacing the ones installed before.
		expandSuggestions.setOnClickListener(new ToggleClickListener(this));

		accParentLtr = findViewById(R.id.acc_parent_ltr);
		accParentRtl = findViewById(R.id.acc_parent_rtl);
		accHeadLtr.setOnTouchListener(new AccTouchListener());
		accHeadRtl.setOnTouchListener(new AccTouchListener());
		deleteLtr.setOnTouchListener(new DeleteTouchListener());
		deleteRtl.setOnTouchListener(new DeleteTouchListener());

		// Runs last because it needs prefs and the private labels bound above.
		updatePrivateTheme(theme.getThemeType());
	}

	@Override
	public void requestLayout() {
		// A zero width means the candidate view has not been laid out yet, so it is flagged
		// through setNeedsLayout before the layout pass is requested.
		if (candidates != null && candidates.getWidth() == 0) {
			candidates.setNeedsLayout(true);
		}
		super.requestLayout();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Delete icons are hidden whenever a delete press is recorded or the ime reports locked;
	 * otherwise the rtl-matching pair is shown only when expandState is View.VISIBLE, and for any
	 * other expandState they keep their current visibility. Example: rtl true, no delete press,
	 * expandState VISIBLE makes deleteRtl and its divider VISIBLE and the LTR pair GONE.
	 */
	public void updateAccVisibility() {
		if (candidates == null) return;
		if (KPTConstants.deleteKeyPressed || candidates.ime.isLocked()) {
			deleteLtr.setVisibility(View.GONE);
			deleteDividerLtr.setVisibility(View.GONE);
			deleteRtl.setVisibility(View.GONE);
			deleteDividerRtl.setVisibility(View.GONE);
		} else if (expandState == View.VISIBLE) {
			if (rtl) {
				deleteRtl.setVisibility(View.VISIBLE);
				deleteDividerRtl.setVisibility(View.VISIBLE);
				deleteLtr.setVisibility(View.GONE);
				deleteDividerLtr.setVisibility(View.GONE);
			} else {
				deleteLtr.setVisibility(View.VISIBLE);
				deleteDividerLtr.setVisibility(View.VISIBLE);
				deleteRtl.setVisibility(View.GONE);
				deleteDividerRtl.setVisibility(View.GONE);
			}
		}
		if (accParentRtl != null && accParentLtr != null) {
			// The field is recomputed here, overwriting any value set through setAccShown
			// or the touch listener.
			accShown = candidates.isAccActive() && !KPTConstants.accSuppressed ? true : false;
			if (rtl) {
				accParentRtl.setVisibility(accShown?View.VISIBLE:View.GONE);
				accParentLtr.setVisibility(View.GONE);
			} else {
				accParentLtr.setVisibility(accShown?View.VISIBLE:View.GONE);
				accParentRtl.setVisibility(View.GONE);
			}		
		}
		// While an acc string exists the candidate view reserves the arrow dimension in pixels;
		// otherwise it reserves zero.
		if (!TextUtils.isEmpty(candidates.getAccString())) {
			int arrowWidth = (int)(getResources().getDimension(R.dimen.draw_space_key_arrows));
			candidates.setAccWidth(arrowWidth);
		} else {
			candidates.setAccWidth(0);
		}
	}

	/**
	 * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture coming
	 * to this listener.
	 */
	public class AccTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (candidates == null) return true;
			// Any touch on the head, whatever its action, clears suppression through the ime.
			if (KPTConstants.accSuppressed) {
				candidates.ime.setSuppressed(false);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// ACTION_DOWN reads the candidate view's own direction rather than the rtl field;
				// for RTL the preview is placed at the head's window position, shifted up by the
				// head's height.
				if (candidates.isRtl()) {
					int[] loc = new int[2];
					accHeadRtl.getLocationInWindow(loc);

					candidates.showPreview(0, "", 2, loc[0], loc[1] - accHeadRtl.getHeight());				
				} else
					candidates.showPreview(0, "", 2, 0, 0);
				break;
			}
			case MotionEvent.ACTION_UP: {
				candidates.hidePreviewDelayed();
				// The bounds tests are strict: with a head 48 pixels wide, a lift at x = 0 or x =
				// 48 counts as outside and posts message 2.
				if (rtl) {
					if (event.getX() > 0 && event.getX() < accHeadRtl.getWidth() &&
							event.getY() > 0 && event.getY() < accHeadRtl.getHeight()) {
						accShown = false;
						// A delay of 0 queues the message to run after this touch event returns
						// rather than during it.
						handler.sendEmptyMessageDelayed(1, 0);
					} else {
						// Removing any queued message 2 first leaves at most one pending from this
						// listener.
						if (handler.hasMessages(2)) {
							handler.removeMessages(2);
						}
						handler.sendEmptyMessageDelayed(2, 0);
					}
				} else {
					if (event.getX() > 0 && event.getX() < accHeadLtr.getWidth() &&
							event.getY() > 0 && event.getY() < accHeadLtr.getHeight()) {
						accShown = false;
						handler.sendEmptyMessageDelayed(1, 0);
					} else {
						if (handler.hasMessages(2)) {
							handler.removeMessages(2);
						}
						handler.sendEmptyMessageDelayed(2, 0);
					}
				}
				updateAccVisibility();
				break;
			}
			// Moving within the head does nothing; each move outside re-queues message 2, so a
			// drag off the head still leaves a single pending copy.
			case MotionEvent.ACTION_MOVE: {
				if (rtl) {
					if (event.getX() > 0 && event.getX() < accHeadRtl.getWidth() &&
							event.getY() > 0 && event.getY() < accHeadRtl.getHeight()) {

					} else {
						if (handler.hasMessages(2)) {
							handler.removeMessages(2);
						}
						handler.sendEmptyMessageDelayed(2, 0);
					}
				} else {
					if (event.getX() > 0 && event.getX() < accHeadLtr.getWidth() &&
							event.getY() > 0 && event.getY() < accHeadLtr.getHeight()) {

					} else {
						if (handler.hasMessages(2)) {
							handler.removeMessages(2);
						}
						handler.sendEmptyMessageDelayed(2, 0);
					}
				}
				break;
			}
			}
			return true;
		}
	}

	/**
	 * Shows only the rtl-matching head and never hides the other one.
	 */
	public void showAccHead() {
		if (rtl) accHeadRtl.setVisibility(View.VISIBLE);
		else accHeadLtr.setVisibility(View.VISIBLE);
	}

	public boolean isAccShown() {
		return accShown;
	}

	public void setAccShown(boolean accShown) {
		this.accShown = accShown;
	}

	/**
	 * True only when all three hold: the shown state, the candidate view's acc state and the
	 * setAcc switch.
	 */
	public boolean isAccActive() {
		// Before applyTheme binds the views this returns false whatever the flags hold.
		if (candidates == null || (accHeadLtr == null && accHeadRtl == null)) return false;
		return accShown && candidates.isAccActive() && accEnabled ? true
				: false;
	}

	public void setAcc(boolean value) {
		accEnabled = value;
	}

	/**
	 * Width is 0 when the matching head is unbound or not yet laid out.
	 */
	public int getAccWidth() {
		if (rtl) {
			if (accHeadRtl != null) return accHeadRtl.getWidth(); 
		} else if (accHeadLtr != null) return accHeadLtr.getWidth();
		return 0;
	}

	public int getArrowWidth() {		
		// The dimension is already in pixels; the cast drops any fraction.
		return (int)( getResources().getDimension(R.dimen.draw_space_key_arrows) );
	}

	/**
	 * isShown also requires every ancestor to be visible, so this is false while the strip itself
	 * is hidden; it needs applyTheme to have bound the delete icons.
	 */
	public boolean isDeleteShown() {
		if (rtl)
			return deleteRtl.isShown();
		else
			return deleteLtr.isShown();
	}

	public class DeleteTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The shared flag is set before the null check, so a press is recorded even with
				// no candidate view, and updateAccVisibility then hides both delete icons; this
				// listener never clears it.
				KPTConstants.deleteKeyPressed = true;
				if (candidates == null)	break;
				if (rtl) {
					int[] loc = new int[2];
					deleteRtl.getLocationInWindow(loc);

					candidates.showPreview(0, "", 4, loc[0], loc[1] - deleteRtl.getHeight());
				} else {
					candidates.showPreview(0, "", 4, 0, 0);
					
				}
				break;
			case MotionEvent.ACTION_UP:
				if (candidates == null) break;
				// On lift the preview is dismissed both here and in the ime, then
				// updateAccVisibility runs and, with the flag still set from ACTION_DOWN, hides
				// the delete icons.
				candidates.hidePreviewDelayed();
				candidates.ime.clearPreview();  
				updateAccVisibility();
				break;
			default:
				break;
			}
			
			return true;
		}
	}

	/**
	 * Returns false so the strip itself consumes no touches, leaving them to the per-icon
	 * listeners.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	public int getExpandWidth() {
		if (expandSuggestions != null)
			return expandSuggestions.getWidth();
		else 
			return 0;
	}

	public void updateExpandIcon(int themeType) {
		if (theme == null) return;
		if (expandSuggestions == null) return;
		// The typeface is reset to the default first, so a drawable-based theme does not keep the
		// icon font left by an earlier custom theme.
		expandSuggestions.setTypeface(Typeface.DEFAULT);
		// The expand icon shows while the candidate view reports expand shown, the shrink icon
		// otherwise; expandSuggestions is bound in the same step as candidates, so the check above
		// covers both.
		if (candidates.isExpandShown()) {
			// Theme type -1 draws the icon as text in the icon font, coloured theme.colors[4];
			// other types use a drawable with no text.
			if (theme.getThemeType() == -1) {
				expandSuggestions.setTypeface(theme.getIconTypeface());
				expandSuggestions.setBackgroundDrawable(null);
				expandSuggestions.setTextColor(theme.colors[4]);
				expandSuggestions.setText(getResources().getString(R.string.icontext_suggestion_expand));
			} else {
				expandSuggestions.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.expandDrawable));
				expandSuggestions.setText(null);
			}
		} else {
			if (theme.getThemeType() == -1) {
				expandSuggestions.setTypeface(theme.getIconTypeface());
				expandSuggestions.setBackgroundDrawable(null);
				expandSuggestions.setTextColor(theme.colors[4]);
				expandSuggestions.setText(getResources().getString(R.string.icontext_suggestion_shrink));
			} else {				
				expandSuggestions.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.shrinkDrawable));
				expandSuggestions.setText(null);
			}
		}
		// Re-enables the clicks that setExpandIconDisable turns off.
		expandSuggestions.setClickable(true);
	}

	/**
	 * Shows the shrink icon and makes the toggle unclickable; unlike updateExpandIcon it branches
	 * on the passed themeType and sets no text colour.
	 */
	public void setExpandIconDisable(int themeType) {
		if (theme == null) return;
		if (expandSuggestions == null) return;
		if (themeType == -1) {
			expandSuggestions.setTypeface(theme.getIconTypeface());
			expandSuggestions.setBackgroundDrawable(null);
			expandSuggestions.setText(getResources().getString(R.string.icontext_suggestion_shrink));
		} else {
			expandSuggestions.setTypeface(Typeface.DEFAULT);
			expandSuggestions.setText(null);
			expandSuggestions.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.shrinkDrawable));
		}
		expandSuggestions.setClickable(false);		
	}


	/**
	 * Returns early until applyTheme has bound the views; the order below matters only where a
	 * later call overwrites an earlier background.
	 */
	public void refreshStyle() {
		if (theme == null) return;
		if (candidates == null) return;
		
		float iconTextSize = getResources().getDimension(R.dimen.sugg_icons_text_size);
		// prefs is normally set by applyTheme and is loaded here if still null.
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		int themeType = theme.getThemeType();
		if (!prefs.getBoolean("private_mode", false)){
			suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
		} else if (candidates != null && !candidates.isRtl()) {
			suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
		} else {
			suggestStrip.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.suggestBackground));
		}

		deleteDividerLtr.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
		deleteDividerRtl.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));
		divider.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.dividerDrawable));

		// The private label and expand icon are restyled before the icon colours and fonts below.
		updatePrivateTheme(themeType);
		updateExpandIcon(themeType);
		
		// Custom theme -1 takes icon colours from theme.colors[0]; other themes read iconTextColor
		// from the theme resources.
		if (themeType == -1) {
			accHeadLtr.setTextColor(theme.colors[0]);
			deleteLtr.setTextColor(theme.colors[0]);

			accHeadRtl.setTextColor(theme.colors[0]);
			deleteRtl.setTextColor(theme.colors[0]);
		} else {
			accHeadLtr.setTextColor(theme.getThemeResources().getColor(theme.iconTextColor));
			deleteLtr.setTextColor(theme.getThemeResources().getColor(theme.iconTextColor));

			accHeadRtl.setTextColor(theme.getThemeResources().getColor(theme.iconTextColor));
			deleteRtl.setTextColor(theme.getThemeResources().getColor(theme.iconTextColor));
		}

		accHeadLtr.setTypeface(theme.getIconTypeface());
		accHeadLtr.setBackgroundDrawable(null);
		accHeadLtr.setText(getContext().getResources().getString(R.string.icontext_acc_dismiss));
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default SP unit
		// would scale the size a second time.
		accHeadLtr.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
		
		deleteLtr.setTypeface(theme.getIconTypeface());
		deleteLtr.setBackgroundDrawable(null);
		deleteLtr.setText(getContext().getResources().getString(R.string.icontext_word_delete));
		deleteLtr.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
		
		accHeadRtl.setTypeface(theme.getIconTypeface());
		accHeadRtl.setBackgroundDrawable(null);
		accHeadRtl.setText(getContext().getResources().getString(R.string.icontext_acc_dismiss));
		accHeadRtl.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
		
		deleteRtl.setTypeface(theme.getIconTypeface());
		deleteRtl.setBackgroundDrawable(null);
		deleteRtl.setText(getContext().getResources().getString(R.string.icontext_word_delete));
		deleteRtl.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);

		// Comes last so the custom colour replaces the background drawable set above. It is
		// skipped when theme.colors[5] is -1.
		if (themeType == -1 && theme.colors[5] != -1){
			suggestStrip.setBackgroundColor(theme.colors[5]);
			if (candidates.expandView != null) {
				candidates.expandView.setBackgroundColor(theme.colors[2]);
			}
		} 
	}

	/**
	 * Example: themeType -1 with colors[5] == -1 skips the first branch and, with private mode on,
	 * colours the label from privateModeTextColor as any other theme would. It needs prefs and
	 * both labels bound, which applyTheme and refreshStyle provide before calling it.
	 */
	private void updatePrivateTheme(int themeType) {
		if (theme == null) return;
		// Custom themes colour the label with theme.colors[4]; other themes use
		// privateModeTextColor. Either way only the label matching the current direction is shown.
		if (themeType == -1 && theme.colors[5] != -1 ) {
			if (prefs.getBoolean("private_mode",false)) {
				if (rtl) {
					privateThemeRtl.setVisibility(View.VISIBLE);
					privateThemeRtl.setTextColor(theme.colors[4]);
					privateThemeLtr.setVisibility(View.GONE);
				} else {
					privateThemeLtr.setVisibility(View.VISIBLE);
					privateThemeLtr.setTextColor(theme.colors[4]);
					privateThemeRtl.setVisibility(View.GONE);
				}
			} else {
				privateThemeLtr.setVisibility(View.GONE);
				privateThemeRtl.setVisibility(View.GONE);
			}
		} else if (prefs.getBoolean("private_mode",false)) {
			if (rtl) {
				privateThemeRtl.setVisibility(View.VISIBLE);
				privateThemeRtl.setTextColor(theme.getThemeResources().getColor(theme.privateModeTextColor));
				privateThemeLtr.setVisibility(View.GONE);
			} else {
				privateThemeLtr.setVisibility(View.VISIBLE);
				privateThemeLtr.setTextColor(theme.getThemeResources().getColor(theme.privateModeTextColor));
				privateThemeRtl.setVisibility(View.GONE);
			}
		} else {
			privateThemeLtr.setVisibility(View.GONE);
			privateThemeRtl.setVisibility(View.GONE);
		}
	}

	public void setExpandVisibility(int visibility) {
		// Any value other than VISIBLE, INVISIBLE included, hides the toggle with GONE, while
		// expandState keeps the raw value that updateAccVisibility compares to VISIBLE; the toggle
		// must already be bound by applyTheme.
		expandSuggestions.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
		expandState = visibility;
	}

	/**
	 * Must be called before applyTheme; refreshStyle and the icon methods return early while it is
	 * null.
	 */
	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
	}

	public void setRTL(boolean rightToLeft) {
		this.rtl = rightToLeft;
	}
}
