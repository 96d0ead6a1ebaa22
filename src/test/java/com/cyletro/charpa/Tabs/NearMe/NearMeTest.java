/*
 * Tests the NearMe fragment, hosted like the other tabs, with user 2 logged in and both location
 * permissions granted before each test. When a last known GPS location is set, the list must order
 * ads by distance from it, and a row must open that ad's detail. When no location is set, a
 * message shows and the list stays empty.
 */
package com.cyletro.charpa.Tabs.NearMe;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.cyletro.charpa.Tabs.Hosts;
import com.cyletro.charpa.Tabs.Home.NormalModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearMeTest {
    @Before
    public void setUp() {
        login("2");
        // Both permissions are granted in setUp, so in the second test only the missing last known
        // position can cause the message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void listsTheNearestAdsFirst() throws Exception {
        // The shiraz point at 29.6, 52.5 is stored in Robolectric's LocationManager as the GPS
        // provider's last known position.
        Location shiraz = new Location(LocationManager.GPS_PROVIDER);
        shiraz.setLatitude(29.6);
        shiraz.setLongitude(52.5);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, shiraz);
        AppCompatActivity a = Hosts.show(new NearMe());
        ListView list = a.findViewById(R.id.near_me_listview);
        // Ads arrive from the server after the fragment shows, so the test polls the count.
        waitFor(() -> list.getCount() > 0);
        // These are the three ads nearest that point in the server data, closest first.
        String[] nearest = {"اسب عرب", "گربه پرشین", "دامپزشکی شبانه روزی"};
        for (int i = 0; i < nearest.length; i++)
            assertEquals(nearest[i], ((NormalModel) list.getItemAtPosition(i)).getTitle());

        // Row 0, the nearest ad, must open NormalDetail with its id, 3.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("ID"));
    }

    @Test
    public void withoutALocationSaysSoAndListsNothing() {
        AppCompatActivity a = Hosts.show(new NearMe());
        // The message and the empty list are checked right after show, with no waiting.
        assertEquals(View.VISIBLE, a.findViewById(R.id.near_me_message).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.near_me_listview)).getCount());
    }
}
