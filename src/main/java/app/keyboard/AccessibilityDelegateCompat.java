/*
 * Wraps an AccessibilityDelegateCallback in a delegate object that is handed back typed as Object.
 * It also forwards node-provider lookups and accessibility actions to a delegate that callers pass
 * back in. The callback's methods mirror View.AccessibilityDelegate, with node info and provider
 * typed as Object.
 */
package app.keyboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateCompat
{
    public static abstract interface AccessibilityDelegateCallback
    {
        public abstract void initializeAccessibilityEvent(View view,
                AccessibilityEvent event);

        public abstract void initializeAccessibilityNodeInfo(View view,
                Object info);

        public abstract Object getAccessibilityNodeProvider(View view);

        public abstract boolean performAccessibilityAction(View view,
                int action, Bundle arguments);

        public abstract void sendAccessibilityEventUnchecked(View view,
                AccessibilityEvent event);

        public abstract void sendAccessibilityEvent(View view,
                int eventType);

        public abstract boolean onRequestChildSendAccessibilityEvent(
                ViewGroup host, View child,
                AccessibilityEvent event);

        public abstract boolean dispatchPopulateAccessibilityEvent(
                View view, AccessibilityEvent event);

        public abstract void populateAccessibilityEvent(View view,
                AccessibilityEvent event);
    }

    /**
     * Callers keep the returned Object and pass it to getNodeProvider and
     * performAccessibilityAction, which cast it back to View.AccessibilityDelegate.
     */
    public static Object createDelegate(AccessibilityDelegateCallback callback)
    {
        return new AccessibilityDelegateBridge(callback);
    }

    /**
     * The delegate is cast to View.AccessibilityDelegate, so any other object passed here throws
     * ClassCastException.
     */
    public static Object getNodeProvider(Object delegate, View view)
    {
        return ((View.AccessibilityDelegate) delegate).getAccessibilityNodeProvider(view);
    }

    /**
     * Same cast rule as getNodeProvider; the result is whatever the delegate reports for the
     * action.
     */
    public static boolean performAccessibilityAction(Object delegate,
            View view, int action, Bundle arguments)
    {
        return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(view,
                action, arguments);
    }
}
