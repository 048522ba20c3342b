package app.keyboard;

import com.facebook.model.GraphUser;

final class GraphUserCallbackAdapter implements Action.AddonLoadCallback {
	final Action.ResultCallback callback;

	GraphUserCallbackAdapter(Action.ResultCallback callback2) {
		this.callback = callback2;
	}

	@Override
	public void onResult(GraphResponse response) {
		// A null callback drops the response; otherwise the graph object is passed on typed as
		// GraphUser.
		if (callback != null) {
			callback.onResult(response.getGraphObjectAs(GraphUser.class), response);
		}
	}
}
