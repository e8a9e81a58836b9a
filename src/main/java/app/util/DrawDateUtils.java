/*
 * Parses and formats draw dates held as "dd/MM/yyyy" text, or as "dd/MM/yyyy HH:mm:ss" for any
 * other format tag, and works out the next draw date from a given one. The format tag is compared
 * by reference against the "DrawDate" literal, so callers pass that literal to get the day-only
 * pattern.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DrawDateUtils {
    /**
     * When the text does not match the chosen pattern, prints the stack trace and returns null.
     */
    public static Date parseDate(String drawDate, String inputFormat) {
        SimpleDateFormat dateFormat;
        if (inputFormat == "DrawDate")
            dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        else
            dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

        try {
            return dateFormat.parse(drawDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses with the tagged pattern, then formats with outputFormat in the device default locale.
     * For example, "E dd MMMM yyyy" gives a short weekday, a two-digit day, the full month name
     * and the year. A parse failure is recorded with Crashlytics.
     */
    public static String reformatDate(String outputFormat, String date, String inputFormat) {
        Date dateObj = null;
        try {
            SimpleDateFormat inputDateFormat;
            if (inputFormat == "DrawDate")
                inputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            else
                inputDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

            dateObj = inputDateFormat.parse(date);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
        return outputDateFormat.format(dateObj);
    }

    /**
     * Round-trips the current time through text, so anything finer than the pattern is dropped;
     * with "DrawDate" the result is midnight today.
     */
    public static Date parseCurrentDate(String dateFormat) {
        try {
            String currentDate = DrawDateUtils.formatCurrentDate(dateFormat);
            return DrawDateUtils.parseDate(currentDate, dateFormat);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatCurrentDate(String dateFormat) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf;

        if (dateFormat == "DrawDate")
            sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        else
            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

        return sdf.format(cal.getTime());
    }

    /**
     * Copies only year, month and day onto a fresh Calendar, so the time of day is that of the
     * call.
     */
    public static String getNextDrawDate(Date givenDate) {
        String givenYear = new SimpleDateFormat("yyyy").format(givenDate);
        String givenMonth = new SimpleDateFormat("M").format(givenDate);
        String givenDay = new SimpleDateFormat("d").format(givenDate);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(givenYear));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(givenMonth) - 1);//months run from 0 (January) to 11 (December)
        cal.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(givenDay));

        Date dateRangeFiltering = DrawDateUtils.parseDate("31/08/2018", "DrawDate");
        // after() is strict, so the cut-off day itself still steps by seven.
        if (givenDate.after(dateRangeFiltering)) {
            // Example: a Wednesday moves three days to Saturday, and a Saturday moves four days to
            // Wednesday; any other weekday also adds three.
            if (cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY) {
                cal.add(java.util.Calendar.DATE, 4);//from saturday the next draw is on wednesday
            } else {
                cal.add(java.util.Calendar.DATE, 3);//otherwise the next draw is three days later
            }
        } else {
            cal.add(java.util.Calendar.DATE, 7);//before the cut-off date draws were weekly
        }

        Date ndate = cal.getTime();
        // Output uses the day-only draw pattern, ready to pass back to parseDate with "DrawDate".
        return new SimpleDateFormat("dd/MM/yyyy").format(ndate);
    }
}
