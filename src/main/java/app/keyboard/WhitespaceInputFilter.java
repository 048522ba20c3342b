package app.keyboard;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;
import com.priroto.atx.winkit.settings.KPTMyDictionary;

/**
 * Rejects any inserted text that contains whitespace and records the outcome in the static
 * KPTAddATRShortcut.sInputRejected flag on every call.
 */
public final class WhitespaceInputFilter implements InputFilter
{
  final KPTMyDictionary dictionary;

  public WhitespaceInputFilter(KPTMyDictionary dictionary)
  {
    this.dictionary = dictionary;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    for (int i = start; i < end; i++)
    {
      // Character.isSpace only matches space, tab, newline, form feed and carriage return, so
      // other Unicode spaces pass through.
      if (Character.isSpace(source.charAt(i)))
      {
        KPTAddATRShortcut.sInputRejected = true;
        // The empty string drops the whole inserted chunk, not just the space, and sets the flag.
        return "";
      }
    }
    KPTAddATRShortcut.sInputRejected = false;
    // Null keeps the input unchanged and clears the flag.
    return null;
  }
}
