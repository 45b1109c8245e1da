package kr.co.torlenia.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * The effects (a SoundPool and its ids) or one BGM player; a part that is null is skipped.
 */
public class SoundItem {
    public float volume;
    public Activity activity;
    public SoundPool soundPool;
    public HashMap<Integer, Integer> soundIds;
    public MediaPlayer player;

    /**
     * Only the BGM player is started or paused; effects in soundPool are untouched.
     */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Frees whichever parts exist; the fields keep their references afterwards.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (player != null) {
            player.release();
        }
    }
}
