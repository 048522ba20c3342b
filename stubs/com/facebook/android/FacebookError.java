/* Stand-in for the Facebook SDK's Graph error (a sign-in service, not rebuilt here). */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
