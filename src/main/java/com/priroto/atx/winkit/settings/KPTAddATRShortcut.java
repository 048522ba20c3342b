/*
 * Provides a screen where the user types substitution text and a shortcut of up to four letters
 * for it, and connects to the keyboard core service through CoreServiceConnector. If the service
 * is not ready yet, the activity registers itself as a callback, and onServiceBound attaches it
 * later. Clicks, text changes and focus changes are handled by separate listener classes. These
 * read and change the activity's private fields through the static accessors below. buildAcronym
 * derives a suggested shortcut from the substitution text, and removePattern strips regex matches
 * from a typed shortcut.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import java.util.StringTokenizer;

import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.LetterOnlyFilter;
import app.keyboard.ServiceReadyCallback;
import app.keyboard.ShortcutEditorActionListener;
import app.keyboard.ShortcutNameWatcher;
import app.keyboard.ShortcutTextWatcher;
import app.keyboard.AddShortcutClickListener;
import app.keyboard.ShortcutFocusListener;
import app.keyboard.GenerateShortcutClickListener;
import app.keyboard.CancelClickListener;

public class KPTAddATRShortcut extends Activity implements
		ServiceReadyCallback {
	public static boolean sInputRejected = false;
	private EditText shortcutField;
	private EditText substitutionField;
	private ComposerView connection = null;
	private Button  generateButton;
	private String substitutionText;
	private String pendingShortcut;
	private TextView alertView;
	private Button doneButton;
	private String regularExpression;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.atr_addshortcut);
		regularExpression = getResources().getString(R.string.atr_regular_expression);
		// manager is null on every new instance and onDestroy sets it back to null, so the
		// connector is fetched here each time the activity is created.
		if (manager == null) {
			manager = CoreServiceConnector.getInstance(this.getApplicationContext());
			connection = manager.getService();
			if (null != connection) {
				connection.attach(this);
			}
		}
		// When the service was not available at once, this registration lets onServiceBound attach
		// the activity once the connection arrives.
		if (null == connection) {
			manager.addCallback(KPTAddATRShortcut.this);
		}
		shortcutField = (EditText) findViewById(R.id.shortcutField);
		shortcutField.setInputType(InputType.TYPE_CLASS_TEXT
		    	      | InputType.TYPE_TEXT_VARIATION_FILTER);
		shortcutField.setOnFocusChangeListener(new ShortcutFocusListener(this));
		generateButton = (Button) findViewById(R.id.generate_shortcut);
		substitutionField = (EditText) findViewById(R.id.substitutionField);
		substitutionField.setRawInputType(0x000a0000);
		alertView = (TextView) findViewById(R.id.shortcut_alert);
		alertView.setTypeface(null,Typeface.BOLD);
		doneButton = (Button)findViewById(R.id.done);
		cancelButton = (Button) findViewById(R.id.cancel);
		// Done starts disabled; nothing in this class enables it, and getDoneButton hands it to
		// the listeners that can.
		doneButton.setEnabled(false);
		generateButton.setOnClickListener(new GenerateShortcutClickListener(this));
		doneButton.setOnClickListener(new AddShortcutClickListener(this));
		substitutionField.addTextChangedListener(new ShortcutTextWatcher(this));
		LetterOnlyFilter filter = new LetterOnlyFilter(this);
        // The length filter runs first and caps the shortcut at 4 characters, then the letter
        // filter runs on what is left; setFilters replaces any filters the field already had.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(4);
        filters[1] = filter;
        shortcutField.setFilters(filters);
        shortcutField.addTextChangedListener(new ShortcutNameWatcher(this));
        substitutionField.setOnEditorActionListener(new ShortcutEditorActionListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	@Override
	public void onServiceBound(ComposerView service){
		connection = service;
		if (null != connection) {
			connection.attach(this);
		}
	}
	
	@Override
	public  boolean onKeyDown (int keyCode, KeyEvent event){
		// Back finishes the activity and still passes the key on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private CoreServiceConnector manager = null;
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is released before the connector drops the callback and is released
		// itself; both fields are then nulled so a later onServiceBound or onCreate starts from a
		// clean state.
		if(null != connection){
			connection.release();
		}
		
		if (null != manager) {
			manager.removeCallback(KPTAddATRShortcut.this);
			manager.release();
		}
		connection = null;
		manager = null;
	}

	/**
	 * These static accessors let the listener classes read and write the activity's private views
	 * and strings; each one dereferences activity, so it must be non-null.
	 */
	public static EditText getShortcutField(KPTAddATRShortcut activity) {
		return activity.shortcutField;
	}

	public static EditText getSubstitutionField(KPTAddATRShortcut activity) {
		return activity.substitutionField;
	}

	public static String getSubstitutionText(KPTAddATRShortcut activity) {
		return activity.substitutionText;
	}

	public static void setSubstitutionText(KPTAddATRShortcut activity, String text) {
		activity.substitutionText = text;
	}

	public static String getPendingShortcut(KPTAddATRShortcut activity) {
		return activity.pendingShortcut;
	}

	public static void setPendingShortcut(KPTAddATRShortcut activity, String shortcut) {
		activity.pendingShortcut = shortcut;
	}

	public static TextView getAlertView(KPTAddATRShortcut activity) {
		return activity.alertView;
	}

	public static Button getDoneButton(KPTAddATRShortcut activity) {
		return activity.doneButton;
	}

	public static ComposerView getConnection(KPTAddATRShortcut activity) {
		return activity.connection;
	}

	public static String getRegularExpression(KPTAddATRShortcut activity) {
		return activity.regularExpression;
	}

	/**
	 * Splits only on spaces, so tabs or other whitespace stay inside words, and runs of spaces
	 * yield no empty tokens; empty or all-space text gives 0 tokens and an empty result.
	 */
	public static String buildAcronym(String substitutionText) {
		StringTokenizer tokens = new StringTokenizer(substitutionText, " ");
		int count = tokens.countTokens();
		StringBuffer buf = new StringBuffer();
		switch (count) {
		case -1:
		case 0:
			break;
		case 1:
			// Worked numbers: "hello" gives "hel", while "hi" has length 2, which is not greater
			// than 2, so it gives just "h".
			String word = tokens.nextToken();
			/*
			 * A single word longer than 2 characters gives a shortcut made of
			 * its first 3 characters; otherwise only its first character is
			 * used.
			 * */
			buf.append(word.charAt(0));
			if(word.length() > 2){
			    buf.append(word.charAt(1));
				buf.append(word.charAt(2)); 
			}
			break;
		case 2:
			// Example: "hello world" gives 'h' plus "wo", so "hwo"; "go a" gives "ga" because the
			// second word has only one character.
			word = tokens.nextToken();
			/*
			 * Two words give the first letter of the first word followed by
			 * up to the first 2 letters of the second word.
			 * */
			buf.append(word.charAt(0));
			word = tokens.nextToken();
			buf.append(word.charAt(0));
	        if(word.length() >= 2){
				buf.append(word.charAt(1));
	        }			
			break;
		case 3:
			// Three words give their initials, so "by the way" becomes "btw".
			word = tokens.nextToken();
			buf.append(word.charAt(0));
			word = tokens.nextToken();
			buf.append(word.charAt(0));
			word = tokens.nextToken();
			buf.append(word.charAt(0));
			break;
		default:
			// Four or more words use only the first three initials, so "as soon as possible"
			// becomes "ass".
			word = tokens.nextToken();
			buf.append(word.charAt(0));
			word = tokens.nextToken();
			buf.append(word.charAt(0));
			word = tokens.nextToken();
			buf.append(word.charAt(0));
            break;
		}

		return new String(buf);
	}

	public static String removePattern(String shortcutEntered, String pattern) {
		// The pattern is a regular expression, and every match is deleted; with pattern
		// "[^a-zA-Z]", "ab1c" becomes "abc".
		return shortcutEntered.replaceAll(pattern, "");
	}
	
	
}
