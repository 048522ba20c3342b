/*
 * Adapter from AccessibilityDelegateCompat.AccessibilityDelegateCallback to AccessibilityHelper.
 * Some of the callback's method names do not match the helper's, so those calls are routed to a
 * differently named helper method, and changing either side means keeping this pairing in step. It also
 * handles two calls the shorter bridge lacks: node provider lookup and performing an action.
 */
package app.keyboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateHelper implements AccessibilityDelegateCompat.AccessibilityDelegateCallback {
    final AccessibilityHelper.DelegateHolder delegateHolder;
    final AccessibilityHelper helper;

    AccessibilityDelegateHelper(AccessibilityHelper.DelegateHolder delegateHolder, AccessibilityHelper helper) {
        this.delegateHolder = delegateHolder;
        this.helper = helper;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Routed to the helper's dispatchPopulateAccessibilityEvent, the same helper method
        // AccessibilityBridgeAdapter reaches from its own dispatchPopulateAccessibilityEvent.
        return this.helper.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void populateAccessibilityEvent(View host, AccessibilityEvent event) {
        // populateAccessibilityEvent reaches the helper's sendAccessibilityEventUnchecked, while
        // sendAccessibilityEventUnchecked further down reaches onPopulateAccessibilityEvent.
        this.helper.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public void initializeAccessibilityNodeInfo(View host, Object info) {
        // The raw node info is wrapped in a new NodeInfoWrapper on every call before the helper
        // sees it.
        this.helper.onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(info));
    }

    @Override
    public void initializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestChildSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        // The helper's onRequestSendAccessibilityEvent result is returned unchanged for the child's
        // send request.
        return this.helper.onRequestSendAccessibilityEvent(group, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View child, int eventType) {
        // sendAccessibilityEvent(View, int) is routed to the helper's sendAccessibilityEvent
        // with the event type passed through.
        this.helper.sendAccessibilityEvent(child, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.helper.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public Object getAccessibilityNodeProvider(View host) {
        AccessibilityProviderCompat provider = this.helper.getAccessibilityNodeProvider(host);
        // Unwraps the helper's provider to the object it holds; when the helper supplies no
        // provider, null is returned instead of calling getProvider on null.
        return provider != null ? provider.getProvider() : null;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.helper.performAccessibilityAction(host, action, args);
    }
}
