/*
 * Drives MainActivity through Robolectric's lifecycle controller and the paused main looper's
 * virtual clock, and checks the board, speech, lamp, sound, vibration, swipes and ads. Stop names
 * and settings go straight into the default shared preferences that the activity reads. The tests
 * write them before start(), or follow the write with a pause and resume. Each test builds its own
 * activity with start(), then steps time with idle(). The loop changes stop every 12000 ms, and
 * each announcement comes only after the chime's registered CHIME_MS. The banner and the rewarded
 * video become ready 500 ms after they are requested, which is why many tests idle 1000 ms first.
 */
package jp.zalderio.busbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Milliseconds between automatic stop changes. Stepping the looper by this much reaches the
     * next stop.
     */
    private static final int INTERVAL = 12000;
    /**
     * One hour in milliseconds, used to bound the no-ads expiry against the wall clock.
     */
    private static final long HOUR = 3600 * 1000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * This is the same default store the activity reads, so values committed here reach it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Runs before any activity exists, so sound durations and the Japanese voice are
        // registered before the app creates its players and speech engine.
        Phone.setUp();
    }

    private void start() {
        // setup() runs create, start and resume, so the stop loop and the ad loads have already
        // been started when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // This must follow the build. speech() reads the last TextToSpeech created, which the
        // activity makes during setup, and the activity speaks only after onInit reports SUCCESS.
        Phone.initSpeech();
    }

    /** Fills the first stop slots with names and blanks the rest. */
    private void names(String... names) {
        SharedPreferences.Editor edit = prefs.edit();
        // Keys bus_stop_1 through bus_stop_50 are all written. A blank overwrites any default so
        // it cannot leak through, and names() with no arguments blanks every slot.
        for (int i = 1; i <= 50; i++) {
            edit.putString("bus_stop_" + i, i <= names.length ? names[i - 1] : "");
        }
        // commit is synchronous, so the values are stored before the activity is built or resumed.
        edit.commit();
    }

    private void idle(long ms) {
        // Advances the virtual clock and runs every main-thread task due within ms. idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertBoard(String name) {
        // An empty name means an empty board, not the "次は" prefix alone.
        assertEquals(name.isEmpty() ? "" : "次は\n" + name,
                ((DisplayBoard) activity.findViewById(R.id.displayBoard)).getText().toString());
    }

    private String lastSpoken() {
        return Phone.speech().getLastSpokenText();
    }

    private String announcement(String name) {
        // The announcement format takes the stop name as both of its arguments.
        return activity.getString(R.string.announce_next_stop, name, name);
    }

    private boolean lampOn() {
        return Phone.lampOn((ImageView) activity.findViewById(R.id.imageViewStopLight));
    }

    private void pressButton() {
        activity.findViewById(R.id.buttonStop).performClick();
    }

    private View banner() {
        return activity.findViewById(R.id.adViewBanner);
    }

    private boolean bannerShown() {
        // The banner counts as shown only once the AdView has painted its background, which its
        // load does 500 ms after the request.
        return banner().getVisibility() == View.VISIBLE && banner().getBackground() != null;
    }

    /** Menu "remove ads", then the confirm dialog's button. */
    private AlertDialog removeAds(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_screen_delete_ads);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs what the button click posted before the caller inspects the result.
        idle(0);
        return dialog;
    }

    @Test
    public void startOpensTheMainScreenWithItsMenu() {
        start();
        assertTrue(activity.findViewById(R.id.displayBoard) instanceof DisplayBoard);
        assertTrue(activity.findViewById(R.id.busButton) instanceof BusButton);
        assertFalse(lampOn());
        assertEquals("とまります", ((Button) activity.findViewById(R.id.buttonStop)).getText().toString());
        assertTrue(banner() instanceof AdView);
        assertTrue(activity.getSupportActionBar().isShowing());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("設定", menu.findItem(R.id.action_screen_settings).getTitle().toString());
        assertEquals("広告を消す", menu.findItem(R.id.action_screen_delete_ads).getTitle().toString());
    }

    @Test
    public void stopLoopShowsAndAnnouncesEachStopEvery12Seconds() {
        start();
        assertBoard("東京駅前");
        assertNull(lastSpoken());
        // Nothing is said until the chime's 1000 ms have passed.
        idle(Phone.CHIME_MS);
        assertEquals(announcement("東京駅前"), lastSpoken());
        // At 11900 ms in total the first stop is still shown. The next 100 ms reach 12000, where
        // the board moves on.
        idle(INTERVAL - Phone.CHIME_MS - 100);
        assertBoard("東京駅前");
        idle(100);
        assertBoard("日本橋");
        idle(Phone.CHIME_MS);
        assertEquals(announcement("日本橋"), lastSpoken());
    }

    @Test
    public void blankNamesAreDroppedInOrderAndTheLoopWraps() {
        // The blank second slot is skipped, so the loop runs A then C, and then wraps back to A.
        names("A", "", "C");
        start();
        assertBoard("A");
        idle(INTERVAL);
        assertBoard("C");
        idle(INTERVAL);
        assertBoard("A");
    }

    @Test
    public void noStopsLeaveTheBoardBlankWhileTheLoopGoesOn() {
        // With every slot blank the loop keeps ticking. A press lights no lamp, and a single
        // utterance is recorded across the press and the full interval.
        names();
        start();
        assertBoard("");
        pressButton();
        idle(INTERVAL);
        assertBoard("");
        assertFalse(lampOn());
        assertEquals(1, Phone.speech().getSpokenTextList().size());
    }

    @Test
    public void pauseStopsTheLoopResumeRestartsAtTheFirstStopDestroyReleasesSpeech() {
        start();
        // At 13000 ms the second stop is on the board and has been announced. Pausing freezes both
        // the board and the spoken list through three further intervals.
        idle(INTERVAL + Phone.CHIME_MS);
        controller.pause();
        ShadowTextToSpeech tts = Phone.speech();
        assertTrue(tts.isStopped());
        int spoken = tts.getSpokenTextList().size();
        idle(3 * INTERVAL);
        assertBoard("日本橋");
        assertEquals(spoken, tts.getSpokenTextList().size());
        controller.resume();
        // Runs what resume posted, which puts the first stop back on the board.
        idle(0);
        assertBoard("東京駅前");
        controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void buttonRequestsTheStopOncePerStop() throws Exception {
        start();
        // The press comes after the stop's announcement. QUEUE_ADD puts the stop request behind
        // anything still being spoken instead of cutting it off.
        idle(Phone.CHIME_MS);
        pressButton();
        assertTrue(shadowOf(Phone.soundPool((BusButton) activity.findViewById(R.id.busButton))).wasResourcePlayed(R.raw.stop_toei6));
        assertTrue(lampOn());
        String willStop = activity.getString(R.string.announce_will_stop);
        ShadowTextToSpeech tts = Phone.speech();
        assertEquals(willStop, tts.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
        int spoken = tts.getSpokenTextList().size();
        // A second press at the same stop adds no speech. Only a stop change turns the lamp off
        // and allows another request.
        pressButton();
        assertEquals(spoken, tts.getSpokenTextList().size());
        idle(INTERVAL);
        assertFalse(lampOn());
        pressButton();
        assertEquals(willStop, tts.getLastSpokenText());
    }

    @Test
    public void buttonVibratesOnlyWhenTheSettingIsOn() {
        start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        pressButton();
        assertFalse(shadowOf(vibrator).isVibrating());
        prefs.edit().putBoolean("vibration", true).commit();
        // The vibration setting takes effect only after a pause and resume.
        controller.pause().resume();
        pressButton();
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void swipesMoveToTheNextAndPreviousStopAndRestartTheInterval() {
        start();
        idle(1000);
        // A 280 px leftward swipe at 1000 ms goes to the next stop and restarts the interval. The
        // board then holds until 12999 ms and changes only at 13000 ms, one full interval after
        // the swipe.
        Phone.fling(activity, 300, 100, 20, 100, 100);
        assertBoard("日本橋");
        idle(Phone.CHIME_MS);
        assertEquals(announcement("日本橋"), lastSpoken());
        idle(INTERVAL - Phone.CHIME_MS - 1);
        assertBoard("日本橋");
        idle(1);
        assertBoard("京橋");
        // A rightward swipe goes back one stop.
        Phone.fling(activity, 20, 100, 300, 100, 100);
        assertBoard("日本橋");
    }

    @Test
    public void swipeBackFromTheFirstStopGoesToTheLastAndASingleStopStays() {
        start();
        // A back swipe from the first stop wraps to the last stop in the list.
        Phone.fling(activity, 20, 100, 300, 100, 100);
        assertBoard("銀座四丁目");
        names("A");
        // The single name written mid-test reaches the activity only through pause and resume.
        // With one stop, both a back swipe and a full interval stay on it.
        controller.pause().resume();
        Phone.fling(activity, 20, 100, 300, 100, 100);
        assertBoard("A");
        idle(INTERVAL);
        assertBoard("A");
    }

    @Test
    public void flingsTooShortTooSlowOrDriftingDoNothing() {
        start();
        idle(1000);
        // These gestures move 100 px in 50 ms, 280 px in 2000 ms, and 280 px with 300 px of
        // vertical drift. None of them counts as a swipe.
        Phone.fling(activity, 300, 100, 200, 100, 50);
        Phone.fling(activity, 300, 100, 20, 100, 2000);
        Phone.fling(activity, 300, 100, 20, 400, 100);
        assertBoard("東京駅前");
        // The interval was not restarted, so the next stop still arrives 12000 ms after the start.
        idle(INTERVAL - 1000);
        assertBoard("日本橋");
    }

    @Test
    public void removeAdsWithALoadedVideoHidesTheBannerFor12Hours() {
        start();
        // The wait lets the rewarded video finish its 500 ms load before the menu is used.
        idle(1000);
        long before = System.currentTimeMillis();
        AlertDialog dialog = removeAds(DialogInterface.BUTTON_POSITIVE);
        // The confirm message is formatted with 12, the number of ad-free hours.
        assertEquals(activity.getString(R.string.dialog_msg_confirm_reward_ads, 12),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(Phone.speech().isStopped());
        assertEquals(View.GONE, banner().getVisibility());
        long until = prefs.getLong("no_ads_time", 0);
        // The expiry must be 12 hours after some moment between just before the click and now.
        assertTrue(until >= before + 12 * HOUR && until <= System.currentTimeMillis() + 12 * HOUR);
        idle(1000);
        removeAds(DialogInterface.BUTTON_POSITIVE);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void removeAdsWithoutALoadedVideoToastsAndCancelChangesNothing() {
        start();
        // There is no idle before this, so the video has not loaded yet and confirming gives the
        // toast instead.
        removeAds(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.msg_unloaded_ads), ShadowToast.getTextOfLatestToast());
        idle(1000);
        // Cancelling after the load writes no expiry and leaves the banner alone.
        removeAds(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(bannerShown());
        assertFalse(prefs.contains("no_ads_time"));
    }

    @Test
    public void bannerLoadsOnResumeOnlyAfterTheNoAdsExpiry() {
        start();
        idle(1000);
        assertTrue(bannerShown());
        // With the expiry an hour ahead, a newly built activity never loads its banner, so the
        // background stays null.
        prefs.edit().putLong("no_ads_time", System.currentTimeMillis() + HOUR).commit();
        start();
        idle(1000);
        assertNull(banner().getBackground());
    }

    @Test
    public void bannerHiddenByTheRewardReturnsAfterThePeriod() {
        start();
        idle(1000);
        removeAds(DialogInterface.BUTTON_POSITIVE);
        controller.pause().resume();
        idle(1000);
        assertEquals(View.GONE, banner().getVisibility());
        // With the expiry in the past, the next resume loads the banner again.
        prefs.edit().putLong("no_ads_time", System.currentTimeMillis() - 1).commit();
        controller.pause().resume();
        idle(1000);
        assertTrue(bannerShown());
    }

    @Test
    public void anEmptyMessageIsNotSpoken() {
        // Announce is built without an activity. Its engine is the newest TextToSpeech, so
        // initSpeech reaches it.
        Announce announce = new Announce(RuntimeEnvironment.getApplication());
        Phone.initSpeech();
        announce.speechText("");
        assertNull(Phone.speech().getLastSpokenText());
    }
}
