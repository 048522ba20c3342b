/*
 * Delivers one status callback with the session, state and error captured by its
 * SessionStateNotifier, when posted to or run by the session's handler.
 */
package app.keyboard;

import com.facebook.Session;

final class SessionCallbackRunner implements Runnable {

    final SessionStateNotifier parent;
    final Session.StatusCallback callback;

    SessionCallbackRunner(SessionStateNotifier notifier,
                          Session.StatusCallback callback) {
        parent = notifier;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.call(parent.session, parent.state, parent.error);
    }
}
