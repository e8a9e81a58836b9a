package com.ixteria.lotteryquickpick.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;

import app.lottery.data.LotteryDatabase;
import app.util.AppUtils;
import app.util.CrashHandler;
import app.util.PreferenceStore;
import app.util.ThemeHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Sends share data through the NDEF push callbacks and receives it through NDEF_DISCOVERED
 * intents, so one screen covers both devices in a transfer.
 */
public class ShareActivity extends AppCompatActivity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
    NfcAdapter nfcAdapter;
    Switch filterSwitch;
    CheckBox drawListCheckBox, quickPickCheckBox, multipleCheckBox;
    Spinner gameSpinner;
    TextView statusText;
    /**
     * Written by buildSharePayload and read in onNdefPushComplete to choose the status message. It
     * starts true, so a push completing before any payload was built reports a zero transfer.
     */
    private boolean payloadEmpty = true;
    /**
     * Used to turn encrypted bytes into a String and back. ISO-8859-1 maps each byte 0-255 to
     * exactly one char, so no byte value is replaced during that step.
     */
    String charsetName = "ISO-8859-1";
    boolean permissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // install the custom crash handler depending on the build mode
        if(getResources().getInteger(R.integer.app_build_mode) == 0) {
            // Only build mode 0 installs the custom handler; other modes keep the default
            // uncaught-exception handling.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        //enable back button on app title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //apply theme when app runs
        ThemeHelper.applyTheme(this, false);

        //check for NFC permission
        checkNfcPermission();
        //if permission is granted proceed to code below otherwise return and wait until
        //the user returns back the permission
        if(!permissionGranted) return;
        // Reached only with permission granted. Otherwise the layout, spinner and status text are
        // never set up until the restart in onRequestPermissionsResult.
        setContentView(R.layout.share);
        // populate the game spinner with recent draw dates
        Spinner gameSpinner = findViewById(R.id.selectShareableSpinner);
        // The number of dates offered comes from the stored dropdown-count preference.
        ArrayList<String> drawDates = new LotteryDatabase(this).getRecentDrawDates(new PreferenceStore(getApplicationContext()).getDrawDateDdlCount());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ddl_item, drawDates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gameSpinner.setAdapter(adapter);

        // Check for available NFC Adapter
        statusText = findViewById(R.id.txtNfcStatus);
        filterSwitch = findViewById(R.id.swDateFilter);
        // Starts on. Its state is passed as the last argument to both list queries in
        // buildSharePayload.
        filterSwitch.setChecked(true);
        // detect of NFC is enabled
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Checked in order: no adapter, adapter disabled, then ready to touch.
        if (nfcAdapter == null) {
            statusText.setText(this.getResources().getString(R.string.nfcNotSupported));
        } else if (!nfcAdapter.isEnabled()) {
            statusText.setText(this.getResources().getString(R.string.nfcNotEnabled));
        } else {
            statusText.setText(this.getResources().getString(R.string.touchInstruction));
            // register this screen to build the message on a touch and to hear when it was sent
            nfcAdapter.setNdefPushMessageCallback(this, this);
            nfcAdapter.setOnNdefPushCompleteCallback(this, this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Covers both a launch by an NDEF intent and a later one stored by onNewIntent through
        // setIntent, since onResume follows onNewIntent.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            handleNfcIntent(getIntent());
        }
    }
    /**
     * Parses the NDEF Message from the intent and saves the received data
     */
    void handleNfcIntent(Intent NfcIntent) {
        // Only the first record of the first message is read, so the application record added by
        // createNdefMessage is ignored. An exception, such as a missing extra, is recorded and
        // leaves the status text as it was. A payload that does not decrypt is recorded by
        // decrypt, which gives "", so nothing is saved.
        try {
            Parcelable[] receivedArray = NfcIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage receivedMessage = (NdefMessage) receivedArray[0];
            // Decoded with the platform default charset.
            String payLoad = new String(receivedMessage.getRecords()[0].getPayload());
            statusText = findViewById(R.id.txtNfcStatus);
            // The sender pushes an empty payload when nothing selected had data, so length 0 shows
            // the touch instruction again.
            if(payLoad.length() > 0){
                //save received data into local database tables
                if (getResources().getString(R.string.app_payload_encrypt).equals("1"))
                    saveReceivedData(AppUtils.decrypt(payLoad.getBytes(charsetName)));
                else saveReceivedData(payLoad);
                // shown only once the save has not thrown
                statusText.setText(this.getResources().getString(R.string.nfcReceiveSuccess));
            }
            else{
                statusText.setText(this.getResources().getString(R.string.touchInstruction));
            }
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent nfcEvent) {
        NdefMessage msgOut;
        // The payload may be "". It is still pushed, and onNdefPushComplete then reports a zero
        // transfer.
        String sharablePayload = buildSharePayload();
        // The application record makes a receiving device open this package when it gets the
        // message.
        msgOut = new NdefMessage(new NdefRecord[] {
                createMimeRecord("application/com.ixteria.lotteryquickpick.app",
                        sharablePayload.getBytes()),
                NdefRecord.createApplicationRecord(getPackageName())
        });
        return msgOut;
    }

    /**
     * Record that contains MIME type data.
     *
     * <p>Mime type of MIME files are typically composed in this format:
     * (category)/(subCategory). A common example is for image/jpg where
     * image is the category and jpg is the sub category type.
     */
    public NdefRecord createMimeRecord(String mimeType, byte[] payload){
        // Type bytes are US-ASCII; the record id is left empty.
        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
        NdefRecord mimeRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
        return mimeRecord;
    }
    /**
     * Build a JSON string from three different tables and put them into an JSON for sharing
     */
    String buildSharePayload() {
        // Returns "" when no selected list had data or on any exception. An exception leaves
        // payloadEmpty at its previous value.
        try {
            String returnString = "";
            //read the user's sharing choices
            gameSpinner = findViewById(R.id.selectShareableSpinner);
            drawListCheckBox = findViewById(R.id.chkDrawDetail);
            quickPickCheckBox = findViewById(R.id.chkQuickPick);
            multipleCheckBox = findViewById(R.id.chkMultiple);
            // An empty spinner gives a null item; the exception is caught and "" is returned.
            String drawDate = gameSpinner.getSelectedItem().toString();
            String drawId = new LotteryDatabase(this).getDrawIdByDate(drawDate);
            JSONArray jArray = new JSONArray();
            //check if user choose to share draw list
            if(drawListCheckBox.isChecked()){
                ArrayList<HashMap<String, String>> dListData = new LotteryDatabase(this).getDrawByDate(drawDate);
                //remove fields that we dont want to share
                for (HashMap<String,String> data : dListData) {
                    data.remove("DrawId");
                    data.remove("DateCreated");
                    data.remove("Status");
                }
                //only add the draw list if it has available
                if (!dListData.get(0).get("LotteryNumber").toLowerCase().contains("not available"))
                    jArray.put(AppUtils.toJsonObject(dListData, "DrawList"));
            }

            //check if user choose to share quick pick list
            if(quickPickCheckBox.isChecked()){
                // drawId is parsed as an int; a null or non-numeric id throws, which also yields
                // "".
                ArrayList<HashMap<String, String>> lData = new LotteryDatabase(this).getLotteriesByDraw(Integer.parseInt(drawId), "DateCreated", true, filterSwitch.isChecked());
                //remove fields that we dont want to share
                for (HashMap<String,String> data : lData) {
                    data.remove("LotteryId");
                    data.remove("Win_Status");
                    data.remove("Matching_Num");
                }
                //only add the quick pick list if it has available
                if(lData.size() > 0) jArray.put(AppUtils.toJsonObject(lData, "QuickPickList"));
            }

            //check if user choose to share multiple list
            if(multipleCheckBox.isChecked()){
                ArrayList<HashMap<String, String>> mData = new LotteryDatabase(this).getMultiplesByDraw(Integer.parseInt(drawId),"DateCreated",true,filterSwitch.isChecked());
                //remove fields that we dont want to share
                for (HashMap<String,String> data : mData) {
                    data.remove("LotteryId");
                    data.remove("Win_Status");
                    data.remove("Matching_Num");
                }
                //only add the multiple list if it has available
                if(mData.size() > 0) jArray.put(AppUtils.toJsonObject(mData, "MultipleList"));
            }
            //add draw date to json object
            if(jArray.length() > 0)
            {
                //create draw date array list
                ArrayList<HashMap<String,String>> ddData = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> drawDateRecord = new HashMap<>();
                drawDateRecord.put("DrawDate", drawDate);
                ddData.add(drawDateRecord);
                //add json object to the main json array
                jArray.put(AppUtils.toJsonObject(ddData, "NfcDrawDate"));
                returnString = jArray.toString();
                payloadEmpty = false;
            }
            else
            {
                payloadEmpty = true;
            }
            //encrypt the payload before returning if option for encryption is set to true
            //otherwise leave as is
            if (returnString.length() > 0 && this.getResources().getString(R.string.app_payload_encrypt).equals("1"))
                return new String(AppUtils.encrypt(returnString),charsetName);
            else
            {
                return returnString;
            }
        }
        catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return "";
    }
    @Override
    public void onNdefPushComplete(NfcEvent nfcEvent) {
        // -1 means an empty push and 1 means data was sent; these match the handler cases.
        final int status = payloadEmpty ? -1 : 1;
        // This callback runs on a binder thread, so the UI update is posted through the handler.
        messageHandler.obtainMessage(status).sendToTarget();
    }
    /**
     * Created without a Looper, so it binds to the thread creating the activity, the main thread.
     */
    private final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case -1: {
                    statusText = findViewById(R.id.txtNfcStatus);
                    statusText.setText(getResources().getString(R.string.nfcZeroTransferDone));
                    break;
                }
                case 1: {
                    statusText = findViewById(R.id.txtNfcStatus);
                    statusText.setText(getResources().getString(R.string.nfcTransferDone));
                    break;
                }
            }
        }
    };
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume gets called after this to handle the intent
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // Only NDEF intents replace the current one; other intents leave getIntent unchanged.
            setIntent(intent);
        }
    }
    void saveReceivedData(String payLoad)
    {
        if(payLoad.length() > 0){
            // A received message may open this screen in a fresh process, before any MainActivity
            // set the database that TicketMatcher reads.
            if (MainActivity.database == null) MainActivity.database = new LotteryDatabase(this);
            // Each import receives the full JSON plus the key of the list it reads.
            new LotteryDatabase(this).importDraw(payLoad, "DrawList");
            new LotteryDatabase(this).importLotteries(payLoad, "QuickPickList");
            new LotteryDatabase(this).importMultiples(payLoad, "MultipleList");
        }
    }
    public void btnClose_onClick(View view) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        AppUtils.startActivityWithExtras(this, MainActivity.class, parameters);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                HashMap<String, String> parameters = new HashMap<String, String>();
                AppUtils.startActivityWithExtras(this, MainActivity.class, parameters);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    void checkNfcPermission() {
        //check if permission is already granted
        if (this.checkSelfPermission(Manifest.permission.NFC)
                != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            // Request code 0 must match the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.NFC}, 0);
        }
        else
        {
            permissionGranted = true;
        }
    }

    //this is called when the permission dialog disappears. If the permission has been
    //granted by the user, restart the application so that the code waiting for the
    //permission runs.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    //restart the application through its launch intent
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    // Restarting through the launch intent runs onCreate again, this time with the
                    // permission held.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
                else if (!permissionGranted)
                {
                    // Shown only on a denial or a cancelled dialog, when the permission was not
                    // already recorded as granted.
                    Toast.makeText(this, this.getResources().getString(R.string.nfcMissingPermission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
