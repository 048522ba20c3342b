/*
 * Thin static wrappers over KeyEvent's meta-state checks. One tests that only the given modifiers
 * are pressed, the other that none are.
 */
package app.keyboard;

import android.view.KeyEvent;

class MetaStateUtils {
  public static boolean hasModifiers(int metaState, int modifiers) {
    return KeyEvent.metaStateHasModifiers(metaState, modifiers);
  }

  public static boolean hasNoModifiers(int metaState) {
    return KeyEvent.metaStateHasNoModifiers(metaState);
  }
}
