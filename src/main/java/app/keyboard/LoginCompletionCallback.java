/*
 * Change callback that compares the two collected user ids and completes the AuthorizationClient.
 * It completes with either a token rebuilt with the collected permissions or an error result.
 */
package app.keyboard;

import com.facebook.AccessToken;
import com.facebook.AuthorizationClient;

import java.util.ArrayList;

public final class LoginCompletionCallback implements ObservableItemList.ChangeListener {
    final AuthorizationClient client;
    final ArrayList userIds;
    final AuthorizationClient.Result result;
    final ArrayList permissions;

    public LoginCompletionCallback(AuthorizationClient loginClient, ArrayList ids, AuthorizationClient.Result pendingResult, ArrayList results) {
        this.client = loginClient;
        this.userIds = ids;
        this.result = pendingResult;
        this.permissions = results;
    }

    @Override
    public void onChanged(ObservableItemList list) {
        try {
            // Success needs exactly two non-null, equal ids; any other size, a null id or a
            // mismatch gives the different-user error.
            AuthorizationClient.Result outcome = (this.userIds.size() != 2 || this.userIds.get(0) == null || this.userIds.get(1) == null || !this.userIds.get(0).equals(this.userIds.get(1))) ? AuthorizationClient.Result.createErrorResult("User logged in as different Facebook user.", null) : AuthorizationClient.Result.createTokenResult(AccessToken.createFromTokenWithRefreshedPermissions(this.result.token, this.permissions));
            this.client.complete(outcome);
        } catch (Exception ex) {
            this.client.complete(AuthorizationClient.Result.createErrorResult("Caught exception", ex.getMessage()));
        } finally {
			// Runs after either completion path, so background processing is reported stopped even
			// when building the result throws.
			AuthorizationClient.notifyBackgroundProcessingStop(this.client);
        }
    }
}
