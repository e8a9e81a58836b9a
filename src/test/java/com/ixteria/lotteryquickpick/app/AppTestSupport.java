/*
 * Test helpers that start activities through Robolectric as Android would, then pump the main
 * looper until background work has shown its result. launch resolves the intent's class, drives it
 * through setup and waits for MainActivity's list adapter. waitUntil is the shared polling loop,
 * and the text helpers read views back for assertions.
 */
package com.ixteria.lotteryquickpick.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.lotteryquickpick.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app's screens as Android does and waits for their background work.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The launcher's intent for this package, resolved from the manifest as a launcher resolves it. */
    public static Intent launcherIntent() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
        // The first launcher match is taken; with none, get(0) throws.
        ResolveInfo launcher = found.get(0);
        // A copy of the query with the resolved component, so the intent still carries the action,
        // category and package.
        return new Intent(query).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
    }

    /** Starts the launcher activity and waits until its DrawLoader has shown the draw list. */
    public static MainActivity startMain() throws Exception {
        return startMain(launcherIntent());
    }

    public static MainActivity startMain(Intent intent) throws Exception {
        return launch(intent).get();
    }

    /** As startMain, keeping the controller that drives the activity's lifecycle. */
    public static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<MainActivity> type = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup moves the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(type, intent).setup();
        // A non-null listAdapter is taken as the sign that the draw list is ready.
        waitUntil(() -> controller.get().listAdapter != null);
        return controller;
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows sixty seconds of wall time; the condition is checked after each idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // idle runs queued main-thread work, including results that background threads post
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The draw list's rows as the list shows them: date, then the six balls' numbers. */
    public static List<String> drawListText(MainActivity activity) {
        ListView list = activity.findViewById(R.id.drawList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, so the text is what the adapter
            // produces for that position now.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.drawDateText) + " " + text(row, R.id.numberText) + " " + text(row, R.id.numberText2) + " "
                    + text(row, R.id.numberText3) + " " + text(row, R.id.numberText4) + " " + text(row, R.id.numberText5) + " "
                    + text(row, R.id.numberText6));
        }
        return rows;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every view below the given one, depth first. */
    public static List<View> descendants(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            // Children are added after their parent, giving a pre-order list that starts with the
            // view itself.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(descendants(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }
}
