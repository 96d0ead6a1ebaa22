/*
 * Tests the normal ad's two-page form and the shared helpers that AddNewLostTest and
 * AddNewMediaTest import. tap hosts the AddNew fragment in a bare activity, clicks a tile and
 * builds the activity it started. pick, picture and wheel stand in for the picker screens, the
 * image picker and the wheel dialogs. Each test signs in as user 1 in setUp and stops the backend
 * in tearDown. The assertions read back the stub server's ads table and the intents the screens
 * start.
 */
package com.cyletro.charpa.Tabs.AddNew;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewTest {
    @Before
    public void setUp() {
        // Every test here, and every helper used from other test classes, expects user 1 to be
        // signed in.
        login("1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Taps a tile of the AddNew tab, hosted as Charpa hosts it, and starts the screen it asks for. */
    static <T extends Activity> T tap(int tile, Class<T> screen) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.container);
        host.setContentView(container);
        // commitNow attaches the fragment synchronously, so its tiles can be found and clicked on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, new AddNew()).commitNow();
        host.findViewById(tile).performClick();
        // The tile's click is expected to have started exactly the given screen. open asserts that
        // and then builds it from the same intent.
        return open(host, screen);
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails the test if the next started activity is a different screen than the one expected.
        // Reading the next intent also consumes it from the shadow.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** In the picker the page opened, taps row a, then row b of the second list. */
    static void pick(Activity page, int a, int b) {
        AddCategory one = open(page, AddCategory.class);
        ((ListView) one.findViewById(R.id.addcategory_listView)).performItemClick(null, a, a);
        ((ListView) open(one, AddCategory2.class).findViewById(R.id.addcategory2_lv)).performItemClick(null, b, b);
        // Idling the main looper lets the picker's result be delivered, after which the first
        // picker must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(one.isFinishing());
    }

    /** Taps the "add" tile of an empty strip, picks from the gallery and returns a file as the image picker does. */
    static void picture(Activity page, ViewGroup strip) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View tile = strip.getChildAt(0);
        (tile instanceof ViewGroup ? ((ViewGroup) tile).getChildAt(0) : tile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(page).getNextStartedActivity();
        File file = new File(page.getCacheDir(), "dog.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries the file's Uri under "path", the same shape that the image picker
        // returns.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
    }

    static void wheel(Activity a, int field, int row) {
        a.findViewById(field).performClick();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.wheel_center_forum2)).getChildAt(0)).getChildAt(row).performClick();
        a.findViewById(R.id.btn_select_tag_forum2).performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Fills page two (type and gender from the wheels) and submits it. */
    static void submit(AddNewNormalTwo two, String price) throws Exception {
        // The type wheel has no rows to click until typeList has been filled from the server.
        waitFor(() -> !two.typeList.isEmpty());
        wheel(two, R.id.addnewnormal_type, 1);
        wheel(two, R.id.addnewnormal_sex, 1);
        type(two, R.id.addnewnormal_age, "۳ ماه");
        type(two, R.id.addnewnormal_nejad, "اصیل");
        type(two, R.id.addnewnormal_price, price);
        type(two, R.id.addnewnormal_desc, "توله پامرانین سفید");
        two.findViewById(R.id.addnewnormal_next).performClick();
    }

    /** The text of the alert banner on the screen. */
    static String alert(Activity a) {
        ViewGroup banner = (ViewGroup) a.getWindow().getDecorView().findViewWithTag("alerter");
        // The banner is found by its "alerter" tag. The message is child 1 of the banner's child
        // 1, so this breaks if the banner's layout changes.
        return ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(1)).getText().toString();
    }

    @Test
    public void normalAdGoesThroughBothPagesToTheServerAndItsPreview() throws Exception {
        AddNewNormalOne one = tap(R.id.addNormal, AddNewNormalOne.class);
        // The category picker can be opened only once the categories have loaded.
        waitFor(() -> one.categories != null);
        one.findViewById(R.id.addnewnormalone_category).performClick();
        pick(one, 0, 0);
        one.findViewById(R.id.addnewnormalone_city).performClick();
        // The same helper picks the city. Rows 0 and 1 give "تهران - شهریار", and the ad is
        // expected to be stored with province 1 and city 2.
        pick(one, 0, 1);
        assertEquals("حیوانات - سگ", text(one, R.id.addnewnormalone_category));
        assertEquals("تهران - شهریار", text(one, R.id.addnewnormalone_city));
        type(one, R.id.addnewnormalone_mobile, "09121112233");
        one.findViewById(R.id.addnewnormalone_next).performClick();

        AddNewNormalTwo two = open(one, AddNewNormalTwo.class);
        picture(two, (ViewGroup) two.findViewById(R.id.form1_imageCell));
        // isUploading is true while the picture is being sent. Submitting earlier could leave the
        // picture out.
        waitFor(() -> !two.isUploading);
        String pic = two.imagesList.getJSONObject(0).getString("url");
        submit(two, "2500000");
        waitFor(() -> server.lastCode("09121112233") != null);
        JSONObject ad = server.find("ads", "mobile", "09121112233");
        // Category row 0 and subcategory row 0 are stored as cat 1 and subcat 11. Type row 1
        // becomes "پامرانین" and gender row 1 becomes 1. The single uploaded picture is both the
        // avatar and the only image. The title joins the subcategory name with the breed.
        assertEquals("1 0 1 11 1 2 پامرانین 1 2500000 توله پامرانین سفید " + pic + " [\"" + pic + "\"] سگ اصیل",
                String.join(" ", ad.getString("user_id"), ad.getString("ad_type"), ad.getString("cat_id"), ad.getString("subcat_id"),
                        ad.getString("province_id"), ad.getString("city_id"), ad.getString("product_type"), ad.getString("gender"),
                        ad.getString("price"), ad.getString("description"), ad.getString("avatar"),
                        ad.getJSONArray("images").toString().replace("\\/", "/"), ad.getString("ad_title")));
        Intent preview = shadowOf(two).getNextStartedActivity();
        assertEquals(NormalDetail.class.getName(), preview.getComponent().getClassName());
        assertEquals(ad.getString("id"), preview.getStringExtra("ID"));
        assertTrue(preview.getBooleanExtra("isPreView", false));
        // Page one closes only after page two has posted, so the test waits for it instead of
        // checking at once.
        waitFor(one::isFinishing);
    }

    @Test
    public void pageOneRefusesToGoOnWithoutACategory() throws Exception {
        AddNewNormalOne one = tap(R.id.addNormal, AddNewNormalOne.class);
        type(one, R.id.addnewnormalone_mobile, "09121112233");
        one.findViewById(R.id.addnewnormalone_next).performClick();
        assertEquals("لطفا دسته بندی را انتخاب کنید", alert(one));
        // A refused page one must not start page two.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    /** Page two as page one opens it, for this sub-category and a city of Tehran. */
    static AddNewNormalTwo two(String subcat, String city) {
        // Builds page two from a hand-made intent with the extras page one sends, so tests can
        // choose the subcategory and city without going through page one.
        return Robolectric.buildActivity(AddNewNormalTwo.class, new Intent(RuntimeEnvironment.getApplication(), AddNewNormalTwo.class)
                .putExtra("subcatid", subcat).putExtra("isservice", "NO")
                .putExtra("totalInfo", "{\"subcat_id\":\"" + subcat + "\",\"province\":\"تهران\",\"city\":\"" + city + "\",\"mobileNumber\":\"09121112233\"}")).setup().get();
    }

    @Test
    public void pageTwoWithoutPriceSendsNothingAndTheNextSaveLeavesOutADeletedPicture() throws Exception {
        // The ad count is taken before the price-less submit, so the test can show that the submit
        // sent nothing.
        int ads = server.list("ads").length();
        AddNewNormalTwo two = two("11", "تهران");
        ViewGroup strip = (ViewGroup) two.findViewById(R.id.form1_imageCell);
        picture(two, strip);
        waitFor(() -> !two.isUploading);
        submit(two, "");
        assertEquals("لطفا قیمت را وارد کنید", alert(two));
        // Gives any request that might have gone out time to land before the ads are counted
        // again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ads, server.list("ads").length());
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uploader_update_pop_delete).performClick();
        submit(two, "2500000");
        waitFor(() -> server.list("ads").length() > ads);
        JSONObject ad = server.list("ads").getJSONObject(ads);
        // The new ad is the first row after the earlier count. It must store an empty image list
        // and an empty avatar.
        assertEquals("[] ", ad.getJSONArray("images") + " " + ad.optString("avatar"));
    }

    /** A sub-category or an ad the server rejects is asked for again only from the retry button. */
    @Test
    public void rejectedRequestsWaitForTheRetryButton() throws Exception {
        // True while the latest dialog is showing and contains the no-internet retry button.
        Callable<Boolean> retry = () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.no_internet_retry) != null;
        // Subcategory 99 is refused while the page loads. Afterwards the retry dialog must be up
        // and the loading dialog closed.
        two("99", "تهران");
        waitFor(retry);
        assertFalse(PanameraIndicator.dialog.isShowing());
        // City "نامعلوم" makes the server reject the submitted ad. The retry dialog left from
        // loading is hidden first, so a new one must come from the submit.
        AddNewNormalTwo two = two("11", "نامعلوم");
        NoInternet.hide(two);
        submit(two, "2500000");
        waitFor(retry);
        assertFalse(PanameraIndicator.dialog.isShowing());
    }
}
