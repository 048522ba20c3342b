/*
 * Drives a keyboard setup wizard whose position is the integer currentStep, saved in default
 * SharedPreferences under setupStepKey so that a restarted or resumed activity returns to the same
 * screen. setupNext is the single renderer: it may increment the step, marks the EULA accepted,
 * then reconfigures buttons, titles and the SmileBadgeView for that step, sometimes jumping ahead
 * and calling itself again. Lifecycle callbacks, the rotation handler and a content observer on
 * secure settings re-check whether this package's input method is enabled or default, then call
 * setupNext with shouldAdvance cleared to redraw or skip steps. Step 5 records completion and step
 * 6 leaves the wizard.
 */
package com.priroto.atx.winkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.atx.winkit.settings.KPTAdaptxtIMESettings;
import com.priroto.atx.winkit.util.KPTConstants;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import app.keyboard.SetupLayoutClickListener;
import app.keyboard.SetupNextClickListener;
import app.keyboard.SetupNextListener;
import app.keyboard.SmileBadgeView;

public class KPTSetupWizard extends Activity {

	private LinearLayout threeButtonLayout;
	private LinearLayout twoButtonLayout;
	private LinearLayout oneButtonLayout;
	private LinearLayout adaptxtLogo;
	private LinearLayout stepIndicators;
	private ScrollView eulaLessScroll;
	private TextView tempTitle;
	private ImageView titleLogo;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	private SmileBadgeView canvasView;
	private TextView stepContent;
	private ImageView step1Image;
	private ImageView step2Image;
	private ImageView step3Image;
	private ImageView dividerHorizontal;
	private LinearLayout stepsLayout;
	private SettingsObserver settingsObserver;
	private SharedPreferences preferences;
	/**
	 * Wizard position, one of the STATE_ values; written to preferences by onPause, cancelWizard
	 * and step 5, and read back by onCreate and onResume.
	 */
	private int currentStep = 0;
	private TextView stepTitle;
	private ImageView thankText;
	/**
	 * Dismissed when step 5 is drawn, if it is set and showing.
	 */
	Dialog dialog;
	/**
	 * Preference key that holds the saved step number.
	 */
	public static String setupStepKey = "Setup_Step";
	/**
	 * Step numbers: 0 shows the EULA, 1 asks to enable the input method, 2 opens the system input
	 * method settings, 3 asks to make it the default, 4 opens the input method picker and falls
	 * back to 3, 5 shows the thank-you screen, 6 leaves the wizard.
	 */
	private final int STATE_START = 0, STATE_STEP_1 = 1, STATE_STEP_2 = 2,
		STATE_STEP_3 = 3, STATE_STEP_4 = 4, STATE_STEP_5 = 5, STATE_STEP_6 = 6;
	private ScrollView eulaLargeScroll;
	private CharSequence eulaText;
	/**
	 * When true, initViews replaces the three-button EULA screen with the two-button layout and
	 * the full EULA text.
	 */
	public boolean multiPane = false;
    /**
     * Whether the next setupNext call increments currentStep. Callers clear it to redraw the
     * current step or jump to a chosen one; steps 1, 3 and 5 set it back to true so the next press
     * advances.
     */
    private boolean shouldAdvance = true;
    /**
     * Selects the update variant at the end: step 5 shows the update thank-you header, and step 6
     * passes HELP_DIALOG false instead of storing HELP_DIALOG true.
     */
    private boolean isUpdate=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A user who accepted the EULA and finished the wizard goes straight to the settings
		// screen; this activity finishes without inflating its layout.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"eula.accepted", false)
				&& PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(KPTConstants.IS_SETUP_WIZARD_FINISHED, false)) {
            finish();
			Intent i = new Intent();
			i.setClass(this, KPTAdaptxtIMESettings.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			setContentView(R.layout.setup_wizard_new);
			initViews();
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// A saved step above zero is redrawn without advancing; a fresh start records step 0.
			int startState = preferences.getInt(setupStepKey, currentStep);
			if (startState > 0) {
				currentStep = startState;
				shouldAdvance = false;
				setupNext(null);
			} else {
				Editor edit = preferences.edit();
				edit.putInt(setupStepKey, STATE_START);
				edit.commit();
			}
		}
		// Registered on all secure settings, descendants included, so enabling or choosing an
		// input method elsewhere reaches SettingsObserver; removed again in onDestroy.
		settingsObserver = new SettingsObserver(new Handler());
		getApplicationContext().getContentResolver().registerContentObserver(
				Settings.Secure.CONTENT_URI, true, settingsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(
				settingsObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload the step that onPause saved, then re-check steps 1 and 2 against the live
		// input-method state, for example after the user returns from system settings.
		currentStep = preferences.getInt(setupStepKey, currentStep);
	
		if (currentStep == STATE_START) {
			if (!PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("eula.accepted", false)) {
				initViews();
			}
		} else if (currentStep == STATE_STEP_1) {
			if (isInputMethodEnabled()) {
				shouldAdvance = false;
				currentStep = STATE_STEP_3;
				setupNext(null);
			} else {
				shouldAdvance = false;
				currentStep = STATE_STEP_1;
				setupNext(null);
			}
		} else if (currentStep == STATE_STEP_2) {
			// Example: returning at step 2 with the keyboard enabled jumps to step 3; with it
			// still disabled the step drops to 1 and step 1 is redrawn.
			if (isInputMethodEnabled()) {
				shouldAdvance = false;
				currentStep = STATE_STEP_3;
				setupNext(null);
			} else {
				shouldAdvance = false;
				currentStep--;
				setupNext(null);
			}
		}
		// setupNext may have pointed rightButton at the button inside the two-button layout, so
		// its listener is bound again here.
		if (twoButtonLayout.getVisibility() == View.VISIBLE) {
			rightButton.setOnClickListener(new SetupNextListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any setupNext call after this redraws the step instead of advancing.
		shouldAdvance = false;
		Editor editor = preferences.edit();
		// Step 5 is saved as is; any other step is saved and then the in-memory value drops by one
		// through the post-decrement, which onResume overwrites from preferences.
		if (currentStep == STATE_STEP_5) {
			editor.putInt(setupStepKey, currentStep);
		} else {
			editor.putInt(setupStepKey, currentStep--);
		}
		editor.commit();
	}
	/**
	 * Initialize views
	 */
	private void initViews() {
		threeButtonLayout = (LinearLayout) findViewById(R.id.three_buttom_layout);
		twoButtonLayout = (LinearLayout) findViewById(R.id.two_buttom_layout);
		oneButtonLayout = (LinearLayout) findViewById(R.id.one_buttom_layout);
		adaptxtLogo = (LinearLayout) findViewById(R.id.adaptxt_logo);
		stepIndicators = (LinearLayout) findViewById(R.id.step_indicators);
		eulaLessScroll = (ScrollView) findViewById(R.id.eula_less);
		tempTitle = (TextView) findViewById(R.id.temp_title);
		int orientation = getResources().getConfiguration().orientation;

		titleLogo = (ImageView) findViewById(R.id.adaptxt_title_logo);
		leftButton = (Button) findViewById(R.id.button_left);
		middleButton = (Button) findViewById(R.id.button_middle);
		rightButton = (Button) findViewById(R.id.button_right);
		canvasView = (SmileBadgeView) findViewById(R.id.canvas_view);
		stepContent = (TextView) findViewById(R.id.step_content);
		step1Image = (ImageView) findViewById(R.id.step1);
		step2Image = (ImageView) findViewById(R.id.step2);
		step3Image = (ImageView) findViewById(R.id.step3);
		stepTitle = (TextView) findViewById(R.id.step_title);
		thankText = (ImageView) findViewById(R.id.thank_text);
		// Precondition: the EULA asset must hold at least 680 characters, because subSequence(0,
		// 680) throws otherwise.
		eulaText = readEulaFromAssets(this).subSequence(0, 680);
		stepContent.setText(eulaText);
		stepContent.setTextSize(16);
		thankText.setVisibility(View.GONE);
		// Listeners are attached only while the three-button layout is visible; in multi-pane mode
		// that layout is then swapped for the two-button one with the full EULA text.
		if (threeButtonLayout.getVisibility() == View.VISIBLE) {
			if (currentStep == STATE_START) {
				rightButton.setOnClickListener(new SetupNextClickListener(this));
			}

			// Portrait multi-pane hides the badge and the divider and moves the text into the
			// large scroll view; setupNext undoes this when it finds canvasView gone.
			if (multiPane) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					dividerHorizontal = (ImageView) findViewById(R.id.divider_hoizontal);
					eulaLargeScroll = (ScrollView) findViewById(R.id.eula_large);
					eulaLessScroll.setVisibility(View.GONE);
					dividerHorizontal.setVisibility(View.GONE);
					canvasView.setVisibility(View.GONE);
					eulaLargeScroll.setVisibility(View.VISIBLE);
					threeButtonLayout.setVisibility(View.GONE);
					twoButtonLayout.setVisibility(View.VISIBLE);
					middleButton = (Button) twoButtonLayout
							.findViewById(R.id.button_middle);
					rightButton = (Button) twoButtonLayout
							.findViewById(R.id.button_right);
					stepContent = (TextView) eulaLargeScroll
							.findViewById(R.id.step_content);
					eulaText = readEulaFromAssets(this);
					stepContent.setText(eulaText);
					stepContent.setTextSize(16);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					threeButtonLayout.setVisibility(View.GONE);
					twoButtonLayout.setVisibility(View.VISIBLE);
					middleButton = (Button) twoButtonLayout
							.findViewById(R.id.button_middle);
					rightButton = (Button) twoButtonLayout
							.findViewById(R.id.button_right);
					eulaText = readEulaFromAssets(this);
					stepContent.setText(eulaText);
					stepContent.setTextSize(16);
				}
			}
			leftButton.setOnClickListener(new SetupLayoutClickListener(this));
		}
	}

	/**
	 * Go to next step in Setup wizard
	 * 
	 * @param view
	 *            may be null
	 */
	public void setupNext(View view) {
		// Example: at step 0 with shouldAdvance true, a call moves to step 1; with it false, the
		// stored step is redrawn unchanged.
		if (shouldAdvance) {
			currentStep++;
		}
		// Undo the multi-pane portrait EULA layout before drawing any step, and point stepContent
		// back at the text inside the short scroll view.
		if (canvasView.getVisibility() == View.GONE) {
			canvasView.setVisibility(View.VISIBLE);
			eulaLargeScroll.setVisibility(View.GONE);
			eulaLessScroll.setVisibility(View.VISIBLE);
			dividerHorizontal.setVisibility(View.VISIBLE);
			stepContent = (TextView) eulaLessScroll
					.findViewById(R.id.step_content);
		}
		Editor edit = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();
		// Every call, redraws included, records the EULA as accepted.
		edit.putBoolean("eula.accepted", true);
		edit.commit();
		switch (currentStep) {

		case STATE_START:
			break;
		case STATE_STEP_1:
			shouldAdvance = true;
			updateStepViews();
			threeButtonLayout.setVisibility(View.GONE);
			// The layout and its buttons are looked up again so the fields refer to the views
			// currently on screen.
			twoButtonLayout = (LinearLayout) findViewById(R.id.two_buttom_layout);
			twoButtonLayout.setVisibility(View.VISIBLE);
			middleButton = (Button) twoButtonLayout
					.findViewById(R.id.button_middle);
			rightButton = (Button) twoButtonLayout
					.findViewById(R.id.button_right);
			middleButton.setText(R.string.alert_dialog_cancel);
			rightButton.setText(R.string.button_next);
			thankText.setVisibility(View.GONE);

			// If the keyboard is already enabled, step 2 is skipped by recursing into step 3
			// without advancing.
			if (!isInputMethodEnabled()) {
				stepTitle.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_HEADER_4));
				canvasView.setStepCount("2");
				canvasView.invalidate();
				stepContent.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_MESSAGE_4));
			} else {
				currentStep = STATE_STEP_3;
				shouldAdvance = false;
				setupNext(null);
			}
			break;

		case STATE_STEP_2:
			// Opens the system input method settings in a new task; when the user comes back,
			// onResume re-checks the enabled state.
			Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			Toast t = Toast.makeText(
					this,
					getResources().getText(
							R.string.UI_STRING_TOAST_SWICTH_BACK_WINKIT),
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
					0);
			t.show();
			thankText.setVisibility(View.GONE);
			break;

		case STATE_STEP_3:
			shouldAdvance = true;
			updateStepViews();
			thankText.setVisibility(View.GONE);
			threeButtonLayout.setVisibility(View.GONE);
			twoButtonLayout = (LinearLayout) findViewById(R.id.two_buttom_layout);
			twoButtonLayout.setVisibility(View.VISIBLE);
			middleButton = (Button) twoButtonLayout
					.findViewById(R.id.button_middle);
			rightButton = (Button) twoButtonLayout
					.findViewById(R.id.button_right);
			middleButton.setText(R.string.alert_dialog_cancel);
			rightButton.setText(R.string.button_next);
			FrameLayout.LayoutParams cotentLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			stepContent.setLayoutParams(cotentLayout);
			// If this package is already the default input method, recurse straight to the
			// finished screen at step 5.
			if (Settings.Secure.getString(getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD).contains(
					"com.priroto.atx.winkit")) {
				currentStep = STATE_STEP_5;
				shouldAdvance = false;
				setupNext(null);
			} else {
				stepTitle.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_HEADER_5));
				canvasView.setStepCount("3");
				canvasView.invalidate();
				stepContent.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_MESSAGE_5));
			}

			break;

		// Shows step 3's text, sets currentStep back to 3 and opens the system input method
		// picker; SettingsObserver moves to step 5 once a matching default is chosen.
		case STATE_STEP_4:
				thankText.setVisibility(View.GONE);
				updateStepViews();
				shouldAdvance = false;
				currentStep = STATE_STEP_3;
				threeButtonLayout.setVisibility(View.GONE);
				twoButtonLayout = (LinearLayout) findViewById(R.id.two_buttom_layout);
				twoButtonLayout.setVisibility(View.VISIBLE);
				middleButton = (Button) twoButtonLayout
						.findViewById(R.id.button_middle);
				rightButton = (Button) twoButtonLayout
						.findViewById(R.id.button_right);
				middleButton.setText(R.string.alert_dialog_cancel);
				rightButton.setText(R.string.button_next);
				stepTitle.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_HEADER_5));
				canvasView.setStepCount("3");
				canvasView.invalidate();
				FrameLayout.LayoutParams cotentParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				stepContent.setLayoutParams(cotentParams);
				stepContent.setText(getResources().getString(
						R.string.UI_STRING_SETUPWIZARD_MESSAGE_5));
				InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imeManager.showInputMethodPicker();
			break;

		case STATE_STEP_5:
			updateStepViews();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Editor edit1 = PreferenceManager.getDefaultSharedPreferences(this)
					.edit();
			// Completion is stored here, so onCreate sends later launches to the settings screen.
			edit1.putBoolean(KPTConstants.IS_SETUP_WIZARD_FINISHED, true);
			edit1.putInt(setupStepKey, currentStep);
			edit1.commit();
			threeButtonLayout.setVisibility(View.GONE);
			twoButtonLayout.setVisibility(View.GONE);
			oneButtonLayout = (LinearLayout) findViewById(R.id.one_buttom_layout);
			oneButtonLayout.setVisibility(View.VISIBLE);
			rightButton = (Button) oneButtonLayout
					.findViewById(R.id.button_right);
			rightButton.setText(getResources().getString(
					R.string.button_finish));
			tempTitle.setVisibility(View.VISIBLE);
			tempTitle.setText(getResources().getString(
					R.string.UI_STRING_SETUPWIZARD_HEADER_6));
			stepTitle.setVisibility(View.GONE);

			// Landscape and portrait hide different containers, so stepsLayout is looked up by a
			// different id in each before it is hidden.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				stepsLayout = ((LinearLayout) findViewById(R.id.steps_layout));
				LinearLayout.LayoutParams paramsForAdaptxtLogo = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				adaptxtLogo.setLayoutParams(paramsForAdaptxtLogo);

				LinearLayout.LayoutParams paramsForSuccessIndicator = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				stepsLayout.setLayoutParams(paramsForSuccessIndicator);
				thankText.setBackgroundResource(R.drawable.thank_you_logo);
				thankText.setVisibility(View.VISIBLE);

			} else {
				stepsLayout = ((LinearLayout) findViewById(R.id.step_indicators_parent));
				LinearLayout.LayoutParams paramsForSuccessIndicator = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				stepsLayout.setLayoutParams(paramsForSuccessIndicator);
			}
			if(adaptxtLogo!=null){
				adaptxtLogo.setVisibility(View.GONE);
			}
			stepsLayout.setVisibility(View.GONE);
			canvasView = (SmileBadgeView) findViewById(R.id.canvas_view);
			canvasView.setHideSetUpCount(false);
			canvasView.setStepCount(":)");
			canvasView.invalidate();
			eulaLessScroll.setVisibility(View.GONE);
			thankText.setVisibility(View.VISIBLE);
			// Set back to true so the next setupNext call advances to step 6.
			shouldAdvance = true;
			break;

		case STATE_STEP_6:
			Intent settingsIntent;
			// The settings screen opens unless the launching intent carries IME true; either way
			// the step resets to 0 and the activity finishes.
			if (!getIntent().getBooleanExtra("IME", false)) {
				settingsIntent = new Intent(this, KPTAdaptxtIMESettings.class);
				if(isUpdate){
					settingsIntent.putExtra("HELP_DIALOG", false);
				}else{
					Editor ed=PreferenceManager.getDefaultSharedPreferences(this).edit();
					ed.putBoolean("HELP_DIALOG", true);
					ed.commit();
				}
				
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(settingsIntent);
			}
			currentStep = STATE_START;
			finish();
			break;

		default:

		}

		canvasView.invalidate();
	}

	/**
	 * The setup wizard indicators will be updated here
	 */
	private void updateStepViews() {
		// Before step 5, each indicator is marked completed if its condition holds right now: EULA
		// accepted, input method enabled, input method default.
		if (currentStep != STATE_STEP_5) {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"eula.accepted", false)) {
				step1Image.setImageResource(R.drawable.step_1_completed);
			}
			if (isInputMethodEnabled()) {
				step2Image.setImageResource(R.drawable.step_2_completed);
			}
			if (Settings.Secure.getString(getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD).contains(
					"com.priroto.atx.winkit")) {
				step3Image.setImageResource(R.drawable.step_3_completed);
			}
		} else {
			// At step 5 the indicators and logo are hidden; only in portrait does a thank-you text
			// show the update or normal header.
			step1Image.setVisibility(View.GONE);
			step2Image.setVisibility(View.GONE);
			step3Image.setVisibility(View.GONE);
			titleLogo.setVisibility(View.GONE);
			stepTitle.setVisibility(View.INVISIBLE);
			int orientation = getResources().getConfiguration().orientation;
			String headerText = "";
			if(isUpdate){
				headerText = getResources().getString(R.string.setup_title_thank_update);
			}else{
				headerText = getResources().getString(R.string.UI_STRING_SETUPWIZARD_HEADER_6);
			}
			switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				if (stepIndicators == null) {
					stepIndicators = (LinearLayout) findViewById(R.id.step_indicators);
				}
				if (adaptxtLogo == null) {
					adaptxtLogo = (LinearLayout) findViewById(R.id.adaptxt_logo);
				}
				stepIndicators.setVisibility(View.GONE);
				adaptxtLogo.setVisibility(View.GONE);
				TextView thankYou = (TextView) findViewById(R.id.thank_you_adaptxt);
				thankYou.setVisibility(View.VISIBLE);
				thankYou.setText(headerText);
				thankYou.setTextSize(20);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancel the Setup wizard
	 * 
	 * @param view
	 */
	public void cancelWizard(View view) {
		// Only a step past the EULA is saved, so cancelling at step 0 leaves the stored value as
		// it was.
		if (currentStep > 0) {
			Editor edit = preferences.edit();
			edit.putInt(setupStepKey, currentStep);
			edit.commit();
		}
		finish();
	}

	
	/**
	 * Observe IME settings change.
	 */
	class SettingsObserver extends ContentObserver {
		public SettingsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// A default input method from this package jumps to step 5; otherwise, while at step
			// 4, step 4 is redrawn so the picker opens again.
			if (Settings.Secure.getString(getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD).contains(
							"com.priroto.atx.winkit")) {
				shouldAdvance = false;
				currentStep = STATE_STEP_5;
				
				setupNext(null);
			} else if(currentStep == STATE_STEP_4) {
				shouldAdvance = false;
				currentStep = STATE_STEP_4;
				setupNext(null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.
	 * Configuration )
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again for the new configuration and, past step 0, the current
		// step is redrawn without advancing.
		setContentView(R.layout.setup_wizard_new);
		initViews();
		if (currentStep > 0) {
			shouldAdvance = false;
			setupNext(null);
		}
	}

	

	/**
	 * Read the EULA from assets folder
	 * 
	 * @return String EULA
	 */
	static CharSequence readEulaFromAssets(final Activity activity) {
		// Each line gets a trailing newline, so a file holding a and b on two lines yields a,
		// newline, b, newline; on IOException the empty string is returned and the reader is still
		// closed.
		String eula = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity
					.getAssets().open("EULA")));
			StringBuilder eulaBuilder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				eulaBuilder.append(line).append('\n');
			}
			return eulaBuilder;
		} catch (IOException e) {
			return eula;
		} finally {
			closeQuietly(reader);
		}
	}

	/**
	 * Close failures are printed and swallowed so they cannot replace the method's return value.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Checking whether the IME is enabled or not
	 */

	public boolean isInputMethodEnabled() {
		// Matches a substring of each enabled input method's package name, so any enabled method
		// whose package contains this package name counts.
		boolean enabled = false;

		InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imeList = imeManager.getEnabledInputMethodList();
		for (InputMethodInfo imeInfo : imeList) {
			if (imeInfo.getPackageName().contains(
					"com.priroto.atx.winkit")) {
				enabled = true;
				break;
			}
		}
		return enabled;
	}

	/**
	 * Static accessors read and write the wizard's private fields through the instance passed in.
	 */
	public static void setShouldAdvance(KPTSetupWizard wizard, boolean shouldAdvance) {
		wizard.shouldAdvance = shouldAdvance;
	}

	public static ImageView getDividerHorizontal(KPTSetupWizard wizard) {
		return wizard.dividerHorizontal;
	}

	public static void setDividerHorizontal(KPTSetupWizard wizard, ImageView dividerHorizontal) {
		wizard.dividerHorizontal = dividerHorizontal;
	}

	public static ScrollView getEulaLargeScroll(KPTSetupWizard wizard) {
		return wizard.eulaLargeScroll;
	}

	public static void setEulaLargeScroll(KPTSetupWizard wizard, ScrollView eulaLargeScroll) {
		wizard.eulaLargeScroll = eulaLargeScroll;
	}

	public static ScrollView getEulaLessScroll(KPTSetupWizard wizard) {
		return wizard.eulaLessScroll;
	}

	public static SmileBadgeView getCanvasView(KPTSetupWizard wizard) {
		return wizard.canvasView;
	}

	public static LinearLayout getThreeButtonLayout(KPTSetupWizard wizard) {
		return wizard.threeButtonLayout;
	}

	public static LinearLayout getTwoButtonLayout(KPTSetupWizard wizard) {
		return wizard.twoButtonLayout;
	}

	public static void setMiddleButton(KPTSetupWizard wizard, Button middleButton) {
		wizard.middleButton = middleButton;
	}

	public static void setRightButton(KPTSetupWizard wizard, Button rightButton) {
		wizard.rightButton = rightButton;
	}

	public static TextView getStepContent(KPTSetupWizard wizard) {
		return wizard.stepContent;
	}

	public static void setStepContent(KPTSetupWizard wizard, TextView stepContent) {
		wizard.stepContent = stepContent;
	}

	public static CharSequence getEulaText(KPTSetupWizard wizard) {
		return wizard.eulaText;
	}

	public static void setEulaText(KPTSetupWizard wizard, CharSequence eulaText) {
		wizard.eulaText = eulaText;
	}

	/**
	 * Returns a fresh, full read of the EULA from the given activity's assets instead of the
	 * stored eulaText.
	 */
	public static CharSequence getEulaTextFor(KPTSetupWizard wizard, Activity activity) {
		return readEulaFromAssets(activity);
	}

}
