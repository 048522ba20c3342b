package app.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain keyboard view KeyboardSwitcher drives when no ImeKeyboardView is set: the base view's
 * drawing and touch handling, without the long-press actions.
 */
public class LegacyKeyboardView extends KeyboardView {

    public LegacyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
