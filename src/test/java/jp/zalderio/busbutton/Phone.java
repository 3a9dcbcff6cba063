/*
 * Fills in what Robolectric's shadows cannot know: setUp registers each raw sound's duration under
 * its resource URI and marks Japanese as an available voice. It must run before the app creates
 * its players or speech engine. The other helpers read state back from the app. speech() and
 * initSpeech always act on the most recently created TextToSpeech, so call them after the
 * component under test has made its engine. soundPool reaches private fields by reflection, so it
 * depends on the field names in BusButton and SoundEffect.
 */
package jp.zalderio.busbutton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The phone's part that Robolectric does not do by itself: the raw sounds' durations and a
 * Japanese voice.
 */
class Phone {
    /**
     * The chime's registered length. Tests wait this long before expecting the spoken
     * announcement.
     */
    static final int CHIME_MS = 1000;

    static void setUp() {
        media(R.raw.announce_toei2, CHIME_MS);
        media(R.raw.stop_toei6, 300);
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
    }

    private static void media(int resId, int durationMs) {
        // The key has to match the URI the app's players open: the package, then the numeric
        // resource id. The second MediaInfo argument is a preparation delay of 0, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jp.zalderio.busbutton/" + resId),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The speech engine finishes starting. */
    static void initSpeech() {
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** The app's speech engine, with what it was told to say. */
    static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    static boolean lampOn(ImageView lamp) {
        // The lamp is on when the ImageView's drawable was created from the light-on resource.
        return shadowOf(lamp.getDrawable()).getCreatedFromResId() == R.drawable.busbutton_light_on;
    }

    /** The pool that the button plays its sound through. */
    static SoundPool soundPool(BusButton button) throws Exception {
        // Renaming BusButton.se or SoundEffect.soundPool makes these lookups throw
        // NoSuchFieldException at run time.
        Field se = BusButton.class.getDeclaredField("se");
        se.setAccessible(true);
        Field pool = SoundEffect.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(se.get(button));
    }

    /** A finger moves from (x1, y1) to (x2, y2) over ms milliseconds and lifts. */
    static void fling(Activity activity, float x1, float y1, float x2, float y2, long ms) {
        // All three events share down time t on the uptime clock. For fling(a, 300, 100, 20, 100,
        // 100), the move is at (160, 100) at t+50 and the lift at (20, 100) at t+100.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
        // Runs whatever the gesture handling posted, so callers can check the board at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
