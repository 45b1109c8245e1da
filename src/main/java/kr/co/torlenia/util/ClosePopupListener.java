/*
 * Click handler that closes a popup made of three layouts: it empties the first, second and
 * overlay layouts, sets the overlay background to alpha 0 (fully transparent), clears the owner's
 * adBusy flag, calls resumeGame, and then calls OpenGLView.nativeMessage(-1, 0) directly, where
 * ExitButtonListener sends -1 through the owner's messageHandler.
 */
package kr.co.torlenia.util;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class ClosePopupListener implements View.OnClickListener {
    public final PopupLayer owner;
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;
    public final RelativeLayout overlayLayout;

    public ClosePopupListener(PopupLayer owner,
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
        owner.adBusy=false;
        OpenGLView.mThreadGame.resumeGame();
        OpenGLView.nativeMessage(-1,0);


    }
}
