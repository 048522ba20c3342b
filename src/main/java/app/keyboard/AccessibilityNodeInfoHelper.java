/*
 * Static pass-throughs that cast an untyped node object to AccessibilityNodeInfo and forward one
 * setter call each. An argument of any other type fails with ClassCastException.
 */
package app.keyboard;

import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoHelper {

	public static void addAction(Object info, int action) {
		((AccessibilityNodeInfo) info).addAction(action);
	}

	public static void setClassName(Object info, CharSequence className) {
		((AccessibilityNodeInfo) info).setClassName(className);
	}

	public static void setScrollable(Object info, boolean scrollable) {
		((AccessibilityNodeInfo) info).setScrollable(scrollable);
	}

}
