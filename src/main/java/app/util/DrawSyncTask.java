/*
 * Runs a draw download as an AsyncTask. onPreExecute shows a progress dialog with a Cancel button
 * on the UI thread. doInBackground calls fetchDraws in a loop; each call requests draws starting
 * at the database's first missing date and stores qualifying rows through MainActivity.database
 * with one shared TicketMatcher. onPostExecute closes the dialog and sends resultCode to the
 * handler. The Cancel button and the background loop communicate only through the volatile
 * cancelled flag, while synced and resultCode are written in the background and read after it
 * ends.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import app.lottery.data.LotteryDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;
import com.ixteria.lotteryquickpick.app.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches draw batches until no date remains, a reply is short or leaves that date unfilled, the
 * user cancels or an error occurs. It then posts resultCode: 0 for nothing synced, 1 for an
 * error, 2 for synced, 3 for synced then cancelled.
 */
public class DrawSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * URL template passed to MessageFormat, which puts the date wherever {0} appears and treats
     * single quotes as quoting.
     */
    String url;
    Context context;
    Handler handler;
    /**
     * Set once any reply longer than 20 chars arrives; an exception clears it, so a failing batch
     * reports 1 even after earlier batches stored rows.
     */
    boolean synced = false;
    int resultCode = 0;
    /**
     * Written on the UI thread by the Cancel button and read on the background thread, so it must
     * stay volatile.
     */
    volatile boolean cancelled = false;
    private ProgressDialog progressDialog;

    public DrawSyncTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private boolean fetchDraws(LotteryDatabase database, TicketMatcher matcher) {
        boolean fetched = false;
        try {
            String lastDate = database.getFirstUnavailableDrawDate();
            // An empty date means nothing is left to fetch, and the method returns false without
            // any request.
            boolean hasDate = lastDate.length() != 0;
            if (hasDate) {
                URL jsonUrl = new URL(MessageFormat.format(url, lastDate) + "&format=json&user=1");
                HttpURLConnection con = (HttpURLConnection) jsonUrl.openConnection();
                // A 10-second connect or read timeout throws, which ends the sync with resultCode
                // 1.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                StringBuilder sb = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    for (String readLine; (readLine = reader.readLine()) != null; sb.append(readLine)) ;
                } finally {
                    con.disconnect();
                }
                String json = sb.toString();

                // A short response carries no draws, so the sync stops here
                if (json.length() <= 20) return false;
                // Set before parsing, so a malformed reply still reaches the catch, which resets
                // it.
                synced = true;
                JSONObject jsonObj = new JSONObject(json);
                JSONArray draws = jsonObj.getJSONArray("draws");
                for(int i = 0; i < draws.length(); i++) {
                    JSONObject drawObj = draws.getJSONObject(i);
                    String drawNum = drawObj.getString("drawnumber");
                    String nodraw = drawObj.getString("nodraw");
                    // A draw is stored when nodraw is anything but "0" or the drawnumber has at
                    // least 17 characters; for example, nodraw "0" with a 10-character number is
                    // skipped.
                    if (!nodraw.equals("0") || drawNum.length() >= 17) {
                        ContentValues contentDraw = new ContentValues();
                        contentDraw.put("DrawDate", drawObj.getString("drawdate"));
                        contentDraw.put("LotteryNumber", drawNum);
                        contentDraw.put("NoDraw", nodraw);
                        contentDraw.put("Status", "0");
                        contentDraw.put("Comment", "Data Sync");
                        database.updateDrawByDate(contentDraw, matcher);
                        // Cancellation is checked only after a row is stored, so at most one more
                        // row is written after Cancel is pressed; returning false stops the loop
                        // in doInBackground.
                        if (cancelled) return false;
                    }
                }
            }
            // True only when a date was found and this batch moved it on, so doInBackground
            // requests the next batch; a batch that stores nothing for that date is not asked again.
            fetched = hasDate && !lastDate.equals(database.getFirstUnavailableDrawDate());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            synced = false;
            resultCode = 1;
        }
        return fetched;
    }

    @Override
    protected Void doInBackground(Void... params) {
        publishProgress();
        // The template must be loaded before the first fetchDraws call, which formats it.
        url = context.getResources().getString(R.string.lottery_data_url);
        TicketMatcher matcher = new TicketMatcher();
        // Starting at true makes the loop run at least once.
        boolean fetched = true;
        while (fetched) fetched = fetchDraws(MainActivity.database, matcher);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // Synced and cancelled gives 3, and synced alone gives 2; when nothing synced, the code
        // stays 0, or 1 after an error, even if Cancel was pressed.
        if (synced) resultCode = (cancelled) ? 3 : 2;
        // The handler receives resultCode as the message's what and an empty string as its obj.
        handler.obtainMessage(resultCode, "").sendToTarget();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.getting_data) + "\n" + context.getResources().getString(R.string.please_wait));
        // Back presses and outside taps cannot close the dialog, so Cancel is the only way to set
        // the flag. Clicking it also closes the dialog, which is why onPostExecute checks
        // isShowing first.
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMessage(context.getResources().getString(R.string.getting_data));
                cancelled = true;
            }
        });
        progressDialog.show();
    }
}
