package com.priroto.atx.winkit.core.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priroto.atx.winkit.AdaptxtApplication;

import java.io.File;

import app.keyboard.CoreServiceBinder;
import app.keyboard.KptCoreEngine;
import app.keyboard.ProfileZipInstaller;

/**
 * Starts the prediction engine (the profile the application unpacked, framework, licence, user) and hands it
 * to the clients that bind this service. The engine stays up for as long as the service does.
 */
public class KPTCoreService extends Service {
    private KptCoreEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = KptCoreEngine.getInstance();
        engine.setContext(getApplicationContext());
        // The application unpacks the base profile: wait for its task, and unpack here only when
        // no profile is there.
        ProfileZipInstaller.ProfileInstallTask task = ((AdaptxtApplication) getApplication()).getProfileTask();
        if (task != null) {
            try {
                task.get();
            } catch (Exception e) {
            }
        }
        if (new File(getFilesDir(), "Profile").exists()) {
            engine.resetProfile(getFilesDir().getAbsolutePath(), getAssets(), false);
        } else {
            engine.initProfile(getFilesDir().getAbsolutePath(), getAssets());
        }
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
