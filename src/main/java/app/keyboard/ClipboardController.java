/*
 * Drives an on-screen text-editing panel that takes the keyboard view's place. setIme, setLayout
 * and setTheme must all be called before show(), which sizes the panel and its three rows from the
 * keyboard's height, reads the vibrate and sound preferences, and registers this object as the
 * click, long-click and touch listener. Clicks call cursor, selection, cut, copy, paste and delete
 * operations on ime, and updateButtons() then redraws the select, copy, cut and paste buttons.
 * Holding an arrow or delete posts messages to a RepeatHandler, which repeats the action every 100
 * ms until release. A fling or the return button calls restoreKeyboard().
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

public class ClipboardController implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {
    private TextView cutButton;
    private TextView copyButton;
    private TextView pasteButton;
    private TextView selectButton;
    private Context context;
    private LinearLayout container;
    private KPTAdaptxtTheme theme;
    private TextView deleteButton;
    private final float defaultVolume = -1f;
    /**
     * Counts repeat ticks while left, right or delete is held. RepeatHandler switches to its true
     * variant after more than 5 ticks, and ACTION_UP on any of those three buttons resets the
     * count to 0.
     */
    int repeatCount = 0;
    private Resources resources;
    /**
     * Package-visible so RepeatHandler can reach the cursor and delete calls; show(), onClick and
     * updateButtons() all dereference it without a null check.
     */
    KPTAdaptxtIME ime;
    /**
     * True while select mode is on. updateButtons() picks the select icon from it; delete, cut,
     * copy, paste and restoreKeyboard() clear it, and a long press on select sets it.
     */
    public boolean selecting = false;
    private GestureDetector gestureDetector;
    private boolean vibrateOn;
    private boolean soundOn;
    private int vibrateDuration = 20;// default duration for vibrate
    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * Set true at the start of show() and false at the start of restoreKeyboard(), even when
     * restoreKeyboard() returns early because ime or the container is null.
     */
    private boolean panelVisible;

    public boolean isPanelVisible() {
        return panelVisible;
    }

    /**
     * Only captures the context and builds the fling detector. ime, container and theme stay null
     * until their setters run.
     */
    public ClipboardController(Context context) {
        this.context = context;
        resources = context.getResources();
        // The detector is fed from onTouch, so a fast swipe over the panel or any of its buttons
        // can close the panel.
        gestureDetector = new GestureDetector(new GestureListener());
    }

    public void show() {

        panelVisible = true;

        // setVisibility does not re-lay out synchronously, so the getHeight() calls below still
        // return the size from the last layout pass.
        ime.keyboardView.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

        int containerHeight = 0;

        // In landscape the panel also covers the candidate strip. For example, a 600 px keyboard
        // and an 80 px candidate bar give 680 px in landscape and 600 px in portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = containerHeight = ime.keyboardView.getHeight()
                    + ime.candidateView.getHeight();
        } else {
            layoutParams.height = containerHeight = ime.keyboardView
                    .getHeight();
        }

        LinearLayout llRow1 = (LinearLayout) container
                .findViewById(R.id.clipboard_row1);

        LinearLayout llRow2 = (LinearLayout) container
                .findViewById(R.id.clipboard_row2);

        LinearLayout llRow3 = (LinearLayout) container
                .findViewById(R.id.clipboard_row3);

        ViewGroup.LayoutParams llRow1Params = llRow1.getLayoutParams();
        ViewGroup.LayoutParams llRow2Params = llRow2.getLayoutParams();

        ViewGroup.LayoutParams llRow3Params = llRow3.getLayoutParams();

        if (llRow1Params != null) {
            // Each row gets a third of the panel height by integer division, so the remainder is
            // dropped: 680 / 3 = 226, which gives 678 px across the three rows.
            llRow1Params.height = containerHeight / 3;

            llRow1.setLayoutParams(llRow1Params);
        }

        if (llRow2Params != null) {
            llRow2Params.height = containerHeight / 3;

            llRow2.setLayoutParams(llRow2Params);
        }

        if (llRow3Params != null) {
            llRow3Params.height = containerHeight / 3;

            llRow3.setLayoutParams(llRow3Params);
        }

        // Services and preferences are re-read on every show(), so a change to vibrate_on or
        // sound_on applies the next time the panel opens; both default to off.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        vibrateOn = prefs.getBoolean("vibrate_on", false);
        soundOn = prefs.getBoolean("sound_on", false);
        container.setLayoutParams(layoutParams);
        container.setVisibility(View.VISIBLE);
        container.setClickable(true);
        container.setLongClickable(true);
        // These button fields must be assigned before updateButtons() runs at the end of this
        // method, because it dereferences them.
        selectButton = (TextView) container.findViewById(R.id.clip_select);
        pasteButton = (TextView) container.findViewById(R.id.clip_paste);
        cutButton = (TextView) container.findViewById(R.id.clip_cut);
        copyButton = (TextView) container.findViewById(R.id.clip_copy);
        deleteButton = (TextView) container.findViewById(R.id.clip_delete);
        deleteButton.setTypeface(theme.getIconTypeface());
        // Click listeners go to nine buttons plus the return button. Long-click goes to left,
        // right and select only. Touch goes to the panel and those nine buttons, so held presses
        // and flings are seen.
        container.findViewById(R.id.clip_cut).setOnClickListener(this);
        container.findViewById(R.id.clip_up).setOnClickListener(this);
        container.findViewById(R.id.clip_delete).setOnClickListener(this);
        container.findViewById(R.id.clip_left).setOnClickListener(this);
        container.findViewById(R.id.clip_select).setOnClickListener(this);
        container.findViewById(R.id.clip_right).setOnClickListener(this);
        container.findViewById(R.id.clip_copy).setOnClickListener(this);
        container.findViewById(R.id.clip_down).setOnClickListener(this);
        container.findViewById(R.id.clip_paste).setOnClickListener(this);
        TextView closeButton = (TextView) container
                .findViewById(R.id.clip_keyboard_return);
        closeButton.setOnClickListener(this);
        closeButton.setTypeface(theme.getIconTypeface());
        closeButton.setText(resources.getText(R.string.icontext_clipboard_close));

        container.findViewById(R.id.clip_left).setOnLongClickListener(this);
        container.findViewById(R.id.clip_right).setOnLongClickListener(this);
        container.findViewById(R.id.clip_select).setOnLongClickListener(this);
        // This only resets the icon, not selecting. updateButtons() just below redraws the icon
        // from selecting anyway.
        selectButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_select_off, 0, 0);
        container.setOnTouchListener(this);
        container.findViewById(R.id.clip_left).setOnTouchListener(this);
        container.findViewById(R.id.clip_right).setOnTouchListener(this);
        container.findViewById(R.id.clip_delete).setOnTouchListener(this);
        container.findViewById(R.id.clip_up).setOnTouchListener(this);
        container.findViewById(R.id.clip_down).setOnTouchListener(this);
        container.findViewById(R.id.clip_cut).setOnTouchListener(this);
        container.findViewById(R.id.clip_copy).setOnTouchListener(this);
        container.findViewById(R.id.clip_select).setOnTouchListener(this);
        container.findViewById(R.id.clip_paste).setOnTouchListener(this);
        updateButtons();
        // Candidates stay hidden while the panel is open, and restoreKeyboard() shows them again.
        ime.showCandidates(false);
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        this.theme = theme;
    }

    @Override
    public void onClick(View v) {
        // refreshKeyboardState() comes before every edit or vertical move, but not before the left
        // and right moves. Up and down are the only actions that skip updateButtons(), since every
        // other action can change the selection or clipboard.
        switch (v.getId()) {
            case R.id.clip_left:
                ime.moveCursorLeft(false);
                updateButtons();
                break;
            case R.id.clip_up:
                ime.refreshKeyboardState();
                ime.moveCursorUp();
                break;
            case R.id.clip_right:
                ime.moveCursorRight(false);
                updateButtons();
                break;
            case R.id.clip_down:
                ime.refreshKeyboardState();
                ime.moveCursorDown();
                break;
            case R.id.clip_delete:
                ime.refreshKeyboardState();
                // Delete goes through queueUpdate(false). A held delete in RepeatHandler passes
                // true once repeatCount exceeds 5.
                ime.queueUpdate(false);
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.clipboard_select_off, 0, 0);
                selecting = false;
                updateButtons();
                playFeedback();
                break;

            case R.id.clip_cut:
                // Cut, copy and paste are gated on focusability, which updateButtons() sets from
                // the selected text and clipboard text, so pressing a greyed button does nothing.
                if (!v.isFocusable())
                    return;
                ime.refreshKeyboardState();
                ime.cutText();
                selecting = false;
                updateButtons();
                break;

            case R.id.clip_copy:
                if (!v.isFocusable())
                    return;
                ime.refreshKeyboardState();
                ime.copySelection();
                selecting = false;
                updateButtons();

                break;

            case R.id.clip_paste:
                if (!v.isFocusable())
                    return;
                // The clipboard is checked again at click time. Select mode ends and the buttons
                // are redrawn whether or not anything was pasted.
                if (ime.hasClipboardText()) {
                    ime.refreshKeyboardState();
                    ime.pasteText();
                }
                selecting = false;
                updateButtons();
                break;
            case R.id.clip_select:
                // Turning select mode on calls extendSelectionLeft() to start a selection. Turning
                // it off only swaps the icon and makes no call that changes the existing
                // selection.
                selecting = !selecting;
                if (selecting) {
                    selectButton.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.clipboard_select_on, 0, 0);
                    ime.refreshKeyboardState();
                    ime.extendSelectionLeft();
                    ime.showCandidates(false);
                } else {
                    selectButton.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.clipboard_select_off, 0, 0);
                    ime.showCandidates(false);
                }
                updateButtons();
                break;
            case R.id.clip_keyboard_return:
                restoreKeyboard();
                break;
        }
    }

    /**
     * Called only from the delete click. It relies on vibrator and audioManager, which show()
     * assigns, and each kind of feedback is gated by its preference.
     */
    private void playFeedback() {
        if (vibrateOn)
            vibrator.vibrate(vibrateDuration);
        if (soundOn)
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, defaultVolume);
    }

    /**
     * Closes the panel and brings the keyboard view back. Before setIme or setLayout it only
     * clears panelVisible. Candidates come back only when the input view is shown and ime is not
     * suspended.
     */
    public void restoreKeyboard() {
        panelVisible = false;
        if (ime == null || container == null)
            return;
        container.setVisibility(View.GONE);
        ime.keyboardView.setVisibility(View.VISIBLE);
        selecting = false;
        ime.updateCapsState();
        if (ime.isInputViewShown()) {
            if (!ime.isSuspended()) {
                ime.showCandidates(true);
            } else
                ime.showCandidates(false);
        }
    }

    public void setIme(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    public void setLayout(LinearLayout panel) {
        container = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows on release. Left and right
        // consume it without acting and leave held movement to the touch-driven repeat. A long
        // press on select selects all text and turns select mode on.
        switch (v.getId()) {
            case R.id.clip_left:
            case R.id.clip_right:
                return true;
            case R.id.clip_delete:
                ime.handleSmartDelete(true);
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_select_off, 0, 0);
                selecting = false;
                return true;
            case R.id.clip_select:
                // select all
                ime.selectAll();
                selecting = true;
                updateButtons();
                return true;
            case R.id.clip_cut:
            case R.id.clip_copy:
            case R.id.clip_paste:
            case R.id.clip_up:
            case R.id.clip_down:
                v.performClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {

        // The fling detector sees every touch first, and if it reports the event handled nothing
        // else runs. Otherwise ACTION_DOWN queues a repeat message after 500 ms, with codes 0
        // left, 1 right, 2 delete, 3 up and 4 down, and ACTION_UP cancels it. Returning false lets
        // the view still handle the event for its normal click and long click.
        if (gestureDetector.onTouchEvent(me))
            return true;
        int action = me.getAction();
        switch (v.getId()) {
            case R.id.clip_left:
                if (action == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendMessageDelayed(repeatHandler.obtainMessage(0), 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    // Only left, right and delete reset repeatCount, because those are the only
                    // repeat actions in RepeatHandler that read it.
                    repeatCount = 0;
                }
                break;
            case R.id.clip_right:
                if (action == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendMessageDelayed(repeatHandler.obtainMessage(1), 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    repeatCount = 0;
                }
                break;

            case R.id.clip_delete:
                if (action == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendMessageDelayed(repeatHandler.obtainMessage(2), 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    repeatCount = 0;
                }
                break;
            case R.id.clip_up:
                if (action == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendMessageDelayed(repeatHandler.obtainMessage(3), 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                }
                break;
            case R.id.clip_down:
                if (action == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendMessageDelayed(repeatHandler.obtainMessage(4), 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                }
                break;

        }
        return false;
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs this controller, and repeat messages run on that thread.
     */
    Handler repeatHandler = new RepeatHandler(this);

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        int minVelocity;
        int minDistanceX;
        int minDistanceY;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Thresholds are recomputed from the keyboard view on each fling. For a 1080 × 600 px
            // keyboard, a fling needs more than 648 px/s plus more than 540 px horizontally or
            // more than 300 px vertically.
            minVelocity = (int) (ime.keyboardView.getWidth() * .6);
            minDistanceX = (ime.keyboardView.getWidth() / 2);
            minDistanceY = (ime.keyboardView.getHeight() / 2);
            float distanceX, distanceY;

            distanceX = e2.getX() - e1.getX();

            distanceY = e2.getY() - e1.getY();

            // The horizontal test wins, and the vertical one is checked only if it fails. Either
            // way the panel closes and exceptions are swallowed, and the method returns false in
            // every case.
            if (Math.abs(velocityX) > minVelocity
                    && Math.abs(distanceX) > minDistanceX) {
                try {
                    restoreKeyboard();
                    if (ime.hasSelectedText())
                        ime.showCandidates(false);
                } catch (Exception e) {

                }
            } else if (Math.abs(velocityY) > minVelocity
                    && Math.abs(distanceY) > minDistanceY) {
                try {
                    restoreKeyboard();
                    if (ime.hasSelectedText())
                        ime.showCandidates(false);
                } catch (Exception e) {

                }
            }
            return false;
        }
    }

    /**
     * Focusability doubles as the enabled flag that onClick checks for cut, copy and paste. The
     * suggestion check runs last, so when suggestions are enabled it greys copy and paste and
     * makes them non-clickable, whatever the earlier branches set.
     */
    final void updateButtons() {
        if (selecting)
            selectButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.clipboard_select_on, 0, 0);
        else
            selectButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.clipboard_select_off, 0, 0);

        if (!ime.hasClipboardText()) {
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste_dis, 0, 0);
            pasteButton.setFocusable(false);
        } else {
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste, 0, 0);
            pasteButton.setFocusable(true);
        }
        if (!ime.hasSelectedText()) {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy_dis, 0, 0);
            cutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut_dis, 0, 0);
            cutButton.setFocusable(false);
            copyButton.setFocusable(false);
        } else {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy, 0, 0);
            cutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut, 0, 0);
            cutButton.setFocusable(true);
            copyButton.setFocusable(true);
        }
        if (ime.isSuggestionEnabled()) {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.clipboard_copy_dis,0,0);
            copyButton.setClickable(false);
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.clipboard_paste_dis,0,0);
            pasteButton.setClickable(false);
        }
    }

    /**
     * Removes every pending message with codes 0 to 4, so releasing any arrow or delete button
     * also stops a repeat started from another button.
     */
    public void cancelRepeat() {

        repeatHandler.removeMessages(4);
        repeatHandler.removeMessages(3);
        repeatHandler.removeMessages(2);
        repeatHandler.removeMessages(1);
        repeatHandler.removeMessages(0);
    }
}
