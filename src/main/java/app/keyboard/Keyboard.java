package app.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.util.Xml;

import com.priroto.atx.winkit.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard layout read from a {@code <Keyboard>/<Row>/<Key>} XML file: the keys with their
 * positions and sizes, the shift state, and the keys near a point. Rows whose
 * keyboardMode differs from the mode asked for are left out. A popup keyboard is built from a string of
 * characters, one key each, laid out on a template's key size.
 */
public class Keyboard {

    private static final String TAG_KEYBOARD = "Keyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";

    private static final int[] STATE_PRESSED_ON = { android.R.attr.state_pressed,
            android.R.attr.state_checkable, android.R.attr.state_checked };
    private static final int[] STATE_PRESSED_OFF = { android.R.attr.state_pressed,
            android.R.attr.state_checkable };
    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    private static final int[] STATE_NORMAL_ON = { android.R.attr.state_checkable,
            android.R.attr.state_checked };
    private static final int[] STATE_NORMAL_OFF = { android.R.attr.state_checkable };
    private static final int[] STATE_NORMAL = {};

    private List<Key> keys = new ArrayList<Key>();

    /** The key with code -1, or null. */
    public Key shiftKey;

    /** Draws the keys with the theme's compact drawable. */
    public boolean compact;

    /** Label text size of the layout, the default for every key's textSize. */
    public int keyboardTextSize;

    protected boolean slideEnabled;

    private int modeId;
    private int defaultWidth;
    private int defaultHeight;
    private int defaultHorizontalGap;
    private int defaultVerticalGap;
    private int totalWidth;
    private int totalHeight;
    private int displayWidth;
    private float proximityThreshold;
    private boolean languageSwitchOn;
    private boolean large;
    private int currentIndex = -1;

    /**
     * A row's default key size and gaps, its mode and its id.
     */
    public static class Row {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultHorizontalGap;
        public int verticalGap;
        public int mode;
        public int id;
        Keyboard parent;

        public Row(Keyboard parent) {
            this.parent = parent;
            defaultWidth = parent.defaultWidth;
            defaultHeight = parent.defaultHeight;
            defaultHorizontalGap = parent.defaultHorizontalGap;
            verticalGap = parent.defaultVerticalGap;
        }

