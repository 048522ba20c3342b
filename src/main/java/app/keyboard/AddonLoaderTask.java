package app.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The lookup runs on whichever thread runs this task. Only the result delivery is moved to the
 * main looper.
 */
final class AddonLoaderTask implements Runnable {
    final Context context;
    final String name;
    final Action.Callback callback;

    AddonLoaderTask(Context c, String n, Action.Callback cb) {
        context = c;
        name = n;
        callback = cb;
    }

    @Override
    public void run() {
        GraphResponse response = AddonLookup.lookup(context, name);
        // With no callback the lookup still runs, and its result is dropped.
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ResultPostTask(this, response));
        }
    }
}
