/*
 * Builds one draw's results screen from the database. onCreate checks the intent's mode and calls
 * showDrawResult. That method loads the draw row and feeds single tickets, then multiple tickets,
 * through addTicket into three parallel collections. It then hands those collections to a
 * LotteryGroupAdapter and fills the six ball views from the draw's number string. addTicket
 * appends to groups, lotteryChildren and drawRows together, so a group's position, key and row
 * always describe the same ticket.
 */
package com.ixteria.lotteryquickpick.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.lotteryquickpick.R;

import app.util.BallUtils;
import app.util.DrawDateUtils;
import app.util.LotteryGroupAdapter;
import app.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;

import utilities.GlobalValue;

/**
 * Shows one draw, its date and winning numbers, and every single and multiple ticket of that draw
 * as a group of LotteryGroupAdapter. Started from the draw list with DrawId and OperationMode.
 */
public class DrawActivity extends AppCompatActivity {
    /**
     * These are parallel id arrays: index i names the ball image and the text view for the i-th
     * drawn number, and showDrawResult walks both with the same index.
     */
    int[] ballImageIds = {R.id.ballImage, R.id.ballImage2, R.id.ballImage3, R.id.ballImage4, R.id.ballImage5, R.id.ballImage6};
    int[] numberTextIds = {R.id.numberText, R.id.numberText2, R.id.numberText3, R.id.numberText4, R.id.numberText5, R.id.numberText6};

    // the adapter's data, one entry per ticket in the same order
    ArrayList<String> groups = new ArrayList<>();
    /**
     * Keyed by the same label-plus-id strings that groups holds.
     */
    HashMap<String, ArrayList<String>> lotteryChildren = new HashMap<>();
    ArrayList<HashMap<String, String>> drawRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //apply theme when app runs
        ThemeHelper.applyTheme(this, false);
        setContentView(R.layout.activity_draw);
        //enable back button on app title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Any other mode leaves the list and balls unfilled; a missing OperationMode extra makes
        // getStringExtra return null, and this comparison then throws.
        if (intent.getStringExtra("OperationMode").equals("ViewDrawResult"))
            showDrawResult(intent.getStringExtra("DrawId"));
    }

    void showDrawResult(String drawId) {
        // The id arrives as a string extra and is parsed here; the first row of the returned list
        // is taken as the draw.
        HashMap draw = (HashMap) MainActivity.database.getDrawById(Integer.parseInt(drawId)).get(0);
        String lotteryNumber = (String) draw.get("LotteryNumber");
        // The result of isNumberAvailable on the draw's number becomes drawFinished, which decides
        // whether tickets get match and win lines and is passed on to the adapter.
        boolean drawFinished = MainActivity.database.isNumberAvailable(lotteryNumber);

        // best matches first
        for (Object ticket : MainActivity.database.getLotteriesByDraw(Integer.parseInt(drawId), "Matching_Num", true, false)) {
            // Singles pass no multiple type, so their first child line is the matches line, or the
            // played line while the draw has no numbers.
            addTicket((HashMap) ticket, getResources().getString(R.string.ticket_tab), null, drawFinished);
        }
        for (Object ticket : MainActivity.database.getMultiplesByDraw(Integer.parseInt(drawId), "Matching_Num", true, false)) {
            // Multiples are added after every single, so group positions list singles first; each
            // multiple passes its Multiple_Type so that it heads its child lines.
            addTicket((HashMap) ticket, getResources().getString(R.string.multiple_game), (String) ((HashMap) ticket).get("Multiple_Type"), drawFinished);
        }

        // the current draw offers repeat, an older one offers add into the current draw
        String currentDrawId = String.valueOf(((GlobalValue) getApplication()).currentDrawId);
        // The adapter receives the three collections filled above, so every addTicket call must
        // happen before this point.
        LotteryGroupAdapter adapter = new LotteryGroupAdapter(this, groups, lotteryChildren, drawRows, drawFinished, currentDrawId, drawId, false);
        ExpandableListView lotteryListView = findViewById(R.id.lotteryListView);
        lotteryListView.setAdapter(adapter);

        TextView drawDateText = findViewById(R.id.drawDateText);
        // The stored DrawDate is reformatted as weekday, two-digit day, full month name and
        // four-digit year after the draw label.
        drawDateText.setText(getResources().getString(R.string.draw_tag) + " " + DrawDateUtils.reformatDate("E dd MMMM yyyy", (String) draw.get("DrawDate"), "DrawDate"));
        // "Not Available" gives grey balls with "?"
        HashMap balls = BallUtils.parseBallMap(lotteryNumber);
        // Exactly six positions are read, img1 to img6 and num1 to num6 from the parsed map.
        for (int i = 0; i < 6; i++) {
            ImageView ballImage = findViewById(ballImageIds[i]);
            TextView numberText = findViewById(numberTextIds[i]);
            // The image name from the map is turned into a drawable id through the adapter's
            // getDrawableId.
            ballImage.setImageResource(adapter.getDrawableId((String) balls.get("img" + (i + 1))));
            numberText.setText((String) balls.get("num" + (i + 1)));
            // sized to the ball so the number sits centred on it
            numberText.setWidth(ballImage.getDrawable().getIntrinsicWidth());
            numberText.setHeight(ballImage.getDrawable().getIntrinsicHeight());
        }
    }

    /**
     * One group per ticket. Its key and LotteryId are the label followed by the id only, since the
     * adapter's buttons strip the label and parse the rest. A multiple's first line is its
     * Multiple_Type; the matches and win lines show once the draw has its numbers.
     */
    void addTicket(HashMap ticket, String label, String multipleType, boolean drawFinished) {
        // With a LotteryId of "12", the key is the label immediately followed by "12", with no
        // separator between them.
        String key = label + ticket.get("LotteryId");
        String yes = getResources().getString(R.string.won);
        String no = getResources().getString(R.string.draw_no);

        ArrayList<String> lines = new ArrayList<>();
        if (multipleType != null)
            lines.add(multipleType);
        if (drawFinished) {
            lines.add(getResources().getString(R.string.draw_matches) + ": " + ticket.get("Matching_Num"));
            // Win_Status and Status count as yes only when exactly "1"; any other value shows no,
            // and a missing value throws on equals.
            lines.add(getResources().getString(R.string.result_header) + ": " + (ticket.get("Win_Status").equals("1") ? yes : no));
        }
        // The played line is added for every ticket and is always the last child line.
        lines.add(getResources().getString(R.string.header) + ": " + (ticket.get("Status").equals("1") ? yes : no));

        // The row is a new map copied from the parsed ball map, then given the group key in place
        // of the raw id, plus the number and draw id.
        HashMap<String, String> drawRow = new HashMap<>(BallUtils.parseBallMap((String) ticket.get("LotteryNumber")));
        drawRow.put("LotteryId", key);
        drawRow.put("LotteryNumber", (String) ticket.get("LotteryNumber"));
        drawRow.put("DrawId", (String) ticket.get("DrawId"));

        // These three adds always happen together, so index i of groups and drawRows and the
        // matching lotteryChildren entry describe one ticket.
        groups.add(key);
        lotteryChildren.put(key, lines);
        drawRows.add(drawRow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the MainActivity that started this screen, as Back does
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the superclass does not act on it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
