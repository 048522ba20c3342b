package app.keyboard;

import android.os.Handler;

/**
 * The glide trace view's message handler. Nothing posts to it yet.
 */
public class GlideTraceHandler extends Handler {

    private GlideTraceView view;

    public GlideTraceHandler(GlideTraceView view) {
        this.view = view;
    }
}
