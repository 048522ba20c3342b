/*
 * Rejects a whole insertion if any inserted character is not a letter: it sets the static
 * sInputRejected flag and returns "". Otherwise it returns null, so the text is kept unchanged.
 */
package app.keyboard;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

public final class LetterOnlyFilter implements InputFilter {

    final KPTAddATRShortcut shortcut;

    public LetterOnlyFilter(final KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
            final Spanned dest, final int dstart, final int dend) {

        // A deletion has start == end, skips the loop and is accepted; one non-letter in a paste
        // drops the entire paste.
        for (int i = start; i < end; i++) {

            if (!Character.isLetter(source.charAt(i))) {

                KPTAddATRShortcut.sInputRejected = true;
                return "";
            }
        }

        return null;
    }
}
