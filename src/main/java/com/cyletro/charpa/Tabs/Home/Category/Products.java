/*
 * Shows the product page of a category as a two-column image grid and reports a tapped item with a
 * "goHeadGroup" broadcast. onViewCreated loads the typefaces first, because findView ends in
 * setListViewAdapter, which passes tfBold and tfNormal to CategoryAdapter. findView parses the
 * "productList" argument into CategoryModel entries once per fragment instance and binds them to
 * the grid. A tap closes the hosting activity and sends the item's id as SubcatID.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyletro.charpa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Products extends Fragment {
    GridView grid;
    Typeface tfLight, tfNormal, tfBold;
    KProgressHUD hud;
    Boolean isDataSetted = false, isConnectionOn;
    private JSONArray dataJSON = new JSONArray();
    ArrayList<CategoryModel> results = new ArrayList<>();
    int offset = 0;

    CategoryAdapter adapter = null;

    public Products() {
        this.isConnectionOn = false;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    public void findView() {

        // make grid as two
        grid = getActivity().findViewById(R.id.product_collection);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int deviceWidth = displaymetrics.widthPixels;
        // Half the screen width per column gives two columns, so a 720 px screen yields 360 px
        // each.
        grid.setColumnWidth(deviceWidth / 2);


        // The flag keeps results from being appended a second time when the same instance gets a
        // new view, while the adapter is still recreated on each call.
        if (!isDataSetted) {
            isDataSetted = true;
            String data = getArguments().getString("productList");
            try {
                dataJSON = new JSONArray(data);
                // read the data and fill it
                for (int i = 0; i < this.dataJSON.length(); i++) {
                    CategoryModel model = new CategoryModel();
                    // Every "./" in the avatar path is removed before the base address is
                    // prepended, so "./p/x.png" becomes "p/x.png".
                    model.setImage("https://app-host.example/" + dataJSON.getJSONObject(i).getString("avatar").replace("./", ""));
                    model.setId(dataJSON.getJSONObject(i).getString("id"));
                    results.add(model);
                }

            } catch (JSONException e) {
                // An entry without "avatar" or "id" stops the loop here, and the models already
                // added remain in the grid.
                e.printStackTrace();
            }
        }
        setListViewAdapter();
    }

    /**
     * Appends ten models that share one image path and have no id set. findView does not call it.
     */
    public void generateData() {
        // fill with placeholder items

        for (int i = 0; i < 10; i++) {
            CategoryModel model = new CategoryModel();
            model.setImage("https://app-host.example/images/ahli/gorbe.png");
            results.add(model);
        }
    }

    public void setListViewAdapter() {
        adapter = new CategoryAdapter(getActivity(), this.results, tfBold, tfNormal);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = grid.getItemAtPosition(position);
                // finish() only schedules the close, so getContext() below still returns the
                // activity for the broadcast.
                getActivity().finish();
                Intent intentcatSelect = new Intent("goHeadGroup");
                intentcatSelect.putExtra("SubcatID", results.get(position).getId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentcatSelect);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFonts();
        findView();
    }
}
