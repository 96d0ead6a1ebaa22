/*
 * Shows a two-column grid of service categories built from a JSON array string passed in the
 * fragment's arguments under "serviceList". Once the view exists, onViewCreated loads the fonts
 * and then findView, which parses the array into results and binds a CategoryAdapter. Tapping a
 * cell finishes the host activity and sends a local "goHeadGroup" broadcast carrying that item's
 * id as "SubcatID". The results list and the isDataSetted flag live on the fragment instance, so a
 * recreated view reuses the parsed list instead of adding the items again.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class Services extends Fragment {

    //region Variable(s)
    GridView grid;
    Typeface tfBold, tfLight, tfNormal;
    KProgressHUD hud;
    /**
     * Set before parsing starts, so the array is read once per fragment instance even if parsing
     * throws part way.
     */
    Boolean isDataSetted = false;
    private JSONArray dataJSON = new JSONArray();
    ArrayList<CategoryModel> results=new ArrayList<CategoryModel>();
    int offset=0;
    Boolean isConnectionOn=false;
    //endregion Variable(s)

    CategoryAdapter adapter=null;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    /**
     * Needs an attached activity for its assets; all three faces are set, and the adapter receives
     * the bold and normal ones.
     */
    public void getFonts() {
        String fontPath = "fonts/IRANSLW.ttf";
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        fontPath = "fonts/IRANSW.ttf";
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        fontPath = "fonts/IRANSBW.ttf";
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
    }

    public void findView() {

        grid= getActivity().findViewById(R.id.category_service);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Each column gets half the screen width, e.g. 1080 px gives two 540 px columns.
        grid.setColumnWidth(width/2);

        if (!isDataSetted){
            isDataSetted=true;

            String data=getArguments().getString("serviceList");
            // A malformed string throws JSONException, which is only printed; items added before
            // the failing entry stay in results.
            try {
                dataJSON = new JSONArray(data);
                for(int i=0; i< dataJSON.length(); i++){
                    CategoryModel categoryModel=new CategoryModel();
                    // Every "./" in the avatar path is removed before it is appended to the fixed
                    // media prefix, so "./img/a.png" becomes "img/a.png" after the prefix.
                    categoryModel.setImage("https://media.example/"+dataJSON.getJSONObject(i).getString("avatar").replace("./",""));
                    categoryModel.setId(dataJSON.getJSONObject(i).getString("id"));
                    results.add(categoryModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every view creation, so a new grid gets an adapter over the list kept from
        // earlier parsing.
        setListViewAdapter();
    }

    /**
     * Appends ten entries that share one image and have no id set.
     */
    public void generateData(){
        for (int i=0;i<10;i++){
            CategoryModel categoryModel=new CategoryModel();
            categoryModel.setImage("https://media.example/images/ahli/gorbe.png");
            results.add(categoryModel);
        }
    }

    public void setListViewAdapter(){

        adapter=new CategoryAdapter(getActivity(),results,tfBold,tfNormal);


        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object item= grid.getItemAtPosition(position);
                // The activity is finished before the broadcast is sent, and the position indexes
                // results because that same list was given to the adapter.
                getActivity().finish();
                Intent intent = new Intent("goHeadGroup");
                intent.putExtra("SubcatID", results.get(position).getId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fonts must load first because findView builds the adapter with tfBold and tfNormal.
        getFonts();
        findView();
    }


}
