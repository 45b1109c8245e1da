/*
 * Sends core requests to OpenGLView's static javaMessage, javaMessageS and javaTextTexture on a
 * started MainActivity and checks their effects through the calls NativeCore records, mostly
 * nativeRecvString. Stored texts are also checked in the gostopdata.db database and the gostopdata
 * preferences. Sound state is static and outlives one activity, so it is cleared after each test.
 */
package kr.co.torlenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.co.torlenia.replayduelgo.MainActivity;
import kr.co.torlenia.replayduelgo.R;

import messaging.MessageHandler;

import nativecore.NativeCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Saved data, sound and text textures, as the core asks for them from a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OpenGLViewRequestsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NativeCore.reset();
    }

    @After
    public void forgetTheSounds() {
        // -1 is what lastPlay holds once the BGM is stopped, as the sound test shows.
        OpenGLView.Bgm = null;
        OpenGLView.lastPlay = -1;
    }

    /**
     * Joins each nativeRecvString call's code and text as code:text, in call order.
     */
    private static List<String> received() {
        List<String> texts = new ArrayList<>();
        for (Object[] args : NativeCore.callsOf("nativeRecvString")) {
            texts.add(args[0] + ":" + args[1]);
        }
        return texts;
    }

    /**
     * AES with the provider's default mode and padding, keyed by the string's bytes, which must
     * number 16, 24 or 32; ciphertext travels as Base64.
     */
    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void savedTextsComeBackAndASecondSaveReplacesTheEncryptedRow() throws Exception {
        // A save with 8193 or 8194 is sent back by a load with the same code; the two keep
        // separate texts, and a second 8193 save replaces the first.
        OpenGLView.javaMessageS(8193, "game 1", null);
        OpenGLView.javaMessageS(8194, "options 1", null);
        OpenGLView.javaMessage(8193, null, null);
        OpenGLView.javaMessage(8194, null, null);
        OpenGLView.javaMessageS(8193, "game 2", null);
        OpenGLView.javaMessage(8193, null, null);
        assertEquals(Arrays.asList("8193:game 1", "8194:options 1", "8193:game 2"), received());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                activity.getDatabasePath("gostopdata.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        String row;
        // One row remains after the saves, and its Data is not the plain text but decrypts to it
        // with R.string.en_id as key.
        try (Cursor rows = db.rawQuery("SELECT Data FROM saveGamedata", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            row = rows.getString(0);
        }
        db.close();
        assertNotEquals("game 2", row);
        assertEquals("game 2", aes(Cipher.DECRYPT_MODE, activity.getString(R.string.en_id), row));
    }

    /**
     * With no saved row a load falls back to the gostopdata preferences.
     */
    @Test
    public void withoutARowTheOldPrefsAreSent() throws Exception {
        String androidId = "0123456789abcdef";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        SharedPreferences prefs = activity.getSharedPreferences("gostopdata", Context.MODE_PRIVATE);

        // With no savetype, gamedata is read as AES text keyed by ANDROID_ID, the value fixed
        // above.
        prefs.edit().putString("gamedata", aes(Cipher.ENCRYPT_MODE, androidId, "old game")).commit();
        OpenGLView.javaMessage(8193, null, null);
        // With savetype 1 it is sent as stored.
        prefs.edit().putInt("savetype", 1).putString("gamedata", "plain game").commit();
        OpenGLView.javaMessage(8193, null, null);
        // Before optiondata exists this load sends nothing.
        OpenGLView.javaMessage(8194, null, null);
        prefs.edit().putString("optiondata", "old options").commit();
        OpenGLView.javaMessage(8194, null, null);

        assertEquals(Arrays.asList("8193:old game", "8193:plain game", "8194:old options"), received());
    }

    @Test
    public void exportSendsBothTextsOrShowsAToastWhenEitherIsMissing() {
        final List<String> sent = new ArrayList<>();
        // Records what:obj of each message posted to mMainHandler.
        OpenGLView.mMainHandler = new MessageHandler(msg -> sent.add(msg.what + ":" + msg.obj));

        OpenGLView.javaMessageS(8193, "game", null);
        // With only the game text stored, 8196 shows the toast and posts nothing.
        OpenGLView.javaMessage(8196, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("아직 저장할 데이터가 만들어지지 않았습니다.\n(최소 1판을 플레이하세요.)",
                ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        OpenGLView.javaMessageS(8194, "options", null);
        // With both stored, 8196 posts what 3 with the texts joined by @, and 8195 posts what 2
        // with no object.
        OpenGLView.javaMessage(8196, null, null);
        OpenGLView.javaMessage(8195, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("3:game@options", "2:null"), sent);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void dropDBTableEmptiesOneTableKeepsTheOtherAndTheGameSavesAgain() {
        OpenGLView.javaMessageS(8193, "game", null);
        OpenGLView.javaMessageS(8194, "options", null);

        // Empties the table behind 8193 but not the 8194 text; a load then sends an empty text,
        // and saving works again.
        activity.glView.dropDBTable(0);
        OpenGLView.javaMessage(8193, null, null);
        OpenGLView.javaMessage(8194, null, null);
        OpenGLView.javaMessageS(8193, "new game", null);
        OpenGLView.javaMessage(8193, null, null);
        assertEquals(Arrays.asList("8193:", "8194:options", "8193:new game"), received());
    }

    @Test
    public void soundEffectsAndTheBgmFollowTheCoreAndTheLifecycle() {
        // Gives every media source a 1000 ms length and no preparation delay, so the players can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Loads the sounds: 36 effect ids in one SoundPool and Bgm[0] from R.raw.board.
        OpenGLView.javaMessage(-4, null, null);
        SoundItem effects = OpenGLView.getSound();
        MediaPlayer bgm = OpenGLView.Bgm[0].player;
        assertEquals(36, effects.soundIds.size());
        assertEquals(R.raw.board, shadowOf(bgm).getSourceResId());

        // After 65540 with 1, effect 35 via 65536 plays once with left volume 0.5.
        OpenGLView.javaMessage(65540, new int[]{1}, null);
        OpenGLView.javaMessage(65536, new int[]{35}, null);
        List<ShadowSoundPool.Playback> played = shadowOf(effects.soundPool).getResourcePlaybacks(R.raw.sound35);
        assertEquals(1, played.size());
        assertEquals(0.5f, played.get(0).leftVolume, 0f);

        // Starts Bgm[0] and sets lastPlay to 0; 300 ms of looper time moves it forward.
        OpenGLView.javaMessage(65538, new int[]{0}, null);
        assertTrue(bgm.isPlaying());
        assertEquals(0, OpenGLView.lastPlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(bgm.getCurrentPosition() > 0);
        // Brings the position back to 0 once the looper runs.
        OpenGLView.javaMessage(65537, new int[]{0}, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bgm.getCurrentPosition());

        // Activity pause and resume pause and restart the BGM.
        controller.pause();
        assertFalse(bgm.isPlaying());
        controller.resume();
        assertTrue(bgm.isPlaying());

        OpenGLView.javaMessage(65539, new int[]{0}, null);
        assertFalse(bgm.isPlaying());
        assertEquals(-1, OpenGLView.lastPlay);

        // Destroy releases the player, leaving it in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
    }

    /**
     * Native graphics give real text measuring and PNG encoding.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textTextureDrawsFitsAlignsAndHandsThePngToTheCore() {
        // Returns 1; the PNG decoded at the end is 100 by 40.
        assertEquals(1, OpenGLView.javaTextTexture(4096, null, new int[]{100, 40}));
        // Matches the text size of the Paint used below to predict the measures.
        OpenGLView.javaTextTexture(4097, null, new int[]{20});
        // This colour and the one sent with 4101 are what the final pixel scan looks for.
        OpenGLView.javaTextTexture(4098, null, new int[]{255, 255, 0, 0});
        OpenGLView.javaTextTexture(1, "default", null);
        OpenGLView.javaTextTexture(4100, null, new int[]{100});
        OpenGLView.javaTextTexture(4101, null, new int[]{255, 0, 0, 255});

        Paint paint = new Paint();
        paint.setTextSize(20);
        Rect bounds = new Rect();
        paint.getTextBounds("Hi", 0, 2, bounds);
        int width = bounds.width() + 2;
        int lineHeight = (int) (paint.descent() - paint.ascent());

        // Entries 0 and 1 come back as the drawn position: with 0x10, x becomes (100 - width) / 2,
        // and the result is lineHeight + 1.
        int[] centred = {0, 0, 0x10, 0, 0};
        assertEquals(lineHeight + 1, OpenGLView.javaTextTexture(0, "Hi", centred));
        assertEquals((100 - width) / 2, centred[0]);
        // With 0x22, x = 60 - width and y = 30 - lineHeight.
        int[] rightBottom = {60, 30, 0x22, 0, 1};
        OpenGLView.javaTextTexture(0, "Hi", rightBottom);
        assertArrayEquals(new int[]{60 - width, 30 - lineHeight}, Arrays.copyOf(rightBottom, 2));
        // With 0x11, half the width and half the line height are taken off 50 and 30.
        int[] middle = {50, 30, 0x11, 0, 1};
        OpenGLView.javaTextTexture(0, "Hi", middle);
        assertArrayEquals(new int[]{50 - width / 2, 30 - lineHeight / 2}, Arrays.copyOf(middle, 2));
        int[] tooWide = {0, 0, 0x20, 1, 0};
        OpenGLView.javaTextTexture(0, "A line far wider than the bitmap", tooWide);
        assertTrue(tooWide[0] >= 0 && tooWide[0] < 100);

        // Encodes the bitmap as PNG, passes the bytes to nativeByteMessage and returns their
        // length.
        int n = OpenGLView.javaTextTexture(4099, null, null);
        byte[] png = (byte[]) NativeCore.callsOf("nativeByteMessage").get(0)[1];
        assertEquals(png.length, n);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, decoded.getWidth());
        assertEquals(40, decoded.getHeight());
        boolean red = false;
        boolean blue = false;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                int pixel = decoded.getPixel(x, y);
                red |= Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.blue(pixel) < 50;
                blue |= Color.alpha(pixel) > 200 && Color.blue(pixel) > 200 && Color.red(pixel) < 50;
            }
        }
        assertTrue(red && blue);
    }
}
