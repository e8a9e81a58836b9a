/*
 * Fills ManualEntryActivity's hooks for six-number tickets, routing the duplicate check, loading,
 * storage and deletion to the Lottery calls of the database.
 */
package com.ixteria.lotteryquickpick.app;

import android.content.ContentValues;

import com.ixteria.lotteryquickpick.R;

import app.util.BallUtils;
import app.util.TicketMatcher;

import java.util.HashMap;

/**
 * Enters a six-number ticket by hand (OperationMode "NewLottery") or changes or deletes one
 * ("EditLottery"), in the Lottery table.
 */
public class NumberPickerActivity extends ManualEntryActivity {
    public NumberPickerActivity() {
        super(R.layout.number_picker);
    }

    @Override
    int getNumberCount() {
        // Save accepts exactly six ticked boxes out of the forty.
        return 6;
    }

    @Override
    String formatNumbers(int[] numbers) {
        return BallUtils.formatSixNumbers(numbers);
    }

    @Override
    boolean ticketExists(String lotteryNumber) {
        return database.lotteryExists(lotteryNumber, drawId);
    }

    @Override
    HashMap getTicket() {
        return (HashMap) database.getLotteryById((int) lotteryId).get(0);
    }

    @Override
    void storeTicket(ContentValues contentValues) {
        if (isEdit) database.updateLottery(contentValues, lotteryId);
        else database.insertLottery(contentValues);
    }

    @Override
    void deleteTicket(ContentValues contentValues) {
        database.deleteLottery(contentValues);
    }

    @Override
    void recalculateMatches() {
        // Singles recalculate with recalculateTicketMatches, while multiples use
        // updateMatchesForDraw; both receive the draw id as a string.
        new TicketMatcher().recalculateTicketMatches(String.valueOf(drawId));
    }
}
