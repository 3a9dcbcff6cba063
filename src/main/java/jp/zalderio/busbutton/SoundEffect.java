/*
 * Wraps a SoundPool that plays the bus-button sound effect. readSoundPool must run before playSe,
 * since it builds the pool and loads the sound; release frees the pool. The pool is built from
 * AudioAttributes on Lollipop and later, and with the older constructor below that level. It
 * allows a single stream, so starting a new play may cut off one that is still sounding.
 */
package jp.zalderio.busbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundEffect {
    private SoundPool soundPool;
    final int SOUND_POOL_MAX     = 1;
    private int soundIdAnnounce;
    private int soundIdBusButton;
    private Context context;

    public enum SoundEffectType{
        BUS_BUTTON
    }

    /** コンストラクタ */
    public SoundEffect(Context context){
        this.context = context;
    }

    /** 音声ファイル読み込み */
    public void readSoundPool() {
        soundPool = buildSoundPool(SOUND_POOL_MAX);
        if(soundPool != null) {
            loadSoundFile();
        }
    }

    /** 音声プール作成 */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    private SoundPool buildSoundPool(int maxStreams) {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool =
                    new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);

        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(maxStreams)
                    .build();
        }
        return soundPool;
    }

    /** 音声ファイル読み込み */
    private void loadSoundFile() {
        // SoundPool loads asynchronously. The returned id is stored at once, but a play requested
        // before loading finishes may make no sound.
        soundIdBusButton = soundPool.load(context, R.raw.stop_toei6, 1);
    }

    /** 効果音再生 */
    public void playSe(SoundEffectType soundType) {
        int soundId = 0;
        switch(soundType) {
            case BUS_BUTTON:
                soundId = soundIdBusButton;
                break;
        }
        // Plays at full volume on both channels, with priority 0, no looping (0) and normal rate
        // (1).
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }

    /** リソースリリース */
    public void release() {
        if(soundPool != null) {
            soundPool.release();
        }
    }
}
