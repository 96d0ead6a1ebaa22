/*
 * Shows ArticlesList in a host activity and checks the titles, the banners and the search that the
 * list shows. titles reads each row's title through Hosts.titles. The tests wait on that list,
 * because the stub server's replies arrive asynchronously. The second test starts a search before
 * the first page's reply has been handled, and expects the search result to be what stays on
 * screen. The last test only builds the special-articles adapter on an empty list and passes if
 * this throws nothing.
 */
package com.cyletro.charpa.Tabs.Articles;

import static com.cyletro.charpa.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesListTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    static List<String> titles(ListView lv) {
        return Hosts.titles(lv, ArticlesListModel.class, ArticlesListModel::getTitle);
    }

    @Test
    public void searchesAndOpensArticle() throws Exception {
        login("1");
        AppCompatActivity a = Hosts.show(new ArticlesList());
        ListView lv = a.findViewById(R.id.articles_listview);
        waitFor(() -> titles(lv).equals(asList("هرس زمستانه", "نعل اسب", "نگهداری طوطی", "تغذیه توله سگ")));
        ViewPager banners = a.findViewById(R.id.article_viewpager);
        // The first page brings a single banner, and the count must stay 1 after the search.
        assertEquals(1, banners.getAdapter().getCount());

        EditText search = a.findViewById(R.id.navigationbarsearch_grid_editText);
        search.setText("طوطی");
        // Sending IME_ACTION_DONE to the search field is what sends the query.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> titles(lv).equals(asList("نگهداری طوطی")));
        assertEquals(1, banners.getAdapter().getCount());

        // Clicks position 1 with id 0 while only the search result is listed. The started detail
        // must be blog article 2.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("ID"));
        assertEquals("blog", detail.getStringExtra("type"));
    }

    @Test
    public void searchSentWhileFirstPageLoadsShowsTheSearch() throws Exception {
        login("1");
        AppCompatActivity a = Hosts.show(new ArticlesList());
        ListView lv = a.findViewById(R.id.articles_listview);
        // the first page's reply comes back, not yet handled, before the search goes out
        Thread.sleep(300);
        EditText search = a.findViewById(R.id.navigationbarsearch_grid_editText);
        search.setText("طوطی");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The search's single result must be on screen in the end, not the first page's four
        // titles.
        waitFor(() -> titles(lv).equals(asList("نگهداری طوطی")));
    }

    @Test
    public void specialsAdapterTakesAnEmptyList() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty list and a null argument must not make constructing or attaching the adapter
        // throw.
        new ListView(a).setAdapter(new SpecialArticlesListAdapter(a, new ArrayList<>(), null, "1"));
    }
}
