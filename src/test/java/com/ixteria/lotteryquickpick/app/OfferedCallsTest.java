/*
 * Exercises classes the app offers beyond its screens: TicketMatcher storing scanned tickets, and
 * the upgrade of an older draw file found at the DrawLoader path. It also covers the activity
 * result contracts, ThemeOverlays and SuppressionHelper. The draw tests write their own SQLite
 * file or rows and open them through LotteryDatabase, assigned to the static MainActivity.database
 * that the checks read back from. drawDates and createOldFile build a draw file of a chosen schema
 * version whose ids run 1, 2, 3 in date order, so expected ids follow from positions in the date
 * list.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ContextThemeWrapper;

import app.contracts.RequestMultiplePermissions;
import app.contracts.StartActivityForResult;
import app.lottery.data.LotteryDatabase;
import app.theme.ThemeOverlays;
import app.throwable.SuppressionHelper;
import app.util.DrawDateUtils;
import app.util.DrawLoader;
import app.util.TicketMatcher;

import com.ixteria.lotteryquickpick.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferedCallsTest {
    /**
     * The Robolectric application context, shared by the tests for the database, preferences and
     * resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aScanReplacesThePreviousOneAndIsScoredAgainstTheDrawsResult() {
        // A fresh LotteryDatabase becomes the static instance before any rows are written, so the
        // checks below read from it.
        MainActivity.database = new LotteryDatabase(app);
        // Draw 1 has a result; draw 2 holds "Not Available" instead of numbers.
        MainActivity.database.getWritableDatabase().execSQL("insert into LotteryDraw (DrawId, DrawDate, LotteryNumber, Status) values "
                + "(1, '02/12/2026', '03|11|17|25|30|38', '0'), (2, '05/12/2026', 'Not Available', '1')");
        TicketMatcher matcher = new TicketMatcher();

        matcher.saveScannedTickets("1", new ArrayList<>(Arrays.asList("01|02|04|05|06|07")));
        // Saving again for the same draw replaces the first scan, so only these two rows remain.
        // Against 03 11 17 25 30 38, the second ticket shares 03, 11 and 17 and scores 3 with
        // Win_Status "1"; the first shares 03 and 11 and scores 2 with "0".
        matcher.saveScannedTickets("1", new ArrayList<>(Arrays.asList("03|11|05|06|07|08", "03|11|17|06|07|08")));
        // Ordered on Matching_Num, the higher score comes back first.
        List<?> scans = MainActivity.database.getScannerLotteriesByDraw(1, "Matching_Num", true, true);
        assertEquals(2, scans.size());
        assertScan(scans.get(0), "03|11|17|06|07|08", "3", "1");
        assertScan(scans.get(1), "03|11|05|06|07|08", "2", "0");

        // a draw without a result stores nothing, and the earlier scan is gone
        matcher.saveScannedTickets("2", new ArrayList<>(Arrays.asList("03|11|17|06|07|08")));
        assertEquals(0, MainActivity.database.getScannerLotteriesByDraw(2, "", false, false).size());
        assertEquals(0, MainActivity.database.getScannerLotteriesByDraw(1, "", false, false).size());
    }

    /**
     * The four columns are compared as one list so a failure shows all of them together.
     */
    private static void assertScan(Object scan, String number, String matches, String win) {
        Map<?, ?> row = (Map<?, ?>) scan;
        assertEquals(Arrays.asList(number, matches, win, "Scanner"),
                Arrays.asList(row.get("LotteryNumber"), row.get("Matching_Num"), row.get("Win_Status"), row.get("Lottery_Type")));
    }

    @Test
    public void aVersionOneDrawFileGetsBothStepsAndTheAppListsItsDraws() throws Exception {
        // weekly draws, then Wednesdays and Saturdays from 01/09/2018
        List<String> dates = drawDates("18/08/2018", "12/09/2018");
        // Closed before the app starts, so LotteryDatabase opens the file itself and upgrades it
        // from version 1.
        SQLiteDatabase old = createOldFile(1, dates);
        old.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SwitchAutoSyncResult", false).commit();

        MainActivity activity = AppTestSupport.startMain();
        // After the upgrade, the default list still shows five draws.
        assertEquals(5, AppTestSupport.drawListText(activity).size());

        // Searching "09/2018" lists the September draws newest first, so the oldest sits last.
        activity.loadDrawList(true, "09/2018");
        List<String> rows = AppTestSupport.drawListText(activity);
        int last = rows.size() - 1;
        // Draws kept through the upgrade keep their stored result 01 to 06, shown as 1 2 3 4 5 6.
        assertTrue(rows.get(last), rows.get(last).contains("01 September 2018 1 2 3 4 5 6"));
        assertTrue(rows.get(last - 1), rows.get(last - 1).contains("05 September 2018 1 2 3 4 5 6"));
        // 08/09/2018 and later were removed and came back as draws still to be played
        assertTrue(rows.get(last - 2), rows.get(last - 2).contains("08 September 2018 ? ? ? ? ? ?"));

        // the scanner table is there
        String drawId = MainActivity.database.getDrawIdByDate("05/09/2018");
        // Saving and reading back a scan for 05/09/2018 depends on the ScannerLottery table the
        // upgrade added to a file that lacked it.
        new TicketMatcher().saveScannedTickets(drawId, new ArrayList<>(Arrays.asList("01|02|03|40|41|42")));
        assertEquals(1, MainActivity.database.getScannerLotteriesByDraw(Integer.parseInt(drawId), "", false, false).size());
    }

    @Test
    public void aVersionTwoDrawFileGetsTheVoidDrawsMarked() {
        List<String> dates = drawDates("14/03/2020", "10/06/2020");
        SQLiteDatabase old = createOldFile(2, dates);
        // Adding ScannerLottery gives the file every version 2 table; it still lacks a NoDraw
        // column.
        old.execSQL("CREATE TABLE ScannerLottery (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )");
        old.close();

        MainActivity.database = new LotteryDatabase(app);
        Set<String> expectedVoid = new HashSet<>();
        // Ids are positions plus one, as createOldFile assigns them; every draw from 21/03/2020 to
        // 03/06/2020 inclusive is expected to be void.
        for (int i = dates.indexOf("21/03/2020"); i <= dates.indexOf("03/06/2020"); i++) expectedVoid.add(String.valueOf(i + 1));
        Set<String> marked = new HashSet<>();
        // All dates fall in 2020, so searching "2020" returns every stored draw.
        List<?> rows = new DrawLoader(app).searchDraws("2020");
        assertEquals(dates.size(), rows.size());
        for (Object row : rows) {
            Map<?, ?> draw = (Map<?, ?>) row;
            // A void draw has NoDraw "1", and its shown date also ends in "(no draw)".
            if (draw.get("NoDraw").equals("1")) {
                marked.add((String) draw.get("DrawId"));
                assertTrue(draw.get("DrawDate").toString().endsWith("(no draw)"));
            }
        }
        // Set equality checks both that each expected draw is marked and that no other draw is.
        assertEquals(expectedVoid, marked);
    }

    /** The draw dates from first to last as the app schedules them. */
    private static List<String> drawDates(String first, String last) {
        List<String> dates = new ArrayList<>(Arrays.asList(first));
        // Each step asks DrawDateUtils for the next scheduled date after the last one, parsed in
        // the DrawDate format; the loop ends only when a step lands exactly on last, so last must
        // be a scheduled date.
        while (!dates.get(dates.size() - 1).equals(last)) {
            dates.add(DrawDateUtils.getNextDrawDate(DrawDateUtils.parseDate(dates.get(dates.size() - 1), "DrawDate")));
        }
        return dates;
    }

    /** A draw file at the app's path with the schema of version 1 (no ScannerLottery, no NoDraw) and the given draws. */
    private SQLiteDatabase createOldFile(int version, List<String> dates) {
        // The file is placed where DrawLoader looks for it, so the app opens this file at start;
        // its folder may not exist yet.
        File file = new DrawLoader(app).getDrawFile();
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // No ScannerLottery table and no NoDraw column exist yet: this is the shape the upgrade
        // steps start from.
        db.execSQL("CREATE TABLE LotteryDraw (DrawId INTEGER PRIMARY KEY,DrawDate TEXT,LotteryNumber TEXT,Status TEXT,DateCreated TEXT,Comment TEXT)");
        db.execSQL("CREATE TABLE Lottery (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )");
        db.execSQL("CREATE TABLE LotteryMultiple (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Multiple_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )");
        for (int i = 0; i < dates.size(); i++) {
            // Ids run from 1 in date order, and every draw gets the same result, 01 to 06.
            db.execSQL("insert into LotteryDraw values (?, ?, '01|02|03|04|05|06', '0', '', '')", new Object[]{i + 1, dates.get(i)});
        }
        // setVersion stores the schema version in the file; the tests rely on it to choose where
        // the upgrade starts.
        db.setVersion(version);
        // Returned open so a caller can add tables, and that caller must close it.
        return db;
    }

    @Test
    public void resultContractsReadTheReturnedIntent() {
        Intent data = new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, new String[]{"p.CAMERA", "p.NFC", "p.READ"})
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, new int[]{0, -1, 0});
        RequestMultiplePermissions permissions = new RequestMultiplePermissions();
        // Result code -1 is RESULT_OK; each permission maps to whether its grant result is 0,
        // PERMISSION_GRANTED, so 0, -1, 0 gives true, false, true, in the order the permissions
        // were listed.
        Map<?, ?> granted = permissions.parseResult(-1, data);
        assertEquals(Arrays.asList("p.CAMERA", "p.NFC", "p.READ"), new ArrayList<>(granted.keySet()));
        assertEquals(Arrays.asList(true, false, true), new ArrayList<>(granted.values()));
        // A cancelled result (0), a missing intent or an intent without the extras all give an
        // empty map.
        assertTrue(permissions.parseResult(0, data).isEmpty());
        assertTrue(permissions.parseResult(-1, null).isEmpty());
        assertTrue(permissions.parseResult(-1, new Intent()).isEmpty());

        // The code and the very same intent are passed through unchanged, even an unusual code
        // such as 7.
        ActivityResult result = new StartActivityForResult().parseResult(7, data);
        assertEquals(7, result.getResultCode());
        assertSame(data, result.getData());
        assertNull(new StartActivityForResult().parseResult(0, null).getData());
    }

    @Test
    public void aMaterialThemeOverlayWrapsTheContextWithTheThemeOverlayOverIt() {
        Context context = new ContextThemeWrapper(app, R.style.MaterialLightTheme);
        String dark = "@style/ThemeOverlay.MaterialComponents.Dark", light = "@style/ThemeOverlay.MaterialComponents.Light";

        // With a dark materialThemeOverlay, a light android:theme and a dark app theme, the
        // wrapper takes the dark overlay as its theme resource. Yet the surface resolves to the
        // light default, so the light android:theme is applied over the overlay and wins over the
        // dark app theme.
        Context wrapped = ThemeOverlays.wrapWithThemeOverlay(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, dark).addAttribute(android.R.attr.theme, light)
                .addAttribute(R.attr.theme, dark).build(), 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(app.getColor(R.color.design_default_color_surface), surface(wrapped));

        // Without android:theme, the light app theme is applied over the overlay.
        wrapped = ThemeOverlays.wrapWithThemeOverlay(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, dark).addAttribute(R.attr.theme, light).build(), 0, 0);
        assertEquals(app.getColor(R.color.design_default_color_surface), surface(wrapped));

        // With the overlay alone, the dark surface colour shows.
        wrapped = ThemeOverlays.wrapWithThemeOverlay(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, dark).build(), 0, 0);
        assertEquals(app.getColor(R.color.design_dark_default_color_surface), surface(wrapped));

        AttributeSet none = Robolectric.buildAttributeSet().addAttribute(android.R.attr.theme, light).build();
        // Without materialThemeOverlay the given context is returned as it is, not wrapped.
        assertSame(context, ThemeOverlays.wrapWithThemeOverlay(context, none, 0, 0));
    }

    /**
     * Resolves colorSurface through the context's theme, following references to the final value,
     * and returns its data, the colour int; the assertion fails if the theme lacks the attribute.
     */
    private static int surface(Context context) {
        TypedValue value = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(R.attr.colorSurface, value, true));
        return value.data;
    }

    @Test
    public void suppressionAddsTheExceptionAndTheDefaultGeneratorWorks() {
        Throwable cause = new IllegalStateException("cause");
        Exception exception = new RuntimeException("closing");
        // suppress adds the exception to the cause's suppressed list, where it is the only entry
        // afterwards.
        new SuppressionHelper().suppress(cause, exception);
        assertEquals(Arrays.asList(exception), Arrays.asList(cause.getSuppressed()));

        // createDefault gives a Kotlin Random; nextInt(1, 43) draws from 1 up to 42, since the
        // upper bound is excluded.
        kotlin.random.Random random = new SuppressionHelper().createDefault();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            int n = random.nextInt(1, 43);
            assertTrue(n >= 1 && n < 43);
            seen.add(n);
        }
        // More than ten distinct values in 200 draws is a loose check that the generator does not
        // keep returning one value.
        assertTrue(seen.size() > 10);
    }
}
