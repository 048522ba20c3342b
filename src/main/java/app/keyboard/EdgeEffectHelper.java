package app.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Handles an EdgeEffect through Object; each method casts, so passing any other type throws
 * ClassCastException.
 */
class EdgeEffectHelper {

    public static Object create(Context context) {
            return new EdgeEffect(context);
    }

    public static void setSize(Object obj, int width, int height) {
            EdgeEffect edgeEffect = (EdgeEffect)obj;
            edgeEffect.setSize(width, height);
    }

    public static boolean isFinished(Object obj) {
            EdgeEffect edgeEffect = (EdgeEffect)obj;
            return edgeEffect.isFinished();

    }

    public static void finish(Object obj) {
           EdgeEffect e = (EdgeEffect)obj;
           e.finish();
    }


    /**
     * Always reports true, whatever the pull did.
     */
    public static boolean onPull(Object obj, float deltaDistance) {
           EdgeEffect e = (EdgeEffect)obj;
           e.onPull(deltaDistance);
           return true;
    }

    /**
     * Returns whether the effect has finished after release.
     */
    public static boolean onRelease(Object obj) {
           EdgeEffect e = (EdgeEffect)obj;
           e.onRelease();
           return e.isFinished();


   }

    /**
     * True means the effect is still animating and needs another draw.
     */
    public static boolean draw(Object obj, Canvas canvas) {
            EdgeEffect e = (EdgeEffect)obj;
            return e.draw(canvas);

    }

}
