/*
 * Files ad reports as user 1. The report helper opens the detail of ad 3 through NormalDetailTest,
 * taps its report button, builds the Report activity that was started, types the message and
 * saves. Tests then check the stub server's reports list, or the alerter banner found on the
 * window by its tag.
 */
package com.cyletro.charpa.Others;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetailTest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() {
        login("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }


    Activity report(String msg) throws Exception {
        Activity detail = NormalDetailTest.open("3", false, "");
        detail.findViewById(R.id.normal_detail_report).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals(Report.class.getName(), i.getComponent().getClassName());
        // The report screen must receive the ad id in the ID extra.
        assertEquals("3", i.getStringExtra("ID"));
        Activity a = Robolectric.buildActivity(Report.class, i).setup().get();
        ((EditText) a.findViewById(R.id.report_Edittext)).setText(msg);
        a.findViewById(R.id.report_save).performClick();
        return a;
    }

    @Test
    public void reportIsStored() throws Exception {
        report("آگهی تکراری است");
        waitFor(() -> server.list("reports").length() == 1);
        JSONArray r = server.list("reports");
        // Compares the whole stored record as text, so a missing or extra field fails the test.
        assertEquals("{\"adsid\":\"3\",\"msg\":\"آگهی تکراری است\",\"user\":\"1\"}", r.getJSONObject(0).toString());
    }

    @Test
    public void oneLetterReportIsRefused() throws Exception {
        // A one-letter message is refused on the device: the banner appears at once and nothing is
        // sent.
        Activity a = report("x");
        assertNotNull(a.getWindow().getDecorView().findViewWithTag("alerter"));
        // Waits and idles so that any request already sent would have reached the server before
        // the empty list is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.list("reports").length());
    }

    @Test
    public void aReportTheServerRefusesShowsItsMessage() throws Exception {
        // With a trailing space the text is sent; the server refuses it, and its message must
        // appear as the second text of the banner's second child.
        Activity a = report("x ");
        waitFor(() -> {
            ViewGroup banner = (ViewGroup) a.getWindow().getDecorView().findViewWithTag("alerter");
            return banner != null && ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(1)).getText().toString().equals("متن گزارش کوتاه است");
        });
    }
}
