/*
 * Hosts a pager of up to three pages (animals, services, products) for one top-level category,
 * whose id arrives in the "CatID" argument. onViewCreated loads the typefaces, wires the pager's
 * page-change listener to slide an underline indicator, finds the buttons, labels the "all" button
 * from CatID and then calls AllCatsAPI. AllCatsAPI registers the AllCat receiver and starts the
 * request. AllCat splits the reply into the three JSON arrays, hides the buttons of empty lists,
 * narrows the layout to two halves and builds CategoryPager once. The "all" button and the item
 * pages each close the activity and answer with a "goHeadGroup" broadcast.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab listener only moves the pager to the position of the selected tab.
 */
public class Category extends Fragment implements android.app.ActionBar.TabListener {
    Typeface tfLight, tfNormal, tfBold;
    private ActionBar actionBar;
    private ViewPager viewPager;

    private CategoryPager mAdapter;
    private Button roomsBtn;
    private Button newsBtn;
    private Button eventsBtn;

    Button chooseAll;
    FrameLayout indicator;
    int width, height;
    /**
     * Becomes true once any of the three lists comes back empty, and the page-change listener then
     * places page 1 at half the width instead of a third.
     */
    Boolean isIndicator2;

    Button animalBtn, serviceBtn, productBtn;
    Boolean isAdapterSet = false;
    /**
     * The top-level category id from the arguments is sent as "catid" in the request and repeated
     * in the "all" broadcast.
     */
    String CatID = "";

    /**
     * AllCat fills these arrays, and CategoryPager receives the same array objects.
     */
    JSONArray animals = new JSONArray();
    JSONArray services = new JSONArray();
    JSONArray products = new JSONArray();


    public Category() {
        this.indicator = null;
        this.isIndicator2 = false;
        this.animals = new JSONArray();
        this.services = new JSONArray();
        this.products = new JSONArray();
    }

