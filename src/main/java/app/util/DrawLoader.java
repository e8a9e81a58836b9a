/*
 * Background task that runs behind a non-cancelable progress dialog. It seeds the draw table from
 * a bundled JSON asset when the draw database file is not found, then fills in missing draws and
 * stores the latest draw id and date in the application object. onPreExecute shows the dialog and
 * doInBackground runs off the main thread. onProgressUpdate swaps the message while seeding runs,
 * and onPostExecute refreshes the main screen list and may start a sync. The class also builds
 * list rows for recent and searched draws, each merging draw fields with the ball map from
 * BallUtils.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.lottery.data.LotteryDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;
import com.ixteria.lotteryquickpick.app.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.GlobalValue;

/*
* Loads the bundled draws into the database on first run
* and stores the latest draw info in the application
* */
public class DrawLoader extends AsyncTask<Void , Boolean, Void> {
    /**
     * Created in onPreExecute and used by the later callbacks, so those must run after it.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the static MainActivity field at construction, so that field must already be set.
     */
    LotteryDatabase database;
    /**
     * Must be the MainActivity itself, since finishLoading casts it to that type.
     */
    Context context;

    public DrawLoader(Context context) {
        this.context = context;
        this.database = MainActivity.database;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.app_loading));
        progressDialog.show();
    }

    /**
     * The file's presence serves as the marker that the draws were already seeded.
     */
    private boolean drawFileExists() {
        File drawFile = getDrawFile();
        return drawFile.exists();
    }

    /**
     * Each entry of the "drawList" array becomes one row, with its camel-case keys mapped to
     * column names. A missing key or bad JSON stops the loop with a printed stack trace, and rows
     * already saved stay in place.
     */
    private void insertDrawsFromJson() {
        try {
            JSONObject objectResult = new JSONObject(readJsonDraws());
            JSONArray arrayList = objectResult.getJSONArray("drawList");

            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject row = arrayList.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("DrawId", row.getString("drawId"));
                cv.put("DrawDate", row.getString("drawDate"));
                cv.put("LotteryNumber", row.getString("lotteryNumber"));
                cv.put("Status", row.getString("status"));
                cv.put("DateCreated", row.getString("dateCreated"));
                cv.put("Comment", row.getString("comment"));

                //insert
                database.saveDraw(cv);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteDrawFile(){
        if(drawFileExists()) {
            File f = getDrawFile();
            f.delete();
        }
    }

    /**
     * Matches draw dates containing searchText anywhere, after single quotes are stripped, newest
     * DrawId first. Every matching row whose NoDraw is "1" gets the no-draw label, whatever the
     * hide setting.
     */
    public ArrayList searchDraws(String searchText){
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<HashMap<String, String>> drawRows = new ArrayList<>();

        String noDrawTxt  = context.getResources().getString(R.string.no_draw);
        Cursor c = db.query("LotteryDraw",
                new String[]{"DrawId", "DrawDate", "LotteryNumber", "NoDraw"},
                "DrawDate LIKE ?",
                new String[]{"%" + searchText.replace("'","") + "%"},
                null,
                null,
                "DrawId DESC");

        while (c.moveToNext()) {
            String noDrawCtl = c.getString(c.getColumnIndexOrThrow("NoDraw"));

            HashMap<String, String> taskRow = new HashMap<>();

            String drawDate = context.getResources().getString(R.string.draw_tag) + " " + DrawDateUtils.reformatDate("E dd MMMM yyyy", c.getString(c.getColumnIndexOrThrow("DrawDate")), "DrawDate");
            if(noDrawCtl.equals("1")){
                drawDate += " " + noDrawTxt;
            }

            taskRow.put("DrawId", c.getString(c.getColumnIndexOrThrow ("DrawId")));
            taskRow.put("DrawDate", drawDate);
            taskRow.put("NoDraw", noDrawCtl);

            //parse the number
            String lotteryNumber = c.getString(c.getColumnIndexOrThrow ("LotteryNumber"));
            // A stored number without a pipe list yields six "?" placeholders, so every row
            // carries ball keys for the list.
            HashMap ballNumHashMap = BallUtils.parseBallMap(lotteryNumber);

            if(ballNumHashMap.size() > 0){
                taskRow.putAll(ballNumHashMap);
            }

            drawRows.add(taskRow);
        }
        c.close();

        return drawRows;
    }

    /**
     * A resource integer of 1 selects a path from AppUtils.getStoragePath; any other value uses
     * the app's database folder.
     */
    public File getDrawFile(){
        File drawFile;
        if(context.getResources().getInteger(R.integer.export_db_file_location) == 1){
            //storage folder
            String fileName = AppUtils.getStoragePath(context.getResources().getString(R.string.db_draw_name),context);
            drawFile = new File(fileName);
        }else{
            //app's database folder
            String fileName = context.getResources().getString(R.string.db_draw_name);
            drawFile = context.getDatabasePath(fileName);
        }

        return drawFile;
    }

    @Override
    protected Void doInBackground(Void... v) {

        // Seeding runs only when the file is absent; publishProgress(true) first switches the
        // dialog text to the populating message.
        if(!drawFileExists()) {
            publishProgress(true);

            //finally start initiating key data
            insertDrawsFromJson();
        }

        // Runs on every launch, whether or not seeding happened. The returned id is stored as both
        // drawId and currentDrawId, and then its date is looked up.
        long drawId = database.addMissingDraws();
        ((GlobalValue) context.getApplicationContext()).drawId = drawId;
        ((GlobalValue) context.getApplicationContext()).currentDrawId = drawId;

        String drawDate = database.getDrawDateById(String.valueOf(drawId));
        ((GlobalValue) context.getApplicationContext()).drawDate = drawDate;

        return null;
    }

    //load json for draws
    public String readJsonDraws(){
        String json = null;
        try {
            // Reads the whole asset in one read sized by available() and decodes it as UTF-8. Any
            // exception is recorded with Crashlytics and null is returned.
            InputStream is = context.getAssets().open("jsonDraw.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
        return json;
    }

    /**
     * With hiding on, only rows whose NoDraw is exactly "0" are kept. The row count comes from the
     * ResultCount setting, appended to the order clause as, for example, "DrawId DESC limit 5".
     */
    public ArrayList getRecentDraws() {
        PreferenceStore prefStore = new PreferenceStore(context);
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<HashMap<String, String>> drawRows = new ArrayList<>();

        String noDrawTxt = context.getResources().getString(R.string.no_draw);
        boolean hideVoidDrawFlag = prefStore.getHideVoidDraws();

        Cursor c = db.query("LotteryDraw", new String[]{"DrawId", "DrawDate", "LotteryNumber", "NoDraw"}
                , (hideVoidDrawFlag) ? "NoDraw LIKE ?" : null
                , (hideVoidDrawFlag) ? new String[]{"0"} : null
                , null, null, "DrawId DESC limit " + prefStore.getResultCount());

        while (c.moveToNext()) {
            String drawDate;
            String noDrawCtl = c.getString(c.getColumnIndexOrThrow("NoDraw"));

            HashMap<String, String> taskRow = new HashMap<>();

            drawDate = context.getResources().getString(R.string.draw_tag) + " " + DrawDateUtils.reformatDate("E dd MMMM yyyy", c.getString(c.getColumnIndexOrThrow("DrawDate")), "DrawDate");

            //label void draws when they are not hidden
            if (!hideVoidDrawFlag && noDrawCtl.equals("1")) {
                drawDate += " " + noDrawTxt;
            }

            taskRow.put("DrawId", c.getString(c.getColumnIndexOrThrow ("DrawId")));
            taskRow.put("DrawDate", drawDate);
            taskRow.put("NoDraw", noDrawCtl);

            //parse the number
            String lotteryNumber = c.getString(c.getColumnIndexOrThrow ("LotteryNumber"));
            HashMap ballNumHashMap = BallUtils.parseBallMap(lotteryNumber);

            if(ballNumHashMap.size() > 0){
                taskRow.putAll(ballNumHashMap);
            }

            drawRows.add(taskRow);
        }
        c.close();

        return drawRows;
    }

    protected void showLoadingMessage(){
        progressDialog.setMessage(context.getResources().getString(R.string.app_loading));
    }

    /**
     * Refreshes the main list before dismissing the dialog. It then starts a sync only when
     * auto-sync is on and the activity was opened as launcher.
     */
    protected void finishLoading(Void v){
        super.onPostExecute(v);

        showLoadingMessage();

        //get current result set of draws or searched draws
        MainActivity act = (MainActivity) context;
        act.loadDrawList(false,null);

        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //check if autosync is enabled
        PreferenceStore prefStore = new PreferenceStore(context);
        if(prefStore.getAutoSyncResult()) {
            if(act.isLauncher) {
                act.startSync();
            }
        }
    }

    protected void updateProgress(Boolean... value){
        super.onProgressUpdate(value);
        // Only a true value changes the message, which is what doInBackground sends when seeding.
        if(value[0]){
            progressDialog.setMessage(context.getResources().getString(R.string.populating_draws));
        }
    }

    /**
     * Hands off to finishLoading, which does the work.
     */
    @Override
    protected void onPostExecute(Void v) {
        finishLoading(v);
    }

    /**
     * Hands off to updateProgress.
     */
    @Override
    protected void onProgressUpdate(Boolean... values) {
        updateProgress(values);
    }
}
