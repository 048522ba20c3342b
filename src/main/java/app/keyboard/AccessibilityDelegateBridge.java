/*
 * Adapts the platform's View.AccessibilityDelegate to a callback object. Each overridden delegate
 * call goes to the callback with the same arguments, and any result comes straight back, so the
 * callback fully replaces the platform's default behaviour for these calls. Several callback
 * methods have other names: for example, onInitializeAccessibilityEvent reaches
 * initializeAccessibilityEvent, and onRequestSendAccessibilityEvent reaches
 * onRequestChildSendAccessibilityEvent.
 */
package app.keyboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Platform accessibility delegate that hands each call to an
 * AccessibilityDelegateCompat.AccessibilityDelegateCallback.
 */
class AccessibilityDelegateBridge extends View.AccessibilityDelegate {
    /**
     * Set once in the constructor and read by every override, so it must not be null by the time
     * the platform first calls in.
     */
    final AccessibilityDelegateCompat.AccessibilityDelegateCallback callback;

    AccessibilityDelegateBridge(AccessibilityDelegateCompat.AccessibilityDelegateCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return callback.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        callback.initializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        callback.initializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        callback.populateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return callback.onRequestChildSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        callback.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        callback.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // The callback hands back an untyped Object, so it must return null or an
        // AccessibilityNodeProvider; anything else throws ClassCastException at this cast.
        return (AccessibilityNodeProvider) callback.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return callback.performAccessibilityAction(host, action, args);
    }
}
