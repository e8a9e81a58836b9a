// Stand-in for Firebase Crashlytics, which is not served here: it logs what it is handed.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * This stub only writes the throwable to the warning log, whereas Crashlytics stores it as a
     * non-fatal event for upload.
     */
    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded exception", throwable);
    }
}
