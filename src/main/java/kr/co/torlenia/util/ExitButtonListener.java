/*
 * Click handler that closes a three-layout popup: it empties the first, second and overlay
 * layouts, sets the overlay background to alpha 0, and calls resumeGame. It then sends message -1
 * through the owner's messageHandler and clears adBusy only after that. This differs from
 * ClosePopupListener in the routing of -1 and in the order of the steps.
 */
package kr.co.torlenia.util;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class ExitButtonListener implements View.OnClickListener {
    public final PopupLayer owner;
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;
    public final RelativeLayout overlayLayout;

    public ExitButtonListener(PopupLayer owner,
                       RelativeLayout firstLayout,
                       RelativeLayout secondLayout,
                       RelativeLayout overlayLayout) {
        this.owner = owner;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.overlayLayout = overlayLayout;
    }

    @Override
    public void onClick(View view) {
        this.firstLayout.removeAllViews();
        this.secondLayout.removeAllViews();
        this.overlayLayout.removeAllViews();
        this.overlayLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        OpenGLView.mThreadGame.resumeGame();
        owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(-1));
        owner.adBusy=false;
    }
}
