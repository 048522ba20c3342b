package app.keyboard;

import android.os.Binder;

/**
 * Hands the core service's engine to the clients that bind it.
 */
public class CoreServiceBinder extends Binder {
    private final ComposerView service;

    public CoreServiceBinder(ComposerView service) {
        this.service = service;
    }

    public ComposerView getService() {
        return service;
    }
}
