/*
 * Drives the settings screen the way a user would: it opens the screen from the main menu, taps
 * preference rows and answers their dialogs. Whenever the screen restarts, the test finishes it
 * and builds whatever activity it started next. The static helpers chain into that cycle: leave
 * returns the next intent and start builds a SettingActivity from it, so a preference that
 * recreates the screen is followed with start(leave(screen)). A before-hook turns automatic result
 * sync off before any main screen is started. The assertions read the default shared preferences,
 * the applied theme resource and the main screen's draw list.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixteria.lotteryquickpick.R;

import app.util.ThemeHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Default shared preferences of the test application; the screen writes them and the
     * assertions read them back.
     */
    SharedPreferences prefs;

    @Before
    public void noAutoSync() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit is synchronous, so the value is written before any activity in the test is built.
        prefs.edit().putBoolean("SwitchAutoSyncResult", false).commit();
    }

    /** Main screen, menu Settings: the settings screen it starts. */
    static ActivityController<SettingActivity> openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_Settings);
        // The menu item is expected to finish the main screen as well as start the settings
        // screen; a menu that leaves main running fails here.
        assertTrue(main.isFinishing());
        return start(shadowOf(main).getNextStartedActivity());
    }

    static ActivityController<SettingActivity> start(Intent intent) {
        // Fails early when the intent names another activity, for example MainActivity after a
        // back press.
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the whole start lifecycle up to visible, so the preference list exists before
        // tap looks for its rows.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /** The activity that the screen started next; the screen itself goes away first, as on a phone. */
    static Intent leave(ActivityController<SettingActivity> screen) {
        // Read before the teardown below; the intent is the one queued by the screen's own
        // startActivity call.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(screen.get().isFinishing());
        // Ends the old instance's lifecycle so it does not stay resumed next to the one the caller
        // builds from the returned intent.
        screen.pause().stop().destroy();
        return next;
    }

    /** Taps the preference's row in the settings list. */
    static void tap(Activity activity, String key) {
        // Runs pending main-looper work so the list's adapter holds the preference rows before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        // Rows are matched by preference key, not by position, so reordering the layout keeps the
        // helper working; a key that is not listed taps nothing, and the caller's assertions then
        // fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Lets the dialogs, preference writes and restarts that the click posted run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int themeOf(Activity activity) {
        // The theme resource the activity set on itself, compared below with R.style constants.
        return shadowOf(activity).callGetThemeResId();
    }

    @Test
    public void resultCountAndVoidDrawSettingsChangeTheMainList() throws Exception {
        ActivityController<SettingActivity> screen = openSettings(AppTestSupport.startMain());
        // the second newest draw becomes void: hidden by default
        MainActivity.database.getWritableDatabase().execSQL("UPDATE LotteryDraw SET NoDraw='1' WHERE DrawId=(SELECT MAX(DrawId)-1 FROM LotteryDraw)");

        // The count preference opens an edit-text dialog; typing 3 and pressing OK stores the
        // string "3".
        tap(screen.get(), "ResultCount");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(android.R.id.edit);
        count.setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One tap flips the hide-void switch; the assertion's default of true makes a missing key
        // fail as well.
        tap(screen.get(), "SwitchHideVoidDraws");
        assertEquals("3", prefs.getString("ResultCount", ""));
        assertFalse(prefs.getBoolean("SwitchHideVoidDraws", true));

        // Back goes through the screen's own key handling, which is expected to finish it and
        // start MainActivity with isLauncher false.
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = leave(screen);
        assertFalse(back.getBooleanExtra("isLauncher", true));
        List<String> rows = AppTestSupport.drawListText(AppTestSupport.startMain(back));
        // With the count at 3 and void draws shown, the newest row is a normal draw and the second
        // row, the voided draw, carries the (no draw) label.
        assertEquals(3, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains(" (no draw) "));
        assertFalse(rows.get(0), rows.get(0).contains("(no draw)"));
    }

    @Test
    public void aChosenThemeRestartsTheScreenWithItAndTheMainScreenUsesIt() throws Exception {
        ActivityController<SettingActivity> screen = openSettings(AppTestSupport.startMain());
        // With SwitchTheme off by default, the screen uses BlackTheme.
        assertEquals(R.style.BlackTheme, themeOf(screen.get()));
        // the theme list follows the switch
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(screen.get(), "SetTheme");
        // While the switch is off, tapping SetTheme must open no dialog, so the number of shown
        // dialogs stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        tap(screen.get(), "SwitchTheme");
        // Turning the switch on restarts the screen, and the new instance has the theme list
        // enabled.
        screen = start(leave(screen));
        tap(screen.get(), "SetTheme");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 4 of the list stores MaterialLight, as the next assertion checks; reordering the
        // entries breaks this index.
        dialog.getListView().performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MaterialLight", prefs.getString("SetTheme", ""));
        screen = start(leave(screen));
        assertEquals(R.style.MaterialLightTheme, themeOf(screen.get()));
        assertFalse(ThemeHelper.isDarkTheme());

        // Up in the action bar leads back to main, which then applies the same MaterialLightTheme.
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        MainActivity main = AppTestSupport.startMain(leave(screen));
        assertEquals(R.style.MaterialLightTheme, themeOf(main));

        // switching the theme off brings the dark theme back
        screen = openSettings(main);
        tap(screen.get(), "SwitchTheme");
        screen = start(leave(screen));
        assertEquals(R.style.BlackTheme, themeOf(screen.get()));
        // Turning the switch off restores BlackTheme and also resets the stored choice to
        // HoloDark.
        assertEquals("HoloDark", prefs.getString("SetTheme", ""));
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        // Non-default values for every setting the reset should restore, including a theme that is
        // visible before the reset.
        prefs.edit().putBoolean("SwitchTheme", true).putString("SetTheme", "Material").putString("ResultCount", "2")
                .putString("DrawDateDdlCount", "4").putBoolean("SwitchNumberPicker", true).commit();
        ActivityController<SettingActivity> screen = openSettings(AppTestSupport.startMain());
        assertEquals(R.style.MaterialTheme, themeOf(screen.get()));

        // The reset restarts the screen; afterwards the switch, theme, dropdown count and number
        // picker are back at their defaults, and btnReset itself holds "0".
        tap(screen.get(), "btnReset");
        screen = start(leave(screen));
        assertEquals(R.style.BlackTheme, themeOf(screen.get()));
        assertFalse(prefs.getBoolean("SwitchTheme", true));
        assertEquals("HoloDark", prefs.getString("SetTheme", ""));
        assertEquals("10", prefs.getString("DrawDateDdlCount", ""));
        assertFalse(prefs.getBoolean("SwitchNumberPicker", true));
        assertEquals("0", prefs.getString("btnReset", ""));

        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        // Five rows come back, so ResultCount went from 2 back to its default.
        assertEquals(5, AppTestSupport.drawListText(AppTestSupport.startMain(leave(screen))).size());
    }
}
