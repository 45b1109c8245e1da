/*
 * Closes the popup on a back key press: every back event is consumed, but only the key-down event
 * empties the owner's container and calls resumeGame, so one press acts once; other keys pass on.
 */
package kr.co.torlenia.util;

import android.view.KeyEvent;
import android.view.View;

public class BackKeyListener implements View.OnKeyListener {
    public final PopupLayer owner;

    public BackKeyListener(PopupLayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                owner.container.removeAllViews();
                OpenGLView.mThreadGame.resumeGame();
            }
            return true;
        } else {
            return false;
        }
    }
}
