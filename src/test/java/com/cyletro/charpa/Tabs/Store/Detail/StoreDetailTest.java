/*
 * Exercises the StoreDetail screen for product 1 against the Backend test server. The helpers open
 * the screen the way the store list does. They read comment rows straight from the list's adapter,
 * offset past header views, so rows need not be laid out or scrolled into view. The main test runs
 * as user 2: it checks title, price, rating and two comments, then posts a comment, deletes the
 * first one through DeleteCommentPop, re-rates through RatePop, and adds to the cart while
 * listening for the local badge broadcast. The guest test checks that sending a comment without
 * login shows the re-login error and changes nothing.
 */
package com.cyletro.charpa.Tabs.Store.Detail;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.DeleteCommentPop;
import com.cyletro.charpa.HelperClasses.RatePop;
import com.cyletro.charpa.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {
    /**
     * Written by the receiver in the main test when the updateBadgeNumber broadcast arrives. It
     * stays null until then, which is what the final wait polls for. JUnit makes a fresh instance
     * per test, so the field starts out null each time.
     */
    String badge;

    @After
    public void tearDown() {
        stop();
    }

    /** Opens product 1 as Store's list does and waits for its details. */
    static Activity open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetail.class).putExtra("ID", "1");
        Activity a = Robolectric.buildActivity(StoreDetail.class, i).setup().get();
        // A non-empty title is taken as the sign that the product details have loaded.
        waitFor(() -> text(a, R.id.store_detail_title).length() > 0);
        return a;
    }

    /** The comment row at this position, as the list draws it. */
    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.store_detail_listview);
        // Adapter positions include header views, so the header count is added to the comment
        // index. A null convertView builds a fresh row on every call.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static String rowText(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.store_detail_comment_cell_text)).getText().toString();
    }

    static int comments(Activity a) {
        ListView lv = a.findViewById(R.id.store_detail_listview);
        // Header rows are subtracted so that only comments are counted; for example, with one
        // header, 3 adapter items give 2 comments.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void showsCommentsCommentsRatesAndFillsCart() throws Exception {
        login("2");
        Activity a = open();
        assertEquals("غذای خشک سگ", text(a, R.id.store_detail_title));
        // Price and rate count are shown in Persian digits with grouping, so the expected strings
        // use those digits as well.
        assertEquals("۸۵۰,۰۰۰ تومان", text(a, R.id.store_detail_price));
        assertEquals("(۲)", text(a, R.id.store_detail_rate_count));
        assertEquals(4.5f, ((MaterialRatingBar) a.findViewById(R.id.store_detail_rate)).getRating(), 0.01);
        assertEquals(2, comments(a));
        assertEquals("کیفیت خوبی داشت", rowText(a, 0));
        // Row 0 shows the trash icon while row 1 keeps it invisible rather than gone; the delete
        // step below shows that row 0 is the comment with id 1.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.store_detail_comment_cell_trash).getVisibility());
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.store_detail_comment_cell_trash).getVisibility());

        ((EditText) a.findViewById(R.id.store_detail_comment_text)).setText("بسته بندی عالی");
        a.findViewById(R.id.store_detail_comment_send).performClick();
        // Posting and reloading finish asynchronously, so the test waits for a third row before
        // checking it.
        waitFor(() -> comments(a) == 3);
        assertEquals("بسته بندی عالی", rowText(a, 2));
        // The stored comment carries user_id 2, the id that was passed to login.
        assertEquals("2", server.find("comments", "text", "بسته بندی عالی").getString("user_id"));

        row(a, 0).findViewById(R.id.store_detail_comment_cell_trash).performClick();
        DeleteCommentPop.okBtn.performClick();
        // The test waits for both the server delete and the list refresh, because either one can
        // finish first.
        waitFor(() -> server.find("comments", "id", "1") == null && comments(a) == 2);

        a.findViewById(R.id.store_detail_rate_btn).performClick();
        RatePop.rateBar.setRating(2);
        RatePop.submitBtn.performClick();
        // The count stays at two while the mean falls from 4.5 to 3.5, so user 2's earlier rate is
        // replaced rather than added. The other rate must be 5, since (5 + 2) / 2 = 3.5.
        waitFor(() -> text(a, R.id.store_detail_rate_count).equals("(۲)")
                && ((MaterialRatingBar) a.findViewById(R.id.store_detail_rate)).getRating() == 3.5f);
        assertEquals("{\"user_id\":\"2\",\"rate\":2}", server.find("products", "id", "1").getJSONArray("rates").getString(1));

        // The receiver is registered before the cart click, so the broadcast sent by the add
        // cannot be missed.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badge = intent.getStringExtra("badgeNumber");
            }
        }, new IntentFilter("updateBadgeNumber"));
        a.findViewById(R.id.store_detail_add_cart).performClick();
        waitFor(() -> badge != null);
        // This is 2 for user 2, one more than the ۱ that StoreTest reads on the store badge for
        // the same user.
        assertEquals("2", badge);
    }

    @Test
    public void guestCannotComment() throws Exception {
        // Calling start() without login leaves the page to load as a guest.
        start();
        Activity a = open();
        ((EditText) a.findViewById(R.id.store_detail_comment_text)).setText("سلام");
        a.findViewById(R.id.store_detail_comment_send).performClick();
        // The error comes up as a dialog, so the test polls Robolectric's latest dialog instead of
        // a view in the activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("لطفا دوباره وارد حساب کاربری خود شوید",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_single_btn_text)).getText().toString());
        assertEquals(2, comments(a));
        // Neither the page's two rows nor the server's three stored comments gain an entry.
        assertEquals(3, server.list("comments").length());
    }
}
