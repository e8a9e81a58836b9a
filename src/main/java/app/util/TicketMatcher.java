package app.util;

import android.content.ContentValues;

import app.lottery.data.LotteryDatabase;

import com.ixteria.lotteryquickpick.app.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Scores tickets against a draw's winning numbers. Both are pipe-separated strings such as
 * "03|11|17|25|30|38", and more than two matches sets Win_Status to "1".
 */
public class TicketMatcher {
    LotteryDatabase database;

    public TicketMatcher() {
        database = MainActivity.database;
    }

    /**
     * drawId must parse as an int and match a draw, or get(0) throws. Draws whose LotteryNumber
     * contains "not available" in any case are skipped, leaving stored scores unchanged.
     */
    public void recalculateTicketMatches(String drawId) {
        ArrayList drawList = database.getDrawById(Integer.parseInt(drawId));
        HashMap draw = (HashMap) drawList.get(0);

        //first check if the draw had results
        if(draw.get("LotteryNumber").toString().toLowerCase().indexOf("not available") == -1) {
            ArrayList singlesList = database.getLotteriesByDraw(Integer.parseInt(drawId), "", false, false);

            //check up user's single tickets if there's at least one ticket
            if (singlesList.size() > 0) {
                //compare single tickets
                String winningNum = draw.get("LotteryNumber").toString();
                //explode winning num to array
                String[] winningNumArr = winningNum.split("\\|");

                // Example: ticket "03|11|17|25|30|38" against winning "03|12|17|26|30|40" gives 3
                // matches and Win_Status "1"; two matches would stay "0".
                for (Iterator i = singlesList.iterator(); i.hasNext(); ) {
                    HashMap singleItem = (HashMap) i.next();
                    String singleNum = singleItem.get("LotteryNumber").toString();

                    //explode single num to array
                    String[] singleNumArr = singleNum.split("\\|");
                    int noOfMatches = 0;

                    //loop the single numbers comparing with the winning numbers
                    for (int n = 0; n < singleNumArr.length; n++) {
                        // Each ticket number is tested against every winning number. A value
                        // repeated in either string is counted once per pairing. Matching is
                        // textual, so "3" and "03" do not match.
                        for (int m = 0; m < winningNumArr.length; m++) {
                            if (singleNumArr[n].equals(winningNumArr[m])) {
                                noOfMatches++;
                            }
                        }
                    }

                    //check the number of matches for the win status to be 1
                    //by default it's 0
                    String winStatus = "0";
                    if(noOfMatches > 2){
                        winStatus = "1";
                    }

                    //proceed update of the Matching Numbers and the Win Status
                    ContentValues cv = new ContentValues();
                    cv.put("Matching_Num", noOfMatches);
                    cv.put("Win_Status", winStatus);

                    //update record
                    database.updateLottery(cv, Long.parseLong(singleItem.get("LotteryId").toString()));
                }
            }
        }
    }

    /**
     * The scanner table is emptied first. Every call therefore replaces the previous scan, even
     * when the draw has no result or ticketArray is empty and nothing is inserted.
     */
    public void saveScannedTickets(String drawId, ArrayList ticketArray){
        //clear all scanner results
        database.clearScannerLottery();

        ArrayList drawList = database.getDrawById(Integer.parseInt(drawId));
        HashMap draw = (HashMap) drawList.get(0);

        //first check if the draw had results
        if(draw.get("LotteryNumber").toString().toLowerCase().indexOf("not available") == -1) {

            if (ticketArray.size() > 0) {
                //compare scanned tickets
                String winningNum = draw.get("LotteryNumber").toString();
                //explode winning num to array
                String[] winningNumArr = winningNum.split("\\|");

                for (Iterator i = ticketArray.iterator(); i.hasNext(); ) {
                    // Each element is used through toString and must be a pipe-separated number
                    // string.
                    String justScannedNumber = i.next().toString();

                    //explode single num to array
                    String[] singleNumArr = justScannedNumber.split("\\|");
                    int noOfMatches = 0;

                    //loop the single numbers comparing with the winning numbers
                    for (int n = 0; n < singleNumArr.length; n++) {
                        for (int m = 0; m < winningNumArr.length; m++) {
                            if (singleNumArr[n].equals(winningNumArr[m])) {
                                noOfMatches++;
                            }
                        }
                    }

                    //check the number of matches for the win status to be 1
                    //by default it's 0
                    String winStatus = "0";
                    if(noOfMatches > 2){
                        winStatus = "1";
                    }

                    //proceed saving and auto-check the matches of the number
                    ContentValues cv = new ContentValues();

                    cv.put("DrawId", drawId);
                    cv.put("LotteryNumber", justScannedNumber);
                    cv.put("Lottery_Type", "Scanner");
                    cv.put("Matching_Num", noOfMatches);
                    cv.put("Win_Status", winStatus);
                    cv.put("Status", "1");
                    // Any key other than "DrawDate" gives the full "dd/MM/yyyy HH:mm:ss"
                    // timestamp.
                    cv.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));

                    database.insertScannerLottery(cv);
                }
            }
        }
    }

    /**
     * Same scoring as recalculateTicketMatches, applied to rows from getMultiplesByDraw and
     * written back with updateLotteryMultiple.
     */
    public void updateMatchesForDraw(String drawId) {
        ArrayList drawList = database.getDrawById(Integer.parseInt(drawId));
        HashMap draw = (HashMap) drawList.get(0);

        //first check if the draw had results
        if(draw.get("LotteryNumber").toString().toLowerCase().indexOf("not available") == -1) {
            ArrayList multipleList = database.getMultiplesByDraw(Integer.parseInt(drawId), "", false, false);

            //check up user's multiple tickets if there's at least one ticket
            if (multipleList.size() > 0) {
                //compare multiple tickets
                String winningNum = draw.get("LotteryNumber").toString();
                //explode winning num to array
                String[] winningNumArr = winningNum.split("\\|");

                for (Iterator i = multipleList.iterator(); i.hasNext(); ) {
                    HashMap multipleItem = (HashMap) i.next();
                    String multipleNum = multipleItem.get("LotteryNumber").toString();

                    //explode multiple num to array
                    String[] multipleNumArr = multipleNum.split("\\|");
                    int noOfMatches = 0;

                    //loop the multiple numbers comparing with the winning numbers
                    for (int n = 0; n < multipleNumArr.length; n++) {
                        for (int m = 0; m < winningNumArr.length; m++) {
                            if (multipleNumArr[n].equals(winningNumArr[m])) {
                                noOfMatches++;
                            }
                        }
                    }

                    //check the number of matches for the win status to be 1
                    //by default it's 0
                    String winStatus = "0";
                    if(noOfMatches > 2){
                        winStatus = "1";
                    }

                    //proceed update of the Matching Numbers and the Win Status
                    ContentValues cv = new ContentValues();
                    cv.put("Matching_Num", noOfMatches);
                    cv.put("Win_Status", winStatus);

                    //update record
                    database.updateLotteryMultiple(cv, Long.parseLong(multipleItem.get("LotteryId").toString()));
                }
            }
        }
    }
}
