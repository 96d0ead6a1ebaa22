/*
 * Opens existing ads in the edit screens the way my ads does, changes a field or two and submits.
 * The stub server's ads table is then read back. edit registers a MyDeskRefresh receiver on the
 * application before building the screen and counts each broadcast in refreshed. This shows that a
 * saved edit sends exactly one refresh. Ad 1 is edited as user 1 through Edit, and ad 8 as user 2
 * through AddNewLost.
 */
package com.cyletro.charpa.Tabs.AddNew;

import static com.cyletro.charpa.Backend.*;
import static com.cyletro.charpa.Tabs.AddNew.AddNewTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * Counts MyDeskRefresh broadcasts for this test instance. Each test expects exactly 1 once the
     * screen finishes.
     */
    int refreshed;

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the ad for editing as my ads do, and counts the desk's refresh broadcasts. */
    <T extends Activity> T edit(Class<T> screen, String id) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed++;
            }
        }, new IntentFilter("MyDeskRefresh"));
        // Every edit opens with "isZoo" set to "NO" and the ad id under "adsid".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("adsid", id).putExtra("isZoo", "NO");
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    @Test
    public void normalAdIsChangedOnTheServer() throws Exception {
        login("1");
        Edit e = edit(Edit.class, "1");
        // The form is filled in only after typeList arrives, so the shown values are checked after
        // waiting for it.
        waitFor(() -> !e.typeList.isEmpty());
        // The loaded price of ad 1 is shown with thousands separators, as 15,000,000.
        assertEquals("ژرمن شپرد نر 15,000,000", text(e, R.id.addnewnormal_type) + " " + text(e, R.id.addnewnormal_sex)
                + " " + text(e, R.id.addnewnormal_price));
        type(e, R.id.addnewnormal_price, "14000000");
        type(e, R.id.addnewnormal_desc, "توله ژرمن دو ماهه");
        e.findViewById(R.id.addnewnormal_next).performClick();
        waitFor(e::isFinishing);
        JSONObject ad = server.find("ads", "id", "1");
        // The new price is stored as typed, without separators. The type and product type of ad 1
        // stay unchanged.
        assertEquals("14000000 توله ژرمن دو ماهه ژرمن شپرد 0", ad.getString("price") + " " + ad.getString("description")
                + " " + ad.getString("product_type") + " " + ad.getString("ad_type"));
        assertEquals(1, refreshed);
    }

    @Test
    public void lostAdIsChangedOnTheServer() throws Exception {
        login("2");
        AddNewLost l = edit(AddNewLost.class, "8");
        // A non-empty title means ad 8 has loaded into the lost form.
        waitFor(() -> text(l, R.id.addnewlost_title).length() > 0);
        assertEquals("تهران - تهران", text(l, R.id.addnewlost_city));
        type(l, R.id.addnewlost_title, "سگ برای واگذاری");
        l.findViewById(R.id.addnewlost_adopt).performClick();
        // The adopt button was clicked before the submit, so the ad is expected to be stored with
        // ad_type 2. Its city and existing image path are left as they were.
        l.findViewById(R.id.addnewlost_next).performClick();
        waitFor(l::isFinishing);
        JSONObject ad = server.find("ads", "id", "8");
        assertEquals("سگ برای واگذاری 2 1 [\"./uploads/ads/8.jpg\"]", ad.getString("ad_title") + " " + ad.getString("ad_type")
                + " " + ad.getString("city_id") + " " + ad.getJSONArray("images").toString().replace("\\/", "/"));
        assertEquals(1, refreshed);
    }
}
