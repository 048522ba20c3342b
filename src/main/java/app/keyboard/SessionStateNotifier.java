/*
 * Fans out one session state change: for each registered status callback, it wraps the callback
 * with this notifier's session, state and error in a SessionCallbackRunner and posts or runs it
 * through the session's handler.
 */
package app.keyboard;

import com.facebook.Session;
import com.facebook.SessionState;

public final class SessionStateNotifier implements Runnable {
    final Exception error;
    final SessionState state;
    final Session session;

    public SessionStateNotifier(Session session, SessionState state, Exception error) {
        this.session = session;
        this.state = state;
        this.error = error;
    }

    @Override
    public void run() {
        for (Session.StatusCallback callback : Session.getCallbacks(session)) {
            final SessionCallbackRunner callbackRunner =
                    new SessionCallbackRunner(this, callback);
            Session.postOrRun(Session.getHandler(session), callbackRunner);
        }
    }
}
