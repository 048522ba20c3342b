package app.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The three-step slider of the key text size (0 small, 1 the keyboard's own, 2 large, at
 * progress 0, 50 and 100); the preview follows its level.
 */
public class LevelSeekBar extends SeekBar {

    ThemePreview preview;

    public LevelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setLevel(int level) {
        preview.setLevel(level);
    }

    /** Drawn as changed or not. */
    void setActive(boolean active) {
        setActivated(active);
    }

    /** Back to the keyboard's own size. */
    void reset() {
        setProgress(50);
    }
}
