/*
 * Fills the hooks of ManualEntryActivity for multiple tickets. The spinner's selected text sets
 * how many numbers Save needs. Formatting, the duplicate check, loading, storage and deletion go
 * through the LotteryMultiple calls of the database, and recalculation uses updateMatchesForDraw.
 */
package com.ixteria.lotteryquickpick.app;

import android.content.ContentValues;
import android.widget.Spinner;

import com.ixteria.lotteryquickpick.R;

import app.util.BallUtils;
import app.util.NumberGenerator;
import app.util.TicketMatcher;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Enters a multiple ticket by hand (OperationMode "NewMultipleLottery") or changes or deletes one
 * ("EditMultipleLottery"), in the LotteryMultiple table. Its size comes from the same "Multiple N"
 * list as the main screen's spinner and is stored as Multiple_Type.
 */
public class MultipleManualActivity extends ManualEntryActivity {
    public MultipleManualActivity() {
        super(R.layout.multiple_manual);
    }

    String getMultipleType() {
        Spinner spinner = findViewById(R.id.multipleTypeSpinner);
        return spinner.getSelectedItem().toString();
    }

    @Override
    void showTicket(HashMap ticket) {
        Spinner spinner = findViewById(R.id.multipleTypeSpinner);
        // The stored Multiple_Type is looked up in the same string array the spinner lists, and
        // its index selects it; a type missing from the array gives index -1. The spinner is set
        // before the base class ticks the numbers.
        spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.multiple_types)).indexOf(ticket.get("Multiple_Type")));
        super.showTicket(ticket);
    }

    @Override
    int getNumberCount() {
        // The required count follows the spinner each time Save runs, so changing the size after
        // ticking changes what Save accepts.
        return NumberGenerator.parseMultipleCount(getMultipleType());
    }

    @Override
    String formatNumbers(int[] numbers) {
        return BallUtils.formatNumbers(numbers);
    }

    @Override
    boolean ticketExists(String lotteryNumber) {
        return database.multipleExists(lotteryNumber, drawId);
    }

    @Override
    HashMap getTicket() {
        return (HashMap) database.getMultiplesByLotteryId((int) lotteryId).get(0);
    }

    @Override
    void storeTicket(ContentValues contentValues) {
        // Multiple_Type is added on both insert and edit, so an edit can change the size along
        // with the numbers.
        contentValues.put("Multiple_Type", getMultipleType());
        if (isEdit) database.updateLotteryMultiple(contentValues, lotteryId);
        else database.insertLotteryMultiple(contentValues);
    }

    @Override
    void deleteTicket(ContentValues contentValues) {
        database.deleteLotteryMultiple(contentValues);
    }

    @Override
    void recalculateMatches() {
        // Uses updateMatchesForDraw on the ticket's draw id as a string.
        new TicketMatcher().updateMatchesForDraw(String.valueOf(drawId));
    }
}
