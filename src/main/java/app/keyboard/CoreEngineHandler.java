/*
 * A Handler tied to a KptCoreEngine owner; handleMessage passes every message straight to the base
 * Handler.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class CoreEngineHandler extends Handler {
    final KptCoreEngine owner;

    CoreEngineHandler(KptCoreEngine owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
