/*
 * Drives the lost-and-found form from the AddNew tab to the stub server and checks what gets
 * stored. post taps a tile, picks a city, attaches a gallery picture, fills the text fields and
 * submits. It then looks the ad up by its mobile number and keeps the preview intent in the shared
 * static field preview. The test opens that intent in NormalDetail before posting again. tearDown
 * stops the backend after every test.
 */
package com.cyletro.charpa.Tabs.AddNew;

import static com.cyletro.charpa.Backend.*;
import static com.cyletro.charpa.Tabs.AddNew.AddNewTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewLostTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Each post call overwrites this with its own preview intent, so a test must use it before the
     * next post.
     */
    static Intent preview;

    /** Posts from a tile of the AddNew tab with a picture and a city of Fars, and returns the stored ad. */
    static JSONObject post(int tile, String title, String mobile) throws Exception {
        AddNewLost page = tap(tile, AddNewLost.class);
        // The city picker needs the cities list to have arrived, so the click waits for
        // page.cities to be set.
        waitFor(() -> page.cities != null);
        page.findViewById(R.id.addnewlost_city).performClick();
        // Picks province row 2, then city row 0. The test below expects this choice to be stored
        // as province_id 3 and city_id 5 and shown as "فارس - شیراز".
        pick(page, 2, 0);
        picture(page, (ViewGroup) page.findViewById(R.id.addnewlost_images));
        waitFor(() -> page.images.size() == 1);
        type(page, R.id.addnewlost_title, title);
        type(page, R.id.addnewlost_desc, "پیدا کننده مژدگانی می گیرد");
        type(page, R.id.addnewlost_mobile, mobile);
        // adoption chosen, then lost again
        page.findViewById(R.id.addnewlost_adopt).performClick();
        ((ViewGroup) page.findViewById(R.id.addnewlost_type)).getChildAt(0).performClick();
        // The form is submitted only after the type was switched back, so the stored ad_type must
        // be the lost one, not adoption.
        page.findViewById(R.id.addnewlost_next).performClick();
        // A code recorded for this mobile marks that the submit reached the server. The ad is then
        // found by the same number, so each call needs a mobile no other ad uses.
        waitFor(() -> server.lastCode(mobile) != null);
        JSONObject ad = server.find("ads", "mobile", mobile);
        preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ad.getString("id"), preview.getStringExtra("ID"));
        // JSONArray.toString escapes slashes as \/. Undoing that lets the stored list compare with
        // element 1 of the page's first image entry, the uploaded path.
        assertEquals("[\"" + page.images.get(0)[1] + "\"]", ad.getJSONArray("images").toString().replace("\\/", "/"));
        return ad;
    }

    @Test
    public void lostAndZooAdsAreStoredWithTheirType() throws Exception {
        login("1");
        JSONObject lost = post(R.id.addlost, "سگ گمشده", "09121112233");
        // Uses the first post's preview now, because the second post replaces it.
        Activity detail = Robolectric.buildActivity(NormalDetail.class, preview).setup().get();
        waitFor(() -> text(detail, R.id.normal_detail_title).length() > 0);
        assertEquals("فارس - شیراز ۰۹۱۲۱۱۱۲۲۳۳", text(detail, R.id.normal_detail_location) + " " + text(detail, R.id.normal_detail_mobile));
        JSONObject zoo = post(R.id.addZoo, "باغ پرندگان", "09121112244");
        // The lost ad must carry user 1, type 1, province 3, city 5 and status 0. The zoo tile's
        // ad differs in being stored with type 3.
        assertEquals("1 1 سگ گمشده 3 5 0", String.join(" ", lost.getString("user_id"), lost.getString("ad_type"),
                lost.getString("ad_title"), lost.getString("province_id"), lost.getString("city_id"), lost.getString("ad_status")));
        assertEquals("3 باغ پرندگان", zoo.getString("ad_type") + " " + zoo.getString("ad_title"));
    }
}
