/*
 * Drives CategoryActivity under Robolectric against the Backend server after logging in as user
 * "1". It checks three things: picking a sub-category finishes the screen and broadcasts
 * "goHeadGroup" with that sub-category's id; the second page's grid fills with products when a
 * category has no services; and an AllCat reply held until after the screen is destroyed is still
 * broadcast. Each test builds its own activity and waits on the grids or broadcasts by polling
 * with waitFor.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import static com.cyletro.charpa.Backend.*;
import static com.cyletro.charpa.Tabs.Home.HomeTest.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so no test leaves the
        // backend running for the next one.
        Backend.stop();
    }

    @Test
    public void pickedSubCategoryGoesToHeadGroup() throws Exception {
        login("1");
        // The receiver is registered before the activity exists, so a goHeadGroup broadcast sent
        // by the click cannot be missed; the list collects each one it hears.
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("goHeadGroup"));
        Activity a = Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("CatID", "1")).setup().get();
        // The grid fills asynchronously from the server reply, so the test polls until the view
        // exists and holds three cells, the number of sub-categories the server data gives
        // category 1.
        waitFor(() -> a.findViewById(R.id.category_animal) != null && ((GridView) a.findViewById(R.id.category_animal)).getCount() == 3);
        assertEquals("حیوان های باغ و اهلی  همه", text(a, R.id.category_choose_all));

        GridView animals = a.findViewById(R.id.category_animal);
        // performItemClick needs a view, so the adapter's own cell for position 1 is built and the
        // click reaches the grid's item-click listener for the second sub-category.
        animals.performItemClick(animals.getAdapter().getView(1, null, animals), 1, 0);
        // The activity finishes at once on the click, but LocalBroadcastManager delivers later, so
        // the broadcast is awaited separately.
        assertTrue(a.isFinishing());
        waitFor(() -> sent.size() == 1);
        assertEquals("12", sent.get(0).getStringExtra("SubcatID"));
    }

    @Test
    public void withAnimalsAndProductsButNoServicesTheSecondPageShowsTheProducts() throws Exception {
        login("1");
        // Removing index 2 of category 2's subs leaves it with animals and products only, which
        // should move the products onto the service grid.
        server.find("categories", "id", "2").getJSONArray("subs").remove(2);
        Activity a = Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("CatID", "2")).setup().get();
        waitFor(() -> a.findViewById(R.id.category_service) != null && ((GridView) a.findViewById(R.id.category_service)).getCount() == 1);
        assertEquals("19", ((CategoryModel) ((GridView) a.findViewById(R.id.category_service)).getItemAtPosition(0)).getId());
    }

    @Test
    public void aReplyAfterTheScreenIsLeftIsDropped() throws Exception {
        login("1");
        // The latch holds the AllCat handler on the server until the screen is gone; its wait is
        // bounded at 8 seconds.
        CountDownLatch late = new CountDownLatch(1);
        server.register("apishowapp/AllCat", r -> {
            late.await(8, TimeUnit.SECONDS);
            return StubServer.ok(new JSONObject().put("محصولات", new JSONArray()));
        });
        List<Intent> replies = heard("apishowapp/AllCat");
        // The whole lifecycle runs to destroy while the request is still held on the server.
        Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("CatID", "1")).setup().pause().stop().destroy();
        // Opening the latch only now makes the reply land after destroy; the test needs it
        // broadcast exactly once with no crash from the destroyed screen.
        late.countDown();
        waitFor(() -> replies.size() == 1);
    }
}
