/*
 * Maps an authorization result to an activity result code, CANCEL to RESULT_CANCELED and every
 * other code to RESULT_OK, and passes both to the session's handler.
 */
package app.keyboard;

import android.app.Activity;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

public final class SessionAuthListener implements AuthorizationClient.OnCompletedListener {
    final Session session;

    public SessionAuthListener(Session session) {
        this.session = session;
    }

    @Override
    public void onCompleted(AuthorizationClient.Result result) {
        int resultCode = result.code == AuthorizationClient.Result.Code.CANCEL ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Session.handleAuthorizationResult(this.session, resultCode, result);
    }
}
