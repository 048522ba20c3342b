/*
 * Adapts a user callback to the generic Action callback by converting the response's graph object
 * to GraphUser. A null callback is ignored.
 */
package app.keyboard;

import com.facebook.model.GraphUser;

final class GraphUserCallbackAdapter implements Action.Callback {
	final Action.UserCallback callback;

	GraphUserCallbackAdapter(Action.UserCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		if (callback != null) {
			callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
		}
	}
}
