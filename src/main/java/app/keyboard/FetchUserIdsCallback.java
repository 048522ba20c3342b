/*
 * Collects a user id from a completed request into the shared list passed in at construction.
 */
package app.keyboard;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

public final class FetchUserIdsCallback implements
		Action.Callback {

	public FetchUserIdsCallback(
			AuthorizationClient client, ArrayList ids) {
		
		this.client = client;
		this.ids = ids;
		
	}

	final AuthorizationClient client;
	final ArrayList ids;

	@Override
	public void onCompleted(GraphResponse response) {
		
		try {
			GraphUser user = response
					.getGraphObjectAs(com.facebook.model.GraphUser.class);
			// A null result adds nothing, and any exception while reading the response is
			// swallowed, leaving the list unchanged.
			if (user != null) {
				ids.add(user.getId());
			}
		} catch (Exception exception) {
			return;
		}
		
	}
}
