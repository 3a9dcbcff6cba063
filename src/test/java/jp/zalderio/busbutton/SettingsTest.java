/*
 * Checks the settings screen and its link to the main screen. open() builds
 * BusButtonPreferenceActivity from an intent and returns the preference fragment the activity
 * placed in its content area. Preferences are reached by key through that fragment, and each
 * change is stored in the default shared preferences. The first test follows the whole path: the
 * main menu's intent, the settings fragment, an edit, then a pause and resume of MainActivity,
 * which picks up the new name and the vibration switch. The second test uses the reset entry,
 * which asks through a dialog and rewrites the default names only on the positive button.
 */
package jp.zalderio.busbutton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static PreferenceFragment open(Intent intent) {
        // The intent may be null, as in the reset test. Only the first test passes the one the
        // main menu fired.
        BusButtonPreferenceActivity settings = Robolectric.buildActivity(BusButtonPreferenceActivity.class, intent).setup().get();
        // The activity replaces android.R.id.content with the fragment, so the fragment is found
        // under that id.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static EditTextPreference stop(PreferenceFragment fragment, int n) {
        return (EditTextPreference) fragment.findPreference("bus_stop_" + n);
    }

    /** Clicks the reset entry, the screen's last, then the dialog's button. */
    private static void reset(PreferenceFragment fragment, int button) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Position 51 is the last of the screen's 52 entries, counting from 0. Adding an entry
        // before the reset entry would make this click hit a different preference.
        list.performItemClick(null, 51, 51);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs what the dialog button posted before the summaries are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsScreenShowsTheNamesAndItsChangesReachTheMainScreen() {
        // Registers sounds and the voice before MainActivity creates its players.
        Phone.setUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.action_screen_settings);
        // The menu only fires an intent. getNextStartedActivity captures it, and open() then
        // builds the settings activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BusButtonPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        PreferenceFragment fragment = open(intent);
        assertEquals(52, fragment.getPreferenceScreen().getPreferenceCount());
        assertEquals("東京駅前", stop(fragment, 1).getSummary());
        assertEquals("", stop(fragment, 6).getSummary());
        // Setting the text stores the value, and the summary shown on the screen follows it.
        stop(fragment, 1).setText("新宿");
        assertEquals("新宿", stop(fragment, 1).getSummary());
        ((SwitchPreference) fragment.findPreference("vibration")).setChecked(true);

        // MainActivity picks up the edited name and the vibration switch only on resume. The idle
        // runs the board update it posts.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("次は\n新宿", ((DisplayBoard) main.findViewById(R.id.displayBoard)).getText().toString());
        main.findViewById(R.id.buttonStop).performClick();
        assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void resetEntryWritesTheDefaultNamesOnOkOnly() {
        PreferenceFragment fragment = open(null);
        stop(fragment, 1).setText("新宿");
        stop(fragment, 6).setText("渋谷");
        // Cancel keeps both edits. OK restores slot 1's stored text and summary to 東京駅前 and clears
        // slot 6.
        reset(fragment, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("新宿", stop(fragment, 1).getSummary());
        reset(fragment, DialogInterface.BUTTON_POSITIVE);
        assertEquals("東京駅前", stop(fragment, 1).getSummary());
        assertEquals("東京駅前", stop(fragment, 1).getText());
        assertEquals("", stop(fragment, 6).getSummary());
    }
}
