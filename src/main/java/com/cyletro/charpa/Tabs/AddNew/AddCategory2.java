/*
 * Second step of the picker: it lists either city names or subcategory titles from a JSON array in
 * the intent. A tap sends the choice as a local broadcast ("afterCityCoosen" or
 * "afterCategoryCoosen"). It then broadcasts "endClass" so AddCategory finishes, and closes itself
 * after a short delay. ostanName and categorytype carry the first-level choice from AddCategory
 * into the outgoing broadcast.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class AddCategory2 extends AppCompatActivity {

    ListView lv;
    AddcategoryAdapter adapter;
    /**
     * Same array the list is built from, so a tapped position i indexes straight into it.
     */
    JSONArray items = new JSONArray();
    /**
     * Filled from the "ostan" extra; in category mode that extra is absent and getStringExtra
     * leaves this null. categorytype likewise comes from "subcats_header" and is null in city
     * mode.
     */
    String ostanName = "";
    String categorytype = "";
    Typeface tfLight,tfNormal,tfBold;
    public void getFonts(){
        tfLight =Typeface.createFromAsset(getAssets(),"fonts/IRANSLW.ttf");
        tfNormal =Typeface.createFromAsset(getAssets(),"fonts/IRANSW.ttf");
        tfBold =Typeface.createFromAsset(getAssets(),"fonts/IRANSBW.ttf");

    }
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorPrimary, getTheme())
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorPrimary)
            );
        }

        setContentView(R.layout.activity_add_category2);
        getFonts();

        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        Intent i = getIntent();
        final String type = i.getStringExtra("type");
        TextView navTitle = findViewById(R.id.navigatioBar2_title);
        navTitle.setTypeface(tfBold);
        ostanName = i.getStringExtra("ostan");
        categorytype = i.getStringExtra("subcats_header");
        // City mode expects an array of plain strings, the names AddCategory pulled from each
        // "name" field.
        if (type.equals("city")){
            navTitle.setText("انتخاب شهر");
            String cities = i.getStringExtra("cities");
            try {
                items = new JSONArray(cities);
                ArrayList keys = new ArrayList();
                for (int j=0; j< items.length();j++){
                    keys.add(items.getString(j));
                }
                // The adapter is only attached at 255, after the ListView is found. If parsing
                // fails here it stays null and the list shows nothing.
                adapter = new AddcategoryAdapter(AddCategory2.this, keys);
            } catch (Throwable t) {
            }
        }
        if (type.equals("category")){
            navTitle.setText("انتخاب دسته بندی");
            String subcats = i.getStringExtra("subcats");
            try {
                items = new JSONArray(subcats);
                ArrayList keys = new ArrayList();
                for (int j=0; j< items.length();j++){
                    // Category mode expects objects: "title" is shown now, and "id" is read when a
                    // row is tapped.
                    keys.add(items.getJSONObject(j).getString("title"));
                }
                adapter = new AddcategoryAdapter(AddCategory2.this, keys);
            } catch (Throwable t) {
            }
        }

        lv = findViewById(R.id.addcategory2_lv) ;
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list takes no more taps, so one choice is sent while the screen closes.
                adapterView.setEnabled(false);
                if (type.equals("city")){
                    Intent myIntent = new Intent("afterCityCoosen");
                    try {
                        // Sends the tapped city together with the province chosen on the previous
                        // screen.
                        myIntent.putExtra("shahrName",items.getString(i));
                        myIntent.putExtra("ostanName",ostanName);
                        LocalBroadcastManager.getInstance(AddCategory2.this)
                                .sendBroadcast(myIntent);
                        // AddCategory's receiver finishes it on "endClass". This activity
                        // registers no such receiver, so it ends itself through the Timer below.
                        LocalBroadcastManager.getInstance(AddCategory2.this).sendBroadcast(new Intent("endClass"));
                        // finish() is called 400 ms later from a Timer thread, not right away;
                        // the Timer is cancelled once it has run, which ends its thread.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finish();
                                timer.cancel();
                            }
                        }, 400);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type.equals("category")){
                    Intent myIntent = new Intent("afterCategoryCoosen");
                    try {
                        // Only the text before the first "/" of the header is sent, matching what
                        // AddCategory displayed: "A/B" becomes "A". The subcategory title at 288
                        // is cut the same way, while "id" goes unchanged.
                        myIntent.putExtra("categorytype", Arrays.asList(categorytype.split("/")).get(0));
                        myIntent.putExtra("categoryid", items.getJSONObject(i).getString("id"));
                        myIntent.putExtra("subcatname", Arrays.asList(items.getJSONObject(i).getString("title").split("/")).get(0));
                        LocalBroadcastManager.getInstance(AddCategory2.this).sendBroadcast(myIntent);
                        LocalBroadcastManager.getInstance(AddCategory2.this).sendBroadcast(new Intent("endClass"));
                        // Same delayed finish as in the city branch.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finish();
                                timer.cancel();
                            }
                        }, 400);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
