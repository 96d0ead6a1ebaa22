/*
 * Opens the desk for user 2 through MyDeskTest.open and switches to the invoices segment. It taps
 * the single invoice in the grid, then builds InvoicesDetailPage from the intent the desk started.
 * Finally it checks the page's title, its total and the titles of its two items.
 */
package com.cyletro.charpa.invoices;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.Others.MyDesk;
import com.cyletro.charpa.Others.MyDeskTest;
import com.cyletro.charpa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoicesDetailPageTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void anInvoiceOpensItsItems() throws Exception {
        MyDesk desk = MyDeskTest.open("2", 4);
        desk.findViewById(R.id.mydesk_segment_radio3).performClick();
        GridView grid = desk.findViewById(R.id.mydesk_grid);
        // The test waits for the child view as well as the count, because performItemClick below
        // is handed that child.
        waitFor(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // Robolectric only records started activities, so the page is built by hand from the
        // captured intent.
        Activity page = Robolectric.buildActivity(InvoicesDetailPage.class, shadowOf(desk).getNextStartedActivity()).setup().get();
        assertEquals("خرید غذا", text(page, R.id.navigatioBar2_title));
        // The total is shown in plain Latin digits with no grouping, unlike the price text on the
        // store detail screen.
        assertEquals("1700000", text(page, R.id.invoices_detail_total_price));
        ListView items = page.findViewById(R.id.invoces_detail_listview);
        waitFor(() -> items.getCount() == 2);
        assertEquals("غذای خشک سگ", ((InvoicesDetailModel) items.getItemAtPosition(0)).getTitle());
        assertEquals("کنسرو گربه", ((InvoicesDetailModel) items.getItemAtPosition(1)).getTitle());
    }
}
