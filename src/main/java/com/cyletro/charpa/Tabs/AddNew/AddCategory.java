/*
 * Shows the first level of a two-step picker, either provinces (type "city") or top categories
 * (type "category"), from a JSON object passed in the launching intent. Tapping a row looks up
 * that row's key in the same object, packs the JSON array stored under it into an intent and opens
 * AddCategory2. A local broadcast receiver for "endClass" is registered in onCreate and
 * unregistered in onDestroy. AddCategory2 sends that broadcast after a final choice, so this
 * screen closes along with it.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCategory extends AppCompatActivity {

    ListView lv;
    AddcategoryAdapter adapter;
    /**
     * Parsed JSON from the intent. The list is built in names() order, and a tapped position i is
     * turned back into a key with names().get(i), so rows and key positions stay aligned.
     */
    JSONObject items = new JSONObject();
    Typeface tfLight,tfNormal,tfBold;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endClass);
    }
    public void getFonts(){
        tfLight =Typeface.createFromAsset(getAssets(),"fonts/IRANSLW.ttf");
        tfNormal =Typeface.createFromAsset(getAssets(),"fonts/IRANSW.ttf");
        tfBold =Typeface.createFromAsset(getAssets(),"fonts/IRANSBW.ttf");

    }
    /**
     * Fires when AddCategory2 broadcasts "endClass" after a pick, closing this screen as well, so
     * the user returns past both lists.
     */
    private BroadcastReceiver endClass = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From M on, the theme-aware getColor overload is used; on Lollipop the older one; below
        // Lollipop the status bar colour is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorPrimary, getTheme())
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorPrimary)
            );
        }

        setContentView(R.layout.activity_add_category);
        // Must run before setTypeface at 84, otherwise tfBold is still null.
        getFonts();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.endClass,
                new IntentFilter("endClass"));

        lv = findViewById(R.id.addcategory_listView);

        Intent i = getIntent();
        final String type = i.getStringExtra("type");

        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView navTitle = findViewById(R.id.navigatioBar2_title);
        navTitle.setTypeface(tfBold);
        // In city mode each key is a province name mapped to an array of objects with a "name"
        // field. If parsing fails, or the object is empty (names() then returns null), the catch
        // leaves the list with no adapter.
        if (type.equals("city")) {
            navTitle.setText("انتخاب استان");
            String cities = i.getStringExtra("cities");
            try {
                items = new JSONObject(cities);
                ArrayList keys = new ArrayList();
                for (int j = 0; j < items.names().length(); j++) {
                    keys.add(items.names().getString(j));
                }
                adapter = new AddcategoryAdapter(AddCategory.this, keys);
                lv.setAdapter(adapter);
            } catch (Throwable t) {
            }
        }
        if (type.equals("category")) {
            navTitle.setText("انتخاب دسته بندی");
            String category = i.getStringExtra("categories");
            try {
                items = new JSONObject(category);
                ArrayList keys = new ArrayList();
                for (int j = 0; j < items.names().length(); j++) {
                    String key = items.names().getString(j);
                    // Only the text before the first "/" is shown, e.g. key "A/B" is listed as
                    // "A". The full key is still what the click handler reads back.
                    String[] parts = key.split("/");
                    keys.add(Arrays.asList(parts).get(0));
                }
                adapter = new AddcategoryAdapter(AddCategory.this, keys);
                lv.setAdapter(adapter);
            } catch (Throwable t) {
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type.equals("city")) {
                    try {
                        // The full key at position i selects the array. Only each entry's "name"
                        // is forwarded as a JSON array of strings, with the key itself as "ostan".
                        JSONArray cities = items.getJSONArray((String)items.names().get(i));
                        ArrayList cityNames = new ArrayList();
                        for (int j = 0; j < cities.length(); j++) {
                            cityNames.add(cities.getJSONObject(j).getString("name"));
                        }
                        Intent intent = new Intent(AddCategory.this, AddCategory2.class);
                        intent.putExtra("type", "city");
                        intent.putExtra("ostan", items.names().get(i).toString());
                        intent.putExtra("cities", new JSONArray(cityNames).toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type.equals("category")) {
                    try {
                        // Whole subcategory objects are forwarded, not just names, because
                        // AddCategory2 reads both "title" and "id" from them. The unsplit key goes
                        // as "subcats_header".
                        JSONArray subcats = items.getJSONArray((String)items.names().get(i));
                        ArrayList subcatList = new ArrayList();
                        for (int j = 0; j < subcats.length(); j++) {
                            subcatList.add(subcats.getJSONObject(j));
                        }
                        Intent intent = new Intent(AddCategory.this, AddCategory2.class);
                        intent.putExtra("type", "category");
                        intent.putExtra("subcats_header", items.names().get(i).toString());
                        intent.putExtra("subcats", new JSONArray(subcatList).toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
