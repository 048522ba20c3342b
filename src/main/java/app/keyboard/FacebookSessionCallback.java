/*
 * Facebook session status callback that passes every status change, with its session, state and
 * exception, to the social account activity's static handler along with the activity it was built
 * for.
 */
package app.keyboard;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.atx.winkit.settings.KPTSocialAccountManagerActivity;

public final class FacebookSessionCallback implements Session.StatusCallback {
    final KPTSocialAccountManagerActivity activity;

    public FacebookSessionCallback(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Nothing is filtered here: every state change reaches onSessionStateChanged.
        KPTSocialAccountManagerActivity.onSessionStateChanged(this.activity, session, state, exception);
    }
}
