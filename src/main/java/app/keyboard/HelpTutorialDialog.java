/*
 * Shows a paged help tutorial as a dialog of 13 pages, each with a title, a "(n/13)" counter, body
 * text and, from page 7 on, an image; the user moves between pages with the arrow buttons,
 * horizontal flings or D-pad keys. The shared field currentPage holds the page. Each way of moving
 * keeps it within 1..pageCount and then redraws through showPage when going forward or
 * showPageWithRightEnabled when going back. onCreate must run before any other handler, because it
 * builds the views and the gesture detector they all use. With a hardware keyboard, focus and its
 * highlight are moved by hand among the two arrows, the cancel button and the FAQ link, and any
 * loss of window focus closes the dialog.
 */
package app.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.atx.winkit.R;

/**
 * Implements its own click listener, so a single onClick switch on view id serves both arrows, the
 * cancel button and the FAQ link.
 */
public class HelpTutorialDialog extends Dialog implements android.view.View.OnClickListener 
{
	/**
	 * Nothing reads this; the cancel button's DPAD_RIGHT check uses pageCount.
	 */
	private int defaultPageLimit = 8;

	/**
	 * One-based number of the page on screen, kept within 1..pageCount by onClick and
	 * FlingListener. onCreate renders whatever value it holds when the dialog is first created.
	 */
	public int currentPage = 1;

	private TextView title;
	private TextView subTitle;
	private RelativeLayout mainBody;
	private RelativeLayout footer;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView faq;
	private ImageView bodyImage;
	private TextView bodyText;
	/**
	 * Kept for inflating the body, reading resources and configuration, checking connectivity and
	 * starting the FAQ activity.
	 */
	private Context context;
	/**
	 * Highest page number. It must match the last case in showPage and showPageWithRightEnabled,
	 * because a page number with no case changes nothing but the image visibility and leaves the
	 * old title, text and counter on screen.
	 */
	private int pageCount = 13;
	private Button cancelButton;


	/**
	 * Created in initViews, so dispatchTouchEvent and onTouchEvent need onCreate to have run
	 * first.
	 */
	GestureDetector gestureDetector;
	View.OnTouchListener touchListener;


	public HelpTutorialDialog(Context context)
	{
		super(context);
		this.context = context;


	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event goes through normal view dispatch first so the arrows and buttons still get
		// their taps, then it is fed to the gesture detector. The value returned is the
		// detector's, not the view dispatch result.
		super.dispatchTouchEvent(event);
		return  gestureDetector.onTouchEvent(event);
	}

	private void initViews()
	{
		Window window = getWindow();
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this order is required.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// Lets the dialog window appear over the lock screen.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.help_tutorial_dialog);

		this.title = (TextView) findViewById(R.id.help_title);
		this.subTitle = (TextView) findViewById(R.id.help_sub_title);
		this.mainBody = (RelativeLayout) findViewById(R.id.help_main_body);

		this.title.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_1);

		LayoutInflater inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The body layout is inflated with no parent and then added to mainBody, so its image and
		// text views are looked up inside mainBody.
		View bodyView = inflater.inflate(R.layout.help_tutorial_dialog_body, null);

		this.mainBody.addView(bodyView);

		this.bodyImage = (ImageView) this.mainBody.findViewById(R.id.help_body_image);
		this.bodyText = (TextView) this.mainBody.findViewById(R.id.help_body_text);

		// Lets long page text scroll inside the TextView. Page changes reset it with scrollTo(0,
		// 0) so new text starts at the top.
		bodyText.setMovementMethod(new ScrollingMovementMethod());

		this.footer = (RelativeLayout) findViewById(R.id.help_main_footer);

		gestureDetector = new GestureDetector(new FlingListener());

		touchListener = new HelpTouchListener(this);

		this.leftArrow = (ImageView) findViewById(R.id.help_left_arrow);
		this.cancelButton = (Button) findViewById(R.id.help_cancel_button);
		this.rightArrow = (ImageView) findViewById(R.id.help_right_arrow);
		this.faq = (TextView) findViewById(R.id.faq);

		faq.setVisibility(View.INVISIBLE);

