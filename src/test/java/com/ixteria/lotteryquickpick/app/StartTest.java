package com.ixteria.lotteryquickpick.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.DrawDateUtils;
import app.util.DrawLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utilities.GlobalValue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartSeedsTheDrawsAddsTheMissingOnesAndListsTheNewest() throws Exception {
        MainActivity activity = AppTestSupport.startMain();

        assertTrue(new DrawLoader(activity).getDrawFile().exists());
        GlobalValue app = (GlobalValue) activity.getApplication();
        // the newest draw is the first draw date on or after today
        String today = DrawDateUtils.formatCurrentDate("DrawDate");
        assertTrue(!DrawDateUtils.parseDate(app.drawDate, "DrawDate").before(DrawDateUtils.parseDate(today, "DrawDate")));
        assertEquals("Not Available", ((java.util.HashMap) MainActivity.database.getDrawById((int) app.drawId).get(0)).get("LotteryNumber"));

        List<String> rows = AppTestSupport.drawListText(activity);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Draw ") && rows.get(0).endsWith("? ? ? ? ? ?"));
        System.out.println(rows);
    }
}
