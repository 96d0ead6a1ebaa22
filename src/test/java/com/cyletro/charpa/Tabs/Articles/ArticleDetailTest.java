/*
 * Opens ArticleDetail once for each type and checks the page its WebView loads and the title shown
 * in the bar. For "banners" the URL extra is loaded as given. For "blog" the page is built from
 * the ID extra. "aboutus" needs no extra.
 */
package com.cyletro.charpa.Tabs.Articles;

import static com.cyletro.charpa.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyletro.charpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Test
    public void eachTypeLoadsItsPage() {
        // Columns are type, extra, expected page and title. The extra goes under "URL" or "ID"
        // depending on the type, and is null where none is sent.
        String[][] cases = {
                // type, extra, expected page, title
                {"banners", "https://example.org/vet", "https://example.org/vet", "چارپا"},
                {"blog", "2", "https://articles.example/%D9%85%D9%82%D8%A7%D9%84%D9%87/2/&mob=UI", "مقاله"},
                {"aboutus", null, "https://media-portal.example/?r=aboutus", "درباره ما"}};
        for (String[] c : cases) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetail.class).putExtra("type", c[0]);
            if (c[0].equals("banners")) i.putExtra("URL", c[1]);
            if (c[0].equals("blog")) i.putExtra("ID", c[1]);
            Activity a = Robolectric.buildActivity(ArticleDetail.class, i).setup().get();
            // Reads the last URL handed to the WebView's shadow, so the page is not actually
            // fetched.
            assertEquals(c[2], shadowOf((WebView) a.findViewById(R.id.shopping_webview)).getLastLoadedUrl());
            assertEquals(c[3], text(a, R.id.navigatioBar2_title));
        }
    }
}
