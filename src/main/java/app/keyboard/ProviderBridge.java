/*
 * Adapts AccessibilityProviderCompat to the platform node-provider bridge: each call goes straight
 * to compat, and any NodeInfoWrapper it returns is unwrapped to the platform object the caller
 * expects.
 */
package app.keyboard;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the platform node provider's calls from an AccessibilityProviderCompat, unwrapping its
 * NodeInfoWrapper results.
 */
class ProviderBridge implements JellyBeanNodeProvider.Bridge {
    final AccessibilityProviderCompat.JellyBeanProviderImpl impl;
    final AccessibilityProviderCompat compat;

    ProviderBridge(AccessibilityProviderCompat.JellyBeanProviderImpl impl, AccessibilityProviderCompat compat) {
        this.impl = impl;
        this.compat = compat;
    }

    @Override
    public Object createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfoWrapper info = compat.createNodeInfo(virtualViewId);
        // A null wrapper gives null instead of calling getWrapped on it.
        return info != null ? info.getWrapped() : null;
    }

    @Override
    public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        List<NodeInfoWrapper> found = compat.findNodes(text, virtualViewId);
        // A null result from compat stays null rather than becoming an empty list; otherwise each
        // wrapper is unwrapped in order.
        if (found == null)
            return null;
        List<Object> infos = new ArrayList<Object>();
        for (NodeInfoWrapper info : found)
            infos.add(info.getWrapped());
        return infos;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.performAction(virtualViewId, action, arguments);
    }
}
