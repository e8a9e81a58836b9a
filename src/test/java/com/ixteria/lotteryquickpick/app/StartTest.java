/*
 * Checks what the main screen does with the draw database when it starts. It loads a bundled draw
 * file once, generates the draws between the last stored one and today, and carries repeating
 * tickets into the newest draw. The recent-draw list follows the result count and void-draw
 * settings. The first test lets a default start run, while the others turn auto sync off or call
 * LotteryDatabase and DrawLoader directly. Draw rows are read by id through the draw helper, and
 * dates are dd/MM/yyyy strings.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.lottery.data.LotteryDatabase;
import app.util.DrawDateUtils;
import app.util.DrawLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * An instance field, so each test reads the preferences of its own application.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static HashMap draw(long id) {
        // Takes the first row for the id; it throws when no such draw exists, so callers pass only
        // ids known to be stored.
        return (HashMap) MainActivity.database.getDrawById((int) id).get(0);
    }

    @Test
    public void firstStartSeedsTheDrawsAddsTheMissingOnesAndListsTheNewest() throws Exception {
        MainActivity activity = AppTestSupport.startMain();

        // After a first start the loader's draw file exists on disk.
        assertTrue(new DrawLoader(activity).getDrawFile().exists());
        GlobalValue app = (GlobalValue) activity.getApplication();
        // the newest draw is the first draw date on or after today, still without numbers
        assertFalse(DrawDateUtils.parseDate(app.drawDate, "DrawDate").before(DrawDateUtils.parseCurrentDate("DrawDate")));
        assertEquals("Not Available", draw(app.drawId).get("LotteryNumber"));
        // Ids 6 and 7 fall on Wednesday 02/12/2026 and Saturday 05/12/2026.
        assertEquals("02/12/2026", draw(6).get("DrawDate"));
        assertEquals("05/12/2026", draw(7).get("DrawDate"));

        List<String> rows = AppTestSupport.drawListText(activity);
        // Five rows by default; the newest row shows six question marks for its missing numbers.
        assertEquals(5, rows.size());
        assertEquals("Draw " + DrawDateUtils.reformatDate("E dd MMMM yyyy", app.drawDate, "DrawDate") + " ? ? ? ? ? ?", rows.get(0));
    }

    @Test
    public void theBundledDrawsAreSeededOnlyOnce() throws Exception {
        preferences.edit().putBoolean("SwitchAutoSyncResult", false).commit();
        AppTestSupport.startMain();
        // Draw 1 is deleted and the app started again: it must not come back, so the file is not
        // reloaded just because a row is missing, and draw 2 keeps its date.
        MainActivity.database.getWritableDatabase().delete("LotteryDraw", "DrawId = ?", new String[]{"1"});
        AppTestSupport.startMain();
        assertEquals(0, MainActivity.database.getDrawById(1).size());
        assertEquals("18/11/2026", draw(2).get("DrawDate"));
    }

    @Test
    public void missingDrawsAreWeeklyUntilAugust2018ThenWednesdayAndSaturdayWithRepeatingTicketsCarried() {
        // A database holding one draw on Saturday 18/08/2018, so generation runs across the change
        // of schedule.
        MainActivity.database = new LotteryDatabase(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("DrawId", 1);
        values.put("DrawDate", "18/08/2018");
        values.put("LotteryNumber", "01|02|03|04|05|06");
        values.put("Status", "1");
        MainActivity.database.insertDraw(values);
        // Two manual tickets, and only the first has Repeat 1.
        for (String[] ticket : new String[][]{{"07|08|09|10|11|12", "1"}, {"13|14|15|16|17|18", "0"}}) {
            values = new ContentValues();
            values.put("DrawId", 1);
            values.put("LotteryNumber", ticket[0]);
            values.put("Lottery_Type", "Manual");
            values.put("Status", "1");
            values.put("Repeat", ticket[1]);
            MainActivity.database.insertLottery(values);
        }
        values.remove("Repeat");
        // Reuses the ticket values, now with Repeat 1 and a multiple type, so this multiple is
        // carried as well.
        values.put("Repeat", "1");
        values.put("Multiple_Type", "Multiple 4");
        values.put("LotteryNumber", "21|22|23|24");
        MainActivity.database.insertLotteryMultiple(values);

        // Returns the id of the newest draw once the missing ones are added.
        long newest = MainActivity.database.addMissingDraws();

        // After 18/08/2018 the draws are weekly: 25/08 and 01/09. From then on they fall twice a
        // week: Wednesday 05/09, Saturday 08/09 and Wednesday 12/09.
        String[] dates = {"18/08/2018", "25/08/2018", "01/09/2018", "05/09/2018", "08/09/2018", "12/09/2018"};
        for (int id = 1; id <= dates.length; id++) assertEquals(dates[id - 1], draw(id).get("DrawDate"));
        // Only the newest draw keeps Status 1; the draw before it has Status 0.
        assertEquals("0", draw(newest - 1).get("Status"));
        assertEquals("1", draw(newest).get("Status"));
        assertEquals("Not Available", draw(newest).get("LotteryNumber"));
        assertFalse(DrawDateUtils.parseDate((String) draw(newest).get("DrawDate"), "DrawDate").before(DrawDateUtils.parseCurrentDate("DrawDate")));
        // Only the ticket and the multiple with Repeat 1 are copied into the newest draw.
        ArrayList<HashMap<String, String>> carried = MainActivity.database.getLotteriesByDraw((int) newest, "", false, false);
        assertEquals(1, carried.size());
        assertEquals("07|08|09|10|11|12", carried.get(0).get("LotteryNumber"));
        assertEquals("1", carried.get(0).get("Repeat"));
        assertEquals("21|22|23|24", ((HashMap) MainActivity.database.getMultiplesByDraw((int) newest, "", false, false).get(0)).get("LotteryNumber"));
        // A second call finds nothing missing and returns the same id.
        assertEquals(newest, MainActivity.database.addMissingDraws());
    }

    @Test
    public void recentDrawsFollowTheResultCountAndHideOrLabelVoidDraws() throws Exception {
        preferences.edit().putBoolean("SwitchAutoSyncResult", false).commit();
        MainActivity activity = AppTestSupport.startMain();
        long voidId = ((GlobalValue) activity.getApplication()).drawId - 1;
        // The draw before the newest is marked void.
        MainActivity.database.getWritableDatabase().execSQL("update LotteryDraw set NoDraw = '1' where DrawId = " + voidId);
        String voidDate = "Draw " + DrawDateUtils.reformatDate("E dd MMMM yyyy", (String) draw(voidId).get("DrawDate"), "DrawDate");
        DrawLoader loader = new DrawLoader(activity);

        // With void draws hidden by default, five draws are still returned, and the second is the
        // one before the void draw.
        List<HashMap<String, String>> shown = loader.getRecentDraws();
        assertEquals(5, shown.size());
        assertEquals(String.valueOf(voidId - 1), shown.get(1).get("DrawId"));

        preferences.edit().putBoolean("SwitchHideVoidDraws", false).putString("ResultCount", "3").commit();
        shown = loader.getRecentDraws();
        assertEquals(3, shown.size());
        // With hide-void off the void draw stays in the list, and its date gets the (no draw)
        // suffix.
        assertEquals(voidDate + " (no draw)", shown.get(1).get("DrawDate"));

        preferences.edit().putString("ResultCount", "0").commit();
        // A count of 0 is replaced by 5, both in the returned list and in the stored preference.
        assertEquals(5, loader.getRecentDraws().size());
        assertEquals("5", preferences.getString("ResultCount", ""));
    }
}
