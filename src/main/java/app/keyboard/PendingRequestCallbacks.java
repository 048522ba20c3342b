/*
 * Forwards activity launches for an AuthorizationClient to the start-activity delegate of the
 * client's pending request. Both methods read client.pendingRequest at call time, so a pending
 * request must be set before either one is called.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;

public final class PendingRequestCallbacks implements
		AuthorizationClient.StartActivityDelegate {

	public PendingRequestCallbacks(
			AuthorizationClient client) {
		
		this.client = client;
		
	}

	final AuthorizationClient client;

	@Override
	public void startActivityForResult(Intent intent,
			int requestCode) {
		
		client.pendingRequest.getStartActivityDelegate().startActivityForResult(
				intent, requestCode);
		
	}

	@Override
	public Activity getActivityContext() {
		
		return client.pendingRequest.getStartActivityDelegate().getActivityOrContext();
		
	}

}
