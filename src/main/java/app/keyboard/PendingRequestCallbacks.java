package app.keyboard;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;

/**
 * Each callback is forwarded to the client's current pending request, which must be set when the
 * callback fires.
 */
public final class PendingRequestCallbacks implements
		AuthorizationClient.u2cb {

	public PendingRequestCallbacks(
			AuthorizationClient authorizationclient) {
		
		client = authorizationclient;
		
	}

	final AuthorizationClient client;

	@Override
	public void ___5(Intent intent,
			int i) {
		
		client.pendingRequest.___4().startActivityForResult(
				intent, i);
		
	}

	@Override
	public Activity ___4() {
		
		return client.pendingRequest.___4().getActivityOrContext();
		
	}

}
