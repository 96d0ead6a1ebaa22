/*
 * Shows one category page as a two-column image grid and reports the tapped item through a local
 * broadcast. onViewCreated loads the typefaces before findView, because findView ends in
 * setListViewAdapter, which passes tfBold and tfNormal to CategoryAdapter. findView parses the
 * JSON list from the "animalList" argument into CategoryModel entries once per fragment instance,
 * then binds them to the grid. A tap closes the hosting activity and sends "goHeadGroup" with the
 * item's id.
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

public class Animals extends Fragment {
    GridView grid;
    Typeface tfLight, tfNormal, tfBold;
    KProgressHUD hud;
    private JSONArray dataJSON = new JSONArray();
    ArrayList<CategoryModel> results = new ArrayList<>();
    int offset = 0;
    Boolean isDataSetted = false;
    CategoryAdapter adapter = null;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animal, container, false);
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    public void findView() {

        // make grid as two
        grid = getActivity().findViewById(R.id.category_animal);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int deviceWidth = displaymetrics.widthPixels;
        // Each column gets half the screen width, so a 1080 px screen gives two 540 px columns.
        grid.setColumnWidth(deviceWidth / 2);


        // The flag stops results from being filled twice when the same fragment instance gets a
        // new view, while the grid and adapter are rebuilt on every call.
        if (!isDataSetted) {
            isDataSetted = true;
            String data = getArguments().getString("animalList");
            try {
                dataJSON = new JSONArray(data);
                // read the data and fill it
                for (int i = 0; i < this.dataJSON.length(); i++) {
                    CategoryModel model = new CategoryModel();
                    // The "./" is removed from the avatar path before the base address is
                    // prepended, so "./img/a.png" becomes "img/a.png".
                    model.setImage("https://app-host.example/" + dataJSON.getJSONObject(i).getString("avatar").replace("./", ""));
                    model.setId(dataJSON.getJSONObject(i).getString("id"));
                    results.add(model);
                }

            } catch (JSONException e) {
                // An entry without "avatar" or "id" stops the loop here, and the models added
                // before it stay in results and are still shown.
                e.printStackTrace();
            }
        }

        setListViewAdapter();
    }

    public void generateData() {
    }

    public void setListViewAdapter() {
        adapter = new CategoryAdapter(getActivity(), this.results, tfBold, tfNormal);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = grid.getItemAtPosition(position);
                // finish() only asks for the activity to close, so the fragment is still attached
                // and getContext() still works for the broadcast below.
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
