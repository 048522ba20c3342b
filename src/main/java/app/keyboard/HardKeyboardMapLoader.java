/*
 * Builds a table from hardware key codes to output strings for one locale, read from the
 * hardkeyboard XML resource. setKeyboardLocale reparses only when the locale differs, ignoring
 * case, from the last one requested. getMappedKey then looks codes up in that table.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.priroto.atx.winkit.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class HardKeyboardMapLoader {
	/**
	 * Holds only the entries of the last parsed locale and is cleared when each parse starts.
	 */
	private HashMap<Integer, String> keyMap = new HashMap<Integer, String>();
	private Context context;
	private String lastLocale;

	public HardKeyboardMapLoader(Context context) {
		this.context = context;

	}

	public void setKeyboardLocale(String locale) {
		if (locale == null) {
			return;
		}
		// The locale is recorded before parsing, so a repeat call for a locale that matched
		// nothing or failed to parse does not parse again.
		if (lastLocale != null && locale.compareToIgnoreCase(lastLocale) == 0) {
			return;
		} else {
			lastLocale = locale;
		}
		XmlResourceParser xml;
		xml = context.getResources().getXml(R.xml.hardkeyboard);
		parseKeymap(context, xml, locale);
		xml.close();
	}

	private void parseKeymap(Context context, XmlResourceParser parser,
			String locale) {
		keyMap.clear();
		Resources resources = context.getResources();
		// Becomes true at the start of the matching Keymap element. Key elements read before that
		// point are skipped.
		boolean localeFound = false;
		try {

			while (true) {

				int state = parser.next();
				if (state == XmlPullParser.END_DOCUMENT)
					break;
				if (state == XmlPullParser.START_TAG) {
					String name = parser.getName();

					if ("Keymap".equals(name)) {

						AttributeSet as = Xml.asAttributeSet(parser);
						TypedArray ta = resources
								.obtainAttributes(
										as,
										KeyboardResources.Styleable.HardKeyboardMap_Keymap);

						CharSequence keymapLocale = ta.getText(R.styleable.HardKeyboardMap_Keymap_keymapLocale);

						// The comparison ignores case, so en_US matches a keymap declared as
						// en_us.
						if (locale.compareToIgnoreCase(keymapLocale.toString()) == 0) {
							localeFound = true;
						}
						ta.recycle();

					} else if ("Key".equals(name)) {
						if (localeFound) {

							AttributeSet as = Xml.asAttributeSet(parser);
							TypedArray ta = resources
									.obtainAttributes(
											as,
											KeyboardResources.Styleable.HardKeyboardMap_Key);
							// A Key without a keycode is stored under code 0. A later Key with the
							// same code overwrites the earlier one.
							Integer key = ta.getInteger(R.styleable.HardKeyboardMap_Key_keycode, 0);
							String mapped = ta.getString(R.styleable.HardKeyboardMap_Key_keyOutput);

							keyMap.put(key, mapped);
							ta.recycle();
						}

					}

				} else if (state == XmlPullParser.END_TAG) {

					String name = parser.getName();

					// Non-matching Keymap elements end without effect, so the scan continues to
					// the next one or to the end of the document.
					if ("Keymap".equals(name)) {

						// stop once the keymap of the requested locale has been read
						if (localeFound) {
							return;
						}
					}

				}

			}
		} catch (Exception e) {
			// On a parse error the table keeps whatever entries were read before the failure.
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for any code not in the table, and so for every code when no Keymap matched.
	 */
	public String getMappedKey(int keyCode) {
		if (keyMap == null)
			return null;
		return keyMap.get(keyCode);
	}
}
