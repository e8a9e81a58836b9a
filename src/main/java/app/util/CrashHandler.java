/*
 * Records an uncaught exception before the process ends. The constructor remembers whichever
 * handler was already in place, and uncaughtException writes a dated stack trace to two files,
 * sets a preference flag, and only then forwards the exception to that remembered handler.
 */
package app.util;

import android.content.Context;

import com.ixteria.lotteryquickpick.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception's report into the Export folder, under the crash log that the tools
 * tab shows and the error log that the feedback mail attaches, and asks the next start to offer
 * the feedback mail. The exception then goes on to the handler that was installed before, so the
 * app ends as it would without this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each start installs a new handler: keep the system's, not a handler of an earlier start.
        previousHandler = (current instanceof CrashHandler) ? ((CrashHandler) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        // The report is the current date in the DateCreated format on its own line, followed by
        // the full stack trace.
        String report = DrawDateUtils.formatCurrentDate("DateCreated") + "\n" + stackTrace;
        AppUtils.writeFile(context, report, context.getResources().getString(R.string.extlog_CrashLog));
        AppUtils.writeFile(context, report, context.getResources().getString(R.string.error_log_file));
        // The flag is the string "1", stored under the SendFeedbackNext preference key.
        new PreferenceStore(context).savePreference(context.getResources().getString(R.string.preference_SendFeedbackNext), "1");
        // Forwarding comes last so both files and the flag are written first; with no earlier
        // handler the method simply returns.
        if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
    }
}
