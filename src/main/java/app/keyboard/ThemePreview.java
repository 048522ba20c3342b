package app.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.io.File;

/**
 * The customisation screen's preview of the keyboard: the theme's name and a row of keys drawn
 * with the custom theme's colours, text size level, key height, transparency and photo
 * background, as the customisation dialogs change them.
 */
public class ThemePreview extends LinearLayout {

    private static final int[] TEXT_SIZES = { 14, 20, 26 };

    private final TextView title;
    private final TextView[] keys = new TextView[3];
    private final View swatch;
    private KPTAdaptxtTheme scheme;
    private int selection = -1;
    private int level = 1;
    private int keyHeight;
    private int alpha = 255;

    public ThemePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        LinearLayout row = new LinearLayout(context);
        String labels = "QWE";
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new TextView(context);
            keys[i].setText(labels.substring(i, i + 1));
            keys[i].setGravity(Gravity.CENTER);
            row.addView(keys[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setScheme(KPTAdaptxtTheme scheme) {
        this.scheme = scheme;
        keyHeight = scheme.getThemeResources().getDimensionPixelSize(com.priroto.atx.winkit.R.dimen.key_height_dk_fk);
        refresh();
    }

    /** Draws the keys again from the scheme; -1 colours are the default theme's. */
    public void refresh() {
        int background = scheme.getColor(2) != -1 ? scheme.getColor(2) : Color.DKGRAY;
        int fill = scheme.getColor(3) != -1 ? scheme.getColor(3) : Color.GRAY;
        int pressed = scheme.getColor(1) != -1 ? scheme.getColor(1) : Color.LTGRAY;
        setBackgroundColor(background);
        String photo = scheme.getBackgroundPath(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        if (photo != null && new File(photo).exists()) {
            setBackgroundDrawable(Drawable.createFromPath(photo));
        }
        for (int i = 0; i < keys.length; i++) {
            keys[i].setBackgroundColor(i == selection ? pressed : fill);
            keys[i].getBackground().setAlpha(alpha);
            keys[i].setTextColor(scheme.getColor(0) != -1 ? scheme.getColor(0) : Color.WHITE);
            keys[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[level]);
            keys[i].setHeight(keyHeight);
        }
    }

    /** Shows key i pressed. */
    void setSelection(int i) {
        selection = i;
        refresh();
    }

    /** Shows a colour not yet applied, under the keys. */
    void showPreview(int color) {
        swatch.setBackgroundColor(color);
        swatch.getLayoutParams().height = keyHeight / 2;
        swatch.requestLayout();
    }

    /** The key text size: 0 small, 1 the keyboard's own, 2 large. */
    void setLevel(int level) {
        this.level = level;
        refresh();
    }

    /** The key height, in pixels. */
    void setPreviewValue(int value) {
        keyHeight = value;
        refresh();
    }

    int getPreviewValue() {
        return keyHeight;
    }

    /** The keys' opacity, 0 to 255. */
    void setKeyAlpha(int alpha) {
        this.alpha = alpha;
        refresh();
    }

    /** The theme's name. */
    void setText(String name) {
        title.setText(name);
    }

    String getText() {
        return title.getText().toString();
    }

    /** 1 shows the name, 0 hides it. */
    void setState(int state) {
        title.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
