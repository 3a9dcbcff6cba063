package jp.zalderio.busbutton;

import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Locale;

/**
 * The phone's part that Robolectric does not do by itself: the raw sounds' durations and a
 * Japanese voice.
 */
class Phone {
    static final int CHIME_MS = 1000;

    static void setUp() {
        media(R.raw.announce_toei2, CHIME_MS);
        media(R.raw.stop_toei6, 300);
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
    }

    private static void media(int resId, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jp.zalderio.busbutton/" + resId),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The speech engine finishes starting. */
    static void initSpeech() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    static boolean lampOn(ImageView lamp) {
        return shadowOf(lamp.getDrawable()).getCreatedFromResId() == R.drawable.busbutton_light_on;
    }
}
