/*
 * Callback for a user fetch tied to one session: on completion it stores the returned user on the
 * permission request and notifies its user listener, then passes any response error to
 * handleError.
 */
package app.keyboard;

import com.facebook.Session;
import com.facebook.model.GraphUser;

final class UserFetchCallback implements Action.UserCallback {
    UserFetchCallback(final FacebookPermissionRequest facebookPermissionRequest, final Session session) {
        this.facebookPermissionRequest = facebookPermissionRequest;
        this.session = session;
    }

    @Override
    public void onCompleted(final GraphUser graphUser, final GraphResponse graphResponse) {
        // Only apply the result if it belongs to the session that is still current
        if (this.session == this.facebookPermissionRequest.sessionTracker.getSession()) {
            this.facebookPermissionRequest.user = graphUser;
            // The listener is optional; the user is stored even when none is set.
            if (this.facebookPermissionRequest.userListener != null) {
                this.facebookPermissionRequest.userListener.onUserChanged(this.facebookPermissionRequest.user);
            }
        }
        // Checked even when the session has changed, so a stale fetch still reports its error.
        if (graphResponse.getError() != null) {
            this.facebookPermissionRequest.handleError(graphResponse.getError().getException());
        }
    }
    
    final FacebookPermissionRequest facebookPermissionRequest;
    final Session session;
}
