/*
 * Stores lottery draws and the entries played against them in one SQLite file, and keeps the two
 * in step. LotteryDraw holds one row per draw keyed by DrawId, and the Lottery, LotteryMultiple
 * and ScannerLottery tables hold entries that point at a draw through DrawId. Entries arrive from
 * JSON imports, quick-pick copies or direct inserts, and any entry flagged Repeat '1' is copied
 * forward into later draws. addMissingDraws appends placeholder draws until the newest draw date
 * reaches today, carrying repeat entries along. Reads return ArrayLists of HashMaps keyed by
 * column name, and after draws or entries change the affected draw id is handed to TicketMatcher.
 */
package app.lottery.data;

import app.util.DrawDateUtils;
import app.util.DrawLoader;
import app.util.TicketMatcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.GlobalValue;

/**
 * SQLiteOpenHelper for the draw file, so the schema is built or migrated the first time
 * getReadableDatabase or getWritableDatabase runs and every method shares the helper's single
 * connection.
 */
public class LotteryDatabase extends SQLiteOpenHelper {
    /**
     * Text written into the Comment column of every row created by importDraw, importMultiples and
     * importLotteries.
     */
    public String defaultComment = "NFC Data";
    /**
     * Kept so repeatEntriesToLatestDraw and the import methods can read table-name strings from
     * resources, and so the quick-pick methods can reach the application object for the current
     * draw id.
     */
    Context context;

    /**
     * Case-insensitive substring test, so "Not Available", the placeholder addMissingDraws writes,
     * and any other casing give false, while a real number string gives true; a null argument
     * throws NullPointerException.
     */
    public boolean isNumberAvailable(String LotteryNumber){
        return (!LotteryNumber.toLowerCase().contains("not available"));
    }

    /**
     * The name given to the superclass is a full file path from DrawLoader, so the database opens
     * at that file rather than in the default databases folder; the version comes from the
     * dbVersion integer resource, and raising it there is what triggers onUpgrade.
     */
    public LotteryDatabase(Context context) {
        super(context, new DrawLoader(context).getDrawFile().getPath(), null, context.getResources().getInteger(R.integer.dbVersion));
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the current schema in one step, including the NoDraw column that onUpgrade adds
        // to older files, so a fresh install never runs onUpgrade and both paths must stay in
        // agreement.
        db.execSQL("CREATE TABLE LotteryDraw (DrawId INTEGER PRIMARY KEY,DrawDate TEXT,LotteryNumber TEXT,Status TEXT,DateCreated TEXT,Comment TEXT,NoDraw TEXT DEFAULT '0' )");
        // Lottery and LotteryMultiple differ only by the Multiple_Type column; the flag columns
        // Win_Status, Status and Repeat hold the text '0' or '1'.
        db.execSQL("CREATE TABLE Lottery (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )");
        db.execSQL("CREATE TABLE LotteryMultiple (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Multiple_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )");

        // ScannerLottery is made by renaming the Lottery statement, so it gets exactly the Lottery
        // columns; a column change to Lottery needs the same change here and in onUpgrade case 1.
        String sql = "CREATE TABLE Lottery (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )";
        sql = sql.replace("CREATE TABLE Lottery", "CREATE TABLE ScannerLottery");
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 falls through into case 2, so an upgrade runs every step from its starting
        // version on and the steps chain.
        switch (oldVersion) {
            // First migration step: adds ScannerLottery and deletes every draw whose id is at or
            // above the id of the draw with the given date; if no draw has that date the subquery
            // yields NULL, the comparison is never true and nothing is deleted.
            case 1:
                String sql = "CREATE TABLE Lottery (LotteryId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,DrawId INTEGER,LotteryNumber TEXT,Lottery_Type TEXT,Win_Status TEXT DEFAULT '0',Matching_Num INTEGER DEFAULT 0,Status TEXT DEFAULT '0',DateCreated TEXT,Comment TEXT,Repeat TEXT DEFAULT '0' )";
                sql = sql.replace("CREATE TABLE Lottery", "CREATE TABLE ScannerLottery");
                db.execSQL(sql);

                //remove draws from 08/09/2018 onward
                db.execSQL("delete from LotteryDraw where drawid >= (select drawid from LotteryDraw where drawdate = '08/09/2018')");
            case 2:
                // Returns before the ALTER TABLE below when the file already reports version 3,
                // because adding NoDraw a second time would make SQLite reject the statement.
                if(db.getVersion() == 3 )
                    return;
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                    db.execSQL("PRAGMA user_version = 3");

                // Existing draw rows take the default '0' for the new column, which is what
                // getRecentDrawDates filters on.
                db.execSQL("alter table LotteryDraw add NoDraw TEXT Default '0'");

                //mark draws from 21/03/2020 to 03/06/2020 as no-draw
                db.execSQL("update LotteryDraw set nodraw = '1' where drawid >= (select drawid from LotteryDraw where drawdate = '21/03/2020') and drawid <= (select drawid from LotteryDraw where drawdate = '03/06/2020')");
                break;
        }
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * file with a higher version still opens with its schema left as is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //downgrades are ignored
    }