        public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
            this(parent);
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            defaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth,
                    parent.displayWidth, parent.defaultWidth);
            defaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight,
                    parent.displayWidth, parent.defaultHeight);
            defaultHorizontalGap = getDimensionOrFraction(a,
                    R.styleable.Keyboard_android_horizontalGap, parent.displayWidth,
                    parent.defaultHorizontalGap);
            verticalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_verticalGap,
                    parent.displayWidth, parent.defaultVerticalGap);
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Row);
            mode = a.getResourceId(R.styleable.Keyboard_Row_android_keyboardMode, 0);
            id = a.getResourceId(R.styleable.Keyboard_Row_android_id, 0);
            a.recycle();
        }
    }

    /**
     * One key: its codes, labels, icon, place and size, and its pressed (latched) and on (active)
     * state.
     */
    public static class Key {
        public int[] codes;
        public CharSequence label;
        public CharSequence text;
        public CharSequence popupCharacters;
        public CharSequence subLabel;
        public CharSequence labelSpec;
        public CharSequence hint;
        public CharSequence hintText;
        public CharSequence secondaryLabel;
        public CharSequence popupLabel;
        public Drawable icon;
        public Drawable altIcon;
        public int x;
        public int y;
        public int width;
        public int height;
        public int gap;
        /** Row and column of the key in its layout. */
        public int row;
        public int column;
        /** The slot the key stands in, and the key's own place in the layout's key list. */
        public int id;
        public int position;
        /** Resource id of the popup keyboard shown on a long press, 0 for none. */
        public int popupChars;
        public int textSize;
        /** 1 for a letter, which may start a glide. */
        public int type;
        public int flags;
        public int keyCode;
        public int labelSize;
        public int shiftState;
        public int iconId;
        public float labelScale;
        public float labelX;
        public float subX;
        public float subY;
        public boolean repeatable;
        public boolean sticky;
        public boolean active;
        public boolean latched;
        public boolean locked;
        public boolean multiLabel;
        private Keyboard keyboard;

        public Key(Row parent) {
            keyboard = parent.parent;
            width = parent.defaultWidth;
            height = parent.defaultHeight;
            gap = parent.defaultHorizontalGap;
            textSize = keyboard.keyboardTextSize;
        }

        public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser,
                int defaultWidth, int defaultHeight) {
            this(parent);
            this.x = x;
            this.y = y;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            width = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth,
                    keyboard.displayWidth, defaultWidth);
            height = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight,
                    keyboard.displayWidth, defaultHeight);
            gap = getDimensionOrFraction(a, R.styleable.Keyboard_android_horizontalGap,
                    keyboard.displayWidth, parent.defaultHorizontalGap);
            a.recycle();
            this.x += gap;

            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
            TypedValue codesValue = new TypedValue();
            if (a.getValue(R.styleable.Keyboard_Key_android_codes, codesValue)) {
                if (codesValue.type == TypedValue.TYPE_INT_DEC
                        || codesValue.type == TypedValue.TYPE_INT_HEX) {
                    codes = new int[] { codesValue.data };
                } else if (codesValue.type == TypedValue.TYPE_STRING) {
                    codes = parseCodes(codesValue.string.toString());
                }
            }
            label = a.getText(R.styleable.Keyboard_Key_android_keyLabel);
            text = a.getText(R.styleable.Keyboard_Key_android_keyOutputText);
            icon = a.getDrawable(R.styleable.Keyboard_Key_android_keyIcon);
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            popupChars = a.getResourceId(R.styleable.Keyboard_Key_android_popupKeyboard, 0);
            popupCharacters = a.getText(R.styleable.Keyboard_Key_android_popupCharacters);
            repeatable = a.getBoolean(R.styleable.Keyboard_Key_android_isRepeatable, false);
            sticky = a.getBoolean(R.styleable.Keyboard_Key_android_isSticky, false);
            textSize = a.getDimensionPixelSize(R.styleable.Keyboard_Key_keyTextSize, textSize);
            type = a.getInt(R.styleable.Keyboard_Key_keyType, 0);
            hintText = a.getText(R.styleable.Keyboard_Key_keyHintText);
            // A key of the phone symbols pad shows its place on the selected symbols page.
            int symbol = a.getInt(R.styleable.Keyboard_Key_symbolIndex, -1);
            String symbolLabel = symbol >= 0 ? keyboard.getSymbol(symbol) : null;
            if (symbolLabel != null) {
                label = symbolLabel;
                codes = new int[] { symbolLabel.charAt(0) };
            }
            a.recycle();
            if (codes == null && label != null && label.length() > 0) {
                codes = new int[] { label.charAt(0) };
            }
            if (codes == null) {
                codes = new int[] { 0 };
            }
        }

        /** Touch down: the key shows pressed. */
        public void press() {
            latched = !latched;
            keyboard.currentIndex = keyboard.keys.indexOf(this);
        }

        /**
         * Touch up: the key shows released; a sticky key released over itself turns on or off.
         */
        public void onPressChanged(boolean inside) {
            latched = !latched;
            if (sticky && inside) {
                active = !active;
            }
        }

        public boolean isHit(int x, int y) {
            return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
        }

        /** Squared distance from the key's centre. */
        public int distanceTo(int x, int y) {
            int dx = this.x + width / 2 - x;
            int dy = this.y + height / 2 - y;
            return dx * dx + dy * dy;
        }

        /**
         * The drawable state: pressed first when latched, then checkable and checked for sticky
         * keys, or for every key while the language switch key is drawn.
         */
        public int[] getState(boolean languageSwitchKey) {
            boolean checkable = sticky || languageSwitchKey;
            if (latched) {
                if (active) {
                    return STATE_PRESSED_ON;
                }
                return checkable ? STATE_PRESSED_OFF : STATE_PRESSED;
            }
            if (active) {
                return STATE_NORMAL_ON;
            }
            return checkable ? STATE_NORMAL_OFF : STATE_NORMAL;
        }
    }

    public Keyboard(Context context, int xmlLayoutResId, boolean enableShiftLock, int keyboardType,
            boolean isLandscape) {
        this(context, xmlLayoutResId, 0, enableShiftLock, keyboardType, isLandscape);
    }

    public Keyboard(Context context, int xmlLayoutResId, int modeId, boolean enableShiftLock,
            int keyboardType, boolean isLandscape) {
        this.modeId = modeId;
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        defaultWidth = displayWidth / 10;
        defaultHeight = defaultWidth;
        large = true;
        loadKeyboard(context, context.getResources().getXml(xmlLayoutResId));
    }

    /**
     * A popup keyboard with one key for each character, wrapping after columns keys (-1 for no
     * limit) or where the next key would pass the display width less the padding.
     */
    public Keyboard(Context context, int layoutTemplateResId, CharSequence characters,
            int columns, int horizontalPadding, boolean enableShiftLock, int keyboardType,
            boolean isLandscape) {
        this(context, layoutTemplateResId, 0, enableShiftLock, keyboardType, isLandscape);
        large = false;
        keys.clear();
        List<Key> popupKeys = new ArrayList<Key>();
        Row row = new Row(this);
        int count = characters == null ? 0 : characters.length();
        for (int i = 0; i < count; i++) {
            Key key = new Key(row);
            char c = characters.charAt(i);
            key.label = String.valueOf(c);
            key.codes = new int[] { c };
            popupKeys.add(key);
        }
        placeKeys(popupKeys, columns, horizontalPadding);
    }

    /**
     * Reloads a popup's keys from its XML and shows one page of them: with more than columns keys,
     * the first page ends and the second page starts with a chevron key that turns the page.
     */
    public void loadFromXml(Context context, XmlResourceParser parser, boolean firstPage,
            int columns, int totalKeys) {
        keys.clear();
        loadKeyboard(context, parser);
        if (columns <= 0 || totalKeys <= columns) {
            return;
        }
        List<Key> all = new ArrayList<Key>(keys);
        List<Key> page = new ArrayList<Key>();
        Resources res = context.getResources();
        Key chevron = new Key(new Row(this));
        if (firstPage) {
            page.addAll(all.subList(0, columns - 1));
            chevron.label = res.getString(R.string.icontext_space_chevron_right);
            page.add(chevron);
        } else {
            chevron.label = res.getString(R.string.icontext_space_chevron_left);
            page.add(chevron);
            page.addAll(all.subList(columns - 1, Math.min(all.size(), 2 * columns - 2)));
        }
        chevron.codes = new int[] { chevron.label.charAt(0) };
        keys.clear();
        placeKeys(page, columns, 0);
    }

    private void placeKeys(List<Key> list, int columns, int horizontalPadding) {
        int x = 0;
        int y = 0;
        int column = 0;
        int row = 0;
        totalWidth = 0;
        for (Key key : list) {
            if (column > 0 && ((columns > 0 && column >= columns)
                    || x + key.gap + key.width + horizontalPadding > displayWidth)) {
                x = 0;
                y += defaultVerticalGap + key.height;
                column = 0;
                row++;
            }
            key.x = x + key.gap;
            key.y = y;
            key.row = row;
            key.column = column;
            key.id = keys.size();
            key.position = keys.size();
            x += key.gap + key.width;
            totalWidth = Math.max(totalWidth, x);
            column++;
            keys.add(key);
        }
        totalHeight = list.isEmpty() ? 0 : y + defaultHeight;
        updateLayout();
    }

    private void loadKeyboard(Context context, XmlResourceParser parser) {
        Resources res = context.getResources();
        Row currentRow = null;
        Key key = null;
        boolean inKey = false;
        boolean inRow = false;
        int x = 0;
        int y = 0;
        int row = 0;
        int column = 0;
        totalWidth = 0;
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        x = 0;
                        column = 0;
                        currentRow = new Row(res, this, parser);
                        if (!keepRow(currentRow)) {
                            skipToEndOfRow(parser);
                            continue;
                        }
                        inRow = true;
                    } else if (TAG_KEY.equals(tag) && currentRow != null) {
                        inKey = true;
                        key = createKey(res, currentRow, x, y, parser,
                                currentRow.defaultWidth, currentRow.defaultHeight);
                        key.row = row;
                        key.column = column;
                        key.id = keys.size();
                        key.position = keys.size();
                        if (key.codes[0] == -1) {
                            shiftKey = key;
                        }
                        keys.add(key);
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                        // The key height saved by the customisation, in pixels.
                        defaultHeight = PreferenceManager.getDefaultSharedPreferences(context)
                                .getInt("cust_height_base_val", defaultHeight);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (inKey) {
                        inKey = false;
                        x += key.gap + key.width;
                        column++;
                        totalWidth = Math.max(totalWidth, x);
                    } else if (inRow) {
                        inRow = false;
                        y += currentRow.verticalGap + currentRow.defaultHeight;
                        row++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalHeight = Math.max(0, y - defaultVerticalGap);
        updateLayout();
    }

    /** Whether a row belongs to the mode asked for; subclasses also choose rows by id. */
    protected boolean keepRow(Row row) {
        return row.mode == 0 || row.mode == modeId;
    }

    /** The symbol shown at a place of the symbols page, or null; subclasses give the page. */
    protected String getSymbol(int index) {
        return null;
    }

    private void skipToEndOfRow(XmlResourceParser parser) throws Exception {
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && TAG_ROW.equals(parser.getName())) {
                break;
            }
        }
    }

    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        defaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth,
                displayWidth, displayWidth / 10);
        defaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight,
                displayWidth, defaultHeight);
        defaultHorizontalGap = getDimensionOrFraction(a,
                R.styleable.Keyboard_android_horizontalGap, displayWidth, 0);
        defaultVerticalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_verticalGap,
                displayWidth, 0);
        keyboardTextSize = a.getDimensionPixelSize(R.styleable.Keyboard_keyTextSize,
                keyboardTextSize);
        a.recycle();
    }

    static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;
    }

    /** "-5" gives {-5}; "97,98" gives {97, 98}. */
    static int[] parseCodes(String value) {
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /**
     * Called for every {@code <Key>}; subclasses build their own key type here.
     */
    protected Key createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser,
            int defaultWidth, int defaultHeight) {
        return new Key(res, parent, x, y, parser, defaultWidth, defaultHeight);
    }

    public List<Key> getKeys() {
        return keys;
    }

    /** The key at the index, or null. */
    public Key getKey(int index) {
        return (index >= 0 && index < keys.size()) ? keys.get(index) : null;
    }

    /**
     * Recomputes the size and the proximity threshold after keys moved.
     */
    public void updateLayout() {
        int sum = 0;
        for (Key key : keys) {
            totalWidth = Math.max(totalWidth, key.x + key.width);
            totalHeight = Math.max(totalHeight, key.y + key.height);
            sum += Math.min(key.width, key.height) + key.gap;
        }
        proximityThreshold = keys.isEmpty() ? 0 : sum * 1.4f / keys.size();
    }

    public int getKeyboardWidth() {
        return totalWidth;
    }

    public int getKeyboardHeight() {
        return totalHeight;
    }

    /** The layout's total width, handed to the core's layout details. */
    public int getName() {
        return getKeyboardWidth();
    }

    /** The layout's total height, handed to the core's layout details. */
    public int getLanguageCode() {
        return getKeyboardHeight();
    }

    /** The distance within which a key counts as near a touch, for the core's layout details. */
    public float getLayoutType() {
        return proximityThreshold;
    }

    public Key findShiftKey() {
        return shiftKey;
    }

    public int getShiftIndex() {
        return keys.indexOf(shiftKey);
    }

    /**
     * Shifts the keyboard or takes the shift off; the shift key shows on while shifted. Returns
     * whether the state changed.
     */
    public boolean onLanguageToggle(boolean state) {
        if (shiftKey != null) {
            shiftKey.active = state;
        }
        if (languageSwitchOn != state) {
            languageSwitchOn = state;
            return true;
        }
        return false;
    }

    /** Whether the keyboard is shifted. */
    public boolean isLanguageSwitchOn() {
        return languageSwitchOn;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    /** Whether the space key has an icon to draw. */
    public boolean hasSpaceIcon() {
        for (Key key : keys) {
            if (key.codes[0] == ' ') {
                return key.icon != null;
            }
        }
        return false;
    }

    /** A full keyboard, not a popup. */
    public boolean isLarge() {
        return large;
    }

    /** Only the space key repeats: a second tap sends the double-space code. */
    public boolean isRepeatable(int keyIndex) {
        return keyIndex >= 0 && keyIndex < keys.size() && keys.get(keyIndex).codes[0] == ' ';
    }

    /** The index of the key last pressed, or -1. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The width of a letter key, or -1 without letters. */
    public int getSwipeBaseWidth() {
        for (Key key : keys) {
            if (key.type == 1) {
                return key.width;
            }
        }
        return -1;
    }

    /**
     * Indexes of the keys whose centre lies within the proximity threshold of the point, and of
     * the key holding it.
     */
    public int[] getKeyCodesAt(int x, int y) {
        int limit = (int) (proximityThreshold * proximityThreshold);
        int[] found = new int[keys.size()];
        int count = 0;
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);
            if (key.distanceTo(x, y) < limit || (x >= key.x && x < key.x + key.width
                    && y >= key.y && y < key.y + key.height)) {
                found[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }
}
