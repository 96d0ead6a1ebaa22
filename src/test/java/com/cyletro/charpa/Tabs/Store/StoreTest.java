/*
 * Drives the Store tab as user 2 against the Backend test server. It waits for five products and a
 * cart badge of one, then steps the fragment down to STARTED and back to RESUMED. It then picks
 * the second category while scrolling the list, picks the second group, and finally checks that
 * tapping the remaining product starts StoreDetail with ID 2. The lifecycle step and the scrolling
 * make the category reply arrive while the resumed tab's badge request is still pending and the
 * list has moved.
 */
package com.cyletro.charpa.Tabs.Store;

import static com.cyletro.charpa.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Hosts;
import com.cyletro.charpa.Tabs.Store.Detail.StoreDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    static List<String> titles(ListView lv) {
        return Hosts.titles(lv, StoreModel.class, StoreModel::getTitle);
    }

    @Test
    public void showsCartCountFiltersByCategoryAndOpensProduct() throws Exception {
        login("2");
        Store store = new Store();
        AppCompatActivity a = Hosts.show(store);
        ListView lv = a.findViewById(R.id.store_listview);
        waitFor(() -> titles(lv).size() == 5);
        assertEquals("۱", text(a, R.id.store_navigation_bar_badge_number));

        // back on the tab, the badge's request is out when a category is picked
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(store, Lifecycle.State.STARTED).commitNow();
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(store, Lifecycle.State.RESUMED).commitNow();
        // This pause gives the resume's badge request time to go out before the category is
        // picked, without waiting for its reply.
        Thread.sleep(300);
        ((AdapterView<?>) a.findViewById(R.id.store_cats_listview)).performItemClick(null, 1, 0);
        // the list is scrolled before the category's reply comes
        for (int k = 0; k < 10; k++) lv.scrollListBy(20);
        // The second category yields three products in this order.
        waitFor(() -> titles(lv).equals(asList("غذای توله سگ", "کنسرو گربه", "غذای خشک سگ")));
        ((AdapterView<?>) a.findViewById(R.id.store_group_listview)).performItemClick(null, 1, 0);
        waitFor(() -> titles(lv).equals(asList("کنسرو گربه")));

        // With one product left, clicking position 1 still opens it, which implies one row before
        // it in the adapter; that product's ID is 2.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("ID"));
    }
}
