/*
 * Applies the theme chosen in the default SharedPreferences to an activity and remembers the
 * applied name in a static field that isDarkTheme reads. During creation, applyTheme also enforces
 * preference defaults and carries out a pending settings reset. restartWithTheme records a name in
 * memory and relaunches the same activity class in a cleared task.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixteria.lotteryquickpick.R;

public abstract class ThemeHelper {
	
	/**
	 * Empty until applyTheme or restartWithTheme assigns it; isDarkTheme treats empty as dark.
	 */
	private static String currentTheme = "";
	
    public static void restartWithTheme(Activity sourceActivity, String theme) {
    	if (sourceActivity == null) return;
    	// Only the static field changes; the preferences are not written.
    	currentTheme = theme;
    	sourceActivity.finish();
        Intent intent = new Intent(sourceActivity, sourceActivity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sourceActivity.startActivity(intent);
    }	
	
	public static void applyTheme(Activity sourceActivity, boolean onCreate) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sourceActivity);
        // True when SetTheme is "HoloDark" or missing.
        boolean darkTheme = (preferences.getString("SetTheme", "HoloDark").equals("HoloDark") ? true : false);
        if (onCreate) {
        	// On creation the theme is always applied. Otherwise a HoloDark preference returns
        	// early and leaves the activity's theme unchanged, while "Material" sets
        	// MaterialTheme.
        	darkTheme = false;
            // With SwitchTheme off, SetTheme is forced back to HoloDark on every creation.
            if (!preferences.getBoolean("SwitchTheme", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SetTheme", "HoloDark");
                editor.commit();
            }
            // A pending reset restores the defaults and clears btnReset, so it runs only once.
            if (preferences.getString("btnReset", "0").equals("1")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("SwitchTheme", false);
                editor.putString("SetTheme", "HoloDark");
                editor.putString("ResultCount", "5");
                editor.putString("DrawDateDdlCount", "10");
                editor.putBoolean("SwitchNumberPicker", false);
                editor.putString("btnReset", "0");
                editor.commit();
            }
        }
        if (darkTheme) return;
        // An unrecognised name matches no branch and leaves the activity's theme as it was, but it
        // is still stored here.
        currentTheme = preferences.getString("SetTheme", "HoloDark");
        if (currentTheme.equals("HoloDark")) sourceActivity.setTheme(R.style.BlackTheme); 
        else if (currentTheme.equals("HoloLight")) sourceActivity.setTheme(R.style.LightTheme); 
        else if (currentTheme.equals("HoloLightDarkBar")) sourceActivity.setTheme(R.style.LightDarkBarTheme); 
        else if (currentTheme.equals("Material")) sourceActivity.setTheme(R.style.MaterialTheme); 
        else if (currentTheme.equals("MaterialLight")) sourceActivity.setTheme(R.style.MaterialLightTheme); 
        else if (currentTheme.equals("MaterialLightDarkBar")) sourceActivity.setTheme(R.style.MaterialLightDarkBarTheme); 
    }
	
	public static boolean isDarkTheme() {
		// True for the empty initial value as well as for "HoloDark".
		if ((currentTheme.equals("")) || (currentTheme.equals("HoloDark"))) return true;
		return false;
	}

}
