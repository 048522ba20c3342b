/*
 * Wraps a platform edge-glow effect behind an opaque Object so one class serves every API level. A
 * static block picks a single strategy per process. On SDK 14 and later it delegates to
 * EdgeEffectHelper. Earlier SDKs get a stub that creates nothing, reports the effect as finished
 * and never draws. Each wrapper creates its own effect handle in the constructor and hands it to
 * the shared strategy on every call, with onRelease mapped to the strategy's finish.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public class EdgeEffectWrapper {
    /**
     * Chosen once in the static initializer and shared by all instances; it keeps no per-effect
     * state, so one object can serve every wrapper.
     */
    private static EdgeEffectImpl sImpl;
    static {
        final int version = Build.VERSION.SDK_INT;
        // Example: SDK_INT 21 selects the delegating implementation, while 13 selects the no-op
        // stub.
        if (version >= 14) {
            sImpl = new EdgeEffectApi14();
        } else {
            sImpl = new EdgeEffectStub();
        }
    }
    
    /**
     * Handle returned by sImpl.create; it is null under the stub, whose methods never touch it.
     */
    private Object edgeEffect;

    public EdgeEffectWrapper(Context context) {
        edgeEffect = sImpl.create(context);
    }

    public void setSize(int width, int height) {
        sImpl.setSize(edgeEffect, width, height);
    }
    
    public boolean isFinished() {
        return sImpl.isFinished(edgeEffect);
    }
        
    public void onRelease() {
        sImpl.finish(edgeEffect);
    }
    
    public boolean onPull(float deltaDistance) {
        return sImpl.onPull(edgeEffect, deltaDistance);
    }
    
    public boolean isAnimating() {
        return sImpl.isAnimating(edgeEffect);
    }
    
    public boolean draw(Canvas canvas) {
        return sImpl.draw(edgeEffect, canvas);
    }

    /**
     * Every method takes the handle produced by create, which lets one stateless implementation
     * work for any number of wrappers.
     */
    static interface EdgeEffectImpl {
        void finish(Object edgeEffect);
        boolean isAnimating(Object edgeEffect);
        boolean draw(Object edgeEffect, Canvas canvas);
        boolean onPull(Object edgeEffect, float deltaDistance);
        boolean isFinished(Object edgeEffect);
        void setSize(Object edgeEffect, int width, int height);
        Object create(Context context);
    }
    
    /**
     * Fallback that makes the effect look permanently idle: isFinished returns true, while draw,
     * onPull and isAnimating return false.
     */
    static class EdgeEffectStub implements EdgeEffectImpl {
        @Override
        public Object create(Context context) {
            return null;
        }
        @Override
        public void setSize(Object edgeEffect, int width, int height) {
        }
        @Override
        public boolean isFinished(Object edgeEffect) {
            return true;
        }
        @Override
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return false;
        }
        @Override
        public void finish(Object edgeEffect) {
        }
        @Override
        public boolean isAnimating(Object edgeEffect) {
            return false;
        }
        @Override
        public boolean draw(Object edgeEffect, Canvas canvas) {
            return false;
        }
        
    }
    
    static class EdgeEffectApi14 implements EdgeEffectImpl {

        @Override
        public Object create(Context context) {
            return EdgeEffectHelper.create(context);
        }

        @Override
        public void setSize(Object edgeEffect, int width, int height) {
            EdgeEffectHelper.setSize(edgeEffect, width, height);
        }

        @Override
        public boolean isFinished(Object edgeEffect) {
            return EdgeEffectHelper.isFinished(edgeEffect);
        }

        @Override
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return EdgeEffectHelper.onPull(edgeEffect, deltaDistance);
        }

        @Override
        public void finish(Object edgeEffect) {
            EdgeEffectHelper.finish(edgeEffect);
        }

        @Override
        public boolean isAnimating(Object edgeEffect) {
            // Animating is derived as the negation of isFinished rather than asked separately.
            return !EdgeEffectHelper.isFinished(edgeEffect);
        }

        @Override
        public boolean draw(Object edgeEffect, Canvas canvas) {
            return EdgeEffectHelper.draw(edgeEffect, canvas);
        }
        
    }
}
