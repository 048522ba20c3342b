/*
 * Wraps a Bridge, whose methods use Object and List<Object> in place of platform types, in an
 * anonymous AccessibilityNodeProvider. newProvider returns that provider typed as Object. Each of
 * the three overridden calls forwards straight to the bridge and casts the answer back to the
 * platform type.
 */
package app.keyboard;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Builds a platform node provider (API 16) that hands each call to a Bridge, with node info typed
 * as Object.
 */
class JellyBeanNodeProvider {

    interface Bridge {
        Object createAccessibilityNodeInfo(int virtualViewId);

        List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId);

        boolean performAction(int virtualViewId, int action, Bundle arguments);
    }

    public static Object newProvider(final Bridge bridge) {
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                // A non-null result that is not an AccessibilityNodeInfo throws ClassCastException
                // here; null passes through unchanged.
                return (AccessibilityNodeInfo) bridge.createAccessibilityNodeInfo(virtualViewId);
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                // The cast goes through List<?> because a List<Object> cannot be cast straight to
                // List<AccessibilityNodeInfo>. No element is checked here, so a wrong element type
                // fails only when a caller reads that element.
                return (List<AccessibilityNodeInfo>) (List<?>) bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                // The bridge's answer is returned as is.
                return bridge.performAction(virtualViewId, action, arguments);
            }
        };
    }
}
