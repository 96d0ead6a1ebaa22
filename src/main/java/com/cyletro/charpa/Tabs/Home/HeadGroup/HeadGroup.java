/*
 * Shows a paged, filterable list of ads for one category, with banner and offer strips above it,
 * in a fragment whose controls are found through the host activity. onViewCreated reads the
 * category, subcategory and search text from the arguments, wires every control in findingViews,
 * then calls HeadGroupAPI. HeadGroupAPI sends the current filter fields and waits for a local
 * broadcast; the receiver keeps the first page's provinces, subcategories, banners and kinds, and
 * generateData rebuilds the adapters' lists from them. Every category, filter or search change
 * resets offset to "0" and isEndOfAllData before calling HeadGroupAPI again, while nextOffset asks
 * for the following page. One picker panel serves four filters, with pickertag recording which one
 * opened it.
 */
package com.cyletro.charpa.Tabs.Home.HeadGroup;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.PublicUi.BannerAdapter;
import com.cyletro.charpa.PublicUi.BannerModel;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.MyCustomPagerAdapter;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.cyletro.charpa.Tabs.Home.NormalImageAdapter;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.cyletro.charpa.Tabs.Home.NormlImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wheel's selection callback only to register itself; the chosen row is read from
 * the wheel when OK is tapped, not on each scroll.
 */
public class HeadGroup extends Fragment implements WheelPicker.OnItemSelectedListener {
    Typeface tfLight, tfNormal, tfBold;
    LinearLayout indicator;
    Button filter_time, filter_sort, filter_city,filter_kind;
    /**
     * Titles shown on filterTypeBtn as "main > sub"; each category button sets its own main title
     * and resets the sub title to the default.
     */
    String CurrentMainCatTitle="همه ثبتی ها",CurrentSubCatTitle="همه";
    /**
     * Screen width in pixels, set in onViewCreated; the indicator is sized and placed in fifths,
     * or for adopt and lost in halves, of it.
     */
    int width = 0;
    /**
     * CatID is sent as catid and takes "1", "2", "3", "urgent", "all", "adopt", "lost" or "zoo" in
     * this code; it must be non-null, since it is compared with equals throughout.
     */
    String CatID = "",SubcatID = "0",stext="";
    HeadGroupAdapter normalAdapter;
    ArrayList<NormalModel> normalList = new ArrayList<>();
    ListView lv;
    ViewPager headgroup_viewpager;
    NormalImageAdapter imagesAdapter;
    ArrayList<NormlImageModel> imagesList = new ArrayList<>();
    MyCustomPagerAdapter myCustomPagerAdapter;
    BannerAdapter bannerAdapter1;
    BannerAdapter  offersAdapter,offersAdapter2;
    TextView searchbar;
    Button filterTypeBtn,btnok,filterBtn,headgroup_header_backdefaultbtn;
    TextView headgroupmsg;
    ProgressBar footer_progress,headgroup_down_progress;
    View pickerview;
    View bgpicker;
    FilterTypeAdapter filterTypeAdapter;
    /**
     * Filter values sent with every HeadAll request; offset is a page counter kept as a string,
     * "0" for the first page, and sortcity "0" means no province.
     */
    String sortby = "", sortype = "",sortcity="0",offset="0",sortinner = "";
    /**
     * Labels and keys are parallel lists: the wheel shows a label and OK sends the key at the same
     * index, so row 1 sends "desc" and row 2 "asc"; both lists must keep the same order and
     * length.
     */
    ArrayList<String>   filterListSortType = new ArrayList<String>()
    {{add("بدون فیلتر");add("بیشترین");add("کمترین");}};
    ArrayList<String>   filterListSortTypeKey = new ArrayList<String>()
    {{add("");add("desc");add("asc");}};
    /**
     * Same pairing for the sort-by filter: row 2 sends "price", and row 0 sends an empty key for
     * no filter.
     */
    ArrayList<String>   filterListSortBy = new ArrayList<String>()
    {{add("بدون فیلتر");add("زمان");add("قیمت");add("توافقی");
        add("معاوضه");add("خرید");add("فروش");}};
    ArrayList<String>   filterListSortByKey = new ArrayList<String>()
    {{add("");add("time");add("price");add("tavafoghi");add("moaveze");
        add("kharid");add("foroosh");}};
    /**
     * Filled in generateData from Cities and innerSubCat, so their indexes match those arrays when
     * OK reads a row back.
     */
    ArrayList<String>   filterListCity = new ArrayList<>();
    ArrayList<String>   filterListKind = new ArrayList<>();
    private WheelPicker wheelCenter;
    /**
     * Which filter opened the shared wheel: "1" sort type, "2" sort by, "3" province, "4" kind; OK
     * uses it to pick the labels and keys to apply.
     */
    String pickertag = "0";
    /**
     * Raw arrays from the last reply; all but Lastads are replaced only on a first page (offset
     * "0") and kept while later pages load.
     */
    JSONArray Cities = new JSONArray();
    JSONArray SubCats = new JSONArray();
    JSONArray Banner1 = new JSONArray();
    JSONArray Offers = new JSONArray();
    JSONArray Lastads = new JSONArray();
    JSONArray innerSubCat = new JSONArray();


