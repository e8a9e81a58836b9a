/*
 * Robolectric tests of the draw screen as reached from the main draw list. Each test starts the
 * app with auto-sync off, seeds singles and multiples through the database, opens a draw row, and
 * checks what DrawActivity and its adapter show and do. One test covers an older seed draw with a
 * winning single and a losing multiple. Another covers Add copying tickets into the current draw,
 * and a third covers Repeat toggling the flag on current-draw tickets. Helpers open rows, insert
 * tickets and read child lines and views back.
 */
package com.ixteria.lotteryquickpick.app;

import static com.ixteria.lotteryquickpick.app.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import app.util.TicketMatcher;

import com.ixteria.lotteryquickpick.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    MainActivity main;
    GlobalValue app;

    @Before
    public void start() throws Exception {
        // Auto-sync is switched off and committed before the app starts, so the tests run without
        // the sync that StartApp waits for.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SwitchAutoSyncResult", false).commit();
        main = AppTestSupport.startMain();
        app = (GlobalValue) main.getApplication();
    }

    @Test
    public void anOlderDrawShowsItsNumbersAndTicketsWithTheirStatusAndUpReturns() throws Exception {
        DrawActivity draw = openSeedDrawWithTickets();

        // Joins the date line and the six numbers; the expected numbers are the seed draw
        // 03|10|18|24|27|36 with leading zeros dropped.
        assertEquals("Draw Wed 02 December 2026 3 10 18 24 27 36", screenText(draw, R.id.drawDateText) + " " + screenText(draw, R.id.numberText) + " "
                + screenText(draw, R.id.numberText2) + " " + screenText(draw, R.id.numberText3) + " " + screenText(draw, R.id.numberText4) + " "
                + screenText(draw, R.id.numberText5) + " " + screenText(draw, R.id.numberText6));
        ExpandableListView list = draw.findViewById(R.id.lotteryListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One single and one multiple were seeded, so there are exactly two groups, with the
        // single first.
        assertEquals(2, adapter.getGroupCount());
        View single = adapter.getGroupView(0, false, null, list);
        // The single has Status "1" and won, giving both parts of the status text.
        assertEquals("Won - Played", text(single, R.id.lottery_status));
        assertEquals("3 10 18 24", text(single, R.id.results_number1) + " " + text(single, R.id.results_number2) + " "
                + text(single, R.id.results_number3) + " " + text(single, R.id.results_number4));
        View multiple = adapter.getGroupView(1, false, null, list);
        assertEquals("Lost", text(multiple, R.id.lottery_status));
        // The multiple has seven numbers, so the seventh slot shows 10 and the eighth shows "?".
        assertEquals("10 ?", text(multiple, R.id.results_number7) + " " + text(multiple, R.id.results_number8));
        // The single has four matches, since 03, 10, 18 and 24 are drawn and 01 and 02 are not;
        // the multiple matches only 10, so it shows one match and no win.
        assertEquals("[Matches: 4, Won: Yes, Played: Yes]", children(adapter, 0).toString());
        assertEquals("[Multiple 7, Matches: 1, Won: No, Played: No]", children(adapter, 1).toString());

        shadowOf(draw).clickMenuItem(android.R.id.home);
        // Up finishes the screen and starts nothing, so the MainActivity below returns.
        assertTrue(draw.isFinishing());
        assertEquals(null, shadowOf(draw).getNextStartedActivity());
    }

    @Test
    public void addCopiesATicketIntoTheCurrentDrawOnce() throws Exception {
        DrawActivity draw = openSeedDrawWithTickets();
        ExpandableListView list = draw.findViewById(R.id.lotteryListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // On this older draw the last child row shows Add and hides Repeat, while the first child
        // row has no Add.
        View singleRow = lastChild(adapter, 0, null, list);
        Button add = singleRow.findViewById(R.id.add_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, singleRow.findViewById(R.id.repeat_btn).getVisibility());
        assertEquals(View.GONE, adapter.getChildView(0, 0, false, null, list).findViewById(R.id.add_btn).getVisibility());
        add.performClick();
        assertFalse(add.isEnabled());
        assertEquals("Added", add.getText().toString());
        // The copy lands in the current draw, app.drawId, with its numbers unchanged.
        ArrayList singles = MainActivity.database.getLotteriesByDraw((int) app.drawId, "", false, false);
        assertEquals(1, singles.size());
        assertEquals("03|10|18|24|01|02", ((HashMap) singles.get(0)).get("LotteryNumber"));
        // drawn again, the row knows the copy is there
        assertFalse(lastChild(adapter, 0, null, list).findViewById(R.id.add_btn).isEnabled());

        // the list recycles the added row for the multiple, which is not in the current draw yet
        View multipleRow = lastChild(adapter, 1, singleRow, list);
        // The same Button object is rebound for group 1, so it now reflects the multiple's state.
        assertTrue(add.isEnabled());
        assertEquals("Add", add.getText().toString());
        add.performClick();
        ArrayList multiples = MainActivity.database.getMultiplesByDraw((int) app.drawId, "", false, false);
        assertEquals(1, multiples.size());
        assertEquals("Multiple 7", ((HashMap) multiples.get(0)).get("Multiple_Type"));
        // Adding the multiple leaves the count of singles at one.
        assertEquals(1, MainActivity.database.getLotteriesByDraw((int) app.drawId, "", false, false).size());
        assertEquals("Added", text(multipleRow, R.id.add_btn));
    }

    @Test
    public void repeatOnTheCurrentDrawTogglesTheTicketsRepeatFlag() throws Exception {
        // Seeded straight into the current draw, which is row 0 of the draw list and has no
        // numbers yet.
        insertSingle(app.drawId, "05|06|07|08|09|11", "1");
        insertMultiple(app.drawId, "Multiple 5", "05|06|07|08|09", "0");
        DrawActivity draw = openDrawRow(0);

        // substring(0, 5) keeps only the "Draw " label, then the first and sixth balls are each
        // expected to read "?".
        assertEquals("Draw ? ?", screenText(draw, R.id.drawDateText).substring(0, 5) + screenText(draw, R.id.numberText) + " " + screenText(draw, R.id.numberText6));
        ExpandableListView list = draw.findViewById(R.id.lotteryListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Status "1" reads Played and "0" reads Not played.
        assertEquals("Played", text(adapter.getGroupView(0, false, null, list), R.id.lottery_status));
        assertEquals("Not played", text(adapter.getGroupView(1, false, null, list), R.id.lottery_status));
        // The same sequence runs for the single (group 0) and the multiple (group 1): a click
        // stores Repeat "1", and a freshly drawn row shows Repeating; a second click stores "0"
        // again.
        for (int group = 0; group < 2; group++) {
            View row = lastChild(adapter, group, null, list);
            Button repeat = row.findViewById(R.id.repeat_btn);
            assertEquals(View.GONE, row.findViewById(R.id.add_btn).getVisibility());
            assertEquals("Repeat", repeat.getText().toString());
            repeat.performClick();
            assertEquals("Repeating", repeat.getText().toString());
            assertEquals("1", repeatFlag(group));
            assertEquals("Repeating", text(lastChild(adapter, group, null, list), R.id.repeat_btn));
            repeat.performClick();
            assertEquals("Repeat", repeat.getText().toString());
            assertEquals("0", repeatFlag(group));
        }
    }

    /** Draw 6 of the seed (03|10|18|24|27|36) with a played winning single and an unplayed losing multiple, opened from a search. */
    DrawActivity openSeedDrawWithTickets() throws Exception {
        // Seeded into draw 6 rather than the current draw, so the screen offers Add instead of
        // Repeat.
        insertSingle(6, "03|10|18|24|01|02", "1");
        insertMultiple(6, "Multiple 7", "01|02|04|05|06|08|10", "0");
        // Both recalculations run, so Matching_Num and Win_Status are stored for singles and
        // multiples before the screen reads them.
        new TicketMatcher().recalculateTicketMatches("6");
        new TicketMatcher().updateMatchesForDraw("6");
        // The date search leaves the seed draw as row 0 of the list.
        main.onQueryTextSubmit("02/12/2026");
        return openDrawRow(0);
    }

    DrawActivity openDrawRow(int position) {
        ListView drawList = main.findViewById(R.id.drawList);
        View row = drawList.getAdapter().getView(position, null, drawList);
        // The click must start DrawActivity in ViewDrawResult mode; the captured intent is then
        // run through setup by hand, since Robolectric does not launch started activities itself.
        drawList.performItemClick(row, position, drawList.getAdapter().getItemId(position));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("ViewDrawResult", intent.getStringExtra("OperationMode"));
        return Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
    }

    static void insertSingle(long drawId, String number, String status) {
        ContentValues cv = new ContentValues();
        cv.put("DrawId", drawId);
        cv.put("LotteryNumber", number);
        // Status is the played flag, which the screen shows as Played or Not played.
        cv.put("Lottery_Type", "QuickPick");
        cv.put("Status", status);
        MainActivity.database.insertLottery(cv);
    }

    static void insertMultiple(long drawId, String type, String number, String status) {
        ContentValues cv = new ContentValues();
        cv.put("DrawId", drawId);
        cv.put("LotteryNumber", number);
        cv.put("Lottery_Type", "QuickPick");
        cv.put("Multiple_Type", type);
        cv.put("Status", status);
        MainActivity.database.insertLotteryMultiple(cv);
    }

    String repeatFlag(int group) {
        // Each current-draw group holds one ticket, so its first row is the one toggled.
        ArrayList tickets = group == 0 ? MainActivity.database.getLotteriesByDraw((int) app.drawId, "", false, false)
                : MainActivity.database.getMultiplesByDraw((int) app.drawId, "", false, false);
        return (String) ((HashMap) tickets.get(0)).get("Repeat");
    }

    static View lastChild(ExpandableListAdapter adapter, int group, View recycled, ExpandableListView list) {
        // The last child is the row with the Add and Repeat buttons; recycled lets a test hand an
        // old view back, as a list would.
        return adapter.getChildView(group, adapter.getChildrenCount(group) - 1, true, recycled, list);
    }

    static ArrayList<String> children(ExpandableListAdapter adapter, int group) {
        ArrayList<String> lines = new ArrayList<>();
        // getChild returns the line strings addTicket built, in their order.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) lines.add((String) adapter.getChild(group, i));
        return lines;
    }

    static String screenText(DrawActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
