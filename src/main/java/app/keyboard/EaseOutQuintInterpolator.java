/*
 * Ease-out quintic curve (n-1)^5 + 1: maps 0 to 0 and 1 to 1, rising fast then flattening, so 0.5
 * gives 0.96875.
 */
package app.keyboard;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(final float n) {
        return (n - 1.0f) * (n - 1.0f) * (n - 1.0f) * (n - 1.0f) * (n - 1.0f) + 1.0f;
    }
}