    /**
     * isConnectionOn is set when a request goes out and cleared after a reply is handled, so
     * nextOffset sends no second page request meanwhile; isEndOfAllData is set once a reply holds
     * no ads.
     */
    Boolean isConnectionOn = false,isEndOfAllData=false;
    // HeadAll requests still out; only the reply to the latest one is shown
    int pageRequests = 0;
    ArrayList<NormalModel> ForiList = new ArrayList<>();
    ArrayList<NormalModel> GardenList = new ArrayList<>();
    ArrayList<NormalModel> HorseList = new ArrayList<>();
    ArrayList<NormalModel> AhliList = new ArrayList<>();
    ArrayList<NormalModel> AllList = new ArrayList<>();

    JSONArray bannerlist1 = new JSONArray();
    /**
     * Lists the adapters render; generateData rebuilds them in place and notifies the adapters, so
     * the adapters must keep pointing at these same objects.
     */
    ArrayList<FilterTypeModel> filterTypeList = new ArrayList<>();
    ArrayList<BannerModel> offerslist = new ArrayList<>();
    ArrayList<BannerModel> offerslist2 = new ArrayList<>();
    /**
     * Arrow toggle state: "0" collapsed, "1" expanded, "2" for the 600 ms the rotation runs.
     */
    String isFilterTypeShowing = "0",isFilterShowing = "0";
    Boolean isGrid = false;

