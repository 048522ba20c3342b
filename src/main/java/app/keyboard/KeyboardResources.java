package app.keyboard;

import com.priroto.atx.winkit.R;

/**
 * The attribute arrays the keyboard views and the hardware key map read by position, from
 * res/values/attrs.xml.
 */
public class KeyboardResources {

    public static class Styleable {
        public static final int[] KeyboardView = R.styleable.KeyboardView;
        public static final int[] Atx_KeyboardView = R.styleable.Atx_KeyboardView;
        public static final int[] Theme = R.styleable.Theme;
        public static final int[] HardKeyboardMap_Keymap = R.styleable.HardKeyboardMap_Keymap;
        public static final int[] HardKeyboardMap_Key = R.styleable.HardKeyboardMap_Key;
    }
}
