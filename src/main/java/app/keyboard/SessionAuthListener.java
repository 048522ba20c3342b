package app.keyboard;

import android.app.Activity;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

public final class SessionAuthListener implements AuthorizationClient.OnCompletedListener {
    final Session result;

    public SessionAuthListener(Session session) {
        this.result = session;
    }

    @Override
    public void onCompleted(AuthorizationClient.Result result) {
        int state = result.code == AuthorizationClient.Result.Code.CANCEL ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Session.handleAuthorizationResult(this.result, state, result);
    }
}
