/*
 * Drives the Tools tab of MainActivity under Robolectric and checks what its buttons leave behind:
 * files in the app's Export storage folder, rows in MainActivity.database, preferences, toasts,
 * dialogs and started intents. Each test opens the fourth tab, picks dates from the two spinners,
 * and clicks buttons found by their label text inside scrollView4. setUp runs before every test:
 * it swaps the default uncaught-exception handler for one that collects throwables into chained,
 * marks external storage as mounted and writes two default preferences. tearDown puts the original
 * handler back. exitStatusOf traps System.exit so that the reset test can go on checking after the
 * app ends itself.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;

import app.util.AppUtils;
import app.util.DrawLoader;

import com.ixteria.lotteryquickpick.R;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    /**
     * Restored in tearDown so the collecting handler does not stay installed for later test
     * classes in the same JVM.
     */
    private Thread.UncaughtExceptionHandler savedHandler;
    /**
     * Receives whatever the app's crash handler passes on; the crash test expects exactly one
     * entry, the very exception it raised.
     */
    private final List<Throwable> chained = new ArrayList<>();

    @Before
    public void setUp() {
        // Must be read before the next line replaces it, or tearDown would have nothing to
        // restore.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // stands for the system's handler that CrashHandler passes the exception on to
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> chained.add(throwable));
        // The export, import, delete and crash-log steps below all use folders under external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit() writes synchronously, so both values are stored before any test starts the
        // activity. The count is stored as a string.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SwitchAutoSyncResult", false).putString("DrawDateDdlCount", "1000").commit();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    /**
     * Index 3 is the fourth tab. The crash test switches to tab 0 and back to 3 to make this tab
     * show its contents again.
     */
    private static MainActivity openTools() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        TabHost tabHost = activity.findViewById(R.id.tabHost);
        tabHost.setCurrentTab(3);
        return activity;
    }

    /**
     * Matches the visible label from resources rather than a view id and clicks the first match
     * only. A missing label fails with AssertionError instead of quietly doing nothing.
     */
    private static void click(MainActivity activity, int textId) {
        String label = activity.getString(textId);
        for (View view : AppTestSupport.descendants(activity.findViewById(R.id.scrollView4))) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Walks every position, so if a date appears twice the last one is selected. The closing
     * assert catches a date that is not in the list, because the selection then stays where it
     * was.
     */
    private static void choose(MainActivity activity, int spinnerId, String date) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(date)) spinner.setSelection(i);
        }
        assertEquals(date, spinner.getSelectedItem());
    }

    /**
     * Export, import and the crash log all share this one "Export" folder, so the tests read and
     * write exactly where the app does.
     */
    private static File exportFile(Context context, String name) {
        return new File(AppUtils.getStoragePath("Export", context), name);
    }

    /**
     * Reads the whole file, parses it as one JSON object and returns the array under key. A
     * missing key throws JSONException and fails the test.
     */
    private static JSONArray readJson(Context context, String name, String key) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(exportFile(context, name).toPath()))).getJSONArray(key);
    }

    @Test
    public void exportWritesTheDrawsAndTicketsBetweenTheChosenDates() throws Exception {
        MainActivity activity = openTools();
        // Tickets for draws 3 and 6. Only draw 3 lies in the 18/11–28/11/2026 range, which holds
        // draws 2 to 5, so exactly one ticket should be exported.
        for (String[] ticket : new String[][]{{"3", "01|02|03|04|05|06"}, {"6", "11|12|13|14|15|16"}}) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("DrawId", ticket[0]);
            values.put("LotteryNumber", ticket[1]);
            // Inserted straight through the static database, so the export has ticket rows without
            // going through the ticket UI.
            MainActivity.database.insertLottery(values);
        }
        choose(activity, R.id.spinnerFrom, "18/11/2026");
        choose(activity, R.id.spinnerTo, "28/11/2026");

        // Each button writes its own file into the Export folder: draw.json for draws and
        // lottery.json for tickets.
        click(activity, R.string.title_ExportDraw);
        click(activity, R.string.title_ExportLottery);

        JSONArray draws = readJson(activity, "draw.json", "DrawList");
        // Draws 2, 3, 4 and 5 fall between the chosen dates, inclusive at both ends. The spinner
        // shows dd/MM/yyyy, but the file holds yyyy-MM-dd.
        assertEquals(4, draws.length());
        assertEquals("2", draws.getJSONObject(0).getString("DrawId"));
        assertEquals("2026-11-18", draws.getJSONObject(0).getString("DrawDate"));
        assertEquals("5", draws.getJSONObject(3).getString("DrawId"));
        JSONArray tickets = readJson(activity, "lottery.json", "LotteryList");
        assertEquals(1, tickets.length());
        assertEquals("01|02|03|04|05|06", tickets.getJSONObject(0).getString("LotteryNumber"));
        assertEquals("Export Done!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importStoresEachLineAsAPlayedTicketInEveryDrawUpToTheCurrentOne() throws Exception {
        MainActivity activity = openTools();
        // Import reads one ticket per line, with the numbers split by '|'. The trailing newline
        // must not yield a third ticket, as the size check below asserts.
        File list = exportFile(activity, "lotteryList.txt");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "03|10|18|01|02|04\n05|06|07|08|09|11\n".getBytes());
        // 28/11/2026 is draw 5, the last draw the export test finds in its range, so the tickets
        // go into draws 5 up to the current one.
        choose(activity, R.id.spinnerFrom, "28/11/2026");

        click(activity, R.string.title_ImportLottery);

        // The current draw id is held on the application object, GlobalValue, and sets the upper
        // bound of the loop below.
        long current = ((GlobalValue) activity.getApplication()).drawId;
        // Draw 4 comes before the chosen date and must get no tickets.
        assertTrue(MainActivity.database.getLotteriesByDraw(4, "", false, false).isEmpty());
        for (int drawId = 5; drawId <= current; drawId++) {
            ArrayList<?> tickets = MainActivity.database.getLotteriesByDraw(drawId, "", false, true);
            assertEquals("draw " + drawId, 2, tickets.size());
            assertEquals("Manual", ((HashMap<?, ?>) tickets.get(0)).get("Lottery_Type"));
        }
        // draw 6 (03|10|18|24|27|36) has a result: the first line matches three numbers and wins
        HashMap<?, ?> matched = (HashMap<?, ?>) MainActivity.database.getLotteriesByDraw(6, "Matching_Num", true, true).get(0);
        assertEquals("03|10|18|01|02|04", matched.get("LotteryNumber"));
        assertEquals("3", matched.get("Matching_Num"));
        assertEquals("1", matched.get("Win_Status"));
        assertEquals("Import Done!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheStorageFolderAndResetClearsFilesAndSettingsThenEndsTheApp() throws Exception {
        MainActivity activity = openTools();
        File folder = new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.folder_AppStorage));
        // A nested folder holding a file proves the delete is recursive; File.delete on its own
        // cannot remove a directory that is not empty.
        assertTrue(new File(folder, "sub").mkdirs());
        Files.write(new File(folder, "sub/old.txt").toPath(), "x".getBytes());
        click(activity, R.string.title_DeleteSdFolder);
        assertFalse(folder.exists());

        // Builds up state for reset to clear: the draw file, a main database file, a key in the
        // named preferences, and the defaults written in setUp.
        File drawFile = new DrawLoader(activity).getDrawFile();
        File mainDb = activity.getDatabasePath(activity.getString(R.string.db_Main));
        Files.write(mainDb.toPath(), "old".getBytes());
        SharedPreferences named = activity.getSharedPreferences(activity.getString(R.string.shared_preference), Context.MODE_PRIVATE);
        named.edit().putString("SendFeedbackNext", "0").commit();
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(defaults.getAll().isEmpty());
        assertTrue(drawFile.exists());

        // Reset ends the app with System.exit(10). The checks that follow can run only because
        // exitStatusOf turns that exit into a returned status.
        assertEquals(10, exitStatusOf(() -> click(activity, R.string.title_ResetDefault)));

        assertFalse(drawFile.exists());
        assertFalse(mainDb.exists());
        assertTrue(named.getAll().isEmpty());
        assertTrue(defaults.getAll().isEmpty());
    }

    @Test
    public void theCrashButtonLeavesALogThatTheNextStartOffersToMail() throws Exception {
        MainActivity activity = openTools();
        // Before any crash, the log view shows "No error" and the mail button finds no report.
        assertEquals("No error", AppTestSupport.text(activity.findViewById(R.id.scrollView4), R.id.logText));
        click(activity, R.string.title_SendEmail);
        assertEquals("No error report found!", ShadowToast.getTextOfLatestToast());

        // Under Robolectric the click runs on the test thread, so the crash surfaces here as a
        // RuntimeException instead of killing a thread.
        RuntimeException crash = null;
        try {
            click(activity, R.string.title_Crash);
        } catch (RuntimeException e) {
            crash = e;
        }
        assertNotNull(crash);
        // the VM hands an uncaught exception to the default handler MainActivity installed
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The handler MainActivity installed writes ErrorLog.txt and then hands the same exception
        // to the handler that was default before it, here the collecting lambda.
        assertEquals(1, chained.size());
        assertSame(crash, chained.get(0));
        assertTrue(new String(Files.readAllBytes(exportFile(activity, "ErrorLog.txt").toPath())).contains("This is a crash"));
        TabHost tabHost = activity.findViewById(R.id.tabHost);
        tabHost.setCurrentTab(0);
        tabHost.setCurrentTab(3);
        assertTrue(AppTestSupport.text(activity.findViewById(R.id.scrollView4), R.id.logText).contains("This is a crash"));

        // A new start finds the log and asks to mail it. ProgressDialog extends AlertDialog, so it
        // is excluded, and the last other AlertDialog shown is kept.
        MainActivity next = AppTestSupport.startMain();
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) prompt = (AlertDialog) dialog;
        }
        assertNotNull(prompt);
        assertEquals(next.getString(R.string.msg_SendFeedback), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the mail intent has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("file://" + exportFile(next, "ErrorLog.txt").getPath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // asked once: the flag is back to "0"
        assertEquals("0", next.getSharedPreferences(next.getString(R.string.shared_preference), Context.MODE_PRIVATE)
                .getString("SendFeedbackNext", ""));
    }

    /** Runs the action with System.exit trapped and returns the status it asked for. */
    private static int exitStatusOf(Runnable action) {
        // Carries the status out of checkExit. It extends SecurityException because that is what
        // checkExit throws to refuse an exit, and being unchecked it passes through action.run.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything else, including the setSecurityManager call in finally
        // that restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the VM halts, so the test keeps running.
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // Follows the cause chain in case the Exit arrives wrapped in another RuntimeException
            // on its way out of the click.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) return ((Exit) t).status;
            }
            // Any other exception is a genuine failure and is rethrown unchanged.
            throw e;
        } finally {
            // Restores the previous manager even when the action fails, so the trap does not stay
            // on for later tests.
            System.setSecurityManager(previous);
        }
        // Reached only when the action returns normally, without asking to exit.
        throw new AssertionError("the app did not end");
    }
}
