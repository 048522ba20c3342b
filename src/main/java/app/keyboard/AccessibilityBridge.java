package app.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Holds the callback that an AccessibilityBridgeAdapter answers: the accessibility delegate calls
 * with node info typed as Object.
 */
class AccessibilityBridge {

    interface Callback {
        boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);

        void onInitializeAccessibilityNodeInfo(View host, Object info);

        void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

        boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event);

        void sendAccessibilityEvent(View child, int eventType);

        void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);
    }
}
