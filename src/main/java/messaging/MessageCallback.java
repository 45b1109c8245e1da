/*
 * Takes one Message; each MessageHandler passes every message it handles here.
 */
package messaging;

import android.os.Message;

public interface MessageCallback {
    void handleMessage(Message msg);
}
