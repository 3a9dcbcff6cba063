/*
 * Puts the preference fragment into the window's content area only on a fresh start. After
 * recreation the fragment manager restores the fragment it already held, so skipping the replace
 * keeps that fragment and its state.
 */
package jp.zalderio.busbutton;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen opened from MainActivity's menu. It only hosts BusButtonPreferenceFragment.
 */
public class BusButtonPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BusButtonPreferenceFragment())
                    .commit();
        }
    }
}
