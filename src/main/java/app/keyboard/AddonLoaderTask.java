/*
 * Looks up an add-on by name and returns the result on the main thread. run calls
 * AddonLookup.lookup, then posts a ResultPostTask holding this task and the response to the main
 * looper.
 */
package app.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class AddonLoaderTask implements Runnable {
    final Context context;
    final String name;
    final Action.Callback callback;

    AddonLoaderTask(Context context, String name, Action.Callback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        GraphResponse response = AddonLookup.lookup(context, name);
        // With no callback the lookup still runs, but its result is dropped.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new ResultPostTask(this, response));
        }
    }
}
