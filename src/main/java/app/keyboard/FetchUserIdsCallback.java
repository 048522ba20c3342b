package app.keyboard;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

public final class FetchUserIdsCallback implements
		Action.AddonLoadCallback {

	public FetchUserIdsCallback(
			AuthorizationClient authorizationclient, ArrayList arraylist) {
		
		client = authorizationclient;
		ids = arraylist;
		
	}

	final AuthorizationClient client;
	final ArrayList ids;

	/**
	 * Adds the user id when the response parses to a user. A null user or any exception leaves the
	 * list unchanged.
	 */
	@Override
	public void onCompleted(GraphResponse graphresponse) {
		
		try {
			GraphUser graphuser = graphresponse
					.getGraphObjectAs(com.facebook.model.GraphUser.class);
			String s;
			if (graphuser != null) {
				s = graphuser.getId();
				ids.add(s);
			}
		} catch (Exception exception) {
			return;
		}
		
	}
}
