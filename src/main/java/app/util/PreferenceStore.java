/*
 * Wraps two preference stores. A named file from the shared_preference string resource holds
 * free-form keys, and the default shared preferences hold app settings with fallback values. Every
 * write uses commit, so it finishes before the method returns.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixteria.lotteryquickpick.R;

public class PreferenceStore {

    Context context;
    public PreferenceStore(Context context){
        this.context = context;
    }

    /**
     * A type of 1 empties the named file; any other type removes only the given key.
     */
    public void clearPreference(int type, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.shared_preference),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(type == 1) {
            editor.clear();
            editor.commit();
        }else{
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Clears the default store only, leaving the named file untouched.
     */
    public void clearAllPreferences() {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }

    public void savePreference(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the count as text because getRecentDraws appends it to its query. A stored "0" or
     * empty value is rewritten to "5" first, and an absent key also gives "5".
     */
    public String getResultCount() {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getString("ResultCount", "5").equals("0") || prefs.getString("ResultCount", "5").equals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("ResultCount", "5");
            edit.commit();
        }
        return prefs.getString("ResultCount", "5");
    }

    /**
     * Same rule as getResultCount, with a fallback of "10".
     */
    public String getDrawDateDdlCount() {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getString("DrawDateDdlCount", "10").equals("0") || prefs.getString("DrawDateDdlCount", "10").equals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("DrawDateDdlCount", "10");
            edit.commit();
        }
        return prefs.getString("DrawDateDdlCount", "10");
    }

    /**
     * A true or absent value is written back as true, so the key then exists; a stored false is
     * left and returned.
     */
    public Boolean getAutoSyncResult() {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("SwitchAutoSyncResult", true)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("SwitchAutoSyncResult", true);
            edit.commit();
        }
        return prefs.getBoolean("SwitchAutoSyncResult", true);
    }

    /**
     * Same write-back rule as getAutoSyncResult, so an absent key counts as hiding void draws.
     */
    public Boolean getHideVoidDraws() {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("SwitchHideVoidDraws", true)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("SwitchHideVoidDraws", true);
            edit.commit();
        }
        return prefs.getBoolean("SwitchHideVoidDraws", true);
    }

    /**
     * Returns an empty string for a key not in the named file.
     */
    public String getPreference(String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.shared_preference),Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
