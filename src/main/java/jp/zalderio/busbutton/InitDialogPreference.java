/*
 * A confirmation-dialog preference that restores all fifty bus-stop names to their default strings
 * in the app's default shared preferences when its positive button is pressed. The dialog itself
 * is drawn by the framework DialogPreference; this class only reacts to which button was chosen.
 * The reset pairs each key resource with the default resource of the same number and writes each
 * pair. Registered change listeners, such as the settings fragment's, are notified through the
 * preferences and can update what they show. setDefaultBusStopName is public and can also be
 * called without the dialog.
 */
package jp.zalderio.busbutton;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public class InitDialogPreference extends DialogPreference {

    /**
     * Kept so that the key and default strings can be resolved and the default shared preferences
     * reached when the reset runs, which can be long after construction.
     */
    private Context context;

    public InitDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Only the positive button resets; any other button leaves the stored names as they are.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setDefaultBusStopName();
        }
    }

    /**
     * Overwrites every one of the fifty bus-stop entries with its default, including names the
     * user edited, and touches no other key. The whole map is built before anything is written, so
     * a string resource that fails to resolve throws before any value changes.
     */
    public void setDefaultBusStopName() {
        // Built as an anonymous HashMap subclass whose initializer puts all fifty pairs. Each key
        // resource is paired with the default of the same number; for example, the value under
        // pref_key_bus_stop_3 becomes pref_default_bus_stop_3. If two key resources held the same
        // string, the later put would win and only one value would be stored under it.
        Map<String, String> defaultBusStopNameHash = new HashMap<String, String>() {{
            put(context.getString(R.string.pref_key_bus_stop_1), context.getString(R.string.pref_default_bus_stop_1));
            put(context.getString(R.string.pref_key_bus_stop_2), context.getString(R.string.pref_default_bus_stop_2));
            put(context.getString(R.string.pref_key_bus_stop_3), context.getString(R.string.pref_default_bus_stop_3));
            put(context.getString(R.string.pref_key_bus_stop_4), context.getString(R.string.pref_default_bus_stop_4));
            put(context.getString(R.string.pref_key_bus_stop_5), context.getString(R.string.pref_default_bus_stop_5));
            put(context.getString(R.string.pref_key_bus_stop_6), context.getString(R.string.pref_default_bus_stop_6));
            put(context.getString(R.string.pref_key_bus_stop_7), context.getString(R.string.pref_default_bus_stop_7));
            put(context.getString(R.string.pref_key_bus_stop_8), context.getString(R.string.pref_default_bus_stop_8));
            put(context.getString(R.string.pref_key_bus_stop_9), context.getString(R.string.pref_default_bus_stop_9));
            put(context.getString(R.string.pref_key_bus_stop_10), context.getString(R.string.pref_default_bus_stop_10));
            put(context.getString(R.string.pref_key_bus_stop_11), context.getString(R.string.pref_default_bus_stop_11));
            put(context.getString(R.string.pref_key_bus_stop_12), context.getString(R.string.pref_default_bus_stop_12));
            put(context.getString(R.string.pref_key_bus_stop_13), context.getString(R.string.pref_default_bus_stop_13));
            put(context.getString(R.string.pref_key_bus_stop_14), context.getString(R.string.pref_default_bus_stop_14));
            put(context.getString(R.string.pref_key_bus_stop_15), context.getString(R.string.pref_default_bus_stop_15));
            put(context.getString(R.string.pref_key_bus_stop_16), context.getString(R.string.pref_default_bus_stop_16));
            put(context.getString(R.string.pref_key_bus_stop_17), context.getString(R.string.pref_default_bus_stop_17));
            put(context.getString(R.string.pref_key_bus_stop_18), context.getString(R.string.pref_default_bus_stop_18));
            put(context.getString(R.string.pref_key_bus_stop_19), context.getString(R.string.pref_default_bus_stop_19));
            put(context.getString(R.string.pref_key_bus_stop_20), context.getString(R.string.pref_default_bus_stop_20));
            put(context.getString(R.string.pref_key_bus_stop_21), context.getString(R.string.pref_default_bus_stop_21));
            put(context.getString(R.string.pref_key_bus_stop_22), context.getString(R.string.pref_default_bus_stop_22));
            put(context.getString(R.string.pref_key_bus_stop_23), context.getString(R.string.pref_default_bus_stop_23));
            put(context.getString(R.string.pref_key_bus_stop_24), context.getString(R.string.pref_default_bus_stop_24));
            put(context.getString(R.string.pref_key_bus_stop_25), context.getString(R.string.pref_default_bus_stop_25));
            put(context.getString(R.string.pref_key_bus_stop_26), context.getString(R.string.pref_default_bus_stop_26));
            put(context.getString(R.string.pref_key_bus_stop_27), context.getString(R.string.pref_default_bus_stop_27));
            put(context.getString(R.string.pref_key_bus_stop_28), context.getString(R.string.pref_default_bus_stop_28));
            put(context.getString(R.string.pref_key_bus_stop_29), context.getString(R.string.pref_default_bus_stop_29));
            put(context.getString(R.string.pref_key_bus_stop_30), context.getString(R.string.pref_default_bus_stop_30));
            put(context.getString(R.string.pref_key_bus_stop_31), context.getString(R.string.pref_default_bus_stop_31));
            put(context.getString(R.string.pref_key_bus_stop_32), context.getString(R.string.pref_default_bus_stop_32));
            put(context.getString(R.string.pref_key_bus_stop_33), context.getString(R.string.pref_default_bus_stop_33));
            put(context.getString(R.string.pref_key_bus_stop_34), context.getString(R.string.pref_default_bus_stop_34));
            put(context.getString(R.string.pref_key_bus_stop_35), context.getString(R.string.pref_default_bus_stop_35));
            put(context.getString(R.string.pref_key_bus_stop_36), context.getString(R.string.pref_default_bus_stop_36));
            put(context.getString(R.string.pref_key_bus_stop_37), context.getString(R.string.pref_default_bus_stop_37));
            put(context.getString(R.string.pref_key_bus_stop_38), context.getString(R.string.pref_default_bus_stop_38));
            put(context.getString(R.string.pref_key_bus_stop_39), context.getString(R.string.pref_default_bus_stop_39));
            put(context.getString(R.string.pref_key_bus_stop_40), context.getString(R.string.pref_default_bus_stop_40));
            put(context.getString(R.string.pref_key_bus_stop_41), context.getString(R.string.pref_default_bus_stop_41));
            put(context.getString(R.string.pref_key_bus_stop_42), context.getString(R.string.pref_default_bus_stop_42));
            put(context.getString(R.string.pref_key_bus_stop_43), context.getString(R.string.pref_default_bus_stop_43));
            put(context.getString(R.string.pref_key_bus_stop_44), context.getString(R.string.pref_default_bus_stop_44));
            put(context.getString(R.string.pref_key_bus_stop_45), context.getString(R.string.pref_default_bus_stop_45));
            put(context.getString(R.string.pref_key_bus_stop_46), context.getString(R.string.pref_default_bus_stop_46));
            put(context.getString(R.string.pref_key_bus_stop_47), context.getString(R.string.pref_default_bus_stop_47));
            put(context.getString(R.string.pref_key_bus_stop_48), context.getString(R.string.pref_default_bus_stop_48));
            put(context.getString(R.string.pref_key_bus_stop_49), context.getString(R.string.pref_default_bus_stop_49));
            put(context.getString(R.string.pref_key_bus_stop_50), context.getString(R.string.pref_default_bus_stop_50));
        }};

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The map's iteration order is unspecified, but each key is written independently, so the
        // order of the writes does not change the final values.
        for (Map.Entry<String, String> entry : defaultBusStopNameHash.entrySet()) {
            // Each pair gets its own editor; apply() updates the in-memory values at once and
            // writes to disk in the background, so the loop does not block on storage.
            sp.edit().putString(entry.getKey(), entry.getValue()).apply();
        }
        sp.edit().commit();
    }

}
