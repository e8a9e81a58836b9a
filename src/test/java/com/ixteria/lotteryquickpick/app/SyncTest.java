/*
 * Runs the results sync against a local HTTP server from ResultsService, started on the port of
 * the app's lottery_data_url and stopped after each test. The main screen's sync runs in the
 * background and, when it finishes, restarts MainActivity with isLauncher false. The tests wait
 * for that intent or for a toast, then check stored draw numbers, void draws, ticket match counts
 * and the list text. Every test begins with auto sync off, void draws shown and a result count of
 * 1000, so every draw is listed.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixteria.lotteryquickpick.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import resultsservice.ResultsService;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until a test starts the server.
     */
    private HttpServer service;

    @Before
    public void setUp() {
        // every draw stays in the list, void draws labelled; no sync unless the test asks for one
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SwitchAutoSyncResult", false)
                .putBoolean("SwitchHideVoidDraws", false).putString("ResultCount", "1000").commit();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the port is free for the next test.
        if (service != null) service.stop(0);
    }

    /** Starts the stand-in on the port the app's setting names. */
    private void startService(File data) throws Exception {
        // Only the port is taken from the URL; the server answers with the given JSON file.
        service = ResultsService.start(new URL(app.getString(R.string.lottery_data_url)).getPort(), data.toPath());
    }

    private Intent waitForRestart() throws Exception {
        // Polled because the sync finishes off the main thread; peek leaves the intent queued for
        // the get that follows.
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void waitForToast(int id) throws Exception {
        AppTestSupport.waitUntil(() -> ShadowToast.showedToast(app.getString(id)));
    }

    private static String draw(String date, String field) {
        // Looks a draw up by its dd/MM/yyyy date and returns one of its fields as text.
        return ((HashMap) MainActivity.database.getDrawById(Integer.parseInt(MainActivity.database.getDrawIdByDate(date))).get(0)).get(field).toString();
    }

    @Test
    public void launcherStartSyncsTheServiceDrawsRecalculatesTicketsAndRestartsWithoutSyncingAgain() throws Exception {
        AppTestSupport.startMain();
        String drawId = MainActivity.database.getDrawIdByDate("05/12/2026");
        ContentValues ticket = new ContentValues();
        // A played manual ticket on 05/12/2026, so the sync has a result to match it against.
        ticket.put("DrawId", drawId);
        ticket.put("LotteryNumber", "01|02|03|06|13|19");
        ticket.put("Lottery_Type", "Manual");
        ticket.put("Status", "1");
        MainActivity.database.insertLottery(ticket);

        startService(ResultsService.DATA.toFile());
        // With the server up and auto sync on, this launcher start syncs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SwitchAutoSyncResult", true).commit();
        AppTestSupport.startMain();
        Intent restart = waitForRestart();
        assertFalse(restart.getBooleanExtra("isLauncher", true));
        MainActivity restarted = AppTestSupport.startMain(restart);
        // the restarted screen's only dialog is its loader's: no second sync
        assertEquals(app.getString(R.string.app_loading), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        List<String> rows = AppTestSupport.drawListText(restarted);
        // Rows expected from the server's data: 05/12 and 12/12 with numbers, 09/12 void, and
        // 16/12 filled as well.
        for (String row : new String[]{"Draw Sat 05 December 2026 6 13 19 27 32 38", "Draw Wed 09 December 2026 (no draw) ? ? ? ? ? ?",
                "Draw Sat 12 December 2026 2 11 15 23 34 40", "Draw Wed 16 December 2026 8 14 20 25 31 39"}) {
            assertTrue(rows.toString(), rows.contains(row));
        }
        HashMap matched = (HashMap) MainActivity.database.getLotteriesByDraw(Integer.parseInt(drawId), "", false, false).get(0);
        // The ticket 01 02 03 06 13 19 against the result 06 13 19 27 32 38 shares 06, 13 and 19,
        // giving 3 matches and a win status of 1.
        assertEquals("3", matched.get("Matching_Num"));
        assertEquals("1", matched.get("Win_Status"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SwitchHideVoidDraws", true).commit();
        // With hide-void turned on, reloading the list in place drops the 09/12 row.
        restarted.loadDrawList(false, null);
        assertFalse(AppTestSupport.drawListText(restarted).toString().contains("09 December 2026"));

        // a second sync finds nothing new
        shadowOf(restarted).clickMenuItem(R.id.menu_Sync);
        waitForToast(R.string.msg_SyncInfo);
    }

    @Test
    public void menuSyncToastsNoNetworkAndTheErrorWhenNothingListens() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored; with none, the menu sync reports no
        // connection straight away.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.menu_Sync);
        assertEquals(app.getString(R.string.msg_NoInternetConnection), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but no server started, the sync ends with the msg_DrawUpdated
        // toast, leaves 05/12 as the first unavailable date and starts no activity.
        shadowOf(activity).clickMenuItem(R.id.menu_Sync);
        waitForToast(R.string.msg_DrawUpdated);
        assertEquals("05/12/2026", MainActivity.database.getFirstUnavailableDrawDate());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsAfterTheNextStoredDrawAndOnlyFullNumbersOrVoidDrawsAreStored() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        File data = folder.newFile("draws.json");
        // Draws file: 05/12 has five numbers, 09/12 is void with no numbers, and 12/12 has six.
        Files.writeString(data.toPath(), "{\"draws\":[\n"
                + "{\"drawdate\":\"05/12/2026\",\"drawnumber\":\"06|13|19|27|32\",\"nodraw\":\"0\"},\n"
                + "{\"drawdate\":\"09/12/2026\",\"drawnumber\":\"\",\"nodraw\":\"1\"},\n"
                + "{\"drawdate\":\"12/12/2026\",\"drawnumber\":\"02|11|15|23|34|40\",\"nodraw\":\"0\"}\n]}\n");
        startService(data);
        // the fetch waits until the dialog's Cancel has been pressed
        List<Runnable> background = new ArrayList<>();
        // Queued work is kept instead of run, so the task cannot start before Cancel is pressed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(activity).clickMenuItem(R.id.menu_Sync);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once Cancel has been pressed, the executor is reset and the queued work runs on a real
        // thread.
        ShadowPausedAsyncTask.reset();
        new Thread(background.get(0)).start();

        Intent restart = waitForRestart();
        assertFalse(restart.getBooleanExtra("isLauncher", true));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_CheckForDraws)));
        // five numbers are skipped, the void draw is stored, and the sync stops there
        assertEquals("Not Available", draw("05/12/2026", "LotteryNumber"));
        assertEquals("", draw("09/12/2026", "LotteryNumber"));
        assertEquals("Not Available", draw("12/12/2026", "LotteryNumber"));
        MainActivity restarted = AppTestSupport.startMain(restart);
        assertTrue(AppTestSupport.drawListText(restarted).contains("Draw Wed 09 December 2026 (no draw) ? ? ? ? ? ?"));

        // the skipped draw stays the first one asked for: the sync stores the later draw and ends
        shadowOf(restarted).clickMenuItem(R.id.menu_Sync);
        waitForRestart();
        assertEquals("02|11|15|23|34|40", draw("12/12/2026", "LotteryNumber"));
        assertEquals("05/12/2026", MainActivity.database.getFirstUnavailableDrawDate());
    }
}
