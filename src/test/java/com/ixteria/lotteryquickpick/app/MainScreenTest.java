/*
 * Drives the main screen end to end under Robolectric: the draw search, quick picks on the
 * six-number and multiple tabs, the Play button, the About and Exit menu items and the
 * scroll-to-top button. Each test starts from a MainActivity launched by AppTestSupport.startMain,
 * with result sync switched off first. Outcomes are read both from the views and straight from the
 * static MainActivity.database. fragmentView gives the root view of a fragment on screen, and
 * drawId gives the current draw id held by the GlobalValue application object.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixteria.lotteryquickpick.R;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The activity under test, replaced before each test by start.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Set before startMain, so the launched screen already finds SwitchAutoSyncResult false;
        // commit writes it at once rather than in the background as apply would.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("SwitchAutoSyncResult", false).commit();
        activity = AppTestSupport.startMain();
    }

    /**
     * Returns the root view of the fragment with that id; a fragment that is not attached makes
     * this throw NullPointerException, so a wrong id fails the test at once.
     */
    private View fragmentView(int id) {
        return activity.getFragmentManager().findFragmentById(id).getView();
    }

    /**
     * The current draw id from the GlobalValue application, used to query the tickets stored for
     * that draw.
     */
    private long drawId() {
        return ((GlobalValue) activity.getApplication()).drawId;
    }

    @Test
    public void searchListsMatchingDrawsNewestFirstAndClearingBringsBackTheRecentOnes() throws Exception {
        // The search view lives in the action bar item, so the item is expanded before a query is
        // set; the true argument submits the query.
        activity.searchMenuItem.expandActionView();
        activity.searchView.setQuery("12/2026", true);
        List<String> rows = AppTestSupport.drawListText(activity);
        assertTrue(rows.size() >= 5);
        for (String row : rows) assertTrue(row, row.contains("December 2026"));
        // Rows come newest first, so the last of the December 2026 matches is the earliest one,
        // the Wednesday 02 December draw.
        assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).equals("Draw Wed 02 December 2026 3 10 18 24 27 36"));

        // No draw can fall on a 31st of February, so nothing matches and the list is empty.
        activity.searchView.setQuery("31/02", true);
        assertEquals(0, AppTestSupport.drawListText(activity).size());

        // Clearing the text without submitting brings back the default list of five recent draws.
        activity.searchView.setQuery("", false);
        assertEquals(5, AppTestSupport.drawListText(activity).size());
    }

    @Test
    public void quickPickGeneratesAnUnplayedTicketThatPlayMarksPlayed() throws Exception {
        // Tab 1 is the six-number tab, as lotteryMode 1 shows; Play starts disabled because no
        // ticket exists yet.
        activity.tabHost.setCurrentTab(1);
        assertEquals(1, activity.lotteryMode);
        Button play = fragmentView(R.id.fragment4).findViewById(R.id.btnPlay);
        assertFalse(play.isEnabled());

        activity.findViewById(R.id.btnGenerate).performClick();
        List<HashMap<String, String>> tickets = MainActivity.database.getLotteriesByDraw((int) drawId(), "", false, false);
        assertEquals(1, tickets.size());
        String number = tickets.get(0).get("LotteryNumber");
        // Status "0" is a ticket not yet played; Play turns it into "1" below.
        assertEquals("0", tickets.get(0).get("Status"));
        // the panel shows the ticket's balls, the list holds its row
        assertEquals(String.valueOf(Integer.parseInt(number.substring(0, 2))), AppTestSupport.text(fragmentView(R.id.fragment), R.id.numberText));
        // The tickets list in fragment4 holds one row per ticket, so one generate gives one child,
        // and having a ticket enables Play.
        LinearLayout list = fragmentView(R.id.fragment4).findViewById(R.id.linearLayout4);
        assertEquals(1, list.getChildCount());
        assertTrue(play.isEnabled());

        // Play marks the shown ticket as played in the database and disables itself again.
        play.performClick();
        assertEquals("1", ((HashMap) MainActivity.database.getLotteryById(Integer.parseInt(tickets.get(0).get("LotteryId"))).get(0)).get("Status"));
        assertFalse(play.isEnabled());
        // The count heading is checked only after this refresh; with the one generated ticket
        // played it reads "Tickets (Played: 1)".
        activity.refreshLotteryList();
        assertEquals("Tickets (Played: 1)", AppTestSupport.text(fragmentView(R.id.fragment4), R.id.lotteryCountText));

        // Tapping a row starts NumberPickerActivity in EditLottery mode for that ticket, passing
        // its LotteryId as a string extra.
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberPickerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("EditLottery", edit.getStringExtra("OperationMode"));
        assertEquals(tickets.get(0).get("LotteryId"), edit.getStringExtra("LotteryId"));
    }

    @Test
    public void multipleSizeResetsThePanelAndGenerateStoresATicketOfThatSize() throws Exception {
        // Tab 2 is the multiple tab; its panel is fragment3 and its ticket list is fragment5.
        activity.tabHost.setCurrentTab(2);
        assertEquals(2, activity.lotteryMode);
        View panel = fragmentView(R.id.fragment3);
        Spinner size = panel.findViewById(R.id.spinner1);
        size.setSelection(3); // Multiple 8
        // The panel changes after the selection is handled, not inside setSelection, so the test
        // polls until ball section 9 is hidden; an eight-ball panel keeps section 8 visible.
        AppTestSupport.waitUntil(() -> panel.findViewById(R.id.mainball_section9).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.mainball_section8).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ballSection).getVisibility());

        activity.findViewById(R.id.btnGenerate).performClick();
        // One generate stores one Multiple 8 ticket whose number string holds eight numbers; "|"
        // is escaped in the split because a bare "|" means alternation in a regex.
        List<HashMap<String, String>> tickets = MainActivity.database.getMultiplesByDraw((int) drawId(), "", false, false);
        assertEquals(1, tickets.size());
        assertEquals("Multiple 8", tickets.get(0).get("Multiple_Type"));
        assertEquals(8, tickets.get(0).get("LotteryNumber").split("\\|").length);
        // Once the ticket fills the panel, the eighth ball shows a number instead of the "?"
        // placeholder.
        assertTrue(!"?".equals(AppTestSupport.text(panel, R.id.numberText8)));
        assertEquals(1, ((LinearLayout) fragmentView(R.id.fragment5).findViewById(R.id.linearLayout4)).getChildCount());

        // a new size blanks the panel again and disables Play
        Button play = fragmentView(R.id.fragment5).findViewById(R.id.btnPlay);
        assertTrue(play.isEnabled());
        size.setSelection(0); // Multiple 4
        // The smaller size has no extra ball section, so the wait ends once ballSection is hidden,
        // and the first ball is back to "?".
        AppTestSupport.waitUntil(() -> panel.findViewById(R.id.ballSection).getVisibility() == View.GONE);
        assertEquals("?", AppTestSupport.text(panel, R.id.numberText));
        assertFalse(play.isEnabled());

        activity.findViewById(R.id.btnGenerate).performClick();
        play.performClick();
        // Two multiple tickets now exist for the draw, yet with the last flag true only one comes
        // back, the Multiple 4 ticket that Play acted on.
        List<HashMap<String, String>> played = MainActivity.database.getMultiplesByDraw((int) drawId(), "", false, true);
        assertEquals(1, played.size());
        assertEquals("Multiple 4", played.get(0).get("Multiple_Type"));
    }

    @Test
    public void aboutShowsTheVersion() {
        // The menu item is clicked through the shadow without opening the overflow menu; the
        // dialog it shows is the latest one Robolectric recorded.
        shadowOf(activity).clickMenuItem(R.id.menu_About);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version: 1.0", ((TextView) dialog.findViewById(R.id.versionText)).getText().toString());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitAsksFirstAndYesEndsTheProcess() {
        // Exit first shows a confirmation; the negative button only closes it, which takes effect
        // once the main looper has run its posted tasks.
        shadowOf(activity).clickMenuItem(R.id.menu_Exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // the back key, pressed and released, asks and leaves the screen open
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A fresh dialog is expected, distinct from the dismissed one, so the back key builds its
        // own confirmation.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        assertFalse(activity.isFinishing());
        // Stays null if Yes never reaches System.exit, which makes the final assertion fail.
        Integer status = null;
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException carrying the code, so the JVM
        // running the tests survives; checkPermission is left empty so every other check passes,
        // including the one made when the old manager is put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException exit) {
            // The message is "exit " plus the code, a five-character prefix, so exit(10) gives
            // "exit 10" and substring(5) gives 10.
            status = Integer.valueOf(exit.getMessage().substring(5));
        } finally {
            // The previous manager is restored even if the click throws something else, so later
            // tests get normal exit behaviour.
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(10), status);
    }

    @Test
    public void fabScrollsTheDrawListBackToItsTop() throws Exception {
        // Ten results ensure there is a row 8 to select; loadDrawList(false, null) reloads the
        // list with the new count.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ResultCount", "10").commit();
        activity.loadDrawList(false, null);
        android.widget.ListView list = activity.findViewById(R.id.drawList);
        list.setSelection(8);
        // The looper is idled so the selection is laid out before the first visible position is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
