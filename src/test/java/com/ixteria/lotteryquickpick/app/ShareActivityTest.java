/*
 * Tests NFC sharing from end to end inside one Robolectric process. A sender ShareActivity, opened
 * from the main menu, builds an NDEF message through the callbacks it registers on the shadow
 * NfcAdapter. A receiver ShareActivity is then built from an NDEF_DISCOVERED intent that the
 * manifest resolves. Both sides work on one SQLite file, so before receiving, the test deletes the
 * rows the receiver must not have yet, and it resets the static MainActivity.database so the
 * receiver does not reuse the sender's object. The before-hook grants NFC, reports the hardware
 * and feature present and turns auto sync off; assertions read the status text, the decrypted JSON
 * payload and the receiver's stored rows.
 */
package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import app.lottery.data.LotteryDatabase;
import app.util.AppUtils;

import com.ixteria.lotteryquickpick.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * MIME type of the NDEF record; receive resolves the receiving activity through the manifest
     * by this type.
     */
    static final String MIME = "application/com.ixteria.lotteryquickpick.app";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it is cleared to drop any database object left by an earlier
        // test in the same JVM.
        MainActivity.database = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SwitchAutoSyncResult", false).commit();
        // NFC is a normal permission: Android grants it at install from the manifest
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        // Hardware and feature are both reported present here; the status test turns the hardware
        // flag off to reach the not-supported path.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Starts the app, then the Share screen through the main menu, with NFC on. */
    ShareActivity openShareFromMenu() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.menu_Share);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // NFC is enabled after the menu click but before the activity is built, so the screen's
        // setup sees an enabled adapter.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** A touch: the registered callbacks build the message and report the push. */
    NdefMessage push(ShareActivity sender) {
        ShadowNfcAdapter nfc = shadowOf(sender.nfcAdapter);
        // The activity registers itself as the push-complete callback, which is how the push
        // reaches its status text.
        assertSame(sender, nfc.getOnNdefPushCompleteCallback());
        // createNdefMessage builds the message from the screen's current choices; the completion
        // call then updates the status, and idling runs whatever it posted to the main thread.
        NdefMessage message = nfc.getNdefPushMessageCallback().createNdefMessage(null);
        nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The receiving phone: a fresh process, the NDEF intent resolved from the manifest. */
    ShareActivity receive(NdefMessage message) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(MIME).setPackage(app.getPackageName());
        // Resolving through the package manager checks that the manifest routes this action and
        // type to an activity; the class name is then taken from the match.
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        // The same extra the system fills on an NFC discovery, holding the single message.
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});
        // Cleared so the receiver does not reuse the sender's LotteryDatabase object.
        MainActivity.database = null;
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    static String status(Activity activity) {
        return AppTestSupport.text(activity.getWindow().getDecorView(), R.id.txtNfcStatus);
    }

    /**
     * Inserts one QuickPick ticket for drawId, with played stored as Status; multiple sends it to
     * the multiples table with Multiple_Type 7.
     */
    static void addTicket(LotteryDatabase db, boolean multiple, String drawId, String number, String played) {
        ContentValues cv = new ContentValues();
        cv.put("DrawId", drawId);
        cv.put("LotteryNumber", number);
        cv.put("Lottery_Type", "QuickPick");
        cv.put("Status", played);
        cv.put("DateCreated", "01/12/2026 10:00:00");
        cv.put("Repeat", "0");
        if (multiple) {
            cv.put("Multiple_Type", "7");
            db.insertLotteryMultiple(cv);
        } else db.insertLottery(cv);
    }

    @Test
    public void chosenDrawSentFromTheMenuLandsInAFreshReceiversDatabase() throws Exception {
        ShareActivity sender = openShareFromMenu();
        assertEquals(app.getString(R.string.touchInstruction), status(sender));
        Spinner spinner = sender.findViewById(R.id.selectShareableSpinner);
        // The spinner's selected date decides which draw is sent; its id is looked up so the
        // result and the tickets can be attached to that draw.
        String date = spinner.getSelectedItem().toString();
        LotteryDatabase db = MainActivity.database;
        String drawId = db.getDrawIdByDate(date);
        ContentValues result = new ContentValues();
        result.put("LotteryNumber", "03|11|17|25|30|38");
        db.updateDrawById(result, drawId);
        // Against the result 03 11 17 25 30 38, the first ticket shares 03, 11 and 17 (3 matches),
        // the first multiple shares 03, 11, 17 and 25 (4), and the second multiple shares none
        // (0). The unplayed ticket is not sent.
        addTicket(db, false, drawId, "03|11|17|26|31|39", "1");
        addTicket(db, false, drawId, "01|02|04|05|06|07", "0");
        addTicket(db, true, drawId, "03|11|17|25|40|41|42", "1");
        addTicket(db, true, drawId, "01|02|04|05|06|07|08", "1");

        NdefMessage message = push(sender);
        assertEquals(app.getString(R.string.nfcTransferDone), status(sender));
        // The first record carries the app's MIME type, so the receiver's filter matches it.
        assertEquals(MIME, new String(message.getRecords()[0].getType()));
        // encrypted: the date is not readable, and the payload decrypts to the chosen data
        String payload = new String(message.getRecords()[0].getPayload());
        assertFalse(payload.contains(date));
        // The payload text is turned back into bytes with ISO-8859-1 before decryption; the array
        // holds four objects in order: draw details, single tickets, multiples and the draw date.
        JSONArray data = new JSONArray(AppUtils.decrypt(payload.getBytes("ISO-8859-1")));
        assertEquals(4, data.length());
        assertEquals("03|11|17|25|30|38", data.getJSONObject(0).getJSONArray("DrawList").getJSONObject(0).getString("LotteryNumber"));
        // the switch is on: only the played ticket goes
        assertEquals(1, data.getJSONObject(1).getJSONArray("QuickPickList").length());
        assertEquals(2, data.getJSONObject(2).getJSONArray("MultipleList").length());
        assertEquals(date, data.getJSONObject(3).getJSONArray("NfcDrawDate").getJSONObject(0).getString("DrawDate"));

        // the receiver has neither the result nor the tickets, but for the first multiple sent
        db.getWritableDatabase().execSQL("delete from Lottery");
        String first = data.getJSONObject(2).getJSONArray("MultipleList").getJSONObject(0).getString("LotteryNumber");
        db.getWritableDatabase().execSQL("delete from LotteryMultiple where LotteryNumber <> ?", new Object[]{first});
        result.put("LotteryNumber", "Not Available");
        db.updateDrawById(result, drawId);

        ShareActivity receiver = receive(message);
        // The receiver stores the sent result and recomputes the ticket: 3 matching numbers and a
        // win status of 1.
        assertEquals(app.getString(R.string.nfcReceiveSuccess), status(receiver));
        LotteryDatabase stored = new LotteryDatabase(receiver);
        assertEquals("03|11|17|25|30|38", ((HashMap) stored.getDrawByDate(date).get(0)).get("LotteryNumber"));
        List<HashMap> tickets = stored.getLotteriesByDraw(Integer.parseInt(drawId), "", false, false);
        assertEquals(1, tickets.size());
        assertEquals("03|11|17|26|31|39", tickets.get(0).get("LotteryNumber"));
        assertEquals("3", tickets.get(0).get("Matching_Num"));
        assertEquals("1", tickets.get(0).get("Win_Status"));
        List<HashMap> multiples = stored.getMultiplesByDraw(Integer.parseInt(drawId), "", false, false);
        // Two multiples, not three: the one already present was not duplicated and the other was
        // added; the one containing 25 gets 4 matches and the other gets 0.
        assertEquals(2, multiples.size());
        for (HashMap multiple : multiples)
            assertEquals(multiple.get("LotteryNumber").equals("03|11|17|25|40|41|42") ? "4" : "0", multiple.get("Matching_Num"));
    }

    @Test
    public void nothingChosenSendsAnEmptyPayloadThatAsksTheReceiverToTouch() throws Exception {
        ShareActivity sender = openShareFromMenu();
        // Each box starts checked, since a single click on each leaves nothing chosen to send.
        sender.findViewById(R.id.chkDrawDetail).performClick();
        sender.findViewById(R.id.chkQuickPick).performClick();
        sender.findViewById(R.id.chkMultiple).performClick();

        NdefMessage message = push(sender);
        // An empty payload gives the zero-transfer status on the sender, and the receiver shows
        // the touch instruction again.
        assertEquals(0, message.getRecords()[0].getPayload().length);
        assertEquals(app.getString(R.string.nfcZeroTransferDone), status(sender));
        assertEquals(app.getString(R.string.touchInstruction), status(receive(message)));
    }

    @Test
    public void statusTellsNoNfcOrNfcOffAndCloseAndUpReturnToMain() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        // Built without an intent; with no NFC hardware the status reads not supported.
        ShareActivity none = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(app.getString(R.string.nfcNotSupported), status(none));

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        ShareActivity off = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(app.getString(R.string.nfcNotEnabled), status(off));
        // With NFC off, no push-message callback is registered.
        assertNull(shadowOf(off.nfcAdapter).getNdefPushMessageCallback());

        // The Close button is found by its text among all the views in the window.
        for (View view : AppTestSupport.descendants(off.getWindow().getDecorView()))
            if (view instanceof Button && ((Button) view).getText().toString().equals(app.getString(R.string.title_Close))) view.performClick();
        // Close on one screen and Up on the other both start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
        shadowOf(none).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }
}
