/*
 * Shows the settings screen from the preference XML and keeps the fifty bus-stop name entries
 * showing their stored values. onCreate loads the screen, builds the key list and fills every
 * bus-stop summary once. While the fragment is resumed, a change listener refreshes the summary
 * and the dialog text of any bus-stop key that changes. The listener is registered in onResume and
 * removed in onPause, and it ignores every key that is not one of the fifty.
 */
package jp.zalderio.busbutton;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

public class BusButtonPreferenceFragment extends PreferenceFragment {

    /**
     * Null until onCreate fills it; the listener reads it, and it only runs after onResume has
     * registered it.
     */
    ArrayList<String> busStopKeyList;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, and an
     * unreferenced anonymous listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Setting the EditTextPreference text as well as the summary matters when a
                    // value is written straight to the preferences rather than through this
                    // dialog, as a reset to defaults does; the dialog then opens showing the new
                    // name.
                    if (busStopKeyList.contains(key)) {
                        findPreference(key).setSummary(sharedPreferences.getString(key, ""));
                        ((EditTextPreference) findPreference(key)).setText(sharedPreferences.getString(key, ""));
                        L.d("バス停名変更:" + key + ":" + sharedPreferences.getString(key, ""));
                    }
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        // Every key here must name an EditTextPreference in the XML; otherwise findPreference
        // returns null here or in the listener, and the cast there fails.
        busStopKeyList = new ArrayList<>(Arrays.asList(
                getString(R.string.pref_key_bus_stop_1),
                getString(R.string.pref_key_bus_stop_2),
                getString(R.string.pref_key_bus_stop_3),
                getString(R.string.pref_key_bus_stop_4),
                getString(R.string.pref_key_bus_stop_5),
                getString(R.string.pref_key_bus_stop_6),
                getString(R.string.pref_key_bus_stop_7),
                getString(R.string.pref_key_bus_stop_8),
                getString(R.string.pref_key_bus_stop_9),
                getString(R.string.pref_key_bus_stop_10),
                getString(R.string.pref_key_bus_stop_11),
                getString(R.string.pref_key_bus_stop_12),
                getString(R.string.pref_key_bus_stop_13),
                getString(R.string.pref_key_bus_stop_14),
                getString(R.string.pref_key_bus_stop_15),
                getString(R.string.pref_key_bus_stop_16),
                getString(R.string.pref_key_bus_stop_17),
                getString(R.string.pref_key_bus_stop_18),
                getString(R.string.pref_key_bus_stop_19),
                getString(R.string.pref_key_bus_stop_20),
                getString(R.string.pref_key_bus_stop_21),
                getString(R.string.pref_key_bus_stop_22),
                getString(R.string.pref_key_bus_stop_23),
                getString(R.string.pref_key_bus_stop_24),
                getString(R.string.pref_key_bus_stop_25),
                getString(R.string.pref_key_bus_stop_26),
                getString(R.string.pref_key_bus_stop_27),
                getString(R.string.pref_key_bus_stop_28),
                getString(R.string.pref_key_bus_stop_29),
                getString(R.string.pref_key_bus_stop_30),
                getString(R.string.pref_key_bus_stop_31),
                getString(R.string.pref_key_bus_stop_32),
                getString(R.string.pref_key_bus_stop_33),
                getString(R.string.pref_key_bus_stop_34),
                getString(R.string.pref_key_bus_stop_35),
                getString(R.string.pref_key_bus_stop_36),
                getString(R.string.pref_key_bus_stop_37),
                getString(R.string.pref_key_bus_stop_38),
                getString(R.string.pref_key_bus_stop_39),
                getString(R.string.pref_key_bus_stop_40),
                getString(R.string.pref_key_bus_stop_41),
                getString(R.string.pref_key_bus_stop_42),
                getString(R.string.pref_key_bus_stop_43),
                getString(R.string.pref_key_bus_stop_44),
                getString(R.string.pref_key_bus_stop_45),
                getString(R.string.pref_key_bus_stop_46),
                getString(R.string.pref_key_bus_stop_47),
                getString(R.string.pref_key_bus_stop_48),
                getString(R.string.pref_key_bus_stop_49),
                getString(R.string.pref_key_bus_stop_50)));
        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        for (String key : busStopKeyList) {
            // A key with no stored value shows an empty summary, since the fallback is the empty
            // string.
            findPreference(key).setSummary(sp.getString(key, ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener only runs while the screen is in
        // the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
