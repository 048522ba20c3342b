package com.priroto.atx.winkit.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;

/**
 * The keyboard's and the suggestion strip's look: drawable and colour resource ids resolved
 * against {@link #getThemeResources()}, the colours of a user-coloured theme, the typefaces, the
 * key shape and the keyboard background. Theme type -1 is the user-coloured custom theme; other
 * types are the built-in themes, read from the app's own resources.
 */
public class KPTAdaptxtTheme {

    /**
     * Colours of a custom theme, -1 where unset: 0 label, 1 secondary label and pressed fill,
     * 2 keyboard background, 3 key fill, 4 candidate text, 5 strip background.
     */
    public int[] colors = { -1, -1, -1, -1, -1, -1 };
    public boolean useDefaultColors = true;
    public boolean transparentBg;

    public int drawableRes = R.drawable.kbd_key;
    public int compactDrawable = R.drawable.kbd_key;
    public int spaceBgRes = R.drawable.kbd_key;
    public int popupBgRes = R.drawable.kbd_popup_bg;
    public int accentPopupBgRes = R.drawable.kbd_popup_bg;
    public int symbolIconRes = R.drawable.kbd_popup_bg;
    public int backgroundRes = R.drawable.kbd_background;
    public int landscapeRes = R.drawable.kbd_background;
    public int patternRes;
    public int candidateBackgroundId = R.drawable.kbd_background;
    public int separatorDrawableId = R.drawable.kbd_divider;
    public int selectorDrawableId = R.drawable.kbd_key;
    public int deleteDrawableId = R.drawable.kbd_popup_bg;
    public int deleteWordDrawableId = R.drawable.kbd_popup_bg;
    public int candidateDividerId = R.drawable.kbd_divider;
    public int suggestBackground = R.drawable.kbd_background;
    public int dividerDrawable = R.drawable.kbd_divider;
    public int expandDrawable = R.drawable.kbd_popup_bg;
    public int shrinkDrawable = R.drawable.kbd_popup_bg;

    public int labelColorRes = R.color.kbd_label;
    public int secondaryColorRes = R.color.kbd_secondary;
    public int labelTextColorRes = R.color.kbd_label;
    public int keyBgColorRes = R.color.kbd_key_fill;
    public int fgColorRes = R.color.kbd_label;
    public int textColorRes = R.color.kbd_label;
    public int textColorId = R.color.kbd_label;
    public int accentColorId = R.color.kbd_secondary;
    public int candidateTextColorId = R.color.kbd_label;
    public int iconTextColor = R.color.kbd_label;
    public int privateModeTextColor = R.color.kbd_secondary;

    private Context context;
    private int themeType;
    private Typeface typeface = Typeface.DEFAULT;
    private int patternId = -1;
    private Drawable background;
    private int backgroundType;
    private String[] backgroundPaths = new String[2];
    private int spaceAlpha = 255;
    private boolean modified;

    public KPTAdaptxtTheme(Context context, int themeType) {
        this.context = context;
        this.themeType = themeType;
        if (themeType == 0) {
            setBuiltInLook(R.drawable.kbd_key_classic, R.color.kbd_background_classic, R.color.kbd_key_pressed_classic,
                    R.color.kbd_label_classic, R.color.kbd_secondary_classic, R.color.kbd_key_fill_classic);
        } else if (themeType == 1) {
            setBuiltInLook(R.drawable.kbd_key_light, R.color.kbd_background_light, R.color.kbd_key_pressed_light,
                    R.color.kbd_label_light, R.color.kbd_secondary_light, R.color.kbd_key_fill_light);
        }
        loadCustomisation();
    }

    /** The look of the built-in Classic (0) and Light (1) themes; Dark (2) and the others keep the defaults above. */
    private void setBuiltInLook(int key, int background, int popup, int label, int secondary, int keyFill) {
        drawableRes = compactDrawable = spaceBgRes = selectorDrawableId = key;
        backgroundRes = landscapeRes = candidateBackgroundId = suggestBackground = background;
        popupBgRes = accentPopupBgRes = popup;
        labelColorRes = labelTextColorRes = fgColorRes = textColorRes = label;
        textColorId = candidateTextColorId = iconTextColor = label;
        secondaryColorRes = accentColorId = privateModeTextColor = secondary;
        keyBgColorRes = keyFill;
    }

    public Resources getThemeResources() {
        return context.getResources();
    }

    public Context getContext() {
        return context;
    }

    public int getThemeType() {
        return themeType;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The face of icon texts: the shift, enter and chevron signs and the strip's icons. */
    public Typeface getIconTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * The label face from a font file in the app's assets; null or a file that can't be read
     * gives the default face.
     */
    public void setFontFile(String fontFile) {
        typeface = Typeface.DEFAULT;
        if (fontFile != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
    }

    /** The key shape of a custom theme: -1 none, 0 to 5 a shape. */
    public int getPatternId() {
        return patternId;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** 0 the theme's drawable, 1 a photo, other values the custom colour first. */
    public int getBackgroundType() {
        return backgroundType;
    }

    /** The photo background: 0 landscape, 1 portrait; null for none. */
    public String getBackgroundPath(int orientation) {
        return backgroundPaths[orientation];
    }

    /** Alpha of the space key's fill, 0 to 255. */
    public int getSpaceAlpha() {
        return spaceAlpha;
    }

    /**
     * What the customisation screen saved: the photo backgrounds and the key transparency for
     * every theme; the colours and the key shape for the custom theme.
     */
    private void loadCustomisation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        backgroundPaths[0] = prefs.getString("kb_cust_bg_landscape", null);
        backgroundPaths[1] = prefs.getString("kb_cust_bg_portrait", null);
        spaceAlpha = prefs.getInt("kb_cust_transparency", 255);
        if (themeType == -1) {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = prefs.getInt("kb_cust_color_" + i, -1);
            }
            patternId = prefs.getInt("kb_cust_key_shape", -1);
        }
    }

    /* The custom theme as the colour editor's scheme. */

    public int getColor(int slot) {
        return colors[slot];
    }

    public void setColor(int color, int slot) {
        colors[slot] = color;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** Saves the colours for the custom theme. */
    public void save() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0; i < colors.length; i++) {
            editor.putInt("kb_cust_color_" + i, colors[i]);
        }
        editor.commit();
        modified = false;
    }
}