		leftArrow.setOnClickListener(this);
		faq.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		// Gray is the cancel button's idle look. onKeyDown sets it back whenever focus leaves the
		// button.
		cancelButton.setBackgroundColor(Color.GRAY);
		subTitle.setTextColor(Color.GRAY);

		if(currentPage == 1){
			leftArrow.setClickable(false);
			leftArrow.setEnabled(false);
			leftArrow.setImageResource(R.drawable.left_disabled);
			leftArrow.setBackgroundResource(0);
			rightArrow.setClickable(true);
			rightArrow.setEnabled(true);
			rightArrow.setImageResource(R.drawable.right_enabled); 
			this.bodyText.setText(R.string.UI_STRING_SETUPWIZARD_MESSAGE_1);
		}
		setCancelable(true);
		// Only with a physical keyboard does the dialog start key navigation, putting initial
		// focus and the highlight on the right arrow.
		if(this.context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS){
			bodyText.setFocusable(false);
			footer.setFocusable(true);
			// The footer is made focusable just long enough to take focus away from the body, then
			// released so the following requestFocus lands on the right arrow.
			footer.requestFocus();
			footer.setFocusable(false);
			rightArrow.setFocusable(true);
			rightArrow.requestFocus();
			// This pressed-state drawable serves as the focus marker. Only the widget carrying it
			// looks focused, so each focus move in onKeyDown also clears it from the others.
			rightArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
		}
	}

	/**
	 * Reports which of the four navigable widgets has focus, checked in a fixed order. It returns
	 * -1 when none does, which matches no case in onKeyDown and lets the key fall through to
	 * super.
	 */
	private int getFocusedId(){
		int id = -1;

		if(leftArrow.isFocused()){
			id = leftArrow.getId();
		}
		else if(rightArrow.isFocused()){
			id = rightArrow.getId();
		}
		else if(cancelButton.isFocused()){
			id = cancelButton.getId();
		}
		else if(faq.isFocused()){
			id = faq.getId();
		}
		return id;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// BACK dismisses the dialog, but with no break the focus switch below still runs and may
		// consume the event.
		case  KeyEvent.KEYCODE_BACK: this.dismiss();
		}

		// Focus is moved by hand: the target is made focusable, given focus and highlighted, while
		// the others lose focusability or highlight. Whenever one of the four widgets is focused
		// the key is consumed and super.onKeyDown is skipped, even for keys that move nothing.
		switch (getFocusedId()) {
		case R.id.help_left_arrow:
			// In this key order the cancel button lies right of the left arrow and left of the
			// right arrow. Both arrows lose focusability, so focus cannot jump straight from one
			// arrow to the other.
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				leftArrow.setFocusable(false);
				rightArrow.setFocusable(false);
				leftArrow.setBackgroundResource(0);
				cancelButton.setFocusable(true);
				cancelButton.requestFocus();
				cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);
			}
			return true;
		case R.id.help_right_arrow:
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				leftArrow.setFocusable(false);
				rightArrow.setFocusable(false);
				rightArrow.setBackgroundResource(0);
				cancelButton.setFocusable(true);
				cancelButton.requestFocus();
				cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);
			}
			return true;
		case R.id.faq:
			// DOWN from the FAQ link returns to the cancel button, and both arrow highlights are
			// cleared in case one was left on.
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				faq.setFocusable(false);
				faq.setBackgroundResource(0);
				cancelButton.setFocusable(true);
				cancelButton.requestFocus();
				cancelButton.setBackgroundResource(R.drawable.list_selector_background_pressed);
				leftArrow.setBackgroundResource(0);
				rightArrow.setBackgroundResource(0);
			}
			return true;
		case R.id.help_cancel_button:
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				/* faq link is shown */
				if(faq.getVisibility() == View.VISIBLE){
					cancelButton.setFocusable(false);
					cancelButton.setBackgroundResource(0);
					cancelButton.setBackgroundColor(Color.GRAY);
					faq.setFocusable(true);
					faq.requestFocus();
					faq.setBackgroundResource(R.drawable.list_selector_background_pressed);
					leftArrow.setFocusable(false);
					rightArrow.setFocusable(false);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// On the last page the right arrow is disabled, so focus stays on the cancel button.
				if(currentPage != pageCount){
					// On pages 1 to 12 focus moves to the right arrow. Clearing the background and
					// then setting gray gives the cancel button back its idle look.
					cancelButton.setFocusable(false);
					cancelButton.setBackgroundResource(0);
					cancelButton.setBackgroundColor(Color.GRAY);
					rightArrow.setFocusable(true);
					rightArrow.requestFocus();
					rightArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
					leftArrow.setBackgroundResource(0);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				/* currentPage is not equal to first page */
				if(currentPage != 1){
					cancelButton.setFocusable(false);
					cancelButton.setBackgroundResource(0);
					cancelButton.setBackgroundColor(Color.GRAY);
					leftArrow.setFocusable(true);
					leftArrow.requestFocus();
					leftArrow.setBackgroundResource(R.drawable.list_selector_background_pressed);
					rightArrow.setBackgroundResource(0);
				}
				break;
			default:
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initViews must come first because showPage writes to the view fields it assigns.
		initViews();
		showPage();

	}

	/**
	 * Renders currentPage after a forward move. It enables the left arrow on pages 2 to 13 and the
	 * right arrow on page 1, and disables the right arrow on page 13. On pages 2 to 12 it leaves
	 * the right arrow as it was, which is correct when arriving from the page before. For example,
	 * going from 12 to 13 disables the right arrow.
	 */
	private void showPage()
	{

		// The image is shown by default. Pages 1 to 6 hide it again with GONE, so the text takes
		// its space, and pages 7 to 13 give it a drawable.
		bodyImage.setVisibility(View.VISIBLE);

		switch(currentPage)
		{
		case 1:

			leftArrow.setClickable(false);
			leftArrow.setEnabled(false);
			leftArrow.setImageResource(R.drawable.left_disabled);
			leftArrow.setBackgroundResource(0);
			title.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_1);
			faq.setVisibility(View.INVISIBLE);
			bodyImage.setVisibility(View.GONE);
			this.bodyText.setText(R.string.UI_STRING_SETUPWIZARD_MESSAGE_1);
			// Counter text, for example "(1/13)" on the first page, built from currentPage and
			// pageCount.
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;


		case 2:
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			// Resets any scroll offset left by the previous page's text, so the new text starts at
			// the top.
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_1_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");			
			break;

		case 3:
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_2_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			break;


		case 4:
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_3_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			break;

		case 5:
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_4_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			break;

		case 6:
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_5_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			break;

		case 7:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.keyshape64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_1_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 8:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.swap_64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_2_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 9:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.font64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_3_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 10:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.picbg_64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_4_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 11:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.themeboard_keyheight));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_1_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");	
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 12:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.themecolorboard));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_2_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			break;

		case 13:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.clipboard));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_3_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			leftArrow.setClickable(true);
			leftArrow.setEnabled(true);
			leftArrow.setImageResource(R.drawable.left_enabled);
			rightArrow.setClickable(false);
			rightArrow.setEnabled(false);
			rightArrow.setImageResource(R.drawable.right_disabled);
			// Clearing the background removes the focus highlight from the disabled arrow.
			// onKeyDown keeps focus off it on this page through its currentPage != pageCount
			// check.
			rightArrow.setBackgroundResource(0);
			break;
		}

	}

	/**
	 * Renders currentPage after a backward move. It re-enables the right arrow on every page,
	 * because leaving page 13 backwards finds it disabled. It leaves the left arrow alone except
	 * on page 1, where it disables it, because any page reached backwards from page 2 or later
	 * already had it enabled. For example, on 13, pressing left shows 12 with the right arrow
	 * restored.
	 */
	private void showPageWithRightEnabled()
	{

		bodyImage.setVisibility(View.VISIBLE);

		switch(currentPage)
		{
		case 1:

			leftArrow.setClickable(false);
			leftArrow.setEnabled(false);
			leftArrow.setImageResource(R.drawable.left_disabled);
			leftArrow.setBackgroundResource(0);
			title.setText(R.string.UI_STRING_SETUPWIZARD_HEADER_1);
			faq.setVisibility(View.INVISIBLE);
			bodyImage.setVisibility(View.GONE);
			this.bodyText.setText(R.string.UI_STRING_SETUPWIZARD_MESSAGE_1);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;


		case 2:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_1_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");			
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 3:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_2_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 4:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			bodyText.scrollTo(0, 0);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_3_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 5:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_4_220);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 6:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setVisibility(View.GONE);
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_5_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 7:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.keyshape64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_1_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 8:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.swap_64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_2_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 9:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.font64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_3_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 10:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.picbg_64px));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_4_200);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 11:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.themeboard_keyheight));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_1_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");	
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 12:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.themecolorboard));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_2_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		case 13:
			title.setText(R.string.help_dialog_title);
			faq.setVisibility(View.VISIBLE);
			bodyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.clipboard));
			this.bodyText.setText(R.string.UI_STRING_TUTORIAL_DIALOG_MESSAGETEXT_3_110);
			this.subTitle.setText("("+currentPage+"/"+pageCount+")");
			rightArrow.setClickable(true);
			rightArrow.setImageResource(R.drawable.right_enabled);
			rightArrow.setEnabled(true);
			break;

		}

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any loss of window focus closes the tutorial, including when openFaq starts another
		// activity on top.
		if( !hasFocus ) {
			this.dismiss();
		}
	}




	@Override
	public void onClick(View v)
	{
		// Each arrow keeps currentPage within bounds before redrawing. A click at a bound, such as
		// right on page 13, just redraws the same page.
		switch(v.getId())
		{

		case R.id.help_left_arrow:

			if(currentPage > 1)
			{
				currentPage--;
			}

			// Going back uses the renderer that restores the right arrow.
			showPageWithRightEnabled();
			break;
		case R.id.help_right_arrow:

			if(currentPage < pageCount)
			{
				currentPage++;
			}

			// Going forward uses the renderer that disables the right arrow on the last page.
			showPage();
			break;
		case R.id.help_cancel_button:
			this.dismiss();
			break;
		case R.id.faq:
			openFaq();
			break;
		}
	}

	/**
	 * Opens the FAQ page in a viewer when a network is connected, otherwise it shows a short
	 * toast. Any exception from the launch, such as no activity handling the view intent, is
	 * printed and swallowed, so the dialog stays open.
	 */
	public void openFaq(){


		try {
			if(isNetworkConnected()){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tutorial-faq.example/beta/faq_smartphone.html"));
				// NEW_TASK is needed because the stored context may not be an Activity, and
				// starting an activity from a non-Activity context requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);	
			}
			else {
				Toast.makeText(context, context.getResources().getString(R.string.toast_internet), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Uses the active network only: a null result counts as offline, otherwise its connected state
	 * decides.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches that reach the dialog itself go only to the gesture detector, and its result
		// decides whether the event counts as handled.
		if (gestureDetector.onTouchEvent(event))
			return true;
		else
			return false;
	}

	/**
	 * Turns horizontal flings into page turns, sharing currentPage and the two renderers with
	 * onClick. A drag left means next page and a drag right means previous page.
	 */
	class FlingListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try {

				// too much vertical movement to count as a page swipe
				if(Math.abs((e1.getY() - e2.getY())) > 125) {
					return false;
				}
				// A fling needs more than 60 px of horizontal travel and more than 100 px/s of
				// horizontal speed. For example, going from x=300 to x=200 gives 100 > 60, so it
				// moves forward, while the same 100 px at 80 px/s is ignored.
				if(e1.getX() - e2.getX() > 60 && Math.abs(velocityX) > 100) {
					if(currentPage < pageCount)
					{
						currentPage++;
					}
					showPage();
				}
				else if(e2.getX() - e1.getX() > 60  && Math.abs(velocityX) > 100) {
					if(currentPage > 1)
					{
						currentPage--;
					}
					showPageWithRightEnabled();
				}
			} catch(Exception e) {
			}
			// Always reports the fling as not consumed, even after turning a page. Any exception
			// inside is dropped, and the fling is then ignored.
			return false;
		}		
	}
}
