/*
 * Starts MainActivity under Robolectric and checks how its two views are layered and that the core
 * is created once.
 */
package kr.co.torlenia.replayduelgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import kr.co.torlenia.util.OpenGLView;
import kr.co.torlenia.util.PopupLayer;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheGameWithThePopupLayerOverItAndCreatesTheCore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View content = activity.findViewById(android.R.id.content);
        assertTrue(activity.glView.isShown());
        assertTrue(activity.popupLayer.isShown());
        // The content frame holds the GL view at index 0 and the popup layer above it at index 1,
        // the order of setContentView then addContentView.
        assertSame(activity.glView, ((android.view.ViewGroup) content).getChildAt(0));
        assertSame(activity.popupLayer, ((android.view.ViewGroup) content).getChildAt(1));

        List<Object[]> created = NativeCore.callsOf("nativeCreated");
        assertEquals(1, created.size());
        // nativeCreated gets the activity's AssetManager first; the second argument is checked to
        // be 7.
        assertSame(activity.getAssets(), created.get(0)[0]);
        assertEquals(7, created.get(0)[1]);
    }
}
