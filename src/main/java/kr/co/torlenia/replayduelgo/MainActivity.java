/*
 * Stacks two full-window layers, the OpenGLView under the PopupLayer, and links them through
 * main-looper handlers: the GL view gets a handler that delivers to the popup layer, and the popup
 * layer's handler delivers here. Each message delivered here passes its what and arg1 to
 * OpenGLView.nativeMessage. Pause, resume and destroy are passed on to the GL view.
 */
package kr.co.torlenia.replayduelgo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import kr.co.torlenia.util.OpenGLView;
import kr.co.torlenia.util.PopupLayer;

import messaging.MessageCallback;
import messaging.MessageHandler;

/**
 * Shows the game's GL view with the PopupLayer over it and hands PopupLayer's reports to the core.
 */
public class MainActivity extends Activity implements MessageCallback {
    public OpenGLView glView;
    public PopupLayer popupLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first because the GL view's handler delivers to it.
        popupLayer = new PopupLayer(this, new MessageHandler(this));
        glView = new OpenGLView(this, new MessageHandler(popupLayer));
        setContentView(glView);
        addContentView(popupLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onDestroy() {
        glView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        OpenGLView.nativeMessage(msg.what, msg.arg1);
    }
}
