/*
 * Bridges a MessageHost completion to the token authorization flow: when the host reports
 * completion with a result Bundle, it passes that bundle and the stored request to the handler's
 * getTokenCompleted.
 */
package app.keyboard;

import android.os.Bundle;

import com.facebook.AuthorizationClient;

public final class TokenAuthCallback
        implements MessageHost.Callback {
    final AuthorizationClient.GetTokenAuthHandler handler;
    final AuthorizationClient.AuthorizationRequest request;

    public TokenAuthCallback(AuthorizationClient.GetTokenAuthHandler handler, AuthorizationClient.AuthorizationRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void completed(Bundle bundle) {
        handler.getTokenCompleted(request, bundle);
    }


}
