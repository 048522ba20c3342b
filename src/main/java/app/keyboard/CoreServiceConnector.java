/*
 * Process-wide, reference-counted binding to KPTCoreService. The first getInstance binds with
 * BIND_AUTO_CREATE, and every call raises a count. Each release lowers the count; at zero it
 * unbinds and drops the singleton. When the binder connects, its ComposerView is cached and pushed
 * to the registered ServiceReadyCallbacks. getService returns null before that and after a
 * disconnect.
 */
package app.keyboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priroto.atx.winkit.core.coreservice.KPTCoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference-counted binding to {@link KPTCoreService}.
 */
public class CoreServiceConnector {
	private ComposerView service;
	private Context context;
	private CoreServiceConnection serviceConnection;
	private List<ServiceReadyCallback> callbacks;
	private static CoreServiceConnector instance;
	private int refCount;

	private CoreServiceConnector(Context context) {
		this.service = null;
		this.serviceConnection = new CoreServiceConnection();
		this.context = context;
		this.callbacks = new ArrayList<ServiceReadyCallback>();
	}

	public static CoreServiceConnector getInstance(Context context) {
		if (instance == null) {
			instance = new CoreServiceConnector(context);
			instance.bindCoreService();
		}
		// Incremented for every caller, including the first, so each getInstance needs exactly one
		// matching release.
		instance.refCount++;

		return instance;
	}

	private boolean bindCoreService() {
		return context.bindService(new Intent(context, KPTCoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	class CoreServiceConnection implements ServiceConnection {
		private CoreServiceConnection() {
		}

		public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
			CoreServiceBinder binder = (CoreServiceBinder) serviceBinder;
			service = binder.getService();
			// Only callbacks registered at connect time are notified; a callback added later must
			// check getService itself.
			if (!callbacks.isEmpty()) {
				for (ServiceReadyCallback callback : callbacks) {
					callback.onServiceBound(service);
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}

	}

	public void addCallback(ServiceReadyCallback callback) {
		// Comparison is by identity, so the same callback object is stored at most once.
		if (!callbacks.isEmpty()) {
			boolean found = false;
			for (ServiceReadyCallback registered : callbacks) {
				if (registered == callback) {
					found = true;
					break;
				}
			}
			if (!found) {
				callbacks.add(callback);
			}
		} else {
			callbacks.add(callback);
		}
	}

	public boolean removeCallback(ServiceReadyCallback callback) {
		if (!callbacks.isEmpty()) {
			return callbacks.remove(callback);
		}
		return false;
	}

	public ComposerView getService() {
		return service;
	}

	public void release() {
		this.refCount--;
		if (context != null && refCount == 0) {
			context.unbindService(serviceConnection);
			// The next getInstance creates a new connector and binds again.
			instance = null;
		}

	}

}
