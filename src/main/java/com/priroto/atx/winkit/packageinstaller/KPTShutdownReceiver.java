/*
 * Releases the keyboard core when a broadcast arrives. It frees the bound ComposerView, if there
 * is one, and then the shared CoreServiceConnector instance.
 */
package com.priroto.atx.winkit.packageinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;

public class KPTShutdownReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CoreServiceConnector connector = CoreServiceConnector.getInstance(context);
		ComposerView service = connector.getService();
		if (service != null) 
		{
			// The service is released before the connector, the same order
			// KPTPkgHandlerService.onDestroy uses.
			service.release();
		}
		connector.release(); 
	}	
}
