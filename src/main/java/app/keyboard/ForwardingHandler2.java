package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class ForwardingHandler2 extends Handler {
    final KptCoreEngine owner;

    ForwardingHandler2(KptCoreEngine owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only calls the base Handler, whose default does nothing with messages.
        super.handleMessage(msg);
    }
}
