package com.priroto.atx.winkit.core.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.keyboard.CoreServiceBinder;
import app.keyboard.KptCoreEngine;

/**
 * Starts the prediction engine (profile from the assets, framework, licence, user) and hands it
 * to the clients that bind this service. The engine stays up for as long as the service does.
 */
public class KPTCoreService extends Service {
    private KptCoreEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = KptCoreEngine.getInstance();
        engine.setContext(getApplicationContext());
        engine.initProfile(getFilesDir().getAbsolutePath(), getAssets());
        engine.initializeCore(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CoreServiceBinder(engine);
    }

    @Override
    public void onDestroy() {
        engine.release();
        super.onDestroy();
    }
}
