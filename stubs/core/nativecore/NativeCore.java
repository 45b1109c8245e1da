/*
 * Stand-in for the game's native core (libnative-lib), which can't be had here: a Robolectric
 * shadow of OpenGLView's native methods. It records each call with its arguments, where tests can
 * read them, and prints it; nativeByteMessage answers the number of bytes it got.
 */
package nativecore;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.torlenia.util.OpenGLView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(OpenGLView.class)
public class NativeCore extends ShadowGLSurfaceView {
    public static final List<String> names = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Object[]> args = Collections.synchronizedList(new ArrayList<Object[]>());

    /** The arguments of each call of that name, oldest first. */
    public static List<Object[]> callsOf(String name) {
        List<Object[]> found = new ArrayList<>();
        synchronized (names) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name)) {
                    found.add(args.get(i));
                }
            }
        }
        return found;
    }

    private static void record(String name, Object... values) {
        synchronized (names) {
            names.add(name);
            args.add(values);
        }
        Object[] shown = values.clone();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] instanceof byte[]) {
                shown[i] = "byte[" + ((byte[]) shown[i]).length + "]";
            }
        }
        System.out.println("core: " + name + Arrays.toString(shown));
    }

    @Resetter
    public static void reset() {
        synchronized (names) {
            names.clear();
            args.clear();
        }
    }

    @Implementation
    protected static void nativeCreated(AssetManager assetMgr, int verCode) {
        record("nativeCreated", assetMgr, verCode);
    }

    @Implementation
    protected static void nativeSurfaceCreated() {
        record("nativeSurfaceCreated");
    }

    @Implementation
    protected static void nativeSurfaceChanged(int width, int height) {
        record("nativeSurfaceChanged", width, height);
    }

    @Implementation
    protected static void nativeDestroy() {
        record("nativeDestroy");
    }

    @Implementation
    protected static void nativeDrawFrame() {
        record("nativeDrawFrame");
    }

    @Implementation
    protected static void nativeOnTouchEvent(float x, float y, int event) {
        record("nativeOnTouchEvent", x, y, event);
    }

    @Implementation
    protected static void nativeOnKeyEvent(int key, int event) {
        record("nativeOnKeyEvent", key, event);
    }

    @Implementation
    protected static void nativeUpdate() {
        record("nativeUpdate");
    }

    @Implementation
    protected static void nativeMessage(int nMessage, int nRecv) {
        record("nativeMessage", nMessage, nRecv);
    }

    @Implementation
    protected static void nativeRecvString(int nRecv, String buf) {
        record("nativeRecvString", nRecv, buf);
    }

    @Implementation
    protected static int nativeByteMessage(int message, byte[] data) {
        record("nativeByteMessage", message, data);
        return data.length;
    }

    @Implementation
    protected static void nativePause() {
        record("nativePause");
    }

    @Implementation
    protected static void nativeResume() {
        record("nativeResume");
    }
}
