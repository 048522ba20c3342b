/*
 * Paints a saturation-brightness square for the hue given to setHue, which stores it and forces a
 * redraw; each draw builds its gradients from the current size.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour editor's square: saturation grows to the right and brightness upward, for one hue.
 */
public class SatValView extends View {

    private final Paint paint = new Paint();
    private float hue;

    public SatValView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saturation and value at 1 give the pure hue, the colour of the square's right edge.
        int color = Color.HSVToColor(new float[] { hue, 1f, 1f });
        Shader brightness = new LinearGradient(0, 0, 0, getHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0, 0, getWidth(), 0, Color.WHITE, color, Shader.TileMode.CLAMP);
        // MULTIPLY blends the two gradients: the top-left corner is white, the top-right the pure
        // hue, and the bottom edge black, since anything multiplied by black is black.
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
