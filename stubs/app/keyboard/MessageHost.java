/*
 * Stand-in for the Facebook SDK's token client (a sign-in service, not rebuilt here): the answer
 * that arrives as a message is handed to its callback.
 */
package app.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageHost {
    final Handler handler = new ForwardingHandler(this);
    private final Callback callback;

    public MessageHost(Callback callback) {
        this.callback = callback;
    }

    void processMessage(Message message) {
        callback.completed(message.getData());
    }

    public interface Callback {
        void completed(Bundle result);
    }
}
