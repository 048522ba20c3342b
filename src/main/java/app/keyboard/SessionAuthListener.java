package app.keyboard;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

public final class SessionAuthListener implements AuthorizationClient.u2ca {
    final Session result;

    public SessionAuthListener(Session session) {
        this.result = session;
    }

    @Override
    public void ___4(AuthorizationClient.Result result) {
        int state = result.code == AuthorizationClient.Result.Code.CANCEL ? 0 : -1;
        Session.___5(this.result, state, result);
    }
}
