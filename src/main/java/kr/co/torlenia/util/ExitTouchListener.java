/*
 * Touch handler that claims every touch on its view; only on finger lift does it empty the owner's
 * container and call resumeGame, so down and move events are swallowed with no effect.
 */
package kr.co.torlenia.util;

import android.view.MotionEvent;
import android.view.View;

public class ExitTouchListener implements View.OnTouchListener {
    public final PopupLayer owner;

    public ExitTouchListener(PopupLayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.container.removeAllViews();
            OpenGLView.mThreadGame.resumeGame();
        }
        return true;
    }
}
