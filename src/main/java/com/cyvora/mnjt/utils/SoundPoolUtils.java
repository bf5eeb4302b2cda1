package com.cyvora.mnjt.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds (button clicks). Each sound is loaded once, on its first play, and kept.
 */
public class SoundPoolUtils {

    private static SoundPool soundPool;
    /**
     * Sound ids by raw resource id.
     */
    private static final SparseIntArray soundIds = new SparseIntArray();
    private static final SparseBooleanArray loaded = new SparseBooleanArray();
    /**
     * Loop counts of sounds asked for while still loading, by sound id; they play once loaded.
     */
    private static final SparseIntArray pendingLoops = new SparseIntArray();

    /**
     * @param loop SoundPool's loop count: 0 plays once, -1 loops for ever
     */
    public static synchronized void play(Context context, int rawResId, int loop) {
        if (context == null) {
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    onLoaded(pool, sampleId, status);
                }
            });
        }
        int soundId = soundIds.get(rawResId);
        if (soundId == 0) {
            soundId = soundPool.load(context.getApplicationContext(), rawResId, 1);
            soundIds.put(rawResId, soundId);
        }
        if (loaded.get(soundId)) {
            soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
        } else {
            pendingLoops.put(soundId, loop);
        }
    }

    private static synchronized void onLoaded(SoundPool pool, int sampleId, int status) {
        int index = pendingLoops.indexOfKey(sampleId);
        int loop = index >= 0 ? pendingLoops.valueAt(index) : 0;
        if (index >= 0) {
            pendingLoops.removeAt(index);
        }
        if (status != 0) {
            // Not loadable: forget it, so the next play loads it again.
            int key = soundIds.indexOfValue(sampleId);
            if (key >= 0) {
                soundIds.removeAt(key);
            }
            return;
        }
        loaded.put(sampleId, true);
        if (index >= 0) {
            pool.play(sampleId, 1f, 1f, 1, loop, 1f);
        }
    }
}