    private String[] tabs = {"Games", "Movies"};

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the screen is gone is dropped with its receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(AllCat);
    }

    @Override
    public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    // Find Views
    public void findingView() {
        // Views are looked up in the hosting activity's hierarchy, so this also reaches the
        // navigation bar that lives in the activity layout.
        TextView navigatioBar_title = getActivity().findViewById(R.id.navigatioBar2_title);
        navigatioBar_title.setTypeface(tfBold);
        navigatioBar_title.setText("انتخاب دسته بندی ");

        animalBtn = getActivity().findViewById(R.id.Category_btn_animal);
        serviceBtn = getActivity().findViewById(R.id.Category_btn_service);
        productBtn = getActivity().findViewById(R.id.Category_btn_products);

        chooseAll = getActivity().findViewById(R.id.category_choose_all);

        chooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();

                // Choosing the whole category sends the top-level id with an empty SubcatID, while
                // a tap on an item page sends only SubcatID.
                Intent intentCatSelect = new Intent("goHeadGroup");
                intentCatSelect.putExtra("CatID", CatID);
                intentCatSelect.putExtra("SubcatID", "");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentCatSelect);
            }
        });

        animalBtn.setTypeface(tfNormal);
        serviceBtn.setTypeface(tfNormal);
        productBtn.setTypeface(tfNormal);
        chooseAll.setTypeface(tfNormal);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The typefaces must exist before findingView applies them to the title and buttons.
        getFonts();

        // PAGER
        viewPager = null;
        viewPager = getActivity().findViewById(R.id.pagerWalk);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        //indicator
        indicator = getActivity().findViewById(R.id.Notification_indicator);
        // The indicator starts a third of the screen wide and 4 px tall, which suits three tabs.
        indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 3, 4));

        // set viewpager Change listener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages on a 1080 px screen the bar sits at x 0, 360 and 720. With two
                // pages it is 540 wide, and page 1 starts at 540.
                if (position == 0) {
                    indicator.animate().x(0);
                }
                if (position == 1) {
                    if (isIndicator2) {
                        indicator.animate().x(width / 2);
                    } else {
                        indicator.animate().x(width / 3);
                    }
                }
                if (position == 2) {
                    indicator.animate().x(width * 2 / 3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // findingView has to run before the CatID check because that check sets the text of
        // chooseAll.
        findingView();


        CatID = getArguments().getString("CatID");

        // Only ids "1", "2" and "3" set a label here, and any other id keeps the text from the
        // layout.
        if (CatID.equals("1")) {
            chooseAll.setText("حیوان های باغ و اهلی  همه");
        } else if (CatID.equals("2")) {
            chooseAll.setText("حیوان های دامداری و اسب ها  همه");
        } else if (CatID.equals("3")) {
            chooseAll.setText("باغ و مزرعه  همه");
        }

        // The request comes last because it sends the CatID read just above.
        AllCatsAPI();
    }

    public void AllCatsAPI() {
        // The progress indicator stays up until AllCat gets a reply and hides it.
        PanameraIndicator.show(getActivity());
        Map<String, String> param = new HashMap<>();
        param.put("method", "apishowapp/AllCat");
        param.put("catid", CatID);

        // The receiver is registered before the request starts, so that a fast reply is not lost.
        // It unregisters itself on the first reply, or when the view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.AllCat, new IntentFilter("apishowapp/AllCat"));
        CallAPI.GetDataWithParam(param, getActivity(), "apishowapp/AllCat");
    }

    private BroadcastReceiver AllCat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(AllCat);
            String response = intent.getStringExtra("response");
            try {
                JSONObject data = new JSONObject(response);
                // Only a reply whose Response.status is 1 is used, and any other status leaves the
                // lists, buttons and pager untouched.
                if (data.getJSONObject("Response").getInt("status") == 1) {
                    JSONObject dataJSON = data.getJSONObject("Response").getJSONObject("data");
                    // Each key of Response.data is compared with the three section names, and the
                    // entries of a matching array are appended to animals, services or products.
                    // Arrays under any other key are read but not used.
                    for (int i = 0; i < dataJSON.names().length(); i++) {
                        JSONArray arr = dataJSON.getJSONArray(dataJSON.names().getString(i));
                        if (dataJSON.names().getString(i).equals("حیوانات")) {
                            //animal add a..[i] to animal json array
                            for (int j = 0; j < arr.length(); j++) {
                                animals.put(arr.getJSONObject(j));
                            }
                        }
                        if (dataJSON.names().getString(i).equals("خدمات")) {
                            //service add a..[i] to services json array
                            for (int j = 0; j < arr.length(); j++) {
                                services.put(arr.getJSONObject(j));
                            }
                        }
                        if (dataJSON.names().getString(i).equals("محصولات")) {
                            //product add a..[i] to products json array
                            for (int j = 0; j < arr.length(); j++) {
                                products.put(arr.getJSONObject(j));
                            }
                        }
                    }

                    // Resize indicator if we need
                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    // The screen size is read again so that the half widths below follow the
                    // current width.
                    width = displaymetrics.widthPixels;
                    height = displaymetrics.heightPixels;
                    // An empty list hides its button and gives the other two buttons half the
                    // width at animalBtn's current height. With no animals on a 1080 px screen,
                    // the service and product buttons become 540 px each.
                    if (animals.length() == 0) {
                        isIndicator2 = true;
                        animalBtn.setVisibility(View.GONE);
                        indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 4));


                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, animalBtn.getHeight());
                        serviceBtn.setLayoutParams(layoutParams);
                        productBtn.setLayoutParams(layoutParams);

                    }
                    if (services.length() == 0) {
                        isIndicator2 = true;
                        serviceBtn.setVisibility(View.GONE);
                        indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 4));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, animalBtn.getHeight());
                        animalBtn.setLayoutParams(layoutParams);
                        productBtn.setLayoutParams(layoutParams);

                    }
                    if (products.length() == 0) {
                        isIndicator2 = true;
                        productBtn.setVisibility(View.GONE);
                        indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 4));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, animalBtn.getHeight());
                        serviceBtn.setLayoutParams(layoutParams);
                        animalBtn.setLayoutParams(layoutParams);


                    }


                    // Check condition for indicator 2p or 3p; in this condition 2p
                    if (isIndicator2) {
                        indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 4));
                    }


                    // The pager adapter is created only once per fragment instance, and
                    // CategoryPager sees the arrays as they are filled at this point.
                    if (!isAdapterSet) {
                        isAdapterSet = true;

                        // Set TABS PAGER
                        mAdapter = new CategoryPager(getChildFragmentManager(), animals, services, products);
                        viewPager.setAdapter(mAdapter);
                    }


                }

            } catch (JSONException e) {
                // A malformed reply is only logged, and by then the progress indicator is already
                // hidden.
                e.printStackTrace();
            }
        }
    };
}
