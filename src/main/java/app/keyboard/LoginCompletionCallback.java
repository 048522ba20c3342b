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
            AuthorizationClient.Result outcome = (this.userIds.size() != 2 || this.userIds.get(0) == null || this.userIds.get(1) == null || !((String)this.userIds.get(0)).equals(this.userIds.get(1))) ? AuthorizationClient.Result.___7("User logged in as different Facebook user.", null) : AuthorizationClient.Result.___4(AccessToken.___10(this.result.token, this.permissions));
            this.client.ˊ(outcome);
        } catch (Exception ex) {
            this.client.ˊ(AuthorizationClient.Result.___7("Caught exception", ex.getMessage()));
        } finally {
			AuthorizationClient.___4(this.client);
        }
    }
}
