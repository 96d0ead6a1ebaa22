package com.cyletro.charpa.Tabs.Home;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyletro.charpa.Charpa;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        stop();
    }

    static int approved(String... types) throws Exception {
        JSONArray ads = server.list("ads");
        int n = 0;
        for (int i = 0; i < ads.length(); i++)
            if (ads.getJSONObject(i).getString("ad_status").equals("1")
                    && java.util.Arrays.asList(types).contains(ads.getJSONObject(i).getString("ad_type"))) n++;
        return n;
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listTabsShowTheServersAdsAndARowOpensItsDetail() throws Exception {
        login("2");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        ListView list = c.findViewById(R.id.home_listview);
        waitFor(() -> rows(list) > 0);
        assertEquals(approved("0", "1", "2", "3"), rows(list));
        c.findViewById(R.id.home_zoo).performClick();
        waitFor(() -> rows(list) == approved("3"));
        c.findViewById(R.id.home_lost).performClick();
        waitFor(() -> rows(list) == approved("1", "2"));
        String first = ((NormalModel) list.getAdapter().getItem(1)).getId();
        assertEquals("1", server.find("ads", "id", first).getString("ad_type").replace("2", "1"));
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(NormalDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("ID"));
    }

    @Test
    public void aFailedRequestShowsNoInternetAndItsRetryLoadsHome() throws Exception {
        start().stop();
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        login("2");
        NoInternet.retryBtn.performClick();
        ListView list = c.findViewById(R.id.home_listview);
        waitFor(() -> rows(list) > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(c, R.id.nav_header_username).length() > 0);
    }
}
