package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper that hands each message to its MessageCallback.
 */
public class MessageHandler extends Handler {
    public final MessageCallback callback;

    public MessageHandler(MessageCallback callback) {
        // The main looper, so callbacks run on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
