/*
 * Wraps an accessibility node held as a plain Object and routes setter calls through an
 * implementation picked once at class load from the platform SDK level. Below Ice Cream Sandwich
 * every setter does nothing. From Ice Cream Sandwich on, setters act on the node as an
 * AccessibilityNodeInfo, and Jelly Bean uses the same code. equals and hashCode follow the wrapped
 * object, so two wrappers of one node work as the same map key.
 */
package app.keyboard;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public class NodeInfoWrapper {
    private static NodeImpl impl;

    static {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new JellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new IceCreamImpl();
        } else { // Base case
            impl = new BaseImpl();
        }
    }

    /**
     * May be null; hashCode then gives 0, and equals matches only another wrapper of null.
     */
    private final Object wrapped;

    public NodeInfoWrapper(Object obj) {
        wrapped = obj;
    }

    public Object getWrapped() {
        return wrapped;
    }

    public void setMovementGranularities(int granularities) {
        impl.setMovementGranularities(wrapped, granularities);
    }

    public void setScrollable(boolean scrollable) {
        impl.setScrollable(wrapped, scrollable);
    }

    public void setContentDescription(CharSequence contentDescription) {
        impl.setContentDescription(wrapped, contentDescription);
    }

    interface NodeImpl {
        void setMovementGranularities(Object info, int granularities);
        void setScrollable(Object info, boolean scrollable);
        void setContentDescription(Object info, CharSequence contentDescription);
    }

    static class BaseImpl implements NodeImpl {
        @Override
        public void setMovementGranularities(Object info, int granularities) {
        }

        @Override
        public void setScrollable(Object info, boolean scrollable) {
        }

        @Override
        public void setContentDescription(Object info, CharSequence contentDescription) {
        }
    }

    /**
     * The casts throw ClassCastException if the wrapped object is not an AccessibilityNodeInfo;
     * setScrollable goes through AccessibilityNodeInfoHelper instead of a cast.
     */
    static class IceCreamImpl extends BaseImpl {
        @Override
        public void setMovementGranularities(Object info, int granularities) {
            ((AccessibilityNodeInfo) info).setMovementGranularities(granularities);
        }

        @Override
        public void setScrollable(Object info, boolean scrollable) {
            AccessibilityNodeInfoHelper.setScrollable(info, scrollable);
        }

        @Override
        public void setContentDescription(Object info, CharSequence contentDescription) {
            ((AccessibilityNodeInfo) info).setContentDescription(contentDescription);
        }
    }

    /**
     * Adds no overrides, so it behaves exactly like IceCreamImpl.
     */
    static class JellyBeanImpl extends IceCreamImpl {
    }

    @Override
    public int hashCode() {
        return (wrapped == null) ? 0 : wrapped.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison means a subclass instance never equals a plain
        // NodeInfoWrapper.
        if (getClass() != obj.getClass())
            return false;
        NodeInfoWrapper other = (NodeInfoWrapper) obj;
        if (wrapped == null) {
            if (other.wrapped != null)
                return false;
        } else if (!wrapped.equals(other.wrapped))
            return false;
        return true;
    }
}
