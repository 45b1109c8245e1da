/*
 * Drives a started MainActivity through lifecycle steps, renderer callbacks and input, checking
 * OpenGLView's isRun and isWait flags and the call order NativeCore records. Touch calls are
 * checked only after drainGlThread, while back-key calls are checked right away.
 */
package kr.co.torlenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kr.co.torlenia.replayduelgo.MainActivity;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Lifecycle, frames and input of a started MainActivity reach GameThread and the core. */
@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {
    private ActivityController<MainActivity> controller;
    private OpenGLView glView;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        glView = controller.get().glView;
        // Reset after setup so the calls made while starting are not in the records.
        NativeCore.reset();
    }

    /** Waits until the GL thread has run every event queued before this call. */
    private void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        glView.queueEvent(done::countDown);
        // Fails rather than hangs if the queued event has not run within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void pauseResumeAndDestroyReachTheGameThreadAndTheCore() {
        controller.pause();
        // isWait follows the lifecycle: true while paused, false after resume.
        assertTrue(glView.isWait);
        controller.resume();
        assertFalse(glView.isWait);
        controller.pause();
        controller.stop().destroy();
        // After destroy neither flag is set, and the core has seen each pause and resume once
        // before nativeDestroy.
        assertFalse(glView.isRun);
        assertFalse(glView.isWait);
        assertEquals(Arrays.asList("nativePause", "nativeResume", "nativePause", "nativeDestroy"), NativeCore.names);
    }

    @Test
    public void surfaceAndFrameCallbacksReachTheCore() {
        // The callbacks are called directly with null GL objects; one frame gives nativeUpdate
        // before nativeDrawFrame, and nativeSurfaceChanged receives the 800 by 480 size.
        glView.onSurfaceCreated(null, null);
        glView.onSurfaceChanged(null, 800, 480);
        glView.onDrawFrame(null);
        assertEquals(Arrays.asList("nativeSurfaceCreated", "nativeSurfaceChanged", "nativeUpdate", "nativeDrawFrame"),
                NativeCore.names);
        assertArrayEquals(new Object[]{800, 480}, NativeCore.callsOf("nativeSurfaceChanged").get(0));
    }

    @Test
    public void touchAndBackReachTheCoreUnlessTheGameIsPaused() throws InterruptedException {
        assertTrue(glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0)));
        drainGlThread();
        // The touch reaches the core as x, y and action: 10f, 20f and ACTION_DOWN.
        assertArrayEquals(new Object[]{10f, 20f, MotionEvent.ACTION_DOWN}, NativeCore.callsOf("nativeOnTouchEvent").get(0));
        assertTrue(glView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN},
                NativeCore.callsOf("nativeOnKeyEvent").get(0));
        // Keys other than back are not consumed.
        assertFalse(glView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        controller.pause();
        NativeCore.reset();
        // While paused both inputs still report handled, yet nothing reaches the core, even after
        // the GL queue drains.
        assertTrue(glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 20f, 0)));
        assertTrue(glView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        drainGlThread();
        assertTrue(NativeCore.names.isEmpty());
    }
}
