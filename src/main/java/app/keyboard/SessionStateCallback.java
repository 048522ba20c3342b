/*
 * Forwards each Facebook SDK session status callback, with its session, new state and any
 * exception, to KPTLearnFromActivity.onFacebookSessionState for the stored activity.
 */
package app.keyboard;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.atx.winkit.settings.KPTLearnFromActivity;

public final class SessionStateCallback implements Session.StatusCallback {
    final KPTLearnFromActivity activity;

    public SessionStateCallback(KPTLearnFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        KPTLearnFromActivity.onFacebookSessionState(activity, session, state, exception);
    }
}