    @Override
    public void onItemSelected(WheelPicker picker, Object item, int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_group, container, false);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply still pending when the screen goes finds no receiver, instead of a detached
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(responseReceiver);
    }
    /**
     * The fonts must be loaded before findingViews, which applies them to nearly every control.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }
    /**
     * Maps colour codes "0" to "7" to a rounded fill for the category buttons; codes "4" and "6"
     * share a colour, as do "0" and "7", and any other code gets no fill colour. The eight radii
     * are the x and y radius of each of the four corners, 10 px each.
     */
    private Drawable getDrawableWithRadius(String colorCode){
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
        if (colorCode.equals("0"))
            draw.setColor(getResources().getColor(R.color.white));
        else if (colorCode.equals("1"))
            draw.setColor(getResources().getColor(R.color.charpaOrange));
        else if (colorCode.equals("2"))
            draw.setColor(getResources().getColor(R.color.charpaYellow));
        else if (colorCode.equals("3"))
            draw.setColor(getResources().getColor(R.color.charpaGreen));
        else if (colorCode.equals("4"))
            draw.setColor(getResources().getColor(R.color.red));
        else if (colorCode.equals("5"))
            draw.setColor(getResources().getColor(R.color.charpaborder));
        else if (colorCode.equals("6"))
            draw.setColor(getResources().getColor(R.color.red));
        else if (colorCode.equals("7"))
            draw.setColor(getResources().getColor(R.color.white));
        return draw;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: fonts first, then the width, then findingViews, which assigns indicator,
        // before the category checks below move it.
        getFonts();
        width = getResources().getDisplayMetrics().widthPixels;
        // CatID is required; SubcatID and stext fall back to "0" and "" when the arguments omit
        // them.
        CatID = getArguments().getString("CatID");
        SubcatID = getArguments().getString("SubcatID");
        if (SubcatID == null)
            SubcatID = "0";
        stext = getArguments().getString("stext");
        if (stext == null)
            stext = "";
        findingViews();
        // Places the tab indicator under the current category in fifths of the width: on a 1080 px
        // screen "1" goes to 648, "2" to 432, "3" to 216, "urgent" to 0 and "all" to 864. The
        // separate ifs test distinct values, so at most one runs; "adopt", "lost" and "zoo" are
        // placed in findingViews.
        if (CatID.equals("1")) {

            CurrentMainCatTitle = "حیوانات اهلی";
            indicator.animate().x(width*3/5);

        }if (CatID.equals("2")){
            CurrentMainCatTitle = "اسب و دامداری";
            indicator.animate().x(width*2/5);
        }if (CatID.equals("3")){
            CurrentMainCatTitle = "باغ و مزرعه";
            indicator.animate().x(width*1/5);
        }if (CatID.equals("urgent")){
            CurrentMainCatTitle = "فوری";
            indicator.animate().x(0);
        }if (CatID.equals("all")){
            CurrentMainCatTitle = "همه ثبتی ها";
            indicator.animate().x(width*4/5);
        }
        // The first load shows the full-screen indicator; later loads use the inline progress bar.
        HeadGroupAPI(true);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Looks up the controls through the host activity and the list header, attaches each listener
     * and builds the adapters over the shared lists. The button rows, indicator size and province
     * button's role depend on CatID, so this must run after CatID is read.
     */
    public void findingViews(){
        searchbar = getActivity().findViewById(R.id.navigationbarsearch_grid_editText);
        searchbar.setTypeface(tfLight);
        // A search runs on the keyboard's done or next action with non-empty text: it switches to
        // the "all" category with no subcategory or kind, starts from page "0" and keeps the
        // current sort and province. The action is reported handled even when the text is empty,
        // so it goes no further.
        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (searchbar.getText().length() != 0) {
                            hideKeyboard(getActivity());
                            normalList.clear();
                            normalAdapter.notifyDataSetChanged();
                            stext = searchbar.getText().toString();
                            filter_kind.setVisibility(View.INVISIBLE);
                            filter_kind.setText("نوع");
                            sortinner = "";
                            isEndOfAllData = false;
                            CurrentMainCatTitle = "همه ثبتی ها";CurrentSubCatTitle="همه";
                            filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                            indicator.animate().x(width*4/5);
                            offset = "0";
                            CatID = "all";
                            SubcatID = "";
                            HeadGroupAPI(false);
                        }
                        handled = true;
                    }

                return handled;
            }
        });
        Button slide = getActivity().findViewById(R.id.navigationbarsearch_grid_menuSide);
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        Button gridBTN = getActivity().findViewById(R.id.navigationbarsearch_grid);
        gridBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGrid){
                    isGrid = true;
                    gridBTN.setBackgroundResource(R.drawable.list80);
                    normalAdapter.notifyDataSetChanged();
                }else {
                    isGrid = false;
                    gridBTN.setBackgroundResource(R.drawable.thumbnails);
                    normalAdapter.notifyDataSetChanged();
                }
            }
        });
        gridBTN.setVisibility(View.GONE);
        // The wheel, its panel and the dim backdrop start hidden; openPicker shows them,
        // closePicker hides them, and a tap on the backdrop closes without applying a choice.
        wheelCenter = getActivity().findViewById(R.id.wheel_center_headgroup);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setTypeface(tfLight);
        pickerview = getActivity().findViewById(R.id.picker_view_headgroup);
        pickerview.setVisibility(View.INVISIBLE);
        bgpicker = getActivity().findViewById(R.id.bg_picker_headgroup);
        bgpicker.setVisibility(View.INVISIBLE);
        bgpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePicker();
            }
        });
        btnok = getActivity().findViewById(R.id.btn_select_item_headgroup);
        btnok.setTypeface(tfNormal);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the row under the wheel's centre to the filter named by pickertag, then
                // refetches. Example: after filter_sort opened it (tag "1"), row 2 sets that row's
                // label on the button and sortype to "asc".
                Integer index = wheelCenter.getCurrentItemPosition();
                if (pickertag.equals("1")) {
                    filter_sort.setText(filterListSortType.get(index));
                    sortype = filterListSortTypeKey.get(index);
                }
                if (pickertag.equals("2")) {
                    filter_time.setText(filterListSortBy.get(index));
                    sortby = filterListSortByKey.get(index);
                }
                // Adopt, lost and zoo show the province choice on filterBtn, the other categories
                // on filter_city. Row 0 is the all-provinces entry the receiver writes into
                // Cities, so it sends "0" instead of a name.
                if (pickertag.equals("3")) {
                    if (CatID.equals("adopt")||CatID.equals("lost")||CatID.equals("zoo"))
                        filterBtn.setText(filterListCity.get(index));
                    else
                        filter_city.setText(filterListCity.get(index));
                    try {
                        sortcity = Cities.getJSONObject(index).getString("name");
                        if (index==0)
                            sortcity = "0";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // sortinner gets the title at the same index of innerSubCat, the array
                // filterListKind was built from.
                if (pickertag.equals("4")) {
                    filter_kind.setText(filterListKind.get(index));
                    try {
                        sortinner = innerSubCat.getJSONObject(index).getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any new filter restarts paging: page "0", end flag cleared and the shown ads
                // dropped before the request.
                offset = "0";
                isEndOfAllData = false;
                normalList.clear();
                normalAdapter.notifyDataSetChanged();
                HeadGroupAPI(false);
                closePicker();
            }
        });
        lv = getActivity().findViewById(R.id.headgroup_listview);
        lv.setDividerHeight(0);
        // The adapter works on the shared normalList, so every clear or append on it shows after
        // notifyDataSetChanged.
        normalAdapter = new HeadGroupAdapter(HeadGroup.this,normalList,tfNormal,tfBold,isGrid);
        lv.setAdapter(normalAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the header added below as row 0, so ad i sits at position i + 1
                // and is read back with position - 1.
                Intent intent = new Intent(getActivity(), NormalDetail.class);
                intent.putExtra("ID", normalList.get(position-1).getId());
                intent.putExtra("isMine", false);
                intent.putExtra("notVerified", false);
                intent.putExtra("isPreView", false);
                intent.putExtra("mobileNumber", "");
                intent.putExtra("premode", "0");
                getActivity().startActivity(intent);
            }
        });
        View header = View.inflate(getActivity(), R.layout.headgroup_header, null);
        // The listener makes the header clickable, so it takes its own taps and the item listener,
        // which subtracts one for it, does not receive them.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lv.addHeaderView(header);
        TextView specialHeaderTitle = getActivity().findViewById(R.id.haeadgroup_special_header_title);
        specialHeaderTitle.setTypeface(tfLight);
        // Shows imagesList, which generateData refills from Banner1; the receiver hides the pager
        // when a first page has no banners.
        headgroup_viewpager = getActivity().findViewById(R.id.headgroup_viewpager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), imagesList);
        headgroup_viewpager.setAdapter(myCustomPagerAdapter);
        headgroup_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = headgroup_viewpager.getCurrentItem();
            }
        });
        HorizontalListView specialLV = header.findViewById(R.id.headgroup_specialLV);
        offersAdapter = new BannerAdapter(getActivity(), offerslist, "2");
        specialLV.setDividerWidth(0);
        specialLV.setAdapter(offersAdapter);
        // While the strip scrolls it asks its parent not to intercept touches, so the surrounding
        // vertical list does not take over the horizontal swipe.
        specialLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                specialLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        // Subcategory strip toggled by filterTypeBtn; its rows come from SubCats through
        // filterTypeList, in the same order, so a tapped position indexes SubCats directly.
        final HorizontalListView filterTypeLV = header.findViewById(R.id.headgroup_filterTypeLV);
        filterTypeBtn = header.findViewById(R.id.headgroup_filterType);
        final ImageButton filterimgTypeBtn = getActivity().findViewById(R.id.headgroup_filterType_imageButton);
        LinearLayout layout = getActivity().findViewById(R.id.linear_headgroup_filterType);
        if (CatID.equals("zoo")||CatID.equals("lost"))
            layout.setVisibility(View.GONE);
        filterTypeBtn.setTypeface(tfNormal);
        // Opens or collapses the strip, turning the arrow by -90 to open and +90 to close. The
        // state moves to "2" at once and to its final value 600 ms later, so a tap during the turn
        // matches neither branch and is ignored.
        filterTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isFilterTypeShowing.equals("1")) {
                    float newValue = filterimgTypeBtn.getRotation() + 90f;
                    filterimgTypeBtn.animate().rotation(newValue).setInterpolator(new AccelerateDecelerateInterpolator());
                    isFilterTypeShowing = "2";
                    filterimgTypeBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFilterTypeShowing = "0";
                        }
                    }, 600);
                    filterTypeLV.setVisibility(View.GONE);
                }else  if (isFilterTypeShowing.equals("0")) {
                    float newValue = filterimgTypeBtn.getRotation() - 90f;
                    filterimgTypeBtn.animate().rotation(newValue).setInterpolator(new AccelerateDecelerateInterpolator());
                    isFilterTypeShowing = "2";
                    filterimgTypeBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFilterTypeShowing = "1";
                        }
                    }, 600);
                    filterTypeLV.setVisibility(View.VISIBLE);
                }
            }
        });
        filterTypeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Picks the subcategory at the tapped index, clears the kind filter and the shown
                // ads, and refetches from page "0".
                try {
                    SubcatID = SubCats.getJSONObject(position).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The arrow goes to 0 when it stands at -90 and to 90 otherwise; the strip's
                // visibility follows isFilterTypeShowing, and state "2" falls into the branch that
                // shows it.
                float newValue = 90f;if (filterimgTypeBtn.getRotation() == -90f){newValue = 0f;}filterimgTypeBtn.animate().rotation(newValue).setInterpolator(new AccelerateDecelerateInterpolator());if (isFilterTypeShowing.equals("1")) {
                    isFilterTypeShowing = "0";
                    filterTypeLV.setVisibility(View.GONE);
                } else {
                    filterTypeLV.setVisibility(View.VISIBLE);
                    isFilterTypeShowing = "1";
                }
                filter_kind.setVisibility(View.INVISIBLE);
                filter_kind.setText("نوع");
                sortinner = "";
                normalList.clear();
                normalAdapter.notifyDataSetChanged();
                isEndOfAllData = false;
                offset = "0";
                try {
                    CurrentSubCatTitle = SubCats.getJSONObject(position).getString("title");
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HeadGroupAPI(false);
            }
        });
        filterTypeLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                specialLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });


        filterTypeAdapter = new FilterTypeAdapter(getActivity(),filterTypeList,tfNormal);
        filterTypeLV.setDividerWidth(0);
        filterTypeLV.setAdapter(filterTypeAdapter);
        final LinearLayout filterlayout = header.findViewById(R.id.filters_layout);
        filterBtn = header.findViewById(R.id.headgroup_filter);
        final ImageButton filterbtnimg = getActivity().findViewById(R.id.headgroup_filter_imageButton);
        filterBtn.setTypeface(tfNormal);
        // For adopt, lost and zoo this opens the province wheel; otherwise it toggles the filters
        // row with the same arrow scheme as filterTypeBtn, except that any state other than "1"
        // opens the row.
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CatID.equals("adopt")||CatID.equals("lost")||CatID.equals("zoo")) {
                    pickertag = "3";
                    openPicker(filterListCity);
                }else {
                    if (isFilterShowing.equals("1")) {
                        float newValue = filterbtnimg.getRotation() + 90f;
                        filterbtnimg.animate().rotation(newValue).setInterpolator(new AccelerateDecelerateInterpolator());
                        isFilterShowing = "2";
                        filterbtnimg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFilterShowing = "0";
                            }
                        }, 600);
                        filterlayout.setVisibility(View.GONE);
                    } else {
                        float newValue = filterbtnimg.getRotation() - 90f;
                        filterbtnimg.animate().rotation(newValue).setInterpolator(new AccelerateDecelerateInterpolator());
                        isFilterShowing = "2";
                        filterbtnimg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFilterShowing = "1";
                            }
                        }, 600);
                        filterlayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Each of the four filter buttons sets pickertag before opening the wheel on its own label
        // list.
        filter_time = header.findViewById(R.id.filter_time);
        filter_time.setTypeface(tfNormal);
        // curving takes a colour resource id, not a colour value.
        filter_time.setBackground(curving(R.color.white));
        filter_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "2";
                openPicker(filterListSortBy);
            }
        });
        filter_sort = header.findViewById(R.id.filter_sort);
        filter_sort.setTypeface(tfNormal);
        filter_sort.setBackground(curving(R.color.white));
        filter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "1";
                openPicker(filterListSortType);
            }
        });
        filter_city = header.findViewById(R.id.filter_city);
        filter_city.setTypeface(tfNormal);
        filter_city.setBackground(curving(R.color.white));
        filter_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "3";
                openPicker(filterListCity);
            }
        });
        filter_kind = header.findViewById(R.id.filter_kind);
        filter_kind.setTypeface(tfNormal);
        filter_kind.setBackground(curving(R.color.white));
        filter_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "4";
                openPicker(filterListKind);
            }
        });

        // The five main categories get the row of coloured category buttons and an indicator a
        // fifth of the width wide and 4 px high. Each button resets kind, search text, subcategory
        // and paging, moves the indicator and refetches under its own CatID.
        if (CatID.equals("1")||CatID.equals("2")||CatID.equals("3")||CatID.equals("all")||CatID.equals("urgent")) {
            final LinearLayout normal_color_btn_layout = getActivity().findViewById(R.id.normal_color_layout);
            final LinearLayout lost_adopt_btn_layout = getActivity().findViewById(R.id.lost_adopt_btn_layout);
            final LinearLayout zoo_btn_layout = getActivity().findViewById(R.id.zoo_btn_layout);
            normal_color_btn_layout.setVisibility(View.VISIBLE);
            lost_adopt_btn_layout.setVisibility(View.GONE);
            zoo_btn_layout.setVisibility(View.GONE);
            Button fori = header.findViewById(R.id.headgroup_fori);
            fori.setTypeface(tfNormal);
            fori.setBackground(getDrawableWithRadius("4"));
            fori.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            fori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filter_kind.setVisibility(View.INVISIBLE);
                    filter_kind.setText("نوع");
                    sortinner = "";
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "فوری";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(0);
                    offset = "0";
                    CatID = "urgent";
                    SubcatID = "";
                    stext = "";
                    searchbar.setText("");
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                    HeadGroupAPI(false);

                }
            });
            Button garden = header.findViewById(R.id.headgroup_garden);
            garden.setTypeface(tfNormal);
            garden.setBackground(getDrawableWithRadius("3"));
            garden.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            garden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter_kind.setVisibility(View.INVISIBLE);
                    filter_kind.setText("نوع");
                    sortinner = "";
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "باغ و مزرعه";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(width/5);
                    offset = "0";
                    CatID = "3";
                    SubcatID = "";
                    stext = "";
                    searchbar.setText("");
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });

            Button horse = header.findViewById(R.id.headgroup_horse);
            horse.setTypeface(tfNormal);
            horse.setBackground(getDrawableWithRadius("2"));
            horse.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            horse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter_kind.setVisibility(View.INVISIBLE);
                    filter_kind.setText("نوع");
                    sortinner = "";
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "اسب و دامداری";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(width*2/5);
                    offset = "0";
                    CatID = "2";
                    SubcatID = "";
                    stext = "";
                    searchbar.setText("");
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });

            Button ahli = header.findViewById(R.id.headgroup_ahli);
            ahli.setTypeface(tfNormal);
            ahli.setBackground(getDrawableWithRadius("1"));
            ahli.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);

            ahli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter_kind.setVisibility(View.INVISIBLE);
                    filter_kind.setText("نوع");
                    sortinner = "";
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "حیوانات اهلی";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(width*3/5);
                    offset = "0";
                    CatID = "1";
                    SubcatID = "";
                    stext = "";
                    searchbar.setText("");
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });

            Button all = header.findViewById(R.id.headgroup_all);
            all.setTypeface(tfNormal);
            all.setBackground(getDrawableWithRadius("0"));
            all.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter_kind.setVisibility(View.INVISIBLE);
                    filter_kind.setText("نوع");
                    sortinner = "";
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "همه ثبتی ها";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(width*4/5);
                    offset = "0";
                    CatID = "all";
                    SubcatID = "";
                    stext = "";
                    searchbar.setText("");
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });
            // Assigned only inside the category branches; onViewCreated moves it after this method
            // returns.
            indicator = getActivity().findViewById(R.id.headGroupIndicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 5, 4));
        }
        // Adopt and lost share a two-button row with a half-width indicator: adopt at 0, lost at
        // half the width (540 px on a 1080 px screen). Their buttons keep the kind and province
        // filters and leave the search box text as it is.
        if (CatID.equals("adopt")||CatID.equals("lost")) {
            filterBtn.setText("استان");
            final LinearLayout normal_color_btn_layout = getActivity().findViewById(R.id.normal_color_layout);
            final LinearLayout lost_adopt_btn_layout = getActivity().findViewById(R.id.lost_adopt_btn_layout);
            final LinearLayout zoo_btn_layout = getActivity().findViewById(R.id.zoo_btn_layout);
            normal_color_btn_layout.setVisibility(View.GONE);
            lost_adopt_btn_layout.setVisibility(View.VISIBLE);
            zoo_btn_layout.setVisibility(View.GONE);
            Button lost = header.findViewById(R.id.headgroup_lost);
            lost.setTypeface(tfNormal);
            lost.setBackground(getDrawableWithRadius("6"));
            lost.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            lost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "گمشده";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(width/2);
                    offset = "0";
                    CatID = "lost";
                    SubcatID = "";
                    stext = "";
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });
            Button adopt = header.findViewById(R.id.headgroup_adopt);
            adopt.setTypeface(tfNormal);
            adopt.setBackground(getDrawableWithRadius("7"));
            adopt.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);

            adopt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEndOfAllData = false;
                    CurrentMainCatTitle = "واگذاری";CurrentSubCatTitle="همه";
                    filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);
                    indicator.animate().x(0);
                    offset = "0";
                    CatID = "adopt";
                    SubcatID = "";
                    stext = "";
                    HeadGroupAPI(false);
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                }
            });
            indicator = getActivity().findViewById(R.id.headGroupIndicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 4));
            indicator.animate().x(CatID.equals("adopt") ? 0 : width/2);
        }if (CatID.equals("zoo")) {
            filterBtn.setText("بر اساس استان");
            Button zoo = header.findViewById(R.id.headgroup_zoo);
            zoo.setTypeface(tfNormal);
            zoo.setBackground(getDrawableWithRadius("5"));
            zoo.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
            final LinearLayout normal_color_btn_layout = getActivity().findViewById(R.id.normal_color_layout);
            final LinearLayout lost_adopt_btn_layout = getActivity().findViewById(R.id.lost_adopt_btn_layout);
            final LinearLayout zoo_btn_layout = getActivity().findViewById(R.id.zoo_btn_layout);
            normal_color_btn_layout.setVisibility(View.GONE);
            lost_adopt_btn_layout.setVisibility(View.GONE);
            zoo_btn_layout.setVisibility(View.VISIBLE);
            indicator = getActivity().findViewById(R.id.headGroupIndicator);
            indicator.setVisibility(View.GONE);
        }
        // Message and back-to-default button, shown by the receiver when a first page comes back
        // empty.
        headgroupmsg = header.findViewById(R.id.headgroup_header_msg);
        headgroupmsg.setTypeface(tfNormal);
        headgroup_header_backdefaultbtn = header.findViewById(R.id.headgroup_header_backdefaultbtn);
        headgroup_header_backdefaultbtn.setTypeface(tfNormal);
        // Clears search, province and kind filters but keeps category, subcategory and sort order,
        // then refetches page "0"; the shown ads are replaced in generateData because offset is
        // "0".
        headgroup_header_backdefaultbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headgroupmsg.setVisibility(View.GONE);
                headgroup_header_backdefaultbtn.setVisibility(View.GONE);
                filter_kind.setText("نوع");
                sortinner = "";
                offset = "0";
                stext = "";
                sortcity = "0";
                isEndOfAllData = false;
                if (CatID.equals("adopt")||CatID.equals("lost")||CatID.equals("zoo"))
                    filterBtn.setText("همه استان ها");
                else
                    filter_city.setText("همه استان ها");
                searchbar.setText("");
                HeadGroupAPI(false);
            }
        });
        headgroup_down_progress = getActivity().findViewById(R.id.headgroup_down_progress);
        View footer = View.inflate(getActivity(), R.layout.headgroup_footer, null);
        // The footer is added as non-selectable; its progress bar shows while nextOffset waits for
        // a page, and the receiver hides it.
        lv.addFooterView(footer, null, false);
        footer_progress = getActivity().findViewById(R.id.headgroup_footer_progress);
        footer_progress.animate();
        HorizontalListView footerLV = getActivity().findViewById(R.id.headgroup_footer_bannerLV);
        offersAdapter2 = new BannerAdapter(getActivity(), offerslist2, "2");
        footerLV.setDividerWidth(0);
        footerLV.setAdapter(offersAdapter2);
    }

    /**
     * Rebuilds the display lists from the arrays the receiver stored, and runs only when the reply
     * carried at least one ad. Banners, offers, subcategories, provinces and kinds are rebuilt
     * whole, while ads are appended to normalList, which is emptied first only on page "0", so
     * later pages extend the list.
     */
    public void generateData() throws JSONException {
        imagesList.clear();
        for (int i = 0; i < Banner1.length(); i++) {
            NormlImageModel nim = new NormlImageModel();
            JSONObject jsonObject = Banner1.getJSONObject(i);
            // Banner paths come back relative; dot and backslash prefixes are stripped and "./"
            // turned into "/" before the base address is put in front.
            nim.setImage("https://market.example" + jsonObject.getString("avatar").
                    replace(".\\", "").
                    replace("\\", "").
                    replace("./","/"));
            nim.setID(jsonObject.getString("id"));
            nim.setType(jsonObject.getString("type"));
            nim.setUrlSponser(jsonObject.getString("cus_url"));
            nim.setTargetID(jsonObject.getString("target_id"));
            imagesList.add(nim);
        }
        myCustomPagerAdapter.notifyDataSetChanged();


        offerslist.clear();
        for (int i = 0; i < Offers.length(); i++) {
            BannerModel bm = new BannerModel();
            JSONObject jsonObject = Offers.getJSONObject(i);
            bm.setPic("https://market.example/" + jsonObject.getString("pic").replace("./", ""));
            offerslist.add(bm);
        }
        if (offset.equals("0"))
            normalList.clear();
        for (int i = 0; i < Lastads.length(); i++) {

            NormalModel adm = new NormalModel();
            JSONObject jsonObject = Lastads.getJSONObject(i);
            adm.setDate(jsonObject.getString("ad_confirmed_at"));
            adm.setPrice(jsonObject.getString("price"));
            adm.setDesc(jsonObject.getString("description"));
            adm.setLocation(jsonObject.getString("hometown"));
            adm.setTitle(jsonObject.getString("ad_title"));
            adm.setImage("https://market.example/" + jsonObject.getString("avatar").
                    replace("./",""));
            adm.setId(jsonObject.getString("id"));
            adm.setadType(jsonObject.getString("ad_type"));
            adm.setIsUrgent(jsonObject.getString("is_urgent"));
            normalList.add(adm);
        }



        filterTypeList.clear();
        for (int i = 0; i < SubCats.length(); i++) {
            FilterTypeModel ftm = new FilterTypeModel();
            JSONObject jsonObject = SubCats.getJSONObject(i);
            ftm.setImage("https://market.example/" + jsonObject.getString("avatar").replace("./", ""));
            filterTypeList.add(ftm);
            // Matching SubcatID also restores its title, so a subcategory passed in the arguments
            // shows its name on filterTypeBtn; no match, such as "" or "0", keeps the previous
            // title.
            if (SubCats.getJSONObject(i).getString("id").equals(SubcatID)) {
                CurrentSubCatTitle = SubCats.getJSONObject(i).getString("title");
            }
        }
        filterTypeAdapter.notifyDataSetChanged();

        normalAdapter.notifyDataSetChanged();
        offersAdapter.notifyDataSetChanged();
        filterTypeBtn.setText(CurrentMainCatTitle+" > "+CurrentSubCatTitle);

        // Province labels follow Cities order, so row 0 is the all-provinces entry.
        filterListCity.clear();
        for (int i = 0; i < Cities.length(); i++) {
            filterListCity.add(Cities.getJSONObject(i).getString("name"));
        }

        // An empty innerSubCat leaves filterListKind and filter_kind's visibility as they were;
        // the category and subcategory handlers hide filter_kind themselves.
        if (innerSubCat.length()!=0) {
            filterListKind.clear();
            filter_kind.setVisibility(View.VISIBLE);
            for (int i = 0; i < innerSubCat.length(); i++) {
                filterListKind.add(innerSubCat.getJSONObject(i).getString("title"));
            }
        }
    }

    /**
     * Loads the list into the wheel and slides the panel up from one panel height below over 500
     * ms, keeping the end position.
     */
    public void openPicker(ArrayList<String> list) {
        // The province list is filled only from a first page with ads; an empty wheel has no row
        // for OK to take.
        if (list.isEmpty()) return;
        wheelCenter.setData(list);
        wheelCenter.setCyclic(false);
        bgpicker.setVisibility(View.VISIBLE);
        pickerview.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, pickerview.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        pickerview.startAnimation(animate);
    }
    public void closePicker() {
        // The panel slides down by its own height. It and the backdrop are hidden after 600 ms, which is
        // after the 500 ms slide has finished; the kept slide is cleared so the hidden panel takes no taps.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, pickerview.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        pickerview.startAnimation(animate);
        // Remove from view
        bgpicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgpicker.setVisibility(View.INVISIBLE);
                pickerview.clearAnimation();
                pickerview.setVisibility(View.INVISIBLE);
            }
        }, 600);
    }
    /**
     * Sends one HeadAll request with the current filter fields; the reply arrives as a local
     * broadcast with the action "apishowapp/HeadAll". Callers set the fields and reset offset
     * before calling.
     */
    public void HeadGroupAPI(Boolean showIndicator) {
        isConnectionOn = true;
        // True only for the first load, which covers the screen; other loads show the inline
        // progress bar.
        if (showIndicator) {PanameraIndicator.show(getActivity());} else {headgroup_down_progress.setVisibility(View.VISIBLE);headgroup_down_progress.animate();}
        Map<String, String> param = new HashMap<>();
        param.put("method", "apishowapp/HeadAll");
        param.put("stext", stext);
        param.put("offset", offset);
        param.put("catid", CatID);
        param.put("subcatid",SubcatID);
        param.put("sortby", sortby);
        param.put("sorttype", sortype);
        param.put("sortcity", sortcity);
        param.put("sortinner",sortinner);
        // Counts outstanding requests: a filter change sent while a page loads makes it 2; the
        // first reply to arrive brings it to 1 and is dropped, the second to 0 and is shown.
        pageRequests++;
        // Unregistering before registering keeps the receiver registered once, so a broadcast is
        // handled once even when a request is sent while another is out.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(responseReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(responseReceiver, new IntentFilter("apishowapp/HeadAll"));
        CallAPI.GetDataWithParam(param, getActivity(), "apishowapp/HeadAll");
    }
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A reply to a request that a newer one replaced (a filter, a search) is dropped.
            if (--pageRequests > 0) return;
            try {PanameraIndicator.hide();headgroup_down_progress.setVisibility(View.GONE);
                // The receiver is removed on the latest request's response and registered again by
                // each HeadGroupAPI call, so only one registration is active at a time.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(responseReceiver);
                // The reply is JSON in the "response" extra, with the payload under Response.data.
                JSONObject jsonResponse = new JSONObject(intent.getStringExtra("response"));
                JSONObject jsonData = jsonResponse.getJSONObject("Response").getJSONObject("data");
                // Side data is read only for page "0"; later pages reuse what the first page
                // stored.
                if (offset.equals("0")){
                    Cities = jsonData.getJSONArray("City");
                    JSONObject allProvinces = new JSONObject();
                    allProvinces.put("id","");
                    allProvinces.put("name","همه استان ها");
                    allProvinces.put("maplat","");
                    allProvinces.put("maplon","");
                    // put(0, …) sets index 0 of Cities to the all-provinces entry, which the
                    // province wheel shows first and OK maps to sortcity "0".
                    Cities.put(0,allProvinces);
                    SubCats = jsonData.getJSONArray("SubCats");
                    Banner1 = jsonData.getJSONArray("Banner1");
                    if (Banner1.length()==0){
                        headgroup_viewpager.setVisibility(View.GONE);
                    }
                    Offers = jsonData.getJSONArray("Offers");
                    innerSubCat = jsonData.getJSONArray("innerSubCat");}
                Lastads = new JSONArray();
                Lastads = jsonData.getJSONArray("Lastads");
                // An empty page marks the end, so nextOffset sends nothing more until a filter
                // change clears the flag; generateData is skipped and the current lists stay as
                // they are.
                if (Lastads.length() != 0)
                    generateData();
                else
                    isEndOfAllData = true;

                // An empty first page means nothing matched, so the message and the button that
                // drops search and extra filters appear.
                if (Lastads.length()==0&&offset.equals("0")){
                    headgroupmsg.setVisibility(View.VISIBLE);
                    headgroup_header_backdefaultbtn.setVisibility(View.VISIBLE);
                }else {
                    headgroupmsg.setVisibility(View.GONE);
                    headgroup_header_backdefaultbtn.setVisibility(View.GONE);
                }
                // Clearing the busy flag lets nextOffset ask for the next page.
                isConnectionOn = false;footer_progress.setVisibility(View.GONE);
            } catch (JSONException e) {
                // A malformed reply is only logged.
                e.printStackTrace();
            }
        }
    };
    /**
     * Requests the next page unless the end was reached or a request is already out: offset "2"
     * becomes "3". Integer.valueOf needs offset to hold digits only.
     */
    public void nextOffset() {
        if (!isEndOfAllData) {
            if (!isConnectionOn) {
                offset = String.valueOf(Integer.valueOf(offset) + 1);
                footer_progress.setVisibility(View.VISIBLE);
                HeadGroupAPI(false);
            }
        }
    }

    /**
     * Rounded 10 px fill in the given colour resource, used for the four filter buttons.
     */
    private Drawable curving(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
        gd.setColor(getResources().getColor(color));
        return gd;
    }
}
