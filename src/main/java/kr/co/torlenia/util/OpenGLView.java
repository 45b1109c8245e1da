/*
 * Bridges an Android GLSurfaceView to a native game library: renderer callbacks, touch and
 * back-key input go to native methods, and a background thread requests a render about every 16
 * ms. The native side calls back into the static javaMessage, javaMessageS and javaTextTexture
 * with numeric codes to play sounds, post messages to the main handler, save or load strings in
 * SQLite, and draw text into a bitmap that is handed back as PNG bytes. State is shared through
 * static fields, so the constructor must run before any callback that reads mActivity, prefs,
 * mMainHandler or deviceID. Stored strings are AES-encrypted with the bytes of deviceID as key and
 * then Base64-encoded.
 */
package kr.co.torlenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kr.co.torlenia.replayduelgo.R;

import messaging.MessageHandler;

public class OpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Called once from the constructor with the package version code, which is 0 if the lookup
	 * fails.
	 */
	public static native void nativeCreated(AssetManager assetMgr, int verCode);

	public static native void nativeSurfaceCreated();

	public static native void nativeSurfaceChanged(int width, int height);

	public static native void nativeDestroy();

	public static native void nativeDrawFrame();

	public static native void nativeOnTouchEvent(float x, float y, int event);

	public static native void nativeOnKeyEvent(int key, int event);

	public static native void nativeUpdate();

	public static native void nativeMessage(int nMessage, int nRecv);

	public static native void nativeRecvString(int nRecv, String buf);

	/**
	 * Receives the PNG bytes of the text bitmap under code 4099; its return value becomes the
	 * result of javaTextTexture for that code.
	 */
	public static native int nativeByteMessage(int message, byte[] data);

	public static native void nativePause();

	public static native void nativeResume();

	public final static int DB_VERSION = 1;

	/**
	 * Index 0 holds game data and index 1 holds options; the same index selects the codes 8193 +
	 * index in the save and load paths.
	 */
	public final static String[] TABLE_NAME = {"saveGamedata","saveOption"};
	public final static String DBDATA = "Data";
	
	/**
	 * Parallel to TABLE_NAME and used as the NCHAR length when each table is created.
	 */
	public final static int[] TABLE_SIZE = {8192, 512};

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor editor;

	public static Vibrator vib;

	/**
	 * Holds one player after javaMessage(-4) runs and is null before that, which is why onDestroy,
	 * pause and resumeGame check it.
	 */
	public static SoundItem Bgm[];
	private static SoundItem sound;

	/**
	 * Index of the background track that resumeGame should restart, or -1 when none should
	 * restart.
	 */
	public static int lastPlay = -1;

	/**
	 * isWait parks GameThread and makes the touch and key handlers drop input; setting isRun to
	 * false ends the thread's loop.
	 */
	public boolean isWait;
	public boolean isRun;

	/**
	 * lThreadTime is stamped after each drawn frame, and GameThread subtracts it from lCurrentTime
	 * to size its sleep.
	 */
	public long lThreadTime;
	public long lCurrentTime;

	/**
	 * Allocated by javaTextTexture(4096); the other text codes expect these to exist already.
	 */
	private static Bitmap textBitmap = null;
	private static Canvas textCanvas = null;
	private static Paint textPaint = null;
	private static ByteArrayOutputStream byteArray = null;
	private static float textWidth;
	private static float textHeight;

	/**
	 * Outline settings applied by javaTextTexture case 0 only when strokeWidth is above zero;
	 * being static, they survive a bitmap reset.
	 */
	private static float strokeWidth = 0f;
	private static int strokeColor = Color.BLACK;

	public String apkFilePath = null;

	public static GameThread mThreadGame;

	public static Activity mActivity;
	public static MessageHandler mMainHandler;
	public static String deviceID;
	public static String tag = "OpenGLView";
	public static String strOptionData = null;

	public long fpsStartTime = 0L;
	public int frameCnt = 0;
	public double timeElapsed = 0.0D;

	static {
		// Loads the library when the class loads, so the native methods are bound before the
		// constructor calls nativeCreated.
		System.loadLibrary("native-lib");
	}

	public OpenGLView(Activity activity, MessageHandler mainHandler) {
		super(activity);

		int versionCode = 0;

		mActivity = activity;
		mMainHandler = mainHandler;
		
		deviceID = activity.getString(R.string.en_id);

		prefs = activity.getSharedPreferences("gostopdata", Context.MODE_PRIVATE);

		// Uses an OpenGL ES 1.x context; in RENDERMODE_WHEN_DIRTY a frame is drawn only when
		// GameThread calls requestRender.
		setEGLContextClientVersion(1);
		setRenderer(this);
		requestFocus();
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setFocusableInTouchMode(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		try {
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		nativeCreated(activity.getAssets(), versionCode);

		// Started after nativeCreated, so native state exists before any frame is requested.
		mThreadGame = new GameThread();
		mThreadGame.start();

		// The code -100 matches no case in any of these four methods, so each call returns 0
		// without side effects.
		javaMessage(-100, null, null);
		javaMessageS(-100, null, null);
		javaMessageSS(-100, null, null);
		javaTextTexture(-100, null, null);
	}

	public static SoundItem getSound() {
		return sound;
	}

	@Override
	public void onPause() {
		super.onPause();
		mThreadGame.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mThreadGame.resumeGame();
	}

	/**
	 * Clears both flags and notifies the thread so a parked GameThread wakes and leaves its loop,
	 * then releases sounds before native teardown.
	 */
	public void onDestroy() {
		isWait = false;
		isRun = false;
		synchronized (mThreadGame) {
			mThreadGame.notify();
		}

		if (getSound() != null) {
			getSound().release();
		}

		if (Bgm != null) {
			for (int i = 0; i < Bgm.length; i++) {
				Bgm[i].release();
			}
		}

		nativeDestroy();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Native state is updated before each draw.
		nativeUpdate();
		nativeDrawFrame();

		// Stamped after drawing, so the 16 ms budget starts at the end of the frame: if it ended 5
		// ms before GameThread checks, the thread sleeps 11 ms; after 16 ms or more it requests
		// the next frame at once.
		lThreadTime = System.currentTimeMillis();
	}

	/**
	 * Adds the seconds since the previous call to timeElapsed and counts calls; once about one
	 * second has built up, for example after 50 calls 20 ms apart, both counters go back to zero.
	 */
	public void checkFPS() {
		float elapsed = (System.currentTimeMillis() - fpsStartTime) * 0.001f;
		frameCnt++;
		timeElapsed += elapsed;
		if (timeElapsed >= 1.0) {
			frameCnt = 0;
			timeElapsed = 0.0;
		}
		fpsStartTime = System.currentTimeMillis();
	}

	/**
	 * Paces rendering and parks itself on its own monitor while isWait is set; pause, resumeGame
	 * and onDestroy notify that same monitor.
	 */
	public class GameThread extends Thread {
		public GameThread() {
			isRun = true;
			isWait = false;

			lThreadTime = System.currentTimeMillis();
			lCurrentTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			super.run();

			while (isRun) {
				try {
					lCurrentTime = System.currentTimeMillis();
					// Keep roughly 16 ms between rendered frames
					long sleepTime = 16 - (lCurrentTime - lThreadTime);
					if (sleepTime > 0) {
						GameThread.sleep(sleepTime);
					}
					requestRender();

				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// isWait is read while holding the monitor that pause and resumeGame notify, so
				// the thread blocks here until one of them or onDestroy wakes it.
				synchronized (this) {
					if (isWait) {
						try {
							this.wait();
						} catch (Exception e) {

						}
					}
				}
			}
		}

		/**
		 * Pauses every background player and the native side; lastPlay is left as it is so
		 * resumeGame can restart that track.
		 */
		public void pause() {
			if (Bgm != null) {
				for (int i = 0; i < Bgm.length; i++) {
					Bgm[i].pause();
				}
			}
			nativePause();

			isWait = true;
			synchronized (this) {
				this.notify();
			}
		}

		public void resumeGame() {

			// Only a track started by code 65538 and not paused by 65539 restarts here, because
			// 65539 sets lastPlay to -1.
			if (Bgm != null && lastPlay >= 0) {
				Bgm[lastPlay].play();
			}
			nativeResume();

			isWait = false;
			synchronized (this) {
				this.notify();
			}
		}
	}

	/**
	 * Saves the string under the codes that javaMessage uses to load it: 8193 goes to table 0 and
	 * 8194 to table 1. It always returns 0.
	 */
	public static int javaMessageS(int message, String StringData, int[] array) {
		switch (message) {
		case 8193: {
			saveData(0, StringData);
		}
			break;
		case 8194: {
			saveData(1, StringData);
		}
			break;
		}
		return 0;
	}
	public static int javaMessageSS(int message, String stringA, String stringB) {
		return 0;
	}

	/**
	 * Case 0 draws Text at (array[0], array[1]). array[2] packs the alignment: its high nibble
	 * picks horizontal (16 centre, 32 right) and its low nibble picks vertical (1 centre, 2
	 * bottom). array[3] == 1 turns on bold. array[4] == 0 aligns within the full bitmap width,
	 * while 1 aligns around the given point and is the only mode that applies vertical alignment.
	 * The case returns the line height plus 1.
	 */
	public static int javaTextTexture(int message, String Text, int[] array) {
		switch (message) {
		case 0:
			Rect rect = new Rect();
			
			if(array[3] == 1)
				textPaint.setFakeBoldText(true);
			else 
				textPaint.setFakeBoldText(false);

			textPaint.setTextScaleX(1);
			textPaint.getTextBounds(Text, 0, Text.length(), rect);
			// Adds 2 px of margin to the measured width. The scale is only applied inside the
			// loop: with a bitmap width of 100 and a measured width of 122, scale 0.82 drops to
			// 0.77 on the first pass, and text about 92 px wide then fits.
			int oldsize = rect.width()+2;
			float scale = textWidth/oldsize;
			// Shrink horizontally until the text fits the bitmap width
			while(oldsize > textWidth)
			{
				scale -= 0.05f;
				textPaint.setTextScaleX(scale);
				textPaint.getTextBounds(Text, 0, Text.length(), rect);
				oldsize = rect.width()+2;
			}
			
			textPaint.setTextAlign(Align.LEFT);
			// With textWidth 200, oldsize 80 and centring, mode 0 moves x right by 60, while mode
			// 1 moves x left by 40.
			switch( array[2] & 240 )
			{
			case 16:
				if(array[4] == 0)
					array[0] = (int)(array[0] + (textWidth - oldsize) / 2);
				else
					array[0] = array[0] - oldsize/2;
				break;
			case 32:
				if(array[4] == 0)
					array[0] = (int)(array[0] + (textWidth - oldsize));
				else
					array[0] = array[0] - oldsize;
				break;
			}
			
			// ascent is negative, so this sum is the full line height.
			int cxyPos = (int) (textPaint.descent() - textPaint.ascent());
			
			if(array[4] == 1)
			{
				switch( array[2] & 0x0f )
				{
				case 1:
					array[1] = array[1]  - cxyPos/2;
					break;
				case 2:
					array[1] = array[1] - cxyPos;
					break;
				}
			}
			
			textPaint.setStyle(Style.FILL);
			
			//                Text, X, Height + -ascent
			textCanvas.drawText(Text, array[0], array[1] - textPaint.ascent(), textPaint);

			// The outline is drawn over the fill, and the style and colour are then restored so
			// the next fill draw uses the fill colour.
			if (strokeWidth > 0) {
				int oldColor = textPaint.getColor();
				textPaint.setStyle(Style.STROKE);
				textPaint.setStrokeWidth(strokeWidth);
				textPaint.setColor(strokeColor);
				textCanvas.drawText(Text, array[0], array[1] - textPaint.ascent(), textPaint);
				textPaint.setStyle(Style.FILL);
				textPaint.setColor(oldColor);
			}			
			
			return cxyPos + 1;
		case 1:
			if (textPaint != null) {
				// "default", in any letter case, restores the system typeface; any other text is
				// taken as a font path inside the assets.
				if (Text.compareToIgnoreCase("default") == 0)
					textPaint.setTypeface(null);
				else
					textPaint.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), Text));
			}
			break;
		case 4096:

			// Frees the previous bitmap before replacing it. A new Paint is created too, which
			// resets size, colour, typeface and scale. Stroke settings stay.
			if (textBitmap != null) {
				textBitmap.recycle();
			}

			textWidth = array[0];
			textHeight = array[1];
			textBitmap = Bitmap.createBitmap(array[0], array[1], Bitmap.Config.ARGB_4444);

			textCanvas = new Canvas(textBitmap);
			textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			textPaint.setAntiAlias(true);
			textCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			return 1;
		case 4097:
			textPaint.setTextSize(array[0]);
			textPaint.setTextAlign(Align.LEFT);
			break;

		case 4098:
			// Components are read as alpha, red, green and blue, from array[0] to array[3].
			textPaint.setARGB(array[0], array[1], array[2], array[3]);
			break;
		case 4099:
			// Only code 4096 clears the bitmap, so text drawn since then builds up and is encoded
			// together here.
			byteArray = new ByteArrayOutputStream();
			textBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			int n = nativeByteMessage(4099, byteArray.toByteArray());

			try {
				byteArray.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return n;
		case 4100:
			// Width is given in hundredths of a pixel, so 150 becomes 1.5.
			strokeWidth = array[0] / 100f;
			break;
		case 4101:
			// Components are ORed without masking, so each is expected to be in 0–255; for example
			// 255,0,0,0 gives opaque black.
			strokeColor = ((array[0] << 24) | (array[1] << 16) | (array[2] << 8) | array[3]);
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Main dispatcher for native requests. Sound codes need code -4 to have run first, and handler
	 * codes forward to the UI thread through mMainHandler. It always returns 0.
	 */
	public static int javaMessage(int message, int[] array, int[] array2) {
		switch (message) {
		// sound 생성
		case -4: {
			sound = new SoundItem();
			sound.volume = 1.0f;
			sound.activity = mActivity;
			// On Lollipop and later the pool is built with game audio attributes; older versions
			// use the older constructor. Both allow 5 streams at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
				sound.soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(5).build();
			} else {
				sound.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			}

			sound.soundIds = new HashMap<Integer, Integer>();

			// Assumes the 36 effect resources have consecutive generated ids starting at sound00;
			// effect index i maps to its pool sample id.
			for (int i = 0; i < 36; i++) {
				if (sound.soundPool != null) {
					sound.soundIds.put(i, sound.soundPool.load(sound.activity, R.raw.sound00 + i, i));
				}
			}

			Bgm = new SoundItem[1];
			for (int i = 0; i < Bgm.length; i++) {
				Bgm[i] = new SoundItem();
				Bgm[i].volume = 1.0f;
				Bgm[i].player = MediaPlayer.create(mActivity, R.raw.board + i);
			}
		}
			break;

		case -3:
		case 0:
		case 1:
		case 100:
		case 4097:
		case 4098:
		case 4101:
		case 4103:
		case 4104:
		case 4105:
		case 4112:
		case 4113:
		case 4114:
		case 4115: {
			// These codes are passed on unchanged as empty messages with the same what value.
			mMainHandler.sendEmptyMessage(message);
			break;
		}

		case 4096:
		case 4099:
		case 4102: {
			mMainHandler.sendMessage(mMainHandler.obtainMessage(message, array[0], 0));
			break;
		}

		case 4100: {
			// Joins two ints into a 64-bit value, with array2[0] as the high half and array2[1]
			// masked so its sign does not spread: {1, -1} gives 8589934591.
			long totalSize = ((long) array2[0] << 32) | (array2[1] & 0xffffffffL);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(message, array[0], 0, Long.valueOf(totalSize)));
			break;
		}

		// 게임 데이터 불러오기.
		case 8193: {
			// A stored row has already been decrypted and sent to native by loadData, so the
			// SharedPreferences fallback runs only when the table has no usable data.
			if (loadData(0))
				break;
			int initdataType = prefs.getInt("savetype", 0);
			String initdata = prefs.getString("gamedata", "");
			
			// Older data with savetype 0 is decrypted with the old key; if that fails, null is
			// sent on to native.
			if(initdataType == 0 && initdata.compareTo("") != 0) // 이전 버전 데이터
				initdata = decryptOLD(initdata);
			
			nativeRecvString(8193, initdata);
		}
			break;
		case 8194: {
			if (loadData(1))
				break;
			String strOptionData = prefs.getString("optiondata", "");
			// Unlike game data, empty option preferences are not sent to native at all.
			if (strOptionData.length() == 0)
				break;
			nativeRecvString(8194, strOptionData);
		}
		break;
	
		case 8195: {
			mMainHandler.sendMessage(mMainHandler.obtainMessage(2));
		}
		break;
		case 8196: {

			String strArray = loadReturnData(0);
			String strArrayB = loadReturnData(1);
			// If either table has no data, a toast is shown on the UI thread instead of sending
			// message 3 with both strings joined by "@".
			if(strArrayB.length() == 0 || strArray.length() == 0){
				mMainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, "아직 저장할 데이터가 만들어지지 않았습니다.\n(최소 1판을 플레이하세요.)", Toast.LENGTH_LONG).show();
					}
				});
				break;
			}
			mMainHandler.sendMessage(mMainHandler.obtainMessage(3, strArray + "@" + strArrayB));
			break;
		}

		case 65536: {
			int soundIndex = array[0];
			if (sound.soundPool == null)
				return 0;
			float volume = sound.volume;
			// Plays once at the shared volume, with priority 1 and normal rate; soundIndex must be
			// one of the 36 loaded effects.
			sound.soundPool.play(sound.soundIds.get(soundIndex).intValue(), volume, volume, 1, 0, 1.0f);
		}
			break;

		// Rewind Bgm to the start
		case 65537: {
			MediaPlayer player = Bgm[array[0]].player;
			// MediaPlayer.create returns null when creation fails, so the rewind is skipped in
			// that case.
			if (player == null)
				return 0;
			player.seekTo(0);
		}
			break;

		case 65538: {
			Bgm[array[0]].play();
			lastPlay = array[0];
		}
			break;
		case 65539: {
			Bgm[array[0]].pause();
			lastPlay = -1;
		}
			break;

		case 65540: {
			// Changes only the effect volume, not the background music: 2 gives 1.0, 1 gives 0.5
			// and 0 mutes.
			sound.volume = array[0] * 0.5f;
		}
			break;
		default: {
			return 0;
		}
		}

		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isWait) {
			return true;
		}

		// Coordinates come from the pointer at the action index, but the full action value,
		// pointer bits included, is passed on. queueEvent runs the native call on the GL thread,
		// in order with frame drawing.
		final float x = event.getX(event.getActionIndex());
		final float y = event.getY(event.getActionIndex());
		final int action = event.getAction();

		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnTouchEvent(x, y, action);
			}
		});

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isWait) {
			return true;
		}

		// Only the back key goes to native, and it is called directly on the UI thread; other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int action = event.getAction();
			nativeOnKeyEvent(keyCode, action);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true only when a row with _id 0 holds a non-null value that does not start with
	 * "null". String.format writes a null encryption result as the text null, and this check
	 * treats that as no data. Cursor, database and helper are closed on both paths.
	 */
	public static boolean chkDB(int tableindex)
	{
		DbHelper helper = new DbHelper(mActivity, tableindex);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s WHERE _id = 0;", DBDATA, TABLE_NAME[tableindex]), null);
		if (cursor.moveToFirst()) {
			String str = cursor.getString(0);
			cursor.close();
			db.close();
			helper.close();

			if(str != null && !str.startsWith("null"))
				return true;
		}
		else
		{
			cursor.close();
			db.close();
			helper.close();
		}
		
		return false;
	}

	/**
	 * Sends the decrypted row to native under 8193 + tableindex and returns true, or returns false
	 * so the caller can fall back.
	 */
	public static boolean loadData(int tableindex) {
		
		boolean bFlag = false;
		if(chkDB(tableindex))
		{
			DbHelper helper = new DbHelper(mActivity, tableindex);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s WHERE _id = 0", DBDATA, TABLE_NAME[tableindex]), null);
			if (cursor.moveToFirst()) {
				String str = cursor.getString(0);
				nativeRecvString(8193 + tableindex, decrypt(str));
				bFlag = true;
			}
			cursor.close();
			db.close();
			helper.close();
		}

		return bFlag;
	}

	/**
	 * Same lookup as loadData, but returns the decrypted text, or "" when no row is present.
	 */
	public static String loadReturnData(int tableindex) {
		String result = "";
		if(chkDB(tableindex))
		{
			DbHelper helper = new DbHelper(mActivity, tableindex);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s WHERE _id = 0", DBDATA, TABLE_NAME[tableindex]), null);
			if (cursor.moveToFirst()) {
				String str = cursor.getString(0);
				result = decrypt(str);
			}
			cursor.close();
			db.close();
			helper.close();
		}

		return result;
	}

	public static void saveData(int tableindex, String s) {
		
		boolean bFlag = false;
		// Decides whether to update the existing row or insert the first one; the encrypted value
		// is written inside double quotes in one transaction.
		if(chkDB(tableindex))
		{
			bFlag = true;
		}

		DbHelper helper = new DbHelper(mActivity, tableindex);
		SQLiteDatabase db = helper.getWritableDatabase();

		String szData = encrypt(s);
		db.execSQL("begin;");
		if (bFlag) {
			db.execSQL(String.format("UPDATE %s SET _id = 0, %s=\"%s\" WHERE _id = 0;", TABLE_NAME[tableindex], DBDATA, szData));
		} else {
			db.execSQL(String.format("INSERT INTO %s VALUES (0, \"%s\");", TABLE_NAME[tableindex], szData));
		}
		db.execSQL("commit;");
		db.close();
		helper.close();
	}

	
	public static String encrypt(String input) {
	    try {
	        // The key is the raw bytes of deviceID, so its length must be one AES accepts or init
	        // throws; any exception returns null.
	        byte[] rawKey = deviceID.getBytes();

	        SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
	        byte[] result = cipher.doFinal(input.getBytes("UTF-8"));
	        return Base64.encodeToString(result, Base64.DEFAULT);
	    } catch (Exception e) {
	        return null;
	    }
	}

	public static String decrypt(String input) {
	    try {
	        byte[] rawKey = deviceID.getBytes();
	        SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, keySpec);
	        // Base64.DEFAULT adds line breaks when encoding, and decoding accepts them.
	        byte[] result = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
	        return new String(result, "UTF-8");
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	// Older save data was encrypted with the ANDROID_ID as key
	public static String decryptOLD(String input) {
	    try {
	        byte[] rawKey = Settings.Secure.getString(mActivity.getContentResolver(),  Settings.Secure.ANDROID_ID).getBytes();
	        SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, keySpec);
	        byte[] result = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
	        return new String(result, "UTF-8");
	    } catch (Exception e) {
	        return null;
	    }
	}

	/**
	 * Empties a table by dropping and recreating it, but only when chkDB finds data; otherwise it
	 * just opens and closes the database.
	 */
	public void dropDBTable(int tableIndex) {
		boolean bFlag = false;
		if(chkDB(tableIndex))
		{
			bFlag = true;
		}

		DbHelper helper = new DbHelper(mActivity, tableIndex);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (bFlag) {
			db.execSQL(String.format("DROP TABLE %s;", TABLE_NAME[tableIndex]));
			db.execSQL(String.format("CREATE TABLE %s (_id INTEGER, %s NCHAR(%d) not null);", TABLE_NAME[tableIndex], DBDATA, TABLE_SIZE[tableIndex]));
		}
		db.close();
		helper.close();
	}


	/**
	 * tableIndex is static, so each new helper overwrites it and onUpgrade drops the table of the
	 * most recently constructed helper.
	 */
	public static class DbHelper extends SQLiteOpenHelper {

		public static int tableIndex;
		
		public DbHelper(Context mContext, int tableindex) {
			// Every helper opens the same database file; the index does not choose a file.
			super(mContext, "gostopdata.db", null, DB_VERSION);

			tableIndex = tableindex;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs on the first open and creates all tables in one transaction.
			db.execSQL("begin;");
			for(int i=0; i< TABLE_NAME.length; i++){
				db.execSQL(String.format("CREATE TABLE %s (_id INTEGER, %s NCHAR(%d) not null);", TABLE_NAME[i], DBDATA, TABLE_SIZE[i]));
			}
			db.execSQL("commit;");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(String.format("DROP TABLE %s", TABLE_NAME[tableIndex]));
			
			onCreate(db);
		}
	}

}
