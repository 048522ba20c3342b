/*
 * Holds a platform accessibility node provider as a plain Object, so code using it can load on API
 * levels that lack that class. A static strategy, picked once by SDK level, decides what the
 * no-argument constructor builds. On API 16 and up it delegates to JellyBeanNodeProvider; on older
 * levels it yields null.
 */
package app.keyboard;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * Compat wrapper for
 * {@link android.view.accessibility.AccessibilityNodeProvider}.
 */
public class AccessibilityProviderCompat {
	private final Object provider;
	private static ProviderImpl IMPL;

	static {
		// Runs once at class load. AccessibilityNodeProvider first exists at API 16.
		if (Build.VERSION.SDK_INT >= 16)
			IMPL = new JellyBeanProviderImpl();
		else
			IMPL = new LegacyProviderImpl();
	}

	public AccessibilityProviderCompat() {
		// Passes this wrapper to the strategy, so on pre-16 devices getProvider returns null.
		this.provider = IMPL.createProvider(this);
	}

	public AccessibilityProviderCompat(Object provider) {
		this.provider = provider;
	}

	public Object getProvider() {
		return this.provider;
	}

	/**
	 * Return a {@link NodeInfoWrapper} for a particular view.
	 */
	public NodeInfoWrapper createNodeInfo(int virtualViewId) {
		return null;
	}

	/**
	 * Perform an accessibility action on a particular view.
	 */
	public boolean performAction(int virtualViewId, int action, Bundle arguments) {
		return false;
	}

	/**
	 * Find {@link NodeInfoWrapper}s corresponding to a particular search text.
	 */
	public List<NodeInfoWrapper> findNodes(String searchFor, int virtualViewId) {
		return null;
	}

	static abstract interface ProviderImpl
	{
		public abstract Object createProvider(AccessibilityProviderCompat compat);
	}

	static class LegacyProviderImpl implements AccessibilityProviderCompat.ProviderImpl
	{
		@Override
		public Object createProvider(AccessibilityProviderCompat compat) {
			return null;
		}
	}

	static class JellyBeanProviderImpl extends AccessibilityProviderCompat.LegacyProviderImpl
	{
		@Override
		public Object createProvider(AccessibilityProviderCompat compat) {
			// The bridge receives both this strategy and the compat object it serves.
			return JellyBeanNodeProvider.newProvider(new ProviderBridge(this, compat));
		}
	}
}
