package com.cyletro.charpa.Tabs.Articles;

import android.os.Bundle;
import android.widget.TextView;

import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Store.ShoppingCartWebView;

/**
 * An article or site page in the same web frame as the cart. Extra "type": "banners" loads extra
 * "URL", "blog" the article of extra "ID", "aboutus", "contactus" and "terms" the site's page.
 */
public class ArticleDetail extends ShoppingCartWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra becomes "null" and falls to the site-page branch, so equals() never
        // meets null.
        String type = String.valueOf(getIntent().getStringExtra("type"));
        String url, title;
        if (type.equals("banners")) {
            url = getIntent().getStringExtra("URL");
            title = "چارپا";
        } else if (type.equals("blog")) {
            url = "https://articles.example/%D9%85%D9%82%D8%A7%D9%84%D9%87/" + getIntent().getStringExtra("ID") + "/&mob=UI";
            title = "مقاله";
        } else {
            url = "https://media-portal.example/?r=" + type;
            // Any type other than aboutus or contactus gets the terms title.
            title = type.equals("aboutus") ? "درباره ما" : type.equals("contactus") ? "تماس با ما" : "قوانین و مقررات";
        }
        // Set before super.onCreate so the parent's start-up can read the address from the intent.
        getIntent().putExtra("url", url);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.navigatioBar2_title)).setText(title);
    }
}
