/*
 * Stand-in for the Facebook SDK's login client (a sign-in service, not rebuilt here). It signs in
 * locally: each request is granted at once with a local token holding the permissions asked for.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class AuthorizationClient {
    public AuthorizationRequest pendingRequest;
    private final u2ca onCompletedListener;

    AuthorizationClient(u2ca onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    void authorize(AuthorizationRequest request) {
        pendingRequest = request;
        ˊ(Result.___4(new AccessToken("local", request.permissions)));
    }

    /** complete */
    public void ˊ(Result result) {
        pendingRequest = null;
        onCompletedListener.___4(result);
    }

    /** notifyBackgroundProcessingStop: the local sign-in runs nothing in the background. */
    public static void ___4(AuthorizationClient client) {
    }

    /** OnCompletedListener */
    public interface u2ca {
        void ___4(Result result);
    }

    /** The client's own start-activity delegate. */
    public interface u2cb {
        void ___5(Intent intent, int requestCode);

        Activity ___4();
    }

    public static class AuthorizationRequest {
        private final Session.StartActivityDelegate delegate;
        final List<String> permissions;

        AuthorizationRequest(Session.StartActivityDelegate delegate, List<String> permissions) {
            this.delegate = delegate;
            this.permissions = permissions;
        }

        /** getStartActivityDelegate */
        public Session.StartActivityDelegate ___4() {
            return delegate;
        }
    }

    public class GetTokenAuthHandler {
        /** A null bundle means the token service gave no answer. */
        public void getTokenCompleted(AuthorizationRequest request, Bundle result) {
            if (result == null) {
                ˊ(Result.___7("No token", null));
            } else {
                ˊ(Result.___4(new AccessToken(result.getString("token"), request.permissions)));
            }
        }
    }

    public static class Result {
        public enum Code { SUCCESS, CANCEL, ERROR }

        public final Code code;
        public final AccessToken token;
        final String errorMessage;

        private Result(Code code, AccessToken token, String errorMessage) {
            this.code = code;
            this.token = token;
            this.errorMessage = errorMessage;
        }

        /** createTokenResult */
        public static Result ___4(AccessToken token) {
            return new Result(Code.SUCCESS, token, null);
        }

        /** createErrorResult */
        public static Result ___7(String errorType, String errorDescription) {
            return new Result(Code.ERROR, null, errorDescription == null ? errorType : errorType + ": " + errorDescription);
        }
    }
}
