/*
 * Static helpers shared across the app: JSON conversion of lists of maps, dp-to-pixel rounding,
 * AES encryption and decryption with a key derived from a fixed string, storage path lookup,
 * network and storage checks, activity restarts, and file reads and writes in an "Export"
 * subfolder. The file helpers get their folder from getStoragePath and touch disk only when
 * isExternalStorageMounted reports mounted storage. When it does not, readFile returns "No error",
 * readFileLines returns an empty list, and the writers do nothing. Most failures are swallowed:
 * crypto and JSON errors go to Crashlytics and file errors to the log, so callers get a fallback
 * value instead of an exception.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;
import com.ixteria.lotteryquickpick.app.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils {

    /**
     * ISO-8859-1 maps each byte to exactly one char and back, so decrypted bytes survive the trip
     * into a String unchanged.
     */
    static String charsetName = "ISO-8859-1";
    /**
     * Source string for the AES key; encrypt and decrypt hash and truncate it the same way, so
     * changing it leaves earlier ciphertext undecryptable.
     */
    static String aesKey = "YOUR_AES_KEY";
    /**
     * Reported by getReady; it starts false and nothing in this class assigns it.
     */
    static boolean ready = false;

    /**
     * Convert an ArrayList of HashMaps into a JSON string
     * @param apps Array list of HashMaps to convert
     * @param name key under which the JSON array is stored
     * @return string contain json data
     */
	public static String toJsonString(ArrayList apps, String name){
		// Returns the text of whatever toJsonObject built, so a JSON failure yields a partly
		// filled object rather than an exception.
		return toJsonObject(apps, name).toString();
	}
    
	/**
	 * Every list element must be a HashMap; any other type throws ClassCastException, which the
	 * JSONException handler does not catch. For example, two maps under name "apps" give
	 * {"apps":[{..},{..}]}, and an empty list gives {"apps":[]}.
	 */
	public static JSONObject toJsonObject(ArrayList apps, String name) {
		JSONArray appsJsonArray = new JSONArray();
		JSONObject appsJsonObject = new JSONObject();
		try {
			for (Object app : apps) appsJsonArray.put(new JSONObject((HashMap) app));
			appsJsonObject.put(name, appsJsonArray);
		} catch (JSONException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return appsJsonObject;
	}
    
	public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.0, so 8, where plain truncation would give 7.
        return (int) ((dp * density) + 0.5f);
	}
    
	/**
	 * Returns "" when any step throws (wrong key, bad padding, null input), so callers cannot tell
	 * an empty plaintext from a failure.
	 */
	public static String decrypt(byte[] secret) {
		try {
			byte[] key = aesKey.getBytes(charsetName);
			// SHA-1 turns a key string of any length into 20 bytes, and the next steps keep 16 of
			// them to make an AES-128 key; encrypt repeats these exact steps, so both sides share
			// one key.
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit (16 bytes)
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			// Plain "AES" leaves the mode and padding to the provider's default; encrypt requests
			// the same string so the two stay compatible.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decoded = cipher.doFinal(secret);
			if (decoded != null) return new String(decoded, charsetName);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return "";
	}
    
	/**
	 * Returns null when any step throws, including on a null secret.
	 */
	public static byte[] encrypt(String secret) {
        byte[] encoded = null;
		try {
			byte[] key = aesKey.getBytes(charsetName);
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit (16 bytes)
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// Characters outside ISO-8859-1 are replaced with '?' during encoding, so they come
			// back from decrypt as '?'.
			encoded = cipher.doFinal(secret.getBytes(charsetName));
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
        return encoded;
	}

    /**
     * Get the path of a sub folder in the app's files storage, external storage if mounted
     * @param subFolder name of the sub folder
     * @return absolute path of the sub folder
     */
    public static String getStoragePath(String subFolder, Context context) {
    	// External files dir first; if the platform returns null for it, the conventional
    	// Android/Data/<package>/files path is built by hand; without mounted storage, internal
    	// files are used. The folder is not created here, so callers run mkdirs themselves.
    	if (isExternalStorageMounted()) {
    		if (context.getExternalFilesDir(null) == null) return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/Data/" + context.getPackageName() + "/files/" + subFolder; 
    		return context.getExternalFilesDir(null).getAbsolutePath() + "/" + subFolder;
    	} else return context.getFilesDir().getAbsolutePath() + "/" + subFolder;
    }

	/**
	 * The context argument is not used; only the static flag is returned.
	 */
	public static Boolean getReady(Context context) {
		return ready;
	}

	public static boolean isExternalStorageMounted() {
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return true;
    	return false;
	}
    
    public static Boolean isNetworkAvailable(Context context) {
    	// All three checks must pass: no active network, not connected, or not available each give
    	// false.
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	if (netInfo == null) return false;
    	if (netInfo.isConnected() == false) return false;
    	if (netInfo.isAvailable() == false) return false;
    	return true;
    }
    
    public static void killApp() {
        // Kills the current process by its own pid and then calls System.exit with status 10; no
        // state is saved first.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

	/**
	 * readLine strips line terminators and the lines are appended with no separator, so a file
	 * holding "a\nb" comes back as "ab". "No error" is returned when storage is unmounted or the
	 * file is missing or empty, and "File read error" is returned on any Throwable, so callers
	 * must compare against these strings.
	 */
	public static String readFile(Context context, String fileName) {
		String result;
		try {
			// Read given file from the Export folder
			if (isExternalStorageMounted()) {
				String fileContent = "";
				String appStorePath = getStoragePath("Export", context);
				File appStoreFolder = new File(appStorePath);
				// Even a read creates the Export folder if it is absent.
				appStoreFolder.mkdirs();
				File file = new File(appStorePath, fileName);
				if (file.exists()) {
					FileInputStream fIn = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader(fIn);
					StringBuilder buffer = new StringBuilder();
					BufferedReader reader = new BufferedReader(isr);
					String readString = "";
					while ((readString = reader.readLine()) != null) buffer.append(readString);
					isr.close();
					// An empty file falls through to the "No error" result rather than returning
					// "".
					if (buffer.length() > 0) {
						fileContent = buffer.toString();
						return fileContent;
					}
				}
			}
			result = "No error";
		} catch (Throwable t) {
			t.printStackTrace();
			result = "File read error";
		}
		return result;
	}

	/**
	 * Read a file and return its contents as an array list where each line is an element
	 * of the list.
	 * @param fileName Name of file to be read
	 * @return Array list containing the lines of file. If any error occurred then only the lines read before it are returned
	 */
	public static ArrayList readFileLines(Context context, String fileName) {
		// One element per line with terminators removed; the list stays empty if storage is
		// unmounted or the file is missing.
		ArrayList<String> list = new ArrayList<String>();
		try {
			if (isExternalStorageMounted()) {
				String appStorePath = getStoragePath("Export", context);
				File appStoreFolder = new File(appStorePath);
				appStoreFolder.mkdirs();
				File file = new File(appStorePath, fileName);
				if (file.exists()) {
					FileInputStream fIn = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader(fIn);
					BufferedReader reader = new BufferedReader(isr);
					String readString = "";
					while ((readString = reader.readLine()) != null) list.add(readString);
					isr.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return list;
	}
    
    public static void deleteRecursively(File files) {
        // Depth-first: children are removed before their directory, because File.delete only
        // removes empty directories. The results of delete are ignored, so a failure is silent.
        if (files.isDirectory()) for (File file : files.listFiles()) deleteRecursively(file);
        files.delete();
    }
            
    public static void sendErrorReport(Activity activity) {
    	// The log file name comes from the error_log_file resource, and the file is looked for
    	// only in the Export folder.
    	String appStorePath = getStoragePath("Export", activity);
    	String fileName = activity.getResources().getString(R.string.error_log_file);
    	File logFile = new File(appStorePath, fileName);
    	if (logFile.exists()) {
    		fileName = appStorePath + "/" + fileName;
	        Intent emailIntent = new Intent(Intent.ACTION_SEND);
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
	        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ activity.getResources().getString(R.string.support_email) });
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ("Error log"));
	        emailIntent.putExtra(Intent.EXTRA_TEXT, "Attachment contain error report");
	        try {
	            // If no app can handle the chooser, the exception is recorded and a toast is shown
	            // instead.
	            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	        } catch (ActivityNotFoundException ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
	            Toast.makeText(activity, "No internet connection!", Toast.LENGTH_SHORT).show();
	        }
    	} else Toast.makeText(activity, "No error report found!", Toast.LENGTH_SHORT).show(); 
    }
    
    /**
     * extraData must not be null because its size is read. A null source does nothing. Otherwise
     * the source is finished, string extras are copied, MainActivity additionally gets
     * isLauncher=false, and NEW_TASK|CLEAR_TASK makes the new activity the only one in a fresh
     * task.
     */
    public static void startActivityWithExtras(Activity sourceActivity, Class destinationActivity, HashMap<String, String> extraData) {
    	if (sourceActivity == null) return;
    	sourceActivity.finish();
        Intent intent = new Intent(sourceActivity, destinationActivity);
        if (extraData.size() > 0) for (Map.Entry<String, String> item : extraData.entrySet()) intent.putExtra(item.getKey(), item.getValue());
        if (destinationActivity == MainActivity.class) intent.putExtra("isLauncher", false); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sourceActivity.startActivity(intent);
    }
    
    /**
     * Removes any old file, then writes with the platform default charset; try-with-resources
     * closes the writer even if write throws, and errors are only logged.
     */
    public static void writeFile(Context context, String content, String fileName) {
		try {
			// Create the file in the Export folder
			if (isExternalStorageMounted()) {
				String appStorePath = getStoragePath("Export", context);
				File appStoreFolder = new File(appStorePath);
				appStoreFolder.mkdirs();
                File file = new File(appStorePath, fileName);
                // If the file already exists then remove the old file
                if (file.exists()) file.delete();
                try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file))) {
                    osw.write(content);
                }
			}
		} catch (Throwable t) {
		    Log.e("Exception", "File write failed: " + t.toString());
		}
    }

	public static void writeStringBuilderToFile(Context context, StringBuilder contentBuilder, String fileName) {
		try {
			// Create the file in the Export folder
			if (isExternalStorageMounted()) {
				String appStorePath = getStoragePath("Export", context);
				File appStoreFolder = new File(appStorePath);
				appStoreFolder.mkdirs();
				File file = new File(appStorePath, fileName);
				// If the file already exists then remove the old file
				if (file.exists()) file.delete();
				try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file))) {
					// Writes the builder's content directly, with no intermediate String;
					// otherwise it behaves like writeFile.
					osw.append(contentBuilder);
				}
			}
		} catch (Throwable t) {
			Log.e("Exception", "File write failed: " + t.toString());
		}
	}
}
