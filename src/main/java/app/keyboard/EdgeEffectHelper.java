/*
 * Forwards calls to android.widget.EdgeEffect for callers that keep the effect typed as Object.
 * Every method casts its argument, so anything else throws ClassCastException.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class EdgeEffectHelper {

    public static Object create(Context context) {
            return new EdgeEffect(context);
    }

    public static void setSize(Object edgeEffect, int width, int height) {
            ((EdgeEffect) edgeEffect).setSize(width, height);
    }

    public static boolean isFinished(Object edgeEffect) {
            return ((EdgeEffect) edgeEffect).isFinished();

    }

    public static void finish(Object edgeEffect) {
           ((EdgeEffect) edgeEffect).finish();
    }


    /**
     * Always returns true after forwarding the pull, whatever state the effect is in.
     */
    public static boolean onPull(Object edgeEffect, float deltaDistance) {
           ((EdgeEffect) edgeEffect).onPull(deltaDistance);
           return true;
    }

    /**
     * Releases the effect, then reports whether it has already finished.
     */
    public static boolean onRelease(Object edgeEffect) {
           EdgeEffect effect = (EdgeEffect) edgeEffect;
           effect.onRelease();
           return effect.isFinished();


   }

    /**
     * Returns EdgeEffect.draw's result, which is true while the effect needs another frame drawn.
     */
    public static boolean draw(Object edgeEffect, Canvas canvas) {
            return ((EdgeEffect) edgeEffect).draw(canvas);

    }

}
