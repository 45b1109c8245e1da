package kr.co.torlenia.replayduelgo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric (left out of the plain test run): starts MainActivity, lets the main
 * looper run, and prints the views on screen and the calls that reached the core.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during start, so the tree and the calls are printed after them.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen:");
        print(activity.getWindow().getDecorView(), "  ");
        // NativeCore is not reset here, so this lists every core call made so far.
        System.out.println("Calls that reached the core: " + NativeCore.names);
    }

    /**
     * Depth first; each level adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.isShown() ? " shown" : " hidden"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
