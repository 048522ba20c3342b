/*
 * Base accessibility delegate whose every method falls back to one shared platform
 * View.AccessibilityDelegate, so a subclass overrides only the calls it cares about and keeps
 * platform behaviour for the rest. Node info arrives wrapped in a NodeInfoWrapper and is unwrapped
 * before it reaches the platform. Node providers go the other way: the platform's raw provider is
 * wrapped in an AccessibilityProviderCompat.
 */
package app.keyboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility delegate to subclass for a view. Each method's default hands the call to the
 * platform's default delegate.
 */
public class AccessibilityHelper {
    /**
     * Static, so all helpers share one platform delegate; it is used just to get default behaviour
     * for the host passed in.
     */
    private static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();

    interface Callback {
    }

    interface DelegateHolder {
    }

    /**
     * Plays the platform's dispatchPopulateAccessibilityEvent.
     */
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return DEFAULT_DELEGATE.dispatchPopulateAccessibilityEvent(host, event);
    }

    /**
     * Plays the platform's sendAccessibilityEventUnchecked.
     */
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        DEFAULT_DELEGATE.sendAccessibilityEventUnchecked(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        // getWrapped gives back an Object, so the wrapper must hold an AccessibilityNodeInfo or
        // this cast throws.
        DEFAULT_DELEGATE.onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info.getWrapped());
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        DEFAULT_DELEGATE.onInitializeAccessibilityEvent(host, event);
    }

    /**
     * Plays the platform's onRequestSendAccessibilityEvent.
     */
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return DEFAULT_DELEGATE.onRequestSendAccessibilityEvent(group, child, event);
    }

    /**
     * Plays the platform's sendAccessibilityEvent(View, int).
     */
    public void sendAccessibilityEvent(View host, int eventType) {
        DEFAULT_DELEGATE.sendAccessibilityEvent(host, eventType);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        DEFAULT_DELEGATE.onPopulateAccessibilityEvent(host, event);
    }

    public AccessibilityProviderCompat getAccessibilityNodeProvider(View host) {
        Object provider = AccessibilityDelegateCompat.getNodeProvider(DEFAULT_DELEGATE, host);
        // A null provider stays null rather than being wrapped; otherwise a new wrapper is made on
        // every call.
        return provider != null ? new AccessibilityProviderCompat(provider) : null;
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return AccessibilityDelegateCompat.performAccessibilityAction(DEFAULT_DELEGATE, host, action, args);
    }
}
