/*
 * Runs the shared flow of manual ticket entry. onCreate builds forty check boxes, reads the mode
 * and, for an edit, loads the stored ticket through getTicket and ticks it through showTicket.
 * Save collects the ticked numbers in ascending order, checks their count and looks for
 * duplicates, then stores the ticket and recalculates through the subclass hooks. Delete removes
 * the ticket by its id. The hooks use the database field, which onCreate sets before it calls
 * getTicket.
 */
package com.ixteria.lotteryquickpick.app;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.lotteryquickpick.R;

import app.lottery.data.LotteryDatabase;
import app.util.DrawDateUtils;
import app.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;

import utilities.GlobalValue;

/**
 * What NumberPickerActivity and MultipleManualActivity share: a check box for each number from 1
 * to 40 (the range NumberGenerator draws from), Save, and Delete for a stored ticket. The
 * subclasses supply the count of numbers, their format and the table. Both return by finishing,
 * so MainActivity below is shown again.
 */
public abstract class ManualEntryActivity extends AppCompatActivity {
    LotteryDatabase database;
    GridLayout numberGrid;
    /**
     * True for OperationMode "EditLottery" or "EditMultipleLottery", which also carry DrawId and
     * LotteryId. A new ticket goes to the current draw, GlobalValue.drawId.
     */
    boolean isEdit;
    long drawId;
    long lotteryId;
    /**
     * The edited ticket's number as stored, so saving it unchanged is not refused as a duplicate.
     */
    String storedNumber = "";
    /**
     * The layout each subclass passes to its constructor; onCreate inflates it, and it must
     * contain numberGrid and btnDelete.
     */
    private final int layoutId;

    ManualEntryActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.applyTheme(this, false);
        setContentView(layoutId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = MainActivity.database;

        // Child i holds the number i + 1; btnSave_onClick reads the numbers back by position.
        numberGrid = findViewById(R.id.numberGrid);
        for (int number = 1; number <= 40; number++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(String.valueOf(number));
            numberGrid.addView(checkBox);
        }

        Intent intent = getIntent();
        // Only the prefix is tested, so any mode starting with "Edit" takes the edit path, and a
        // null mode throws here.
        isEdit = intent.getStringExtra("OperationMode").startsWith("Edit");
        if (isEdit) {
            drawId = Long.parseLong(intent.getStringExtra("DrawId"));
            lotteryId = Long.parseLong(intent.getStringExtra("LotteryId"));
            // showTicket runs after the grid is filled, since it ticks boxes by their index.
            showTicket(getTicket());
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            // The draw for a new ticket is read once here; a later change to GlobalValue.drawId
            // does not affect this screen.
            drawId = ((GlobalValue) getApplication()).drawId;
        }
    }

    /**
     * Ticks the numbers of the stored ticket, e.g. "03|07|11|19|25|40".
     */
    void showTicket(HashMap ticket) {
        storedNumber = (String) ticket.get("LotteryNumber");
        // Each part split on "|" is parsed as an int, so "03" gives 3 and ticks child 2; a value
        // outside 1 to 40 finds no child, and this line throws.
        for (String number : storedNumber.split("\\|")) {
            ((CheckBox) numberGrid.getChildAt(Integer.parseInt(number) - 1)).setChecked(true);
        }
    }

    /**
     * Stores the ticked numbers when there are exactly getNumberCount() of them and the draw does
     * not hold that number yet; otherwise a message says why and nothing is stored.
     */
    public void btnSave_onClick(View view) {
        int count = getNumberCount();
        ArrayList<Integer> picked = new ArrayList<>();
        // Walking the grid in order yields the picked numbers already sorted, e.g. ticks on 40, 3
        // and 19 give 3, 19, 40.
        for (int i = 0; i < numberGrid.getChildCount(); i++) {
            if (((CheckBox) numberGrid.getChildAt(i)).isChecked()) picked.add(i + 1);
        }
        // Too few and too many are both refused; msg_PickNumbers receives the required count as
        // its format argument.
        if (picked.size() != count) {
            Toast.makeText(this, getResources().getString(R.string.msg_PickNumbers, count), Toast.LENGTH_SHORT).show();
            return;
        }
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) numbers[i] = picked.get(i);
        // The subclass's format fixes the string that ticketExists and storedNumber are compared
        // against.
        String lotteryNumber = formatNumbers(numbers);
        // When an edit is saved with the same numbers, the equality short-circuits and the stored
        // ticket is not counted as its own duplicate; for a new ticket showTicket never ran, so
        // ticketExists decides.
        if (!lotteryNumber.equals(storedNumber) && ticketExists(lotteryNumber)) {
            Toast.makeText(this, getResources().getString(R.string.msg_TicketExists), Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("LotteryNumber", lotteryNumber);
        // An edit sends only LotteryNumber, leaving the stored row's draw, type and creation date
        // as they were; a new ticket adds them with Lottery_Type "Manual".
        if (!isEdit) {
            contentValues.put("DrawId", drawId);
            contentValues.put("Lottery_Type", "Manual");
            contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
        }
        storeTicket(contentValues);
        // Matches are recalculated after the store, so they include the saved numbers; finish then
        // returns to the screen below.
        recalculateMatches();
        finish();
    }

    /**
     * Deleting leaves the other tickets' matches as they were, so nothing is recalculated.
     */
    public void btnDelete_onClick(View view) {
        ContentValues contentValues = new ContentValues();
        // The values carry only LotteryId, taken from the intent; onCreate makes Delete visible
        // only in the edit branch, where that id is read.
        contentValues.put("LotteryId", lotteryId);
        deleteTicket(contentValues);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * How many boxes must be ticked for Save to proceed.
     */
    abstract int getNumberCount();

    abstract String formatNumbers(int[] numbers);

    /**
     * Whether the draw in drawId already holds this formatted number.
     */
    abstract boolean ticketExists(String lotteryNumber);

    /**
     * Loads the edited ticket as a row map; showTicket reads LotteryNumber from it.
     */
    abstract HashMap getTicket();

    /**
     * Inserts the values as a new ticket, or updates the edited one.
     */
    abstract void storeTicket(ContentValues contentValues);

    abstract void deleteTicket(ContentValues contentValues);

    /**
     * Called after every store and never after a delete.
     */
    abstract void recalculateMatches();
}