    /**
     * Returns the stored DrawDate text of the draw with this id, or null when no row matches.
     */
    public String getDrawDateById(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;

        sql = "select drawDate from lotterydraw where drawid = ?";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(id)});
        String date = null;
        if (recordSet.moveToFirst()) {
            date = recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate"));
        }
        recordSet.close();
        return date;
    }

    /**
     * Holds at most one map, built from the first row whose DrawDate equals the argument exactly;
     * DrawDate is returned as stored, NoDraw and Comment are not included, and no match gives an
     * empty list.
     */
    public ArrayList getDrawByDate(String date) {
        ArrayList drawList = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lotterydraw where drawdate = ?";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(date)});


        if (recordSet.moveToFirst()) {
            HashMap draw = new HashMap();
            draw.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            draw.put("DrawDate", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")));
            draw.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            draw.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            draw.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            drawList.add(draw);
        }
        recordSet.close();
        return drawList;
    }

    /**
     * Same shape as getDrawByDate but matched on DrawId: an empty list or a single map.
     */
    public ArrayList getDrawById(int id) {
        ArrayList drawList = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lotterydraw where drawid = " + id;
        Cursor recordSet = db.rawQuery(sql, null);

        if (recordSet.moveToFirst()) {
            HashMap draw = new HashMap();
            draw.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            draw.put("DrawDate", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")));
            draw.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            draw.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            draw.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            drawList.add(draw);
        }
        recordSet.close();
        return drawList;
    }

    /**
     * Both bounds are inclusive and rows come back in ascending id order, e.g. 5 and 7 give draws
     * 5, 6 and 7 when present, while a start above the end gives an empty list.
     */
    public ArrayList getDrawsInRange(int startTicket, int endTicket) {
        ArrayList drawList = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lotterydraw where drawid >= " + startTicket + " and drawid <= " + endTicket + " order by drawId asc";
        Cursor recordSet = db.rawQuery(sql, null);

        while (recordSet.moveToNext()) {
            HashMap draw = new HashMap();
            draw.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            // Unlike getDrawByDate, this passes the stored DrawDate through
            // DrawDateUtils.reformatDate with the "yyyy-MM-dd" pattern before putting it in the
            // map.
            draw.put("DrawDate", DrawDateUtils.reformatDate("yyyy-MM-dd", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")), "DrawDate"));
            draw.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            draw.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            draw.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            drawList.add(draw);
        }
        recordSet.close();
        return drawList;
    }

    /**
     * Leaves out draws with NoDraw '1' and takes the newest ids first; the argument is appended as
     * the LIMIT text, so "3" yields up to three raw DrawDate strings, newest first.
     */
    public ArrayList getRecentDrawDates(String numberOfDraws) {
        ArrayList drawDates = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select drawdate from lotterydraw where nodraw = '0' order by drawid desc limit " + numberOfDraws;
        Cursor recordSet = db.rawQuery(sql, null);
        while (recordSet.moveToNext()) {
            drawDates.add(recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")));
        }
        recordSet.close();
        return drawDates;
    }

    /**
     * SQLiteDatabase.insert returns the new row id or -1 on failure; because DrawId is INTEGER
     * PRIMARY KEY the row id equals DrawId, which addMissingDraws relies on, and "Comment" as the
     * null-column hack lets an empty ContentValues still insert a row.
     */
    public long insertDraw(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("LotteryDraw", "Comment", contentValues);
    }

    /**
     * Same insert as insertDraw with the returned row id discarded.
     */
    public void saveDraw(ContentValues nfcContentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("LotteryDraw", "Comment", nfcContentValues);
    }

    /**
     * Returns the AUTOINCREMENT LotteryId of the new row, or -1 when the insert fails; columns
     * missing from the values take the schema defaults, e.g. Repeat '0'.
     */
    public long insertLottery(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("Lottery", "Comment", contentValues);
    }

    public long insertLotteryMultiple(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("LotteryMultiple", "Comment", contentValues);
    }

    public void insertScannerLottery(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("ScannerLottery", "Comment", contentValues);
    }

    /**
     * Empties ScannerLottery completely, with no per-draw filter.
     */
    public void clearScannerLottery() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from ScannerLottery");
    }

    /**
     * The update matches DrawDate with LIKE, so ASCII case is ignored and % or _ in the date act
     * as wildcards, while the id lookup that follows uses exact equality; when no draw has that
     * date the id stays "0" and that value is still passed to TicketMatcher.
     */
    public void updateDrawByDate(ContentValues contentValues, TicketMatcher ticketMatcher) {
        SQLiteDatabase db = this.getReadableDatabase();
        String drawDate = contentValues.getAsString("DrawDate");
        db.update("LotteryDraw", contentValues, "DrawDate LIKE ?", new String[]{drawDate});
        String drawId = "0";

        String sql = "select drawid from lotterydraw where drawdate = ?";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(drawDate)});
        if (recordSet.moveToFirst()) {
            drawId = recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId"));
        }
        recordSet.close();


        // recalculateTicketMatches runs before updateMatchesForDraw, the same order used by
        // importDraw and addMissingDraws.
        ticketMatcher.recalculateTicketMatches(drawId);
        ticketMatcher.updateMatchesForDraw(drawId);
    }

    /**
     * DrawId is compared with LIKE against the given text, so a plain numeric string matches only
     * that one draw.
     */
    public void updateDrawById(ContentValues contentValues, String drawId) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.update("LotteryDraw", contentValues, "DrawId LIKE ?", new String[]{drawId});
    }

    /**
     * The row id is turned into text and matched with LIKE, so only the entry with exactly that
     * LotteryId is updated.
     */
    public void updateLottery(ContentValues contentValues, long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.update("Lottery", contentValues, "LotteryId LIKE ?", new String[]{String.valueOf(id)});
    }

    public void updateLotteryMultiple(ContentValues contentValues, long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.update("LotteryMultiple", contentValues, "LotteryId LIKE ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns "" rather than null when no draw has the date; importMultiples and importLotteries
     * test the length and stop, importDraw does not.
     */
    public String getDrawIdByDate(String date) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select drawId from lotterydraw where drawdate = ?";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(date)});
        String drawId = "";
        if (recordSet.moveToFirst()) {
            drawId = recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId"));
        }
        recordSet.close();
        return drawId;
    }

    /**
     * True when the draw already holds a Lottery row with this exact number, whatever its Status
     * or Repeat; imports and repeat copying use it to avoid duplicate numbers per draw.
     */
    public boolean lotteryExists(String lotteryNumber, Long drawId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lottery where lotterynumber = ? and drawid =" + drawId;
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryNumber)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * Narrower than lotteryExists: the matching row must also carry Repeat '1'.
     */
    public boolean hasRepeatLottery(String lotteryNumber, Long drawId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select repeat from lottery where lotterynumber = ? and drawid =" + drawId + " and repeat ='1'";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryNumber)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * status = 1 compares against the text column with an integer literal; SQLite applies the
     * column's TEXT affinity to the literal, so a stored '1' matches.
     */
    public boolean isLotteryActive(String lotteryId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lottery where lotteryId = ? and status = 1";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryId)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * LotteryMultiple counterpart of lotteryExists, keyed on number and draw.
     */
    public boolean multipleExists(String lotteryNumber, Long drawId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lotterymultiple where lotterynumber = ? and drawid =" + drawId;
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryNumber)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * LotteryMultiple counterpart of hasRepeatLottery.
     */
    public boolean hasRepeatMultiple(String lotteryNumber, Long drawId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select repeat from lotterymultiple where lotterynumber = ? and drawid =" + drawId + " and repeat ='1'";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryNumber)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * LotteryMultiple counterpart of isLotteryActive, with the same text-affinity comparison.
     */
    public boolean isMultipleActive(String lotteryId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql;
        sql = "select * from lotterymultiple where lotteryId = ? and status = 1";
        Cursor recordSet = db.rawQuery(sql, new String[]{String.valueOf(lotteryId)});
        boolean result = recordSet.moveToFirst();
        recordSet.close();
        return result;
    }

    /**
     * The inner join leaves out entries whose DrawId has no draw row; each map adds the draw's
     * DrawDate, run through the same reformatDate call as getDrawsInRange, and omits Repeat and
     * Comment.
     */
    public ArrayList getLotteriesInDrawRange(int fromDrawId, int toDrawId) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select drawdate, lottery.* from lottery inner join lotterydraw\n" +
                " on lottery.drawid = lotterydraw.drawid where lottery.drawid >= " + fromDrawId + " and lottery.drawid <= " + toDrawId + " order by lottery.drawId asc";
        Cursor recordSet = db.rawQuery(sql, null);

        while (recordSet.moveToNext()) {
            HashMap ticket = new HashMap();
            ticket.put("DrawDate", DrawDateUtils.reformatDate("yyyy-MM-dd", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")), "DrawDate"));
            ticket.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            entries.add(ticket);
        }
        recordSet.close();
        return entries;
    }

    /**
     * sortCol "DateCreated" orders by creation time alone, "Matching_Num" breaks ties by status
     * then newest DateCreated, and "" drops ordering; e.g. "Matching_Num" with desc true gives "
     * order by Matching_Num desc, status desc, datecreated desc". activeOnly keeps only rows with
     * Status '1'.
     */
    public ArrayList getLotteriesByDraw(int drawId, String sortCol, Boolean desc, boolean activeOnly) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "";
        String orderClause = " order by ";
        if (sortCol.equals("DateCreated")) {
            if (desc) {
                orderClause += "DateCreated" + " desc";
            } else {
                orderClause += "DateCreated" + " asc";
            }
        } else if (sortCol.equals("Matching_Num")) {
            if (desc) {
                orderClause += "Matching_Num" + " desc, status desc, datecreated desc";
            } else {
                orderClause += "Matching_Num" + " asc, status desc, datecreated desc";
            }
        } else if (sortCol.equals("")) {
            orderClause = "";
        }

        sql = "select * from lottery where drawid = " + drawId + (activeOnly ? " and status = '1'" : "") + orderClause;
        Cursor recordSet = db.rawQuery(sql, null);

        while (recordSet.moveToNext()) {
            HashMap ticket = new HashMap();
            ticket.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            ticket.put("Repeat", recordSet.getString(recordSet.getColumnIndexOrThrow("Repeat")));
            entries.add(ticket);
        }
        recordSet.close();
        return entries;
    }

    /**
     * Same sorting and filtering as getLotteriesByDraw, read from LotteryMultiple and adding
     * Multiple_Type to each map.
     */
    public ArrayList getMultiplesByDraw(int drawId, String sortCol, Boolean desc, Boolean activeOnly) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "";
        String orderClause = " order by ";
        if (sortCol.equals("DateCreated")) {
            if (desc) {
                orderClause += "DateCreated" + " desc";
            } else {
                orderClause += "DateCreated" + " asc";
            }
        } else if (sortCol.equals("Matching_Num")) {
            if (desc) {
                orderClause += "Matching_Num" + " desc, status desc, datecreated desc";
            } else {
                orderClause += "Matching_Num" + " asc, status desc, datecreated desc";
            }
        } else if (sortCol.equals("")) {
            orderClause = "";
        }

        sql = "select * from lotterymultiple where drawid = " + drawId + (activeOnly ? " and status = '1'" : "") + orderClause;
        Cursor recordSet = db.rawQuery(sql, null);

        while (recordSet.moveToNext()) {
            HashMap ticket = new HashMap();
            ticket.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Multiple_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Multiple_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            ticket.put("Repeat", recordSet.getString(recordSet.getColumnIndexOrThrow("Repeat")));
            entries.add(ticket);
        }
        recordSet.close();
        return entries;
    }

    /**
     * Same sorting and filtering as getLotteriesByDraw over ScannerLottery.
     */
    public ArrayList getScannerLotteriesByDraw(int drawId, String sortCol, Boolean desc, boolean activeOnly) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "";
        String orderClause = " order by ";
        if (sortCol.equals("DateCreated")) {
            if (desc) {
                orderClause += "DateCreated" + " desc";
            } else {
                orderClause += "DateCreated" + " asc";
            }
        } else if (sortCol.equals("Matching_Num")) {
            if (desc) {
                orderClause += "Matching_Num" + " desc, status desc, datecreated desc";
            } else {
                orderClause += "Matching_Num" + " asc, status desc, datecreated desc";
            }
        } else if (sortCol.equals("")) {
            orderClause = "";
        }

        sql = "select * from scannerlottery where drawid = " + drawId + (activeOnly ? " and status = '1'" : "") + orderClause;
        Cursor recordSet = db.rawQuery(sql, null);

        while (recordSet.moveToNext()) {
            HashMap ticket = new HashMap();
            ticket.put("DrawId", recordSet.getString(recordSet.getColumnIndexOrThrow("DrawId")));
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            // Repeat is always reported as "" for scanner rows rather than read from the table's
            // Repeat column.
            ticket.put("Repeat", "");
            entries.add(ticket);
        }
        recordSet.close();
        return entries;
    }

    /**
     * At most one map, with no DrawId or Repeat key; addQuickPickLottery reads element 0 of this
     * list.
     */
    public ArrayList getLotteryById(int id) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from lottery where lotteryid = " + id;
        Cursor recordSet = db.rawQuery(sql, null);

        if (recordSet.moveToFirst()) {
            HashMap ticket = new HashMap();
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            entries.add(ticket);
        }
        recordSet.close();
        return entries;
    }

    /**
     * LotteryMultiple counterpart of getLotteryById, adding Multiple_Type, which
     * addQuickPickMultiple copies.
     */
    public ArrayList getMultiplesByLotteryId(int id) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from lotterymultiple where lotteryid = " + id;
        Cursor recordSet = db.rawQuery(sql, null);

        if (recordSet.moveToFirst()) {
            HashMap ticket = new HashMap();
            ticket.put("LotteryId", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryId")));
            ticket.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
            ticket.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
            ticket.put("Win_Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Win_Status")));
            ticket.put("Matching_Num", recordSet.getString(recordSet.getColumnIndexOrThrow("Matching_Num")));
            ticket.put("Multiple_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Multiple_Type")));
            ticket.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
            ticket.put("DateCreated", recordSet.getString(recordSet.getColumnIndexOrThrow("DateCreated")));
            entries.add(ticket);
        }
        recordSet.close();
        return entries;

    }

    /**
     * Only the LotteryId entry of the values is used; if it is absent String.valueOf gives the
     * text "null", which matches no integer id, so nothing is deleted.
     */
    public void deleteLottery(ContentValues contentValues) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("Lottery", "LotteryId LIKE ?", new String[]{String.valueOf(contentValues.get("LotteryId"))});
    }

    public void deleteLotteryMultiple(ContentValues contentValues) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("LotteryMultiple", "LotteryId LIKE ?", new String[]{String.valueOf(contentValues.get("LotteryId"))});
    }

    /**
     * Parses nodeJson as an array of objects and uses the first object holding an array under
     * nodeName; element 0 of that array supplies DrawDate and LotteryNumber. An available number
     * is written, with the default comment, onto the draw found by date, and the draw id then goes
     * to TicketMatcher; a "not available" number leaves the draw untouched.
     */
    public void importDraw(String nodeJson, String nodeName) {
        try {
            // Overwritten on each pass of the loop, so it ends null when no object has nodeName
            // and stays empty only for an input "[]", which then stops at the optJSONObject check.
            JSONArray bodyArr = new JSONArray();
            JSONArray jsonArray = new JSONArray(nodeJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bodyArr = jsonObject.optJSONArray(nodeName);
                if (bodyArr != null) {
                    break;
                }
            }
            if (bodyArr == null) return;
            JSONObject jsonObject = bodyArr.optJSONObject(0);
            if (jsonObject == null) return;
            String drawDate = jsonObject.getString("DrawDate");
            String drawId = getDrawIdByDate(drawDate);
            ContentValues nfcContentValues = new ContentValues();
            nfcContentValues.put("LotteryNumber", jsonObject.getString("LotteryNumber"));
            nfcContentValues.put("Comment", defaultComment);
            if (isNumberAvailable(jsonObject.getString("LotteryNumber"))) {
                TicketMatcher ticketMatcher = new TicketMatcher();
                updateDrawById(nfcContentValues, drawId);
                ticketMatcher.recalculateTicketMatches(drawId);
                ticketMatcher.updateMatchesForDraw(drawId);
            }
        } catch (JSONException e) {
            // Malformed JSON, a non-object element or a missing DrawDate or LotteryNumber key ends
            // the import here and is reported to Crashlytics instead of being thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inserts the entries under nodeName into LotteryMultiple for one draw, skipping numbers the
     * draw already holds, and copies Repeat '1' entries forward to later draws; the draw is found
     * by date, and a date with no draw ends the import with nothing written.
     */
    public void importMultiples(String nodeJson, String nodeName) {
        try {
            JSONArray bodyArr = new JSONArray();
            JSONArray jsonArray = new JSONArray(nodeJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bodyArr = jsonObject.optJSONArray(nodeName);
                if (bodyArr != null) {
                    break;
                }
            }

            if (bodyArr == null) return;

            // The draw date is not taken from the entries: the outer array's last object must
            // carry an NfcDrawDate array whose first object holds DrawDate.
            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
            JSONArray lotteryDrawArr = jsonObject.optJSONArray("NfcDrawDate");
            if (lotteryDrawArr == null) return;
            JSONObject drawObj = lotteryDrawArr.getJSONObject(0);

            String drawDate = drawObj.getString("DrawDate");
            String drawId = getDrawIdByDate(drawDate);
            if (drawId.length() <= 0) return;
            for (int i = 0; i < bodyArr.length(); i++) {
                jsonObject = bodyArr.getJSONObject(i);
                // A number already stored for the draw is skipped, as importLotteries does.
                if (multipleExists(jsonObject.getString("LotteryNumber"), Long.parseLong(drawId)))
                    continue;
                ContentValues multipleContentValues = new ContentValues();
                multipleContentValues.put("DrawId", drawId);
                multipleContentValues.put("LotteryNumber", jsonObject.getString("LotteryNumber"));
                // getString throws JSONException when Lottery_Type, Multiple_Type, Status or
                // Repeat is missing, which stops the loop; rows inserted before that point stay in
                // the table.
                multipleContentValues.put("Lottery_Type", jsonObject.getString("Lottery_Type"));
                multipleContentValues.put("Multiple_Type", jsonObject.getString("Multiple_Type"));
                multipleContentValues.put("Status", jsonObject.getString("Status"));
                multipleContentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
                multipleContentValues.put("Comment", defaultComment);
                multipleContentValues.put("Repeat", jsonObject.getString("Repeat"));

                insertLotteryMultiple(multipleContentValues);
                if (multipleContentValues.getAsString("Repeat").equals("1")) {
                    // Passes the same ContentValues, whose DrawId is then rewritten draw by draw;
                    // a fresh ContentValues is built each pass, so the next entry is unaffected.
                    repeatEntriesToLatestDraw(multipleContentValues, context.getResources().getString(R.string.MultipleDBTable));
                }
            }
            // Runs once whenever the body had entries, even when every entry was skipped as a
            // duplicate.
            if (bodyArr.length() > 0) {
                TicketMatcher ticketMatcher = new TicketMatcher();
                ticketMatcher.updateMatchesForDraw(drawId);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Same flow as importMultiples against the Lottery table, using lotteryExists for duplicates
     * and the LotteryDBTable string for repeat copying.
     */
    public void importLotteries(String nodeJson, String nodeName) {
        try {
            JSONArray bodyArr = new JSONArray();

            JSONArray jsonArray = new JSONArray(nodeJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bodyArr = jsonObject.optJSONArray(nodeName);
                if (bodyArr != null) {
                    break;
                }
            }

            if (bodyArr == null) return;

            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
            JSONArray lotteryDrawArr = jsonObject.optJSONArray("NfcDrawDate");
            if (lotteryDrawArr == null) return;
            JSONObject drawObj = lotteryDrawArr.getJSONObject(0);

            String drawDate = drawObj.getString("DrawDate");
            String drawId = getDrawIdByDate(drawDate);
            if (drawId.length() <= 0) return;
            for (int i = 0; i < bodyArr.length(); i++) {
                jsonObject = bodyArr.getJSONObject(i);
                if (lotteryExists(jsonObject.getString("LotteryNumber"), Long.parseLong(drawId)))
                    continue;
                ContentValues lotteryContentValues = new ContentValues();
                lotteryContentValues.put("DrawId", drawId);
                lotteryContentValues.put("LotteryNumber", jsonObject.getString("LotteryNumber"));
                lotteryContentValues.put("Lottery_Type", jsonObject.getString("Lottery_Type"));
                lotteryContentValues.put("Status", jsonObject.getString("Status"));
                lotteryContentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
                lotteryContentValues.put("Repeat", jsonObject.getString("Repeat"));
                lotteryContentValues.put("Comment", defaultComment);
                insertLottery(lotteryContentValues);
                if (lotteryContentValues.getAsString("Repeat").equals("1")) {
                    repeatEntriesToLatestDraw(lotteryContentValues, context.getResources().getString(R.string.LotteryDBTable));
                }
            }
            // After the loop this calls recalculateTicketMatches, where importMultiples calls
            // updateMatchesForDraw.
            if (bodyArr.length() > 0) {
                TicketMatcher ticketMatcher = new TicketMatcher();
                ticketMatcher.recalculateTicketMatches(drawId);
            }
        } catch (JSONException e) {
            // JSON errors here are printed rather than sent to Crashlytics as in the other two
            // imports.
            e.printStackTrace();
        }

    }

    /**
     * Copies the number of an existing Lottery row into a new row for the application's
     * currentDrawId, typed "QuickPick" and active; no duplicate check is made, Repeat takes its
     * default '0', and an id with no row makes get(0) throw IndexOutOfBoundsException.
     */
    public void addQuickPickLottery(int lotteryId) {
        ContentValues lotteryContentsValue = new ContentValues();
        ArrayList selectedLotteryArray = getLotteryById(lotteryId);
        lotteryContentsValue.put("DrawId", ((GlobalValue) context.getApplicationContext()).currentDrawId);
        lotteryContentsValue.put("LotteryNumber", (String) ((HashMap) selectedLotteryArray.get(0)).get("LotteryNumber"));
        lotteryContentsValue.put("Lottery_Type", "QuickPick");
        lotteryContentsValue.put("Status", "1");
        lotteryContentsValue.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
        insertLottery(lotteryContentsValue);
    }

    /**
     * LotteryMultiple counterpart of addQuickPickLottery, also carrying over the source row's
     * Multiple_Type.
     */
    public void addQuickPickMultiple(int lotteryId) {
        ContentValues lotteryMultipleContentsValue = new ContentValues();
        ArrayList selectedLotteryMultipleArray = getMultiplesByLotteryId(lotteryId);
        lotteryMultipleContentsValue.put("DrawId", ((GlobalValue) context.getApplicationContext()).currentDrawId);
        lotteryMultipleContentsValue.put("LotteryNumber", (String) ((HashMap) selectedLotteryMultipleArray.get(0)).get("LotteryNumber"));
        lotteryMultipleContentsValue.put("Lottery_Type", "QuickPick");
        lotteryMultipleContentsValue.put("Multiple_Type", (String) ((HashMap) selectedLotteryMultipleArray.get(0)).get("Multiple_Type"));
        lotteryMultipleContentsValue.put("Status", "1");
        lotteryMultipleContentsValue.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
        insertLotteryMultiple(lotteryMultipleContentsValue);
    }

    /**
     * Steps the draw id by one from the entry's DrawId up to the highest DrawId in the table,
     * inserting a copy into each draw that does not already hold the number; e.g. DrawId 10 with
     * latest 13 tries draws 11, 12 and 13. Ids are counted, not read from the table, and an empty
     * draw table leaves latest at 0 so nothing is copied.
     */
    public void repeatEntriesToLatestDraw(ContentValues contentValuesToRepeat, String tableType) {
        SQLiteDatabase db = this.getReadableDatabase();

        // copies the entry into every later draw up to the latest draw in the database
        int currentDrawId = Integer.parseInt(contentValuesToRepeat.getAsString("DrawId"));
        TicketMatcher ticketMatcher = new TicketMatcher();

        String sql = "select drawDate, drawId from lotterydraw where drawid = (Select max(drawid) from lotterydraw)";
        Cursor recordSet = db.rawQuery(sql, null);
        int latestDrawId = 0;

        if (recordSet.moveToFirst()) {
            latestDrawId = recordSet.getInt(recordSet.getColumnIndexOrThrow("DrawId"));
        }
        recordSet.close();

        while (latestDrawId > currentDrawId) {
            currentDrawId++;
            contentValuesToRepeat.remove("DrawId");
            contentValuesToRepeat.put("DrawId", currentDrawId);
            // Any tableType other than the LotteryDBTable resource string goes to LotteryMultiple,
            // and each inserted copy is followed by the matching TicketMatcher call for that draw
            // id.
            if (tableType.equals(context.getResources().getString(R.string.LotteryDBTable))) {
                if (!lotteryExists(contentValuesToRepeat.getAsString("LotteryNumber"), Long.parseLong(String.valueOf(currentDrawId)))) {
                    insertLottery(contentValuesToRepeat);
                    ticketMatcher.recalculateTicketMatches(String.valueOf(currentDrawId));
                }
            } else {
                if (!multipleExists(contentValuesToRepeat.getAsString("LotteryNumber"), Long.parseLong(String.valueOf(currentDrawId)))) {
                    insertLotteryMultiple(contentValuesToRepeat);
                    ticketMatcher.updateMatchesForDraw(String.valueOf(currentDrawId));
                }
            }
        }
    }

    /**
     * Precondition: at least one draw row must exist, since latestDate is only set from the newest
     * row. Each pass deactivates the newest draw, runs TicketMatcher on it, appends the next draw
     * as "Not Available", then copies the Repeat '1' entries of the deactivated draw into the new
     * one; the newest DrawId is returned, unchanged when the dates are already current.
     */
    public long addMissingDraws() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // Today's date is parsed with the same "DrawDate" pattern as stored dates so the before()
        // comparison below works on equal terms.
        Date dateNow = DrawDateUtils.parseCurrentDate("DrawDate");
        Date latestDate = null;
        TicketMatcher ticketMatcher = new TicketMatcher();
        // One creation stamp is shared by every new draw row, while copied entries below take a
        // fresh stamp per row.
        String createdDate = DrawDateUtils.formatCurrentDate("DateCreated");

        int latestDrawId = 0;
        String sql = "select drawDate, drawId from lotterydraw where drawid = (Select max(drawid) from lotterydraw)";
        Cursor recordSet = db.rawQuery(sql, null);
        if (recordSet.moveToFirst()) {
            latestDate = DrawDateUtils.parseDate(recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")), "DrawDate");
            latestDrawId = recordSet.getInt(recordSet.getColumnIndexOrThrow("DrawId"));
        }
        recordSet.close();

        // E.g. newest draw 40 with two draw dates still before today: pass one deactivates 40,
        // adds 41 and copies 40's repeat entries; pass two deactivates 41, adds 42 and copies
        // 41's, including the copies just made, so repeat entries chain forward until a new draw's
        // date is no longer before today.
        while (latestDate.before(dateNow)) {
            String newDrawDateStr = DrawDateUtils.getNextDrawDate(latestDate);
            int newDrawId = latestDrawId + 1;

            contentValues.put("DrawId", newDrawId);
            contentValues.put("DrawDate", newDrawDateStr);
            contentValues.put("LotteryNumber", "Not Available");
            contentValues.put("Status", "1");
            contentValues.put("DateCreated", createdDate);

            // Marks the previous draw Status '0' before its matches are recalculated, so
            // TicketMatcher sees it already closed.
            db.execSQL("update lotterydraw set status ='0' where drawid = " + latestDrawId); //deactivate the previous draw
            ticketMatcher.recalculateTicketMatches(String.valueOf(latestDrawId));
            ticketMatcher.updateMatchesForDraw(String.valueOf(latestDrawId));
            // insertDraw returns the row id, which equals the DrawId just written because DrawId
            // is the INTEGER PRIMARY KEY.
            latestDrawId = Integer.parseInt(String.valueOf(insertDraw(contentValues)));
            contentValues.clear();

            // Re-reading the newest row advances latestDate, the value the loop condition tests.
            sql = "select drawDate, drawId from lotterydraw where drawid = (Select max(drawid) from lotterydraw)";
            recordSet = db.rawQuery(sql, null);
            if (recordSet.moveToFirst()) {
                latestDate = DrawDateUtils.parseDate(recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate")), "DrawDate");
                latestDrawId = recordSet.getInt(recordSet.getColumnIndexOrThrow("DrawId"));
            }
            recordSet.close();

            // latestDrawId - 1 is the draw deactivated in this pass, whose repeat entries now move
            // into the new draw.
            sql = "select lotterynumber, lottery_type, status from lottery where repeat = '1' and drawid = " + (latestDrawId - 1);
            recordSet = db.rawQuery(sql, null);

            while (recordSet.moveToNext()) {
                contentValues.put("DrawId", latestDrawId);
                contentValues.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
                contentValues.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
                contentValues.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
                contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
                // Copies keep Repeat '1' so the next pass carries them on; unlike
                // repeatEntriesToLatestDraw, no existing-number check is made before inserting.
                contentValues.put("Comment", "Repeating from previous");
                contentValues.put("Repeat", "1");
                insertLottery(contentValues);
                contentValues.clear();
            }
            recordSet.close();

            sql = "select lotterynumber, lottery_type, multiple_type, status from lotterymultiple where repeat = '1' and drawid = " + (latestDrawId - 1);
            recordSet = db.rawQuery(sql, null);

            while (recordSet.moveToNext()) {
                contentValues.put("DrawId", latestDrawId);
                contentValues.put("LotteryNumber", recordSet.getString(recordSet.getColumnIndexOrThrow("LotteryNumber")));
                contentValues.put("Lottery_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Lottery_Type")));
                contentValues.put("Multiple_Type", recordSet.getString(recordSet.getColumnIndexOrThrow("Multiple_Type")));
                contentValues.put("Status", recordSet.getString(recordSet.getColumnIndexOrThrow("Status")));
                contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
                contentValues.put("Comment", "Repeating from previous");
                contentValues.put("Repeat", "1");
                insertLotteryMultiple(contentValues);
                contentValues.clear();
            }
            recordSet.close();
        }
        return latestDrawId;
    }


    /**
     * Finds the lowest DrawId whose number is exactly 'Not Available', a case-sensitive equality
     * unlike isNumberAvailable's check, and returns its DrawDate; when no draw qualifies min() is
     * NULL and "" is returned.
     */
    public String getFirstUnavailableDrawDate() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select drawdate from lotterydraw where drawid = (select min(drawid) from lotterydraw where lotterynumber = 'Not Available')";
        Cursor recordSet = db.rawQuery(sql, null);
        String date = "";
        if (recordSet.moveToFirst()) {
            date = recordSet.getString(recordSet.getColumnIndexOrThrow("DrawDate"));
        }
        recordSet.close();
        return date;
    }


}
