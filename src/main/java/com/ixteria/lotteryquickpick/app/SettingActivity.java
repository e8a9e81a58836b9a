/*
 * Hosts the settings fragment in the content area and, on Back or Up, starts MainActivity afresh.
 * The fragment listens to preference changes only while it is resumed. It restarts the screen
 * through ThemeHelper when the theme switch or theme choice changes, and also when reset is
 * clicked.
 */
package com.ixteria.lotteryquickpick.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.lotteryquickpick.R;

import app.util.AppUtils;
import app.util.ThemeHelper;

import java.util.HashMap;

/**
 * Edits the default preferences that ThemeHelper and PreferenceStore read. Back and Up return to
 * MainActivity, which reads them again when it starts.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a restart shows the chosen theme and a pending reset restores
        // the defaults before the preferences are read.
        ThemeHelper.applyTheme(this, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a first creation: after a recreation with saved state the fragment manager
        // restores the fragment itself, so it is not built twice.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts MainActivity with no extras instead of finishing, and returning true
            // stops the default Back handling.
            AppUtils.startActivityWithExtras(this, MainActivity.class, new HashMap<String, String>());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up also starts MainActivity, then still falls through to the superclass, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home)
            AppUtils.startActivityWithExtras(this, MainActivity.class, new HashMap<String, String>());
        return super.onOptionsItemSelected(item);
    }

    /**
     * The preferences of R.xml.settings. A change of SwitchTheme or SetTheme restarts the screen;
     * reset stores "1" in btnReset and restarts, so applyTheme restores the defaults.
     */
    public static class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            findPreference("btnReset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // commit writes synchronously, so the flag is stored before the restart below
                    // runs applyTheme.
                    preference.getSharedPreferences().edit().putString("btnReset", "1").commit();
                    // Restarts with HoloDark, the same fallback the change listener uses when
                    // SetTheme is unset.
                    ThemeHelper.restartWithTheme(getActivity(), "HoloDark");
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered in onResume and removed in onPause, so only a visible fragment reacts and
            // the listener does not outlive it.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys are saved without a restart; the restart reads SetTheme fresh and falls
            // back to HoloDark.
            if ("SwitchTheme".equals(key) || "SetTheme".equals(key))
                ThemeHelper.restartWithTheme(getActivity(), sharedPreferences.getString("SetTheme", "HoloDark"));
        }
    }
}
