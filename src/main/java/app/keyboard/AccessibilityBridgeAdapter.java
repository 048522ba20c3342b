/*
 * Adapter that receives calls through AccessibilityBridge.Callback and forwards each one to the
 * same-named method of an AccessibilityHelper, passing arguments and return values through
 * unchanged. Only node info is altered on the way: the raw object is wrapped before the helper
 * sees it.
 */
package app.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityBridgeAdapter implements AccessibilityBridge.Callback {
    final AccessibilityHelper.Callback listener;
    final AccessibilityHelper delegate;

    AccessibilityBridgeAdapter(AccessibilityHelper.Callback listener, AccessibilityHelper delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    /**
     * The helper's boolean result is returned as is, so this adapter adds no handling decision of
     * its own.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.delegate.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, Object info) {
        // The callback gives node info as a plain Object; a new NodeInfoWrapper is built around it
        // on every call so the helper receives its wrapper type.
        this.delegate.onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(info));
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        // The helper alone decides whether the child's event is intercepted; group, child and
        // event pass through untouched.
        return this.delegate.onRequestSendAccessibilityEvent(group, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View child, int eventType) {
        this.delegate.sendAccessibilityEvent(child, eventType);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onPopulateAccessibilityEvent(host, event);
    }
}
