/*
 * Enters, lists, edits and deletes tickets by hand on the six-number and multiple tabs, and checks
 * that a wrong count or a duplicate is refused, all through the real screens. The main screen is
 * launched once per test and kept as an ActivityController. Opening a ticket screen pauses and
 * stops it, and back restarts and resumes it, as the platform would when the ticket screen
 * finishes. The helpers find views by their shown text, tick or untick number check boxes and read
 * back the ball texts of each listed row. Stored rows are checked directly in
 * MainActivity.database against the draw result that startMain sets.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixteria.lotteryquickpick.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class ManualEntryTest {
    /**
     * The ids of up to twelve ball texts a ticket row can hold; rows reads them in this order and
     * skips any a row lacks.
     */
    private static final int[] NUMBER_IDS = {R.id.numberText, R.id.numberText2, R.id.numberText3, R.id.numberText4,
            R.id.numberText5, R.id.numberText6, R.id.numberText7, R.id.numberText8, R.id.numberText9, R.id.numberText10,
            R.id.numberText11, R.id.numberText12};
    /**
     * Kept instead of a bare activity so the main screen can be paused, stopped and brought back
     * between ticket screens.
     */
    private ActivityController<MainActivity> main;
    /**
     * Read from the GlobalValue application after launch; every ticket query and the DrawId extra
     * of an edit screen are checked against it.
     */
    private int drawId;

    /**
     * Starts the app from the launcher, keeping the controller so the main screen can be stopped
     * under a ticket screen and shown again. The current draw gets
     * a result so that the matches of a saved ticket show.
     */
    @Before
    public void startMain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SwitchAutoSyncResult", false).commit();
        main = AppTestSupport.launch(AppTestSupport.launcherIntent());
        drawId = (int) ((GlobalValue) main.get().getApplication()).drawId;
        ContentValues result = new ContentValues();
        // Against this result a ticket of 3 7 11 19 25 40 matches 3, 7 and 11, giving Matching_Num
        // "3"; the match counts asserted below all follow from these numbers.
        result.put("LotteryNumber", "03|07|11|22|33|39");
        MainActivity.database.updateDrawById(result, String.valueOf(drawId));
    }

    @Test
    public void sixNumberTicketIsEnteredListedEditedAndDeleted() throws Exception {
        NumberPickerActivity picker = openManual(1, NumberPickerActivity.class, "NewLottery");
        // Numbers are ticked in any order; the stored string is sorted and zero-padded, so 25 3 40
        // 11 7 19 becomes "03|07|11|19|25|40".
        pick(picker, 25, 3, 40, 11, 7, 19);
        click(picker, "Save");
        back(picker);
        HashMap ticket = (HashMap) MainActivity.database.getLotteriesByDraw(drawId, "", false, false).get(0);
        assertEquals("03|07|11|19|25|40", ticket.get("LotteryNumber"));
        assertEquals("Manual", ticket.get("Lottery_Type"));
        assertEquals("3", ticket.get("Matching_Num"));
        assertEquals(List.of("3 7 11 19 25 40"), rows(R.id.fragment4));

        picker = openRow(R.id.fragment4, NumberPickerActivity.class, "EditLottery");
        assertEquals(List.of(3, 7, 11, 19, 25, 40), ticked(picker));
        // pick toggles, so 40 is unticked and 39 ticked; 39 is in the result, so the match count
        // rises from 3 to 4.
        pick(picker, 40, 39);
        click(picker, "Save");
        back(picker);
        ticket = (HashMap) MainActivity.database.getLotteriesByDraw(drawId, "", false, false).get(0);
        assertEquals("03|07|11|19|25|39", ticket.get("LotteryNumber"));
        assertEquals("4", ticket.get("Matching_Num"));
        assertEquals(List.of("3 7 11 19 25 39"), rows(R.id.fragment4));

        picker = openRow(R.id.fragment4, NumberPickerActivity.class, "EditLottery");
        // Delete also finishes the screen, leaving both the table and the list empty.
        click(picker, "Delete");
        back(picker);
        assertEquals(0, MainActivity.database.getLotteriesByDraw(drawId, "", false, false).size());
        assertEquals(List.of(), rows(R.id.fragment4));
    }

    @Test
    public void multipleTicketIsEnteredListedEditedAndDeleted() throws Exception {
        MultipleManualActivity screen = openManual(2, MultipleManualActivity.class, "NewMultipleLottery");
        // The size is chosen first; seven picks then fill a Multiple 7.
        select(screen, "Multiple 7");
        pick(screen, 40, 1, 5, 9, 13, 22, 33);
        click(screen, "Save");
        back(screen);
        HashMap ticket = (HashMap) MainActivity.database.getMultiplesByDraw(drawId, "", false, false).get(0);
        assertEquals("01|05|09|13|22|33|40", ticket.get("LotteryNumber"));
        assertEquals("Multiple 7", ticket.get("Multiple_Type"));
        assertEquals("Manual", ticket.get("Lottery_Type"));
        // Only 22 and 33 appear in the result 3 7 11 22 33 39, so Matching_Num is "2".
        assertEquals("2", ticket.get("Matching_Num"));
        assertEquals(List.of("1 5 9 13 22 33 40"), rows(R.id.fragment5));

        screen = openRow(R.id.fragment5, MultipleManualActivity.class, "EditMultipleLottery");
        // The edit screen opens on the stored size and ticks the stored numbers, listed in grid
        // order.
        assertEquals("Multiple 7", ((Spinner) screen.findViewById(R.id.multipleTypeSpinner)).getSelectedItem());
        assertEquals(List.of(1, 5, 9, 13, 22, 33, 40), ticked(screen));
        select(screen, "Multiple 5");
        // Unticking 1, 5, 9 and 13 and ticking 3 and 7 leaves 3 7 22 33 40, five numbers for
        // Multiple 5, of which 3, 7, 22 and 33 are in the result, so "4".
        pick(screen, 1, 5, 9, 13, 3, 7);
        click(screen, "Save");
        back(screen);
        ticket = (HashMap) MainActivity.database.getMultiplesByDraw(drawId, "", false, false).get(0);
        assertEquals("03|07|22|33|40", ticket.get("LotteryNumber"));
        assertEquals("Multiple 5", ticket.get("Multiple_Type"));
        assertEquals("4", ticket.get("Matching_Num"));
        assertEquals(List.of("3 7 22 33 40"), rows(R.id.fragment5));

        screen = openRow(R.id.fragment5, MultipleManualActivity.class, "EditMultipleLottery");
        click(screen, "Delete");
        back(screen);
        assertEquals(0, MainActivity.database.getMultiplesByDraw(drawId, "", false, false).size());
        assertEquals(List.of(), rows(R.id.fragment5));
    }

    @Test
    public void aPickOfTheWrongCountOrOneTheDrawHoldsIsRefusedAndNothingIsStored() throws Exception {
        // A six-number ticket and a Multiple 4 ticket are inserted directly for the draw; the same
        // ContentValues is reused, with LotteryNumber replaced and Multiple_Type added for the
        // second insert.
        ContentValues stored = new ContentValues();
        stored.put("DrawId", drawId);
        stored.put("LotteryNumber", "03|07|11|19|25|40");
        MainActivity.database.insertLottery(stored);
        stored.put("LotteryNumber", "01|02|03|04");
        stored.put("Multiple_Type", "Multiple 4");
        MainActivity.database.insertLotteryMultiple(stored);

        NumberPickerActivity picker = openManual(1, NumberPickerActivity.class, "NewLottery");
        // Five numbers are refused with a toast and the screen stays open; adding 40 makes six
        // that equal the stored ticket, refused as a duplicate.
        pick(picker, 3, 7, 11, 19, 25);
        click(picker, "Save");
        assertRefused(picker, "Pick 6 numbers.");
        pick(picker, 40);
        click(picker, "Save");
        assertRefused(picker, "This draw already has a ticket with these numbers.");
        // Neither refusal stored anything, so the draw still holds only the inserted ticket.
        assertEquals(1, MainActivity.database.getLotteriesByDraw(drawId, "", false, false).size());

        // the edited ticket itself is no duplicate: saving it unchanged goes through
        main.restart().start().resume();
        picker = openRow(R.id.fragment4, NumberPickerActivity.class, "EditLottery");
        click(picker, "Save");
        assertTrue(picker.isFinishing());

        main.restart().start().resume();
        MultipleManualActivity screen = openManual(2, MultipleManualActivity.class, "NewMultipleLottery");
        // The message shows this screen starts at Multiple 4; five picks are refused, then
        // unticking 5 leaves 1 2 3 4, equal to the stored multiple.
        pick(screen, 1, 2, 3, 4, 5);
        click(screen, "Save");
        assertRefused(screen, "Pick 4 numbers.");
        pick(screen, 5);
        click(screen, "Save");
        assertRefused(screen, "This draw already has a ticket with these numbers.");
        assertEquals(1, MainActivity.database.getMultiplesByDraw(drawId, "", false, false).size());
    }

    /**
     * A refusal is a toast with the given text while the screen stays open.
     */
    private static void assertRefused(Activity screen, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Selects the tab, clicks its Manual button and opens the screen the click started. */
    private <T extends Activity> T openManual(int tab, Class<T> type, String mode) {
        ((TabHost) main.get().findViewById(R.id.tabHost)).setCurrentTab(tab);
        // Only a shown view can match, so the Manual button clicked is the one on the selected
        // tab.
        click(main.get(), "Manual");
        return open(type, mode);
    }

    /** Taps the first ticket row of the list in the given fragment and opens the screen it started. */
    private <T extends Activity> T openRow(int fragmentId, Class<T> type, String mode) {
        LinearLayout list = main.get().getFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.linearLayout4);
        list.getChildAt(0).performClick();
        T screen = open(type, mode);
        // Both extras travel as strings; LotteryId must equal the tapped row's view id, so each
        // row carries its ticket's id as its view id.
        assertEquals(String.valueOf(drawId), screen.getIntent().getStringExtra("DrawId"));
        assertEquals(String.valueOf(list.getChildAt(0).getId()), screen.getIntent().getStringExtra("LotteryId"));
        return screen;
    }

    /**
     * Takes the intent the main screen last started and checks its target class and OperationMode.
     * It then stops the main screen as the platform would when a new screen covers it, and builds
     * the target from that intent through setup, which takes it to resumed.
     */
    private <T extends Activity> T open(Class<T> type, String mode) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("OperationMode"));
        main.pause().stop();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen has finished, so the main screen below it is shown again. */
    private void back(Activity screen) {
        assertTrue(screen.isFinishing());
        // Bringing the main screen to the front again makes its lists show what the ticket screen
        // saved or deleted.
        main.restart().start().resume();
    }

    /** Clicks the shown view with the given text. */
    private static void click(Activity activity, String text) {
        for (View view : AppTestSupport.descendants(activity.getWindow().getDecorView())) {
            // Hidden views are skipped so texts repeated on other tabs or panels are not hit; the
            // first shown match in tree order is clicked.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Fails the test with the text it looked for when no shown view carries it.
        throw new AssertionError("no shown view " + text);
    }

    /** Toggles the check box of each number. */
    private static void pick(Activity screen, int... numbers) {
        // Clicking a number that is already ticked unticks it, so the same call both adds and
        // removes numbers.
        for (int number : numbers) click(screen, String.valueOf(number));
    }

    /**
     * Lists the checked boxes under numberGrid as numbers, in the order the grid holds them.
     */
    private static List<Integer> ticked(Activity screen) {
        List<Integer> numbers = new ArrayList<>();
        for (View view : AppTestSupport.descendants(screen.findViewById(R.id.numberGrid))) {
            if (view instanceof CheckBox && ((CheckBox) view).isChecked()) numbers.add(Integer.parseInt(((CheckBox) view).getText().toString()));
        }
        return numbers;
    }

    /**
     * Selects the spinner position whose item equals the given text; with no match the selection
     * is left as it was.
     */
    private static void select(Activity screen, String multipleType) {
        Spinner spinner = screen.findViewById(R.id.multipleTypeSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(multipleType)) spinner.setSelection(i);
        }
    }

    /** The ticket rows of the list in the given fragment, each as the numbers its balls show. */
    private List<String> rows(int fragmentId) {
        LinearLayout list = main.get().getFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.linearLayout4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> numbers = new ArrayList<>();
            for (int id : NUMBER_IDS) {
                TextView number = list.getChildAt(i).findViewById(id);
                // Missing ids and "?" placeholders are skipped, so a six-number row reads "3 7 11
                // 19 25 40" and an empty list gives no rows at all.
                if (number != null && !number.getText().toString().equals("?")) numbers.add(number.getText().toString());
            }
            rows.add(String.join(" ", numbers));
        }
        return rows;
    }
}
