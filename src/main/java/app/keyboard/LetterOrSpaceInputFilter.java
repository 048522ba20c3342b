/*
 * Rejects any edit whose inserted text contains a character that is neither a letter nor a Java
 * space character.
 */
package app.keyboard;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * letter or whitespace only input filter
 */
final class LetterOrSpaceInputFilter implements InputFilter {
	final DialogHost owner;

	LetterOrSpaceInputFilter(DialogHost owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Returning null keeps the edit as typed. Returning "" drops the whole inserted range, not
		// just the bad character, so pasting "ab1" inserts nothing.
		CharSequence result = null;
		for (int i = start; i < end; i++) {
			if (!(Character.isLetter(source.charAt(i)))
					&& !(Character.isSpace(source.charAt(i)))) {
				result = "";
                // Also sets KPTAddATRShortcut.sInputRejected whenever input is rejected.
                KPTAddATRShortcut.sInputRejected = true;
				break;
			}
		}
		return result;
	}
}
