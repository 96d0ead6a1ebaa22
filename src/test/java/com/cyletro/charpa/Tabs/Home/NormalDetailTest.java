/*
 * Tests the ad detail screen NormalDetail. It covers the fields shown for an ad, the star that
 * adds or removes the user in the ad's favourites on the server, and the confirm box that a posted
 * ad in preview shows until the code sent to the poster's mobile is entered. setUp logs in as user
 * 1 before each test and tearDown stops the backend. open builds the screen with the extras its
 * callers pass and returns once the title has text, and ad reads an ad's current state from the
 * server.
 */
package com.cyletro.charpa.Tabs.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.cyletro.charpa.Backend.*;

import com.cyletro.charpa.Backend;

@RunWith(RobolectricTestRunner.class)
public class NormalDetailTest {
    @Before
    public void setUp() {
        login("1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the ad as Home does (or as posting does, when preview) and waits for its details. */
    public static Activity open(String id, boolean preview, String mobile) throws Exception {
        // With preview true, isMine, notVerified and isPreView are all true and premode is "1";
        // with false they are all false and premode is "0".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NormalDetail.class)
                .putExtra("ID", id).putExtra("isMine", preview).putExtra("notVerified", preview)
                .putExtra("isPreView", preview).putExtra("mobileNumber", mobile).putExtra("premode", preview ? "1" : "0");
        Activity a = Robolectric.buildActivity(NormalDetail.class, i).setup().get();
        // Details load from the server after setup, so a filled title is the sign that the screen
        // is ready.
        waitFor(() -> text(a, R.id.normal_detail_title).length() > 0);
        return a;
    }

    static JSONObject ad(String id) {
        return server.find("ads", "id", id);
    }

    @Test
    public void showsAdAndStarTogglesFavourite() throws Exception {
        Activity a = open("3", false, "");
        assertEquals("اسب عرب", text(a, R.id.normal_detail_title));
        // Price, mobile and date are shown in Persian digits, and the price has grouping
        // separators and a word after it.
        assertEquals("۴۵۰,۰۰۰,۰۰۰ تومان", text(a, R.id.normal_detail_price));
        assertEquals("فارس - شیراز", text(a, R.id.normal_detail_location));
        assertEquals("۰۹۱۷۱۲۳۴۵۶۷", text(a, R.id.normal_detail_mobile));
        assertEquals("۱۴۰۲/۱۰/۲۰", text(a, R.id.normal_detail_date));
        // Viewing an ad normally, not in preview, hides the confirm box.
        assertEquals(View.GONE, a.findViewById(R.id.normal_detail_confirm_layout).getVisibility());

        a.findViewById(R.id.normal_detail_star).performClick();
        // The first press adds user 1's id to favs; the second removes it and leaves an empty
        // array.
        waitFor(() -> ad("3").getJSONArray("favs").toString().equals("[\"1\"]"));
        a.findViewById(R.id.normal_detail_star).performClick();
        waitFor(() -> ad("3").getJSONArray("favs").length() == 0);
    }

    @Test
    public void postedAdIsConfirmedOnlyWithTheSentCode() throws Exception {
        // The code is requested directly through CallAPI, so the server has recorded a code for
        // this mobile before the screen opens.
        Map<String, String> params = new HashMap<>();
        params.put("method", "apiinput/SendConfirmCode");
        params.put("mobile", "09121234567");
        CallAPI.GetDataWithParam(params, RuntimeEnvironment.getApplication(), "apiinput/SendConfirmCode");
        waitFor(() -> server.lastCode("09121234567") != null);
        Activity a = open("7", true, "09121234567");
        assertEquals("معاوضه", text(a, R.id.normal_detail_price));
        assertEquals("نیمه تمام", text(a, R.id.normal_detail_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.normal_detail_confirm_layout).getVisibility());

        ((TextView) a.findViewById(R.id.normal_detail_confirm_code)).setText("12");
        // The code field was just set to a wrong code; the screen must show an error message and
        // leave ad_status at "0".
        a.findViewById(R.id.normal_detail_confirm_btn).performClick();
        waitFor(() -> text(a, R.id.normal_detail_confirm_msg).equals("کد تایید اشتباه است"));
        assertEquals("0", ad("7").getString("ad_status"));

        ((TextView) a.findViewById(R.id.normal_detail_confirm_code)).setText(server.lastCode("09121234567"));
        // The code field now holds the code the server recorded; it confirms the ad, the box
        // hides, ad_status turns to "-1" and the status text changes.
        a.findViewById(R.id.normal_detail_confirm_btn).performClick();
        waitFor(() -> a.findViewById(R.id.normal_detail_confirm_layout).getVisibility() == View.GONE);
        assertEquals("-1", ad("7").getString("ad_status"));
        assertEquals("در انتظار تایید", text(a, R.id.normal_detail_status));
    }
}
