package app.keyboard;

import android.os.Build;
import android.view.KeyEvent;

/**
 * One implementation is chosen by SDK level when the class loads and is used for all calls.
 */
public class MetaStateHelper {
    public static boolean metaStateMatches(KeyEvent event, int ref) {
        return impl.metaStateMatches(event.getMetaState(), ref);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return impl.hasNoModifiers(event.getMetaState());
    }

    interface MetaStateImpl {
        boolean metaStateMatches(int metaState, int ref);
        boolean hasNoModifiers(int metaState);
    }

    static class HoneycombImpl implements MetaStateImpl {

        @Override
        public boolean metaStateMatches(int metaState, int ref) {
            return MetaStateUtils.hasModifiers(metaState, ref);
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            return MetaStateUtils.hasNoModifiers(metaState);
        }
    }

    /**
     * Considers only shift, alt and sym; other meta bits never count.
     */
    static class BaseImpl implements MetaStateImpl {

        /** Shift, alt and sym modifiers together with their left and right bits */
        private static final int META_ANY_MODIFIER = KeyEvent.META_SHIFT_ON
                | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON
                | KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON
                | KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_SYM_ON;

        /** All valid bits for masking */
        private static final int META_ALL_MASK = META_ANY_MODIFIER;

        /**
         * Private function for masking meta states
         *
         * @param metaState current combination of META flags
         * @param filter one of the META_??_ON value or used together
         * @param whichMeta the combined META_??_ON flag of the left and right masks
         * @param leftMask one of left mask values.
         * @param rightMask one of right mask values
         * @return the masked meta state
         */
        private static int applyMetaMask(int metaState, int filter, int whichMeta, int leftMask, int rightMask) {
            // A generic flag in filter drops the side bits, so left or right both match it. A side
            // bit drops the generic flag, so only that exact side matches. Naming both for the
            // same key throws.
            boolean filterIsOn = (filter & whichMeta) != 0;
            boolean changeIsOn = (filter & (leftMask | rightMask)) != 0;

            if (filterIsOn) {
                if (changeIsOn) {
                    throw new IllegalArgumentException("bad arguments");
                } else {
                    metaState &= ~(leftMask | rightMask);
                }
            } else {
                if (changeIsOn) {
                    metaState &= ~whichMeta;
                }
            }
            return metaState;
        }

        /**
         * Normalizes the meta state flag.
         *
         * @param metaState current META state flag.
         * @return mask with appropriate bits added based on right or left meta key presses.
         */
        public int normalizeMetaState(int metaState) {
            int ret = metaState;
            // A left or right bit implies the generic one, e.g. SHIFT_LEFT alone becomes
            // SHIFT_LEFT | SHIFT_ON.
            if ((ret & (KeyEvent.META_SHIFT_RIGHT_ON | KeyEvent.META_SHIFT_LEFT_ON)) != 0) {
                ret |= KeyEvent.META_SHIFT_ON;
            }
            if ((ret & (KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_ALT_LEFT_ON)) != 0) {
                ret |= KeyEvent.META_ALT_ON;
            }
            // Bits outside shift, alt and sym are cleared here.
            return ret & META_ALL_MASK;
        }

        @Override
        public boolean metaStateMatches(int metaState, int ref) {
            metaState = normalizeMetaState(metaState);
            metaState &= META_ALL_MASK;

            int result = metaState;
            result = applyMetaMask(result, ref, KeyEvent.META_SHIFT_ON, KeyEvent.META_SHIFT_LEFT_ON,
                    KeyEvent.META_SHIFT_RIGHT_ON);
            result = applyMetaMask(result, ref, KeyEvent.META_ALT_ON, KeyEvent.META_ALT_LEFT_ON,
                    KeyEvent.META_ALT_RIGHT_ON);


            // A ref holding bits outside META_ALL_MASK never matches, since result holds only
            // masked bits.
            return result == ref;
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            metaState = normalizeMetaState(metaState);
            metaState &= META_ANY_MODIFIER;
            // Sym alone counts as a modifier.
            return metaState == 0;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HoneycombImpl();
        } else {
            impl = new BaseImpl();
        }
    }

    /**
     * Declared with no initializer on purpose. Static initializers run in text order, so adding "=
     * null" here would overwrite the instance chosen above.
     */
    static MetaStateImpl impl;
}
