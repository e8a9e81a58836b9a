/*
 * Holds plain mutable fields on the application object, shared by every screen that casts
 * getApplication() to it.
 */
package utilities;

import android.app.Application;

/**
 * The application object: holds the current draw as DrawLoader finds it, and the ticket the last
 * Generate stored.
 */
public class GlobalValue extends Application {
    public long drawId;
    public String drawDate;
    public long currentDrawId;
    public long lotteryId;
}
