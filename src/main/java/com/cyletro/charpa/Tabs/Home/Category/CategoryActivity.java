/*
 * Hosts category selection: it colours the status bar, passes the "CatID" intent extra to a new
 * Category fragment and sets up the navigation bar. The left button broadcasts "cleanGoHeadGroup"
 * and closes the screen. A selection made inside the fragment closes this activity from there and
 * sends "goHeadGroup" instead.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.R;

import org.json.JSONArray;

public class CategoryActivity extends AppCompatActivity {
    Typeface tfLight, tfNormal, tfBold;
    FrameLayout indicator;
    int width;
    String CatID;
    JSONArray catsJsonArray;

    public CategoryActivity() {
        this.indicator = null;
        this.CatID = "";
        this.catsJsonArray = new JSONArray();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 23 and later use the theme-aware getColor, and API 21 and 22 use the older overload.
        // Below 21 the status bar keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_category);

        CatID = getIntent().getStringExtra("CatID");
        Bundle bundle = new Bundle();
        bundle.putString("CatID", CatID);

        Category myCat = new Category();
        // The bundle must be attached before the commit, because Category reads "CatID" from its
        // arguments in onViewCreated.
        myCat.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerWalk, myCat).commit();


        getFonts();
        // Find Views
        TextView navigatioBar_title = findViewById(R.id.navigatioBar2_title);
        navigatioBar_title.setTypeface(tfBold);

        Button navigatioBar_leftBtn = findViewById(R.id.navigationbar2_rightBtn);
        // The variable first holds the right button only to hide it, then is reassigned to the
        // left button, which gets the close action.
        navigatioBar_leftBtn.setVisibility(View.INVISIBLE);
        navigatioBar_leftBtn = findViewById(R.id.navigationbar2_leftBtn);
        navigatioBar_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cleanGoHeadGroup"));
                finish();
            }
        });
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }

}
