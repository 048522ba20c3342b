/*
 * Shows the keyboard's quick settings popup and a theme chooser as dialogs attached to the input
 * method's keyboard window. The constructor stores itself in a static field for getInstance, loads
 * the default preferences and creates a ThemeStore. setIme must supply the IME before any dialog
 * opens, because both dialogs take their window token from ime.keyboardView. Clicks on popup items
 * come back to onClick, which hands off to the IME, the theme dialog, settings or the
 * customization screen. The theme dialog fills ThemeListAdapter from ThemeStore names and icons,
 * and applyTheme saves a theme id under "theme_mode" and refreshes the IME views.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.atx.winkit.KPTAdaptxtActivityKBCustomization;
import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;

import java.util.ArrayList;

public class QuickSettings implements View.OnClickListener {
	private Context context;
	private ThemeStore dataStore;
	private SharedPreferences prefs;
	private QuickSettingsDialog quickSettingsDialog;
	Resources	resources;
	/**
	 * Every constructor call overwrites this, so getInstance returns the most recently built
	 * object, or null before any has been built.
	 */
	private static QuickSettings instance = null;
	private AlertDialog alertDialog;
	private KPTAdaptxtIME ime;
	/**
	 * The default text colors of the privacy item, captured in QuickSettingsDialog.onCreate and
	 * reused by updateTextStates to restore normal coloring; it is null until a popup has been
	 * created.
	 */
	private ColorStateList textColor;

	public QuickSettings(Context context) {
		this.context = context;
		instance = this;
		resources = context.getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		dataStore = new ThemeStore(context);
	}

	public static QuickSettings getInstance() {
		return instance;
	}

	/**
	 * Every branch except the special-mode accent case ends with the popup dismissed, and view ids
	 * not listed here are ignored.
	 */
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.quick_sett_prvtmode: {
			quickSettingsDialog.dismiss();
			ime.showPrivacyDialog();
			break;
		}

		case R.id.quick_sett_layouts:
		{
			quickSettingsDialog.dismiss();
			showThemeDialog();
			break;
		}
		case R.id.quick_sett_rmvaccents:
		{

			/*
			 * Removing accents is not offered in special mode.
			 * */
			if (ime != null && ime.isSpecialMode()) {
				Toast.makeText(context, R.string.UI_STRING_TOAST_MESSAGE_1_2001, Toast.LENGTH_LONG).show();
				// This break skips the dismiss at the end of the case, so the popup stays open
				// behind the toast.
				break;
			}

			// This will work only if autospace is disabled
			if (!KPTAdaptxtIME.autoSpaceEnabled) {
				// With autospace off, pending text (length above zero) is committed through
				// commitConverted and one toast string is shown; with no text a different toast
				// string is shown.
				String message = "";
				if(ime.getTextLength() > 0){
					message = context.getResources().getString(R.string.UI_STRING_TOAST_2_7003);
					ime.commitConverted();
				}else{
					message = context.getResources().getString(R.string.UI_STRING_TOAST_1_7003);
				}

				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			quickSettingsDialog.dismiss();
			break;
		}
		case R.id.quick_sett_atr_dialog:
		{

			// The ATR flag is read from the IME's default preferences here, defaulting to true;
			// the list opens only when the flag is on and "maintanence_mode" is off, and the popup
			// closes in both outcomes.
			boolean isATREnabled = PreferenceManager.getDefaultSharedPreferences(this.ime).getBoolean("atr_feature", true);
			if( isATREnabled && (!prefs.getBoolean("maintanence_mode", false))){
				ime.openAtrList();
			}
			quickSettingsDialog.dismiss();
			break;
		}
		case R.id.quick_sett_settings:
		{
			quickSettingsDialog.dismiss();
			openSettings();
			break;
		}
		case R.id.quick_sett_customize:
		{
			quickSettingsDialog.dismiss();
			openCustomization();
			break;
		}


		}

	}

	public void openCustomization(){
		Intent intent = new Intent(context, KPTAdaptxtActivityKBCustomization.class);
		// Starting an activity from a context that is not an Activity, such as a service, requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the IME's current theme style to the customization screen as "base_id".
        intent.putExtra("base_id", ime.getThemeStyle());

		context.startActivity(intent);
	}
	private void openSettings() {
		ime.openSettings();
	}


	/**
	 * Each dialog is created only when it is first shown, so each one is null-checked before it is
	 * dismissed.
	 */
	public void dismissDialogs(){
		if(quickSettingsDialog != null && quickSettingsDialog.isShowing()){
			quickSettingsDialog.dismiss();
		}
		if(themeDialog != null && themeDialog.isShowing()){
			themeDialog.dismiss();
		}
	}



	public void setIme(KPTAdaptxtIME ime) {
		this.ime = ime;
	}

	class QuickSettingsDialog extends Dialog {

		public QuickSettingsDialog(Context context) {
			super(context);
		}

		/**
		 * Binds the popup to the keyboard view's window token as an attached application dialog,
		 * so it is placed with the input method's window; ime and its keyboardView must be set
		 * before show.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.token = ime.keyboardView.getWindowToken();
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	        // Half-strength dimming, which takes effect through FLAG_DIM_BEHIND added below.
	        params.dimAmount = .5f;
			params.y = params.y;
			getWindow().setAttributes(params);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// FLAG_ALT_FOCUSABLE_IM inverts how this focusable window relates to input methods, so
			// the popup does not need to interact with the soft keyboard.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			setContentView(R.layout.quicksettings);
			setCanceledOnTouchOutside(true);

			// Must run before updateTextStates, which uses textColor to restore the default
			// coloring.
			textColor = ((TextView)findViewById(R.id.quick_sett_prvtmode)).getTextColors();

			findViewById(R.id.quick_sett_layouts).setOnClickListener(QuickSettings.this);
			findViewById(R.id.quick_sett_prvtmode).setOnClickListener(QuickSettings.this);
			findViewById(R.id.quick_sett_rmvaccents).setOnClickListener(QuickSettings.this);
			findViewById(R.id.quick_sett_settings).setOnClickListener(QuickSettings.this);
			findViewById(R.id.quick_sett_atr_dialog).setOnClickListener(QuickSettings.this);

			TextView mCustomization = (TextView)findViewById(R.id.quick_sett_customize);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			mCustomization.setOnClickListener(QuickSettings.this);
	        Drawable mDrawable = resources.getDrawable(R.drawable.keyboard_customization);
	       // The customization icon goes in the bottom drawable slot, under the text.
	       mCustomization.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mDrawable);
			updateTextStates();
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// Losing window focus closes the popup.
			if(!hasFocus){
				dismiss();
			}
		}

		/*
		 * function to update text in dialog based on current state.
		 * */
		private void updateTextStates(){

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			TextView privateMode = (TextView) findViewById(R.id.quick_sett_prvtmode);
			TextView atrtext = (TextView) findViewById(R.id.quick_sett_atr_dialog);
			LinearLayout topLayout =  (LinearLayout)findViewById(R.id.llParent);
            TextView removeAccents = (TextView) findViewById(R.id.quick_sett_rmvaccents);
            // In special mode the accents item only looks disabled; it is not made unclickable
            // here, and onClick answers the tap with a toast instead.
            if(ime != null && ime.isSpecialMode()){
            	Drawable removeAccentIcon  = context.getResources().getDrawable(R.drawable.remove_accents_icon_disable);    
            	removeAccents.setTextColor(context.getResources().getColor(R.color.atr_option)); 
                removeAccents.setCompoundDrawablesWithIntrinsicBounds(null, null, null, removeAccentIcon);
            }else{
            	Drawable removeAccentIcon  = context.getResources().getDrawable(R.drawable.remove_accents_icon);
            	removeAccents.setCompoundDrawablesWithIntrinsicBounds(null, null, null, removeAccentIcon);
            	removeAccents.setTextColor(textColor);
            	removeAccents.setClickable(true);
            }
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// The popup width is 75 percent of the screen width, in integer math: 1080 px gives
			// 810, and 1001 px gives 750 (75075 / 100).
			int dialogWidth = width*75/100;
			topLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth,FrameLayout.LayoutParams.FILL_PARENT));

			if(!prefs.getBoolean("private_mode", false)){
				Drawable keyboardIcon  = context.getResources().getDrawable(R.drawable.privatemode_icon);
				privateMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, keyboardIcon);
				privateMode.setTextColor(Color.GRAY);
				privateMode.setText(context.getResources().getString(R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_II_7003));
				privateMode.setTextColor(textColor);


			}else{
				Drawable keyboardIcon  = context.getResources().getDrawable(R.drawable.privatemode_icon_on);
				privateMode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, keyboardIcon);
				privateMode.setTextColor(Color.GREEN);
				privateMode.setText(context.getResources().getString(R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_I_7003));
			}

			// The same ATR test as in onClick, but read from this object's prefs; the disabled
			// look uses the atr_option color.
			if (QuickSettings.this.prefs.getBoolean("atr_feature", true)
					&& (!QuickSettings.this.prefs.getBoolean("maintanence_mode", false))) {
				Drawable atrdrawable  = context.getResources().getDrawable(R.drawable.atr_options_enable);
				atrtext.setCompoundDrawablesWithIntrinsicBounds(null, null, null, atrdrawable);
				atrtext.setTextColor(textColor);
			}else{
				Drawable atrdrawable  = context.getResources().getDrawable(R.drawable.atr_options_disable);
				atrtext.setCompoundDrawablesWithIntrinsicBounds(null, null, null, atrdrawable);
				atrtext.setTextColor(context.getResources().getColor(R.color.atr_option));
			}
		}
	}

	private ThemeDialog themeDialog;
	private int themeIds[] = null;
	String themeNames[];
	String themeEntries[] = null;
	Drawable themeIcons[];
	/**
	 * Replaces the ThemeStore built in the constructor; all later theme lookups go through
	 * whichever store is current.
	 */
	public void setDataStore(ThemeStore dataStore) {
		this.dataStore = dataStore;
	}

	/**
	 * Each call builds a new popup, and the field keeps only the latest one for onClick and
	 * dismissDialogs.
	 */
	public void showQuickSettings(){
		quickSettingsDialog = new QuickSettingsDialog(this.context);
		quickSettingsDialog.show();
	}


	/**
	 * commit writes synchronously, so "theme_mode" holds the new id as a decimal string (7 becomes
	 * "7") before the IME refresh calls run; without an IME, only the preference changes.
	 */
	final void applyTheme(int themeID) {
		SharedPreferences.Editor editor = prefs.edit();
		String themeMode = ""+themeID;

		editor.putString("theme_mode", themeMode);
		editor.commit();

		if (ime != null) {

			ime.applyTheme();
			ime.keyboardView.refreshKeys();
			ime.candidateView.applyTypeface();
			ime.refreshKeyboardState();
			ime.keyboardView.refresh();

		}
	}

	public void showThemeDialog() {
		themeDialog = new ThemeDialog(this.context);
		themeDialog.show();
	}

	/**
	 * Resolves a theme name to its id through the current ThemeStore.
	 */
	final int getThemeId(String themeName) {
		return dataStore.lookupThemeId(themeName);
	}
	class ThemeDialog extends Dialog {
		final QuickSettings quickSettings = QuickSettings.this;

		public ThemeDialog(Context context) {
			super(context);
			// Replaces the outer context with this dialog's context, so later uses of context in
			// QuickSettings see the most recent one.
			QuickSettings.this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Without a window token the dialog cannot attach to the keyboard, so setup stops here
			// and the dialog gets no content.
			if (ime.keyboardView.getWindowToken() == null) return;

			// The mode is stored as a string: a missing key gives theme 1, and a value that is not
			// a decimal integer makes parseInt throw NumberFormatException.
			int themeMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ime).getString(
					"theme_mode", "1"));

			// This is null if the ThemeStore query failed; equals(null) is then false, so no named
			// row is checked.
			String currentThemeName = loadThemeName(themeMode);

			// Window features must be requested before setContentView, which comes later here.
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			setTitle(resources.getString(R.string.theme_title));
			setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.adaptxt_launcher_icon);

			themeIcons = loadThemeIcons();
			// Passes 1 as the minLimit to ThemeStore.getThemeNameList.
			themeNames = loadThemeNames(1);

			String themeOptionsEntries[] = context.getResources().getStringArray(R.array.theme_options_entries);

			ListView themeView = (ListView) View.inflate(context, R.layout.themes_layout, null);
			// Icons and names are indexed by row position, so the icon array must be at least as
			// long as the name list.
			ThemeListAdapter themeAdapter = new ThemeListAdapter(context, R.layout.theme_list_item, themeNames, themeIcons, currentThemeName, themeOptionsEntries);
			themeView.setAdapter(themeAdapter);
			setContentView(themeView);
			// Gives the current mode and the adapter to ThemeItemClickListener, which handles a
			// tapped row.
			themeView.setOnItemClickListener(new ThemeItemClickListener(this,themeMode,themeAdapter));

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.token = ime.keyboardView.getWindowToken();
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			setCanceledOnTouchOutside(true);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (!hasFocus) {
				dismiss();
			}
		}
	}

	/**
	 * Builds the theme rows: the first three take their labels from the theme options resource and
	 * are checked by comparing "theme_mode" with the row index, while later rows use ThemeStore
	 * names and are checked by name match.
	 */
	public class ThemeListAdapter extends BaseAdapter	{

		private LayoutInflater mInflater;
		private String[] entries;
		private CharSequence[] list;
		private Drawable[] icons;
		private String selectedTheme;
		private int mode;

		public ThemeListAdapter(Context context, int listItemLayout, CharSequence[] themeNames, Drawable[] icons, String selTheme, String[] themeEntries) {
			selectedTheme = selTheme;
			this.icons = icons;
			list = themeNames;
			entries = themeEntries;
			mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// Read once at construction, so the check mark reflects the mode at the time the
			// dialog was built.
			mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ime).getString(
					"theme_mode", "1"));
		}

		public int getCount() {
			return list.length;
		}

		/**
		 * Items are plain row indexes, and getItemId returns the same number.
		 */
		public Object getItem(int i)	{
			return i;
		}

		public long getItemId (int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.theme_list_item,parent,false);
			ImageView mImage = (ImageView)v.findViewById(R.id.theme_select_image);
			CheckedTextView mText = (CheckedTextView)v.findViewById(R.id.radioButton);
			mImage.setBackgroundDrawable(icons[position]);
			// Example: with "theme_mode" set to 2, row 2 shows entries[2] and is checked, while
			// row 4 shows list[4] and is checked only if that text equals the current theme name;
			// entries needs three items once the list has three rows.
			if(position > 2){
			   mText.setText(list[position]);
			   if(mText.getText().toString().equals(selectedTheme))
				mText.setChecked(true);
			}else{
			mText.setText(entries[position]);
			if(mode == position){
				mText.setChecked(true);
			}
		}
			return v;
	}
	}

	private Drawable[] loadThemeIcons() {
		return dataStore.getThemeIconList();


	}

	private String[] loadThemeNames(int minLimit) {
		// Copies ThemeStore's list into a plain array of the same size for the adapter.
		ArrayList<String> listNames = dataStore.getThemeNameList(minLimit);
		String[] themeNames = new String[listNames.size()];
		for(int i = 0;i < listNames.size();i++){
			themeNames[i] = listNames.get(i);
		}
		return themeNames;
	}

	private String loadThemeName(int styleId) {
		String name = null;
		// A database failure is printed and yields null instead of propagating.
		try {
			name = dataStore.getThemeName(styleId);
		} catch(SQLiteException ex) {
			ex.printStackTrace();
		}
		return name;
	}
}
