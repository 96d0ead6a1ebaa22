/*
 * Shows a page of two image pagers, three horizontal strips and a list of ads that four tab
 * buttons switch between, plus a search bar and a side menu button that live in the hosting
 * activity's layout. The first onViewCreated shows a progress bar and calls HomePageAPI, which
 * registers the one-shot HomePage receiver and asks CallAPI for the apishowapp/HomePage method.
 * The reply arrives as a local broadcast whose "response" extra is parsed into the field lists
 * that the adapters read. Each tab button copies one of four ad lists into normalList and slides
 * an indicator by a quarter step of the screen width. The search bar, the footer button and the
 * goHeadGroup receiver each replace the activity's container with a HeadGroup fragment, and the
 * category buttons register goHeadGroup before they start CategoryActivity.
 */
package com.cyletro.charpa.Tabs.Home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.CheckInternet;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.PublicUi.BannerAdapter;
import com.cyletro.charpa.PublicUi.BannerModel;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Home.Category.CategoryActivity;
import com.cyletro.charpa.Tabs.Home.HeadGroup.HeadGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields of the fragment, not of its view. A rebuilt view builds new adapters on
 * the same lists, so data already loaded shows again without a new request.
 */
public class Home extends Fragment {

    //region Properties

    Boolean isFirstTime = true;

    /**
     * Loaded by getFonts at the start of onViewCreated. The views and adapters built after that
     * take these references, so getFonts has to run first.
     */
    Typeface tfLight;
    Typeface tfNormal;
    Typeface tfBold;

    //Home Models
    ArrayList<NormlImageModel> imagesList = new ArrayList<>();
    /**
     * Images for the second pager, bannerLV2. Its size also decides in onResume whether that pager
     * is shown.
     */
    ArrayList<NormlImageModel> banner2List = new ArrayList<>();
    /**
     * The one list behind the main ListView. Tab buttons clear it and copy in one of the four
     * source lists, then call normalAdapter.notifyDataSetChanged().
     */
    ArrayList<NormalModel> normalList = new ArrayList<>();
    /**
     * Screen width in pixels, set in onViewCreated. The indicator is a quarter of it wide and sits
     * at 0, 1/4, 2/4 or 3/4 of it.
     */
    int width = 0;
    /**
     * Starts at 1 and is set to 0 when Banner1 comes back empty; nothing sets it back to 1.
     */
    int topBannerShown = 1;
    /**
     * Source lists for the tabs, filled from the LastAds, Zoo, lostAdopt and Urgents arrays of the
     * reply and copied into normalList when a tab is chosen. LastAdsList is also copied in once
     * loading ends.
     */
    ArrayList<NormalModel> LastAdsList = new ArrayList<>();
    ArrayList<NormalModel> ZooList = new ArrayList<>();
    ArrayList<NormalModel> lostAdoptList = new ArrayList<>();
    ArrayList<NormalModel> UrgentsList = new ArrayList<>();

    ArrayList<BannerModel> bannerlist1 = new ArrayList<>();
    ArrayList<BannerModel> bannerlist2 = new ArrayList<>();
    /**
     * Ads for the specials strip, filled from the reply's Specials array.
     */
    ArrayList<SpecialModel> specialslist = new ArrayList<>();
    /**
     * Offer banners for the offers strip; tapping one opens its url_sponsor value in
     * ArticleDetail.
     */
    ArrayList<BannerModel> offerslist = new ArrayList<>();
    /**
     * Entourage items, filled from the Entourages array; tapping one opens its url in
     * ArticleDetail.
     */
    ArrayList<SpecialModel> entourageslist = new ArrayList<>();
    //Home Adapters
    SpecialAdapter specialAdapter;
    SpecialAdapter entouragesAdapter;
    BannerAdapter offersAdapter;
    BannerAdapter bannerAdapter2;
    BannerAdapter bannerAdapter1;
    /**
     * The main vertical list. It carries one header view and one footer view, so its positions are
     * shifted by one against normalList.
     */
    ListView lv;
    NormalAdapter normalAdapter;
    NormalImageAdapter imagesAdapter;
    /**
     * Found through the activity rather than this fragment's view, so it belongs to the activity's
     * layout. goHeadGroup also reads its text.
     */
    TextView searchbar;
    ViewPager bannerLV2;
    MyCustomPagerAdapter myCustomPagerAdapter;
    MyCustomPagerAdapter myCustomPagerAdapter2;
    ViewPager home_viewpager;
    ProgressBar home_main_progress;
    /**
     * Lets the first onViewCreated put the indicator under the last tab. Later views restore the
     * position from currentType.
     */
    Boolean isIndicatorFirstTime = true;
    /**
     * The bar that marks the chosen tab. It is moved with animate().x, so it slides rather than
     * jumps.
     */
    LinearLayout indicator;

    /**
     * Category id that goHeadGroup passes to HeadGroup. The category buttons set it to "1", "2" or
     * "3", and a CatID extra on the broadcast overrides it.
     */
    String selectedCatID = "";
    /**
     * The tab on show: "all", "zoo", "lost" or "urgent". The footer button sends it to HeadGroup
     * as CatID, and it places the indicator when the view is rebuilt.
     */
    String currentType = "all";
//endregion Properties

    //region LifeCycle Methodes

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    //endregion LifeCycle Methodes

    public void getFonts() {
        // getActivity() must be non-null here, which holds when this runs from onViewCreated.
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    //region Helper Methodes

    @SuppressWarnings("deprecation")
    private Drawable getDrawableWithRadius() {
        GradientDrawable shape;
        shape = new GradientDrawable();
        // The eight values give an x and a y radius for each of the four corners, so every corner
        // is rounded by 10 pixels.
        shape.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        shape.setColor(getResources().getColor(R.color.white));
        return shape;
    }

    @SuppressWarnings("deprecation")
    private Drawable getDrawableWithRadiusfori() {
        GradientDrawable shape;
        shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        // The same rounded shape as getDrawableWithRadius, filled with red. It is used for the
        // button that shows the urgent list.
        shape.setColor(getResources().getColor(R.color.red));
        return shape;
    }

    /**
     * color is a color resource id, not an ARGB value, and is resolved through getResources(). The
     * category buttons pass their own color resources.
     */
    private Drawable curveColorFulButtons(int color) {
        GradientDrawable shape;
        shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        shape.setColor(getResources().getColor(color));
        return shape;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a fresh View stands in so that getWindowToken() is not called on
        // null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //endregion Helper Methodes

    //region Override Methodes

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fonts come first because every setTypeface call and adapter below reads them.
        getFonts();

        // Looked up on the activity, so the search bar must already be in the activity's layout
        // when this view is created.
        searchbar = getActivity().findViewById(R.id.navigationbarsearch_editText);
        searchbar.setTypeface(tfLight);
        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done and Next keyboard actions start a search. Other actions return
                // false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Empty text starts no search, but the action is still reported as handled
                    // below.
                    if (searchbar.getText().length() != 0) {
                        hideKeyboard(getActivity());
                        // HeadGroup gets CatID "all" and the typed text as stext.
                        HeadGroup headGroup = new HeadGroup();
                        Bundle args = new Bundle();
                        args.putString("CatID", "all");
                        args.putString("stext", searchbar.getText().toString());
                        headGroup.setArguments(args);
                        // The goHomeCharpa broadcast goes out before the container is replaced,
                        // the same order the footer button and goHeadGroup use.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("goHomeCharpa"));
                        // commitAllowingStateLoss lets the swap go through even after the activity
                        // has saved its state, at the cost of the swap not being restored with
                        // that state.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, headGroup).commitAllowingStateLoss();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        Button menuSide = getActivity().findViewById(R.id.navigationbarsearch_menuSide);
        menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
                // Gravity.LEFT opens the drawer laid out on the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Visible while the HomePage request is running. onDestroyView reads its visibility to
        // tell whether a reply is still awaited.
        home_main_progress = getActivity().findViewById(R.id.home_main_progress);

        lv = getActivity().findViewById(R.id.home_listview);
        // A divider height of zero removes the gaps between rows.
        lv.setDividerHeight(0);
        // The adapter is built on normalList itself, so the tabs change rows by refilling that
        // list and notifying the adapter.
        normalAdapter = new NormalAdapter(getActivity(), normalList, tfNormal, tfBold, false);
        lv.setAdapter(normalAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), NormalDetail.class);
                // Position 0 is the header added below, so a tap on position 3 opens normalList
                // item 2.
                i.putExtra("ID", normalList.get(position - 1).getId());
                i.putExtra("isMine", false);
                i.putExtra("notVerified", false);
                i.putExtra("isPreView", false);
                i.putExtra("mobileNumber", "");
                i.putExtra("premode", "0");
                startActivity(i);
            }
        });
        // add header to listview
        View header = View.inflate(getActivity(), R.layout.home_header, null);
        // The header is not selectable, so taps on it do not reach the item listener above.
        lv.addHeaderView(header, null, false);
        // add fonts to textview inside header listview
        TextView specialHeaderTitle = getActivity().findViewById(R.id.special_header_title);
        specialHeaderTitle.setTypeface(tfNormal);


        home_viewpager = getActivity().findViewById(R.id.home_viewpager);
        // Built on imagesList, which stays empty until HomePage fills it and notifies this
        // adapter.
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), imagesList);
        home_viewpager.setAdapter(myCustomPagerAdapter);
        home_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = home_viewpager.getCurrentItem();

            }
        });
        //Make orange categories button
        Button orangeBtn = getActivity().findViewById(R.id.orange);
        orangeBtn.setTypeface(tfNormal);
        orangeBtn.setBackground(curveColorFulButtons(R.color.charpaOrange));
        orangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both receivers are registered before CategoryActivity starts, so a goHeadGroup
                // or cleanGoHeadGroup broadcast is heard while it runs. Either one unregisters
                // both.
                selectedCatID = "1";
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cleanGoHeadGroup, new IntentFilter("cleanGoHeadGroup"));
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goHeadGroup, new IntentFilter("goHeadGroup"));
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("CatID", "1");
                getActivity().startActivity(intent);
            }
        });
        //Make yellow categories button
        Button yellowBtn = getActivity().findViewById(R.id.yellow);
        yellowBtn.setTypeface(tfNormal);
        yellowBtn.setBackground(curveColorFulButtons(R.color.charpaYellow));
        yellowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCatID = "2";
                // goHeadGroup is registered on each click and is unregistered when it, or
                // cleanGoHeadGroup, receives a broadcast, or when the view is destroyed.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goHeadGroup, new IntentFilter("goHeadGroup"));
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("CatID", "2");
                getActivity().startActivity(intent);
            }
        });
        //Make green categories button
        Button greenBtn = getActivity().findViewById(R.id.green);
        greenBtn.setTypeface(tfNormal);
        greenBtn.setBackground(curveColorFulButtons(R.color.charpaGreen));
        greenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCatID = "3";
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goHeadGroup, new IntentFilter("goHeadGroup"));
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("CatID", "3");
                getActivity().startActivity(intent);
            }
        });
        //Make horizontal listview for specials
        final HorizontalListView specialLV = getActivity().findViewById(R.id.specialLV);
        specialAdapter = new SpecialAdapter(getActivity(), specialslist, tfNormal, "1");
        specialLV.setDividerWidth(0);
        specialLV.setAdapter(specialAdapter);
        // The listener fires on scroll changes in the view tree. Each time it fires, the parent is
        // asked not to intercept touches, so the enclosing vertical list does not take over a
        // horizontal swipe on the strip.
        specialLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                specialLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        specialLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), NormalDetail.class);
                // This strip has no header, so position indexes specialslist directly.
                i.putExtra("ID", specialslist.get(position).getId());
                i.putExtra("isMine", false);
                i.putExtra("notVerified", false);
                i.putExtra("isPreView", false);
                i.putExtra("mobileNumber", "");
                i.putExtra("premode", "0");
                startActivity(i);
            }
        });
        //Make second imageList
        bannerLV2 = getActivity().findViewById(R.id.bannerLV2);
        // The second pager. HomePage fills banner2List and sets its visibility.
        myCustomPagerAdapter2 = new MyCustomPagerAdapter(getActivity(), banner2List);
        bannerLV2.setAdapter(myCustomPagerAdapter2);
        // make styles for buttons
        Button forinBtn = getActivity().findViewById(R.id.home_fori);
        forinBtn.setTypeface(tfNormal);
        forinBtn.setBackground(getDrawableWithRadiusfori());
        forinBtn.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        forinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button does the same three steps: swap normalList contents, record
                // currentType, then move the indicator.
                normalList.clear();
                normalList.addAll(UrgentsList);
                normalAdapter.notifyDataSetChanged();
                currentType = "urgent";
                // indicator is assigned further down in onViewCreated. The listener reads the
                // field at click time, after setup has finished.
                indicator.animate().x(0);
            }
        });
        //set zoo
        Button zooBtn = getActivity().findViewById(R.id.home_zoo);
        zooBtn.setTypeface(tfNormal);
        zooBtn.setBackground(getDrawableWithRadius());
        zooBtn.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        zooBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalList.clear();
                normalList.addAll(ZooList);
                normalAdapter.notifyDataSetChanged();
                currentType = "zoo";
                // With a width of 1080, the indicator is 270 pixels wide and this puts it at x
                // 270. The lost and last tabs give 540 and 810.
                indicator.animate().x(width / 4);
            }
        });
        //set lost
        Button lostBtn = getActivity().findViewById(R.id.home_lost);
        lostBtn.setTypeface(tfNormal);
        lostBtn.setBackground(getDrawableWithRadius());
        lostBtn.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        lostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalList.clear();
                normalList.addAll(lostAdoptList);
                normalAdapter.notifyDataSetChanged();
                currentType = "lost";
                // Integer math multiplies before it divides, and any remainder is dropped.
                indicator.animate().x(width * 2 / 4);
            }
        });
        //set last things
        Button lastBtn = getActivity().findViewById(R.id.home_last_items);
        lastBtn.setTypeface(tfNormal);
        lastBtn.setBackground(getDrawableWithRadius());
        lastBtn.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalList.clear();
                normalList.addAll(LastAdsList);
                normalAdapter.notifyDataSetChanged();
                currentType = "all";
                // The last tab matches the position set for the first view and the LastAdsList
                // copy made after loading.
                indicator.animate().x(width * 3 / 4);
            }
        });
        // width is set after the listeners above, which read it only when clicked.
        width = getResources().getDisplayMetrics().widthPixels;
        indicator = getActivity().findViewById(R.id.homeIndicator);
        // The indicator spans a quarter of the screen and is 10 pixels high, with 5 pixels above
        // and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 4, 10);
        layoutParams.setMargins(0, 5, 0, 5);
        indicator.setLayoutParams(layoutParams);

        // The first view starts at 3/4, the "all" tab. Later views map currentType back to its
        // quarter step.
        if (isIndicatorFirstTime == true) {
            isIndicatorFirstTime = false;
            indicator.animate().x(width * 3 / 4);
        } else {
            if (currentType.equals("lost")) {
                indicator.animate().x(width * 2 / 4);
            }
            if (currentType.equals("all")) {
                indicator.animate().x(width * 3 / 4);
            }
            if (currentType.equals("zoo")) {
                indicator.animate().x(width / 4);
            }
            if (currentType.equals("urgent")) {
                indicator.animate().x(0);
            }
        }


        // add footer to listview
        View footer = View.inflate(getActivity(), R.layout.home_footer, null);
        // The footer is not selectable either. It follows the header, so the normalList rows sit
        // between the two.
        lv.addFooterView(footer, null, false);
        // add fonts to button inside footer listview
        Button moreBtn = getActivity().findViewById(R.id.home_footer_moreBtn);
        moreBtn.setTypeface(tfBold);
        // The label text is set in code, not taken from resources.
        moreBtn.setText("بیشتر >");
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadGroup headGroup = new HeadGroup();
                Bundle args = new Bundle();
                // CatID carries currentType, so HeadGroup receives "all", "zoo", "lost" or
                // "urgent" here rather than a numeric category id, with SubcatID "0".
                args.putString("CatID", currentType);
                args.putString("SubcatID", "0");

                headGroup.setArguments(args);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("goHomeCharpa"));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, headGroup).commitAllowingStateLoss();


            }
        });


        //Make horizontal listview for entourages
        TextView entouragesLbl = getActivity().findViewById(R.id.entouragesLbl);
        entouragesLbl.setTypeface(tfNormal);
        HorizontalListView entouragesLV = getActivity().findViewById(R.id.entouragesLV);
        // The same adapter class as the specials strip, built on entourageslist.
        entouragesAdapter = new SpecialAdapter(getActivity(), entourageslist, tfNormal, "2");
        entouragesLV.setDividerWidth(0);
        entouragesLV.setAdapter(entouragesAdapter);
        entouragesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ArticleDetail.class);
                i.putExtra("type", "banners");
                // Opens the item's url in ArticleDetail with type "banners", as the offers strip
                // does.
                i.putExtra("URL", entourageslist.get(position).getUrl());
                getActivity().startActivity(i);
            }
        });
        entouragesLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                entouragesLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });

        //Make horizontal listview for offers
        TextView offersLbl = getActivity().findViewById(R.id.offersLbl);
        offersLbl.setTypeface(tfNormal);
        HorizontalListView offersLV = getActivity().findViewById(R.id.offersLV);
        // BannerAdapter over offerslist, filled when the HomePage reply is parsed.
        offersAdapter = new BannerAdapter(getActivity(), offerslist, "2");
        offersLV.setDividerWidth(0);
        offersLV.setAdapter(offersAdapter);
        offersLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ArticleDetail.class);
                i.putExtra("type", "banners");
                // Offers open their sponsor URL, not an item id.
                i.putExtra("URL", offerslist.get(position).getUrlSponser());
                getActivity().startActivity(i);
            }
        });
        offersLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                offersLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });

        // isFirstTime keeps the request to one per fragment instance unless onDestroyView resets
        // it. Later views reuse the lists already filled.
        if (isFirstTime == true) {
            isFirstTime = false;
            home_main_progress.setVisibility(View.VISIBLE);
            HomePageAPI();
        }
    }

    /**
     * Handles one HomePage reply. HomePageAPI registers it, and it unregisters itself on the first
     * broadcast, so each request is parsed once.
     */
    private BroadcastReceiver HomePage = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            // The progress bar is hidden whatever the status, even when parsing fails.
            home_main_progress.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(HomePage);
            String jsonString = intent.getStringExtra("response");
            try {
                // Expected shape: an object with Response.status and, on success, Response.data
                // holding the arrays read below.
                JSONObject jsonOBJECT = new JSONObject(jsonString);
                // status 500 means the request failed; offer a retry
                if (jsonOBJECT.getJSONObject("Response").getString("status").equals("500")) {
                    NoInternet.show(getActivity());
                    // retryBtn is a static field of NoInternet. A tap resends only when
                    // CheckInternet reports a connection; otherwise it does nothing.
                    NoInternet.retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckInternet.isNetworkConnected(getActivity())) {
                                NoInternet.hide(getActivity());
                                // HomePageAPI registers HomePage again, since HomePage
                                // unregistered itself above.
                                HomePageAPI();
                            }
                        }
                    });
                } else {
                    // Status "1" is the success case. A status other than 500, 1 or 404 changes
                    // nothing beyond hiding the progress bar.
                    if (jsonOBJECT.getJSONObject("Response").getString("status").equals("1")) {
                        JSONObject dataObj = jsonOBJECT.getJSONObject("Response").getJSONObject("data");
                        // getInt throws JSONException if AppKey is missing or not numeric, which
                        // ends the parse before any list is filled. The value is stored as a
                        // string in the default shared preferences.
                        Integer AppKey = dataObj.getInt("AppKey");
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AppKey", String.valueOf(AppKey)).apply();
                        JSONArray banner1 = dataObj.getJSONArray("Banner1");
                        // An empty Banner1 hides the top pager, and the topBannerShown flag keeps it
                        // hidden in onResume.
                        if (banner1.length() == 0) {
                            home_viewpager.setVisibility(View.GONE);
                            topBannerShown = 0;
                        }
                        for (int i = 0; i < banner1.length(); i++) {
                            NormlImageModel homeModel = new NormlImageModel();
                            JSONObject c = banner1.getJSONObject(i);
                            // The avatar path is cleaned before the host is prefixed: ".\" pairs
                            // are removed, then every remaining backslash, and "./" becomes "/".
                            // For example, "./img/a.jpg" becomes "/img/a.jpg" and is appended to
                            // the host.
                            homeModel.setImage("https://app.example" + c.getString("avatar").replace(".\\", "").replace("\\", "").replace("./", "/"));
                            homeModel.setID(c.getString("id"));
                            homeModel.setType(c.getString("type"));
                            homeModel.setUrlSponser(c.getString("cus_url"));
                            homeModel.setTargetID(c.getString("target_id"));
                            imagesList.add(homeModel);

                        }
                        // Notified after the loop, so the pager picks up all the added images at
                        // once.
                        myCustomPagerAdapter.notifyDataSetChanged();
                        JSONArray banner2 = dataObj.getJSONArray("Banner2");

                        // Here Banner2 sets the pager's visibility either way. onResume applies
                        // the same rule from banner2List.
                        if (banner2.length() == 0) {
                            bannerLV2.setVisibility(View.GONE);
                        } else {
                            bannerLV2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < banner2.length(); i++) {
                                NormlImageModel homeModel = new NormlImageModel();
                                JSONObject c = banner2.getJSONObject(i);
                                homeModel.setImage("https://app.example" + c.getString("avatar").replace(".\\", "").replace("\\", "").replace("./", "/"));
                                homeModel.setID(c.getString("id"));
                                homeModel.setType(c.getString("type"));
                                homeModel.setUrlSponser(c.getString("cus_url"));
                                homeModel.setTargetID(c.getString("target_id"));
                                banner2List.add(homeModel);
                            }
                        }
                        myCustomPagerAdapter2.notifyDataSetChanged();
                        //get offers
                        JSONArray offers = dataObj.getJSONArray("Offers");
                        for (int i = 0; i < offers.length(); i++) {
                            BannerModel homeModel = new BannerModel();
                            JSONObject c = offers.getJSONObject(i);
                            homeModel.setID(c.getString("id"));
                            // Offers only turn "./" into "/", without the backslash cleanup used
                            // for the banners.
                            homeModel.setPic("https://app.example" + c.getString("pic").replace("./", "/"));
                            homeModel.setShowItem(c.getString("show_item"));
                            homeModel.setUrlSponser(c.getString("url_sponsor"));
                            homeModel.setUserID(c.getString("user_id"));
                            offerslist.add(homeModel);
                        }
                        offersAdapter.notifyDataSetChanged();

                        //get entourages
                        JSONArray entourages = dataObj.getJSONArray("Entourages");
                        for (int i = 0; i < entourages.length(); i++) {
                            SpecialModel homeModel = new SpecialModel();
                            JSONObject c = entourages.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            // This host prefix ends in "/" and "./" is dropped, so "./img/a.jpg"
                            // becomes "img/a.jpg" and the joined URL has a single slash, as in the
                            // other lists.
                            homeModel.setImageUrl("https://app.example/" + entourages.getJSONObject(i).getString("avatar").replace("./", ""));
                            homeModel.setTitle(entourages.getJSONObject(i).getString("title"));
                            homeModel.setUrl(entourages.getJSONObject(i).getString("url"));
                            entourageslist.add(homeModel);
                        }
                        entouragesAdapter.notifyDataSetChanged();
                        //get specials
                        JSONArray specials = dataObj.getJSONArray("Specials");
                        for (int i = 0; i < specials.length(); i++) {
                            SpecialModel homeModel = new SpecialModel();
                            JSONObject c = specials.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            // The title comes from ad_title, while entourages use title and also
                            // keep a url.
                            homeModel.setImageUrl("https://app.example" + specials.getJSONObject(i).getString("avatar").replace("./", "/"));
                            homeModel.setTitle(specials.getJSONObject(i).getString("ad_title"));
                            specialslist.add(homeModel);
                        }
                        specialAdapter.notifyDataSetChanged();

                        // The four ad arrays are read with the same fields; only the target list
                        // differs. A missing field throws JSONException and stops the parse, which
                        // leaves the later lists empty.
                        JSONArray normList = dataObj.getJSONArray("LastAds");
                        for (int i = 0; i < normList.length(); i++) {
                            NormalModel homeModel = new NormalModel();
                            JSONObject c = normList.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            homeModel.setTitle(c.getString("ad_title"));
                            homeModel.setLocation(c.getString("hometown"));
                            homeModel.setDesc(c.getString("description"));
                            homeModel.setPrice(c.getString("price"));
                            homeModel.setadType(c.getString("ad_type"));
                            homeModel.setIsUrgent(c.getString("is_urgent"));
                            homeModel.setDate(c.getString("ad_confirmed_at"));
                            homeModel.setImage("https://app.example" + c.getString("avatar").replace("./", "/"));
                            LastAdsList.add(homeModel);
                        }

                        JSONArray Zoo = dataObj.getJSONArray("Zoo");
                        for (int i = 0; i < Zoo.length(); i++) {
                            NormalModel homeModel = new NormalModel();
                            JSONObject c = Zoo.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            homeModel.setTitle(c.getString("ad_title"));
                            homeModel.setLocation(c.getString("hometown"));
                            homeModel.setDesc(c.getString("description"));
                            homeModel.setPrice(c.getString("price"));
                            homeModel.setDate(c.getString("ad_confirmed_at"));
                            homeModel.setadType(c.getString("ad_type"));
                            homeModel.setIsUrgent(c.getString("is_urgent"));
                            homeModel.setImage("https://app.example" + c.getString("avatar").replace("./", "/"));
                            ZooList.add(homeModel);
                        }

                        JSONArray lost = dataObj.getJSONArray("lostAdopt");
                        for (int i = 0; i < lost.length(); i++) {
                            NormalModel homeModel = new NormalModel();
                            JSONObject c = lost.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            homeModel.setTitle(c.getString("ad_title"));
                            homeModel.setLocation(c.getString("hometown"));
                            homeModel.setDesc(c.getString("description"));
                            homeModel.setPrice(c.getString("price"));
                            homeModel.setDate(c.getString("ad_confirmed_at"));
                            homeModel.setadType(c.getString("ad_type"));
                            homeModel.setIsUrgent(c.getString("is_urgent"));
                            homeModel.setImage("https://app.example" + c.getString("avatar").replace("./", "/"));
                            lostAdoptList.add(homeModel);
                        }

                        JSONArray urgents = dataObj.getJSONArray("Urgents");
                        for (int i = 0; i < urgents.length(); i++) {
                            NormalModel homeModel = new NormalModel();
                            JSONObject c = urgents.getJSONObject(i);
                            homeModel.setId(c.getString("id"));
                            homeModel.setTitle(c.getString("ad_title"));
                            homeModel.setLocation(c.getString("hometown"));
                            homeModel.setDesc(c.getString("description"));
                            homeModel.setPrice(c.getString("price"));
                            homeModel.setDate(c.getString("ad_confirmed_at"));
                            homeModel.setadType(c.getString("ad_type"));
                            homeModel.setIsUrgent(c.getString("is_urgent"));
                            homeModel.setImage("https://app.example" + c.getString("avatar").replace("./", "/"));
                            UrgentsList.add(homeModel);
                        }
                        // The shown list starts as the last-ads tab, matching currentType "all"
                        // and the first view's indicator at 3/4.
                        normalList.clear();
                        normalList.addAll(LastAdsList);
                        normalAdapter.notifyDataSetChanged();
                        // User info is read last, so a missing UserInfo leaves every list loaded
                        // but sends no update broadcast.
                        JSONObject userInfo = jsonOBJECT.getJSONObject("Response").getJSONObject("data").getJSONObject("UserInfo");
                        Intent intentUsername = new Intent("updateUsernameAndAvatar");
                        intentUsername.putExtra("username", userInfo.getString("fullname"));
                        intentUsername.putExtra("avatar", userInfo.getString("avatar"));
                        // fullname and avatar go out on the "updateUsernameAndAvatar" action to
                        // any local receiver registered for it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentUsername);
                    }

                    // Status 404 removes the stored login keys one by one and then starts
                    // CheckMobileNumber.
                    if (jsonOBJECT.getJSONObject("Response").getString("status").equals("404")) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("isLoggedIn").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("UserID").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("Token").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("username").apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("avatar").apply();
                        startActivity(new Intent(getActivity(), CheckMobileNumber.class));
                    }
                }
            } catch (JSONException e) {
                // A parse error is only printed. Items added before the error stay in their lists
                // and adapters.
                e.printStackTrace();
            }

        }
    };

    /**
     * The receiver's filter action matches the name passed to CallAPI, and it is registered before
     * the call is made.
     */
    public void HomePageAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/HomePage");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(HomePage, new IntentFilter("apishowapp/HomePage"));
        CallAPI.GetDataWithParam(params, getActivity(), "apishowapp/HomePage");
    }

    /**
     * Opens HeadGroup for the chosen category. It unregisters both receivers first, so one
     * category pick leads to one fragment swap.
     */
    public BroadcastReceiver goHeadGroup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goHeadGroup);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cleanGoHeadGroup);
            HeadGroup headGroup = new HeadGroup();
            Bundle args = new Bundle();
            // A CatID extra on the broadcast replaces the id the button set. Without that extra,
            // the button's id is used.
            if (intent.getStringExtra("CatID") != null) {
                selectedCatID = intent.getStringExtra("CatID");

            }
            args.putString("CatID", selectedCatID);
            // SubcatID is copied as it stands and is null when the broadcast has none.
            args.putString("SubcatID", intent.getStringExtra("SubcatID"));
            // The current search text goes along, so a category pick keeps whatever was typed.
            args.putString("stext", searchbar.getText().toString());
            headGroup.setArguments(args);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("goHomeCharpa"));
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, headGroup).commitAllowingStateLoss();
        }
    };
    /**
     * A broadcast on this action cancels a pending category pick by dropping both receivers
     * without opening anything.
     */
    private BroadcastReceiver cleanGoHeadGroup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goHeadGroup);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cleanGoHeadGroup);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-hides the top pager on each resume once Banner1 has come back empty.
        if (topBannerShown == 0) {
            home_viewpager.setVisibility(View.GONE);
        }
        // Banner2 visibility follows whether banner2List holds any images.
        if (banner2List.size() == 0) {
            bannerLV2.setVisibility(View.GONE);
        } else {
            bannerLV2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers go with the view; a HomePage reply still awaited is asked for again by the
        // next view.
        if (home_main_progress.getVisibility() == View.VISIBLE) {
            isFirstTime = true;
        }
        // All three receivers are dropped here because their handlers use getActivity() and this
        // view's widgets.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(HomePage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goHeadGroup);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cleanGoHeadGroup);
    }

    //endregion Override Methodes
}
