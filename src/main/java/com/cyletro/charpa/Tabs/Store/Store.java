/*
 * Runs a store screen with a banner pager, a best-seller row, an offers row, three nested category
 * rows (category, group, subcategory), a paged product list with a search box, and a cart badge.
 * StorePageAPI sends the current filter ids, search text and page offset on one server action. The
 * StorePage receiver parses the reply: it appends products and, on page zero, rebuilds categories,
 * best sellers, offers and banners. Category taps, searches and the reset button set the offset
 * back to zero and reload, while the footer button raises it. A badge-only request uses the same
 * action, so the pageRequests counter and the badgeRequested flag decide which reply each receiver
 * acts on.
 */
package com.cyletro.charpa.Tabs.Store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.PublicUi.BannerAdapter;
import com.cyletro.charpa.PublicUi.BannerModel;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.MyCustomPagerAdapter;
import com.cyletro.charpa.Tabs.Home.NormalImageAdapter;
import com.cyletro.charpa.Tabs.Home.NormlImageModel;
import com.cyletro.charpa.Tabs.Store.Category.StoreCategoryAdapter;
import com.cyletro.charpa.Tabs.Store.Category.StoreCategoryModel;
import com.cyletro.charpa.Tabs.Store.Detail.StoreDetail;
import com.cyletro.charpa.Tabs.Store.Populars.PopularAdapter;
import com.cyletro.charpa.Tabs.Store.Populars.PopularModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onViewCreated loads the fonts, wires the views and sends the first
 * page request before onResume asks for the badge count. Because that request is still out, the
 * first badge call returns without sending.
 */
public class Store extends Fragment {




    /**
     * Footer message line, used for both the empty-result text and the no-network text.
     */
    private TextView articlemsg;
    private MyCustomPagerAdapter myCustomPagerAdapter;
    private ArrayList<NormlImageModel> imagesList = new ArrayList<>();
    LinearLayout catLinear,subcatLinear,groupLinear;
    private ProgressBar blog_progress_header;
    private Button plays_footer_backdefault_btn;
    private TextView searchbar;
    StoreAdapter storeAdapter;
    TextView badgeShoppingCart;
    private StoreCategoryAdapter storeCatAdapter;
    private StoreCategoryAdapter storeGroupAdapter;
    private StoreCategoryAdapter storeSubcatAdapter;
    /**
     * Page index sent as the offset parameter. Zero means a fresh load that first clears the
     * lists, and each footer tap adds one so that its reply appends below the earlier items.
     */
    private Integer offset=0;
    /**
     * Selected filter ids sent with every page request, where "0" means no filter at that level. A
     * category tap resets the group and subcategory ids to "0", and a group tap resets the
     * subcategory id.
     */
    private String CatID="0";
    private String GroupID="0";
    private String SubCatID="0";
    private ProgressBar store_frag_progress;
    /**
     * Stays true until the first StorePageAPI call. It selects the full-screen spinner for that
     * call and the header spinner for later ones, and it stops onViewCreated from sending another
     * first load on the same instance.
     */
    private Boolean isFirstTime = true;
    /**
     * Set by the first page-zero reply. After that, top-level categories are not appended to
     * storeCatList again and the id "0" entry is not inserted again, so the category row keeps its
     * first contents across reloads.
     */
    private Boolean isCategoryRecieved=false;
    private ListView lv;
    private ProgressBar progressbarplays;
    BannerAdapter bannerAdapter1;
    ArrayList<BannerModel> bannerlist1 = new ArrayList<>();
    ArrayList<PopularModel> popularList = new ArrayList<>();
    ArrayList<StoreModel> storetList = new ArrayList<>();
    private ArrayList<BannerModel> offerslist=new ArrayList<>();
    /**
     * Last cart count read from a reply; zero hides the badge.
     */
    Integer countShoppingCart=0;
    // The list and the badge ask the same action, so each receiver hears every reply: the list
    // waits for its latest request's reply, counting a badge reply still out before it.
    private int pageRequests=0;
    /**
     * True while a badge request is waiting for its reply. StorePageAPI adds it into pageRequests
     * and clears it, and the badge receiver also clears it when a reply arrives.
     */
    private boolean badgeRequested=false;
    private Typeface tfLight;
    private Typeface tfNormal;
    private Typeface tfBold;
    ViewPager home_viewpager ;
    NormalImageAdapter imagesAdapter;
    private BannerAdapter offersAdapter;
    PopularAdapter popularAdapter;
    /**
     * Set to 0 when a page-zero reply has no Banner1 entries; onResume then keeps the banner pager
     * hidden.
     */
    int viewpager=1;
    /**
     * Flat list of every category from the latest page-zero reply, each with its parent id. The
     * group and subcategory rows are filtered from it by parent id, while storeCatList holds only
     * the top-level entries plus the id "0" entry.
     */
    private ArrayList<StoreCategoryModel> storeAllCats=new ArrayList<>();
    private ArrayList<StoreCategoryModel> storeCatList=new ArrayList<>();
    private ArrayList<StoreCategoryModel> storeGroupList=new ArrayList<>();
    private ArrayList<StoreCategoryModel> storeSubcatList=new ArrayList<>();
    /**
     * Handles the "updateBadgeNumber" local broadcast and shows the count from its badgeNumber
     * extra in Persian digits. Unlike the reply handlers, it makes the badge visible whatever the
     * count is. It is registered in findingViews and removed in onDestroy.
     */
    private BroadcastReceiver updateBadgeNumber=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String num=intent.getStringExtra("badgeNumber");
            badgeShoppingCart.setVisibility(View.VISIBLE);
            badgeShoppingCart.setText(PersianNumber.replacePersianNumbers(num));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fonts must load first because findingViews passes tfLight, tfNormal and tfBold to views
        // and adapters.
        getFonts();
        findingViews();
        // StorePageAPI clears isFirstTime, so a later view re-creation on the same instance
        // rebuilds the views but sends no load.
        if (isFirstTime) {
            StorePageAPI();
        }
    }

    @Override
    public void onDestroy() {
        // Only the badge broadcast receiver is removed here; StorePage and UpdateBadgeNumber
        // unregister themselves inside their own onReceive.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateBadgeNumber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a reply has had no banners, viewpager stays 0, so the pager is hidden again every
        // time the screen resumes.
        if (viewpager==0){
            home_viewpager.setVisibility(View.GONE);
        }
        // Asks for the cart count on every resume. On the first resume the first page request is
        // already out, so UpdateBadgeNumberAPI returns at once.
        UpdateBadgeNumberAPI();
    }
    /**
     * Wires every view, adapter and listener, looking each view up through the activity. It must
     * run after getFonts, and before StorePageAPI, which uses the spinners, adapters and search
     * box set up here.
     */
    private void findingViews() {
        // Unregistering before registering keeps updateBadgeNumber registered at most once, even
        // if findingViews runs again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((updateBadgeNumber));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateBadgeNumber,new IntentFilter("updateBadgeNumber"));
        searchbar = getActivity().findViewById(R.id.store_navigation_bar_search);
        searchbar.setTypeface(tfLight);
        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done and Next keys start a search. The key press is consumed even when
                // the box is empty, and in that case nothing is sent.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (searchbar.getText().length()!=0){
                        hideKeyboard(getActivity());
                         // Clearing the list and zeroing offset make the search a fresh page-zero
                         // load; StorePageAPI reads the box text into the stext parameter.
                         storetList.clear();
                         storeAdapter.notifyDataSetChanged();
                        offset=0;
                        StorePageAPI();
                    }
                    return true;
                }

                return false;
            }
        });
        getActivity().findViewById(R.id.store_navigation_bar_menuSide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer_layout = getActivity().findViewById(R.id.drawer_layout);
                drawer_layout.openDrawer(Gravity.LEFT);
            }
        });
        getActivity().findViewById(R.id.store_navigation_bar_shoppingCartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored UserID or AppKey, the user is sent to CheckMobileNumber instead
                // of the cart. Token is not checked and is appended as it is, even when empty.
                String userID=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID","");
                String Token=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token","");
                String AppKey=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("AppKey","");
                if (userID.isEmpty() || AppKey.isEmpty()) {
                    startActivity(new Intent(getActivity(), CheckMobileNumber.class));
                    return;
                }
                // Payment token: derived from user id, app key and token, then reversed
                int firstoneu=Integer.parseInt(userID)+2382;
                // Worked example with UserID "10" and AppKey "25": firstoneu is 2392, thirdoneu is
                // 16744, and secoundoneu is (25+10)/7 = 5 by integer division. finaluserver is
                // then 16744, the first fixed separator, 5, the second separator and Token, and
                // this whole string is reversed character by character. UserID and AppKey must
                // parse as int, or a NumberFormatException is thrown.
                int thirdoneu=7*firstoneu;
                int secoundoneu=Integer.valueOf(Integer.valueOf(AppKey)+Integer.valueOf(userID))/7;
                String finaluserver=thirdoneu+"m30sh3mi"+secoundoneu+"md71sm"+Token;
                StringBuffer sb = new StringBuffer(finaluserver);
                sb = sb.reverse();
                String paytoken=sb.toString();
                String finalu = "https://shop.example/?r=ShoppingCart&paytoken="+paytoken ;
                // The reversed token is placed in the cart page address, which opens in whichever
                // app handles ACTION_VIEW for that address.
                Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalu));
                startActivity(openURL);
            }
        });
        badgeShoppingCart=getActivity().findViewById(R.id.store_navigation_bar_badge_number);
        badgeShoppingCart.setTypeface(tfNormal);
        // A tap on the badge repeats the cart button's login check and token steps, so both open
        // the same cart page.
        badgeShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userID=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID","");
                String Token=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token","");
                String AppKey=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("AppKey","");
                if (userID.isEmpty() || AppKey.isEmpty()) {
                    startActivity(new Intent(getActivity(), CheckMobileNumber.class));
                    return;
                }
                int firstoneu=Integer.parseInt(userID)+2382;
                int thirdoneu=7*firstoneu;
                int secoundoneu=Integer.valueOf(Integer.valueOf(AppKey)+Integer.valueOf(userID))/7;
                String finaluserver=thirdoneu+"m30sh3mi"+secoundoneu+"md71sm"+Token;
                StringBuffer sb = new StringBuffer(finaluserver);
                sb = sb.reverse();
                String paytoken=sb.toString();
                String finalu = "https://shop.example/?r=ShoppingCart&paytoken="+paytoken ;
                Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalu));
                startActivity(openURL);
            }
        });
        store_frag_progress=getActivity().findViewById(R.id.store_frag_progress);
        lv = getActivity().findViewById(R.id.store_listview);
        lv.setDividerHeight(0);
        // StoreAdapter shares storetList. The code below only changes that list in place and then
        // calls notifyDataSetChanged; it never swaps in a new list.
        storeAdapter=new StoreAdapter(getActivity(),storetList,tfNormal,tfBold);
        lv.setAdapter(storeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header
                if (position < 1) {
                    return;
                }
                Intent intent = new Intent(getActivity(), StoreDetail.class);
                // The header shifts every product down one place; for example, tapping position 3
                // opens storetList index 2.
                intent.putExtra("ID", storetList.get(position-1).getId());
                getActivity().startActivity(intent);
            }
        });
        ImageView headerShowCase = getActivity().findViewById(R.id.store_navigation_bar_shoppingCartBtn);
        View header = View.inflate(getActivity(), R.layout.store_list_header, null);
        // The index math in the item click listener above assumes this one header is the only one.
        lv.addHeaderView(header);
        blog_progress_header = header.findViewById(R.id.blog_progress_header);
        TextView speciallLbl = header.findViewById(R.id.store_special_header_title);
        speciallLbl.setTypeface(tfNormal);
        TextView catsLbl = header.findViewById(R.id.store_cats_header_title);
        catsLbl.setTypeface(tfNormal);

        home_viewpager = getActivity().findViewById(R.id.store_viewpager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), imagesList);
        home_viewpager.setAdapter(myCustomPagerAdapter);
        home_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = home_viewpager.getCurrentItem();
            }
        });
        popularAdapter = new PopularAdapter(getActivity(), popularList, tfNormal,tfBold);
        final HorizontalListView PopularLV = getActivity().findViewById(R.id.store_special_products);
        popularAdapter = new PopularAdapter(getActivity(), popularList, tfNormal,tfBold);
        PopularLV.setDividerWidth(0);
        PopularLV.setAdapter(popularAdapter);
        PopularLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // While the row scrolls, its parent is asked not to intercept touches, so the
                // enclosing view does not take over the horizontal drag.
                PopularLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        PopularLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StoreDetail.class);
                intent.putExtra("ID", popularList.get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        catLinear=getActivity().findViewById(R.id.store_linear_cat);
        final HorizontalListView catLV = getActivity().findViewById(R.id.store_cats_listview);
        storeCatAdapter=new StoreCategoryAdapter(getActivity(), storeCatList, tfNormal);
        catLV.setDividerWidth(0);
        catLV.setAdapter(storeCatAdapter);
        catLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                catLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        catLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id "0" is the entry inserted by the first reply; choosing it hides both lower
                // rows, and any other category shows the group row.
                CatID=storeCatList.get(position).getId();
                GroupID="0";
                SubCatID="0";
                if (CatID.equals("0")){
                    subcatLinear.setVisibility(View.GONE);
                    groupLinear.setVisibility(View.GONE);
                }
                else {
                    subcatLinear.setVisibility(View.GONE);
                    groupLinear.setVisibility(View.VISIBLE);
                }
                // Groups are filtered before StorePageAPI runs, because at offset 0 StorePageAPI
                // empties storeAllCats until the reply refills it. The subcategory list is emptied
                // because no group is chosen yet.
                storeGroupList.clear();
                storeSubcatList.clear();
                for (int i = 0; i < storeAllCats.size(); i++) {
                    if (storeAllCats.get(i).getParent().equals(storeCatList.get(position).getId())) {
                        storeGroupList.add(storeAllCats.get(i));
                    }
                }
                storeGroupAdapter.notifyDataSetChanged();
                offset=0;
                StorePageAPI();
                // Single selection: every flag is cleared, the tapped entry is set, and then the
                // row is redrawn.
                for (int i2 = 0; i2 < storeCatList.size(); i2++) {
                    storeCatList.get(i2).setISSelected(false);
                }
                storeCatList.get(position).setISSelected(true);
                storeCatAdapter.notifyDataSetChanged();
            }
        });
        // Scrolls the category row to a fixed position 100 ms after setup rather than at once.
        catLV.postDelayed(new Runnable() {
            public void run() {
                catLV.scrollTo(66);
            }
        }, 100L);

        groupLinear=getActivity().findViewById(R.id.store_linear_group);
        final HorizontalListView groupLV = getActivity().findViewById(R.id.store_group_listview);
        storeGroupAdapter=new StoreCategoryAdapter(getActivity(), storeGroupList, tfNormal);
        groupLV.setDividerWidth(0);
        groupLV.setAdapter(storeGroupAdapter);
        groupLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                groupLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        groupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupID=storeGroupList.get(position).getId();
                SubCatID="0";
                subcatLinear.setVisibility(View.VISIBLE);

                storeSubcatList.clear();
                for (int i = 0; i < storeAllCats.size(); i++) {
                    // Subcategories are the storeAllCats entries whose parent is the tapped group
                    // id. They are filtered before the reload for the same reason as the group
                    // row.
                    if (storeAllCats.get(i).getParent().equals(storeGroupList.get(position).getId())) {
                        storeSubcatList.add(storeAllCats.get(i));
                    }
                }
                storeSubcatAdapter.notifyDataSetChanged();
                offset=0;
                StorePageAPI();
                for (int i2 = 0; i2 < storeGroupList.size(); i2++) {
                    storeGroupList.get(i2).setISSelected(false);
                }
                storeGroupList.get(position).setISSelected(true);
                storeGroupAdapter.notifyDataSetChanged();
            }
        });
        subcatLinear=getActivity().findViewById(R.id.store_linear_subcat);
        final HorizontalListView subcatLV = getActivity().findViewById(R.id.store_subcat_listview);
        storeSubcatAdapter=new StoreCategoryAdapter(getActivity(), storeSubcatList, tfNormal);
        subcatLV.setDividerWidth(0);
        subcatLV.setAdapter(storeSubcatAdapter);
        subcatLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                subcatLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        subcatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subcategory tap changes only SubCatID; CatID and GroupID are kept, so the
                // request still carries all three levels.
                SubCatID=storeSubcatList.get(position).getId();
                offset=0;
                StorePageAPI();
                for (int i2 = 0; i2 < storeSubcatList.size(); i2++) {
                    storeSubcatList.get(i2).setISSelected(false);
                }
                storeSubcatList.get(position).setISSelected(true);
                storeSubcatAdapter.notifyDataSetChanged();
            }
        });
        View footer = View.inflate(getActivity(), R.layout.video_footer, null);
        // The footer is added as non-selectable, so taps on it never reach the list's item
        // listener; only its own button acts.
        lv.addFooterView(footer, null, false);
        progressbarplays = footer.findViewById(R.id.plays_progressBar);
        progressbarplays.setVisibility(View.GONE);
        articlemsg =  footer.findViewById(R.id.plays_msg);
        articlemsg.setTypeface(tfLight);
        plays_footer_backdefault_btn =  footer.findViewById(R.id.plays_footer_backdefault_btn);
        plays_footer_backdefault_btn.setTypeface(tfLight);
        TextView offersLbl = getActivity().findViewById(R.id.video_offersLbl);
        offersLbl.setTypeface(tfLight);
        final HorizontalListView offersLV = getActivity().findViewById(R.id.video_offersLV);
        // This row starts hidden (see below), although every page-zero reply still fills
        // offerslist.
        offersAdapter = new BannerAdapter(getActivity(), offerslist,"2");
        offersLV.setDividerWidth(0);
        offersLV.setAdapter(offersAdapter);
        offersLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ArticleDetail.class);
                intent.putExtra("type","banners");
                // An offer tap opens ArticleDetail with type "banners" and the offer's sponsor
                // URL.
                intent.putExtra("URL", offerslist.get(position).getUrlSponser());
                getActivity().startActivity(intent);
            }
        });
        offersLV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                PopularLV.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        offersLbl.setVisibility(View.INVISIBLE);
        offersLV.setVisibility(View.GONE);
        Button footerBtn = footer.findViewById(R.id.video_footer_moreBtn);
        footerBtn.setTypeface(tfBold);
        footerBtn.setText("بیشتر >");
        footerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next page: offset goes up by one and the reply appends to
                // storetList, since StorePageAPI clears the lists only at offset 0. The footer
                // spinner stays visible until the reply handler hides it.
                offset=offset+1;
                progressbarplays.setVisibility(View.VISIBLE);
                StorePageAPI();
            }
        });
    }
    /**
     * Sends one page request built from the current filters, search text and offset. The StorePage
     * receiver handles the reply, and findingViews must have run first.
     */
    public void StorePageAPI(){
        if (isFirstTime) {
            isFirstTime = false;
            store_frag_progress.setVisibility(View.VISIBLE);
        }else {
            blog_progress_header.setVisibility(View.VISIBLE);
        }
        // Page zero replaces everything shown. storeCatList is kept, so the category row stays,
        // while the flat storeAllCats list is emptied until the reply refills it.
        if (offset==0){
            imagesList.clear();
            myCustomPagerAdapter.notifyDataSetChanged();
            popularList.clear();
            popularAdapter.notifyDataSetChanged();
            storetList.clear();
            storeAdapter.notifyDataSetChanged();
            offerslist.clear();
            offersAdapter.notifyDataSetChanged();
            bannerlist1.clear();
            storeAllCats.clear();
        }

        Map<String, String> params = new HashMap<>();
        params.put("catid", CatID);
        params.put("groupid", GroupID);
        params.put("subcat", SubCatID);
        params.put("offset", String.valueOf(offset));
        params.put("stext", searchbar.getText().toString());
        params.put("method", "apishowapp/ShoppingPage");
        // A badge request still out will have its reply reach StorePage too, so two replies are
        // expected. Example: a badge request is sent (flag true, count 0), then a category tap
        // makes the count 2; the badge reply brings it to 1 and is skipped, and the page reply
        // brings it to 0 and is parsed. Two quick taps with no badge request out also make 2, so
        // only the reply that brings the count to zero is parsed.
        pageRequests += badgeRequested ? 2 : 1;
        badgeRequested = false;
        // Unregistering before registering keeps StorePage registered once even when a new request
        // goes out before the last reply, so each reply lowers the counter once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                StorePage);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                StorePage, new IntentFilter("apishowapp/ShoppingPage"));
        CallAPI.GetDataWithParam(params, getActivity(), "apishowapp/ShoppingPage");
    }
    private BroadcastReceiver StorePage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply that leaves the counter above zero is ignored. The reply that brings it to
            // zero is parsed, and the receiver then stops listening until the next StorePageAPI
            // call.
            if (--pageRequests > 0) return;
            // Both spinners are hidden here, whichever one was shown.
            store_frag_progress.setVisibility(View.GONE);
            blog_progress_header.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    StorePage);
            String response = intent.getStringExtra("response");
            try {
                JSONObject result = new JSONObject(response);
                int status = result.getJSONObject("Response").getInt("status");
                if (status == 1) {
                    JSONObject data = result.getJSONObject("Response").getJSONObject("data");
                    // Page replies carry the cart count as well, so the badge updates without a
                    // separate request.
                    countShoppingCart=data.getInt("CountShoping");
                    if (countShoppingCart==0){
                        badgeShoppingCart.setVisibility(View.GONE);
                    }else {
                        badgeShoppingCart.setVisibility(View.VISIBLE);
                        badgeShoppingCart.setText(PersianNumber.replacePersianNumbers(String.valueOf(countShoppingCart)));
                    }
                    JSONArray LastPrds = data.getJSONArray("LastPrds");
                    // Products are appended, so with offset above zero the next page lands under
                    // the earlier items. An empty array shows the empty-result message and the
                    // reset button, which also happens when paging past the last product.
                    if (LastPrds.length()!=0) {
                        for (int j = 0; j < LastPrds.length(); j++) {
                            StoreModel product = new StoreModel();
                            JSONObject c = LastPrds.getJSONObject(j);
                            product.setId(c.getString("id"));
                            product.setTitle(c.getString("prd_title"));
                            product.setPrice(c.getString("price"));
                            product.setPriceoff(c.getString("off_price"));
                            product.setRateCount(c.getString("count_user_rate"));
                            product.setRate(c.getString("prd_rate"));
                            // An empty off_price means no discount; any other text marks the
                            // product as discounted.
                            if (c.getString("off_price").equals("")){
                                product.setOffStatus(false);
                            }else {
                                product.setOffStatus(true);
                            }
                            // Cover paths are cleaned and then prefixed with the shop host: ".\"
                            // is dropped, any remaining backslashes are dropped, and "./" becomes
                            // "/". For example, "./img/a.jpg" becomes "/img/a.jpg" after the host.
                            product.setImage("https://shop.example" + c.getString("prd_cover").replace(".\\", "").replace("\\", "").replace("./", "/"));
                            storetList.add(product);
                        }
                        storeAdapter.notifyDataSetChanged();
                        articlemsg.setVisibility(View.GONE);
                    }else {
                        articlemsg.setVisibility(View.VISIBLE);
                        articlemsg.setText(R.string.msg_empty_res_data);
                        plays_footer_backdefault_btn.setVisibility(View.VISIBLE);
                        // The reset button clears the search box, the product list and every
                        // selection, reselects the id "0" entry, resets all ids and the offset,
                        // then reloads page zero. Each empty reply sets a new listener, which
                        // replaces the previous one.
                        plays_footer_backdefault_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                articlemsg.setVisibility(View.GONE);
                                plays_footer_backdefault_btn.setVisibility(View.GONE);
                                searchbar.setText("");
                                storetList.clear();
                                storeAdapter.notifyDataSetChanged();
                                subcatLinear.setVisibility(View.GONE);
                                groupLinear.setVisibility(View.GONE);
                                for (int i = 0; i < storeCatList.size(); i++) {
                                    // The entry with id "0" is reselected and every other category
                                    // is cleared.
                                    if (storeCatList.get(i).getId().equals("0")){
                                        storeCatList.get(i).setISSelected(true);
                                    }
                                    else {
                                        storeCatList.get(i).setISSelected(false);
                                    }
                                }
                                for (int i = 0; i < storeGroupList.size(); i++) {
                                    storeGroupList.get(i).setISSelected(false);
                                }
                                for (int i = 0; i < storeSubcatList.size(); i++) {
                                    storeSubcatList.get(i).setISSelected(false);
                                }
                                storeCatAdapter.notifyDataSetChanged();
                                storeGroupAdapter.notifyDataSetChanged();
                                storeSubcatAdapter.notifyDataSetChanged();
                                CatID="0";
                                GroupID="0";
                                SubCatID="0";
                                offset=0;
                                StorePageAPI();
                            }
                        });
                    }
                   // Later pages skip this block, so categories, best sellers, offers and banners
                   // load once per fresh load.
                   if (offset==0){
                       JSONArray Allcat = data.getJSONArray("Allcat");
                       for (int i = 0; i < Allcat.length(); i++) {
                           StoreCategoryModel category = new StoreCategoryModel();
                           category.setId(Allcat.getJSONObject(i).getString("id"));
                           // An empty avatar stays empty; any other avatar gets the host prefix
                           // after the same path cleaning as the covers.
                           if (Allcat.getJSONObject(i).getString("avatar").equals("")){
                               category.setAvatar(Allcat.getJSONObject(i).getString("avatar"));
                           }else {
                               category.setAvatar("https://shop.example" + Allcat.getJSONObject(i).getString("avatar").replace(".\\", "").replace("\\", "").replace("./", "/"));
                           }
                           category.setParent(Allcat.getJSONObject(i).getString("parent"));
                           category.setTitle(Allcat.getJSONObject(i).getString("title"));
                           category.setISSelected(false);
                           storeAllCats.add(category);
                           // storeAllCats is refilled on every page-zero reply, but top-level
                           // entries (parent "0") join storeCatList only on the first one.
                           if (Allcat.getJSONObject(i).getString("parent").equals("0")&& !isCategoryRecieved) {
                               storeCatList.add(category);
                           }
                       }
                       // The id "0" entry (parent "0") is inserted once, at index 0 of both lists
                       // and already selected, so it leads the row. Later page-zero refills of
                       // storeAllCats do not include it.
                       if (!isCategoryRecieved) {
                           isCategoryRecieved = true;
                           StoreCategoryModel all = new StoreCategoryModel();
                           all.setId("0");
                           all.setAvatar("");
                           all.setParent("0");
                           all.setTitle("همه");
                           all.setISSelected(true);
                           storeCatList.add(0,all);
                           storeAllCats.add(0,all);
                           storeCatAdapter.notifyDataSetChanged();

                       }
                       // Best sellers are rebuilt from scratch each time, since StorePageAPI
                       // cleared popularList at offset 0.
                       JSONArray Bestseller = data.getJSONArray("Bestseller");
                       for (int i = 0; i < Bestseller.length(); i++) {
                           PopularModel bestseller = new PopularModel();
                           bestseller.setId(Bestseller.getJSONObject(i).getString("id"));
                           bestseller.setImage("https://shop.example" + Bestseller.getJSONObject(i).getString("prd_cover").replace(".\\", "").replace("\\", "").replace("./", "/"));
                           bestseller.setPrice(Bestseller.getJSONObject(i).getString("price"));
                           bestseller.setPriceoff(Bestseller.getJSONObject(i).getString("off_price"));
                           bestseller.setTitle(Bestseller.getJSONObject(i).getString("prd_title"));
                           if (Bestseller.getJSONObject(i).getString("off_price").equals("")) {
                               bestseller.setOffStatus(false);
                           } else {
                               bestseller.setOffStatus(true);
                           }
                           popularList.add(bestseller);
                       }
                       popularAdapter.notifyDataSetChanged();
                       // Offers fill offerslist and its adapter, even though the offers row was
                       // hidden in findingViews.
                       JSONArray OffersJSONArray = data.getJSONArray("Offers");
                       for (int i = 0; i < OffersJSONArray.length(); i++) {
                           BannerModel offer = new BannerModel();
                           JSONObject c = OffersJSONArray.getJSONObject(i);
                           offer.setID(c.getString("id"));
                           offer.setPic("https://shop.example"+c.getString("pic").replace(".\\", "").replace("\\", "").replace("./", "/"));
                           offer.setShowItem(c.getString("show_item"));
                           offer.setUrlSponser(c.getString("url_sponsor"));
                           offer.setUserID(c.getString("user_id"));
                           offerslist.add(offer);
                       }
                       offersAdapter.notifyDataSetChanged();
                       JSONArray Banner1 = data.getJSONArray("Banner1");
                       // With no banners, the pager is hidden and viewpager is set to 0; the loop
                       // below then runs zero times.
                       if (Banner1.length()==0){
                           home_viewpager.setVisibility(View.GONE);
                           viewpager=0;
                       }
                       for (int j = 0; j < Banner1.length(); j++) {
                           NormlImageModel banner = new NormlImageModel();
                           JSONObject c = Banner1.getJSONObject(j);
                           banner.setImage("https://shop.example" + c.getString("avatar").replace(".\\", "").replace("\\", "").replace("./", "/"));
                           banner.setID(c.getString("id"));
                           banner.setType(c.getString("type"));
                           banner.setUrlSponser(c.getString("cus_url"));
                           banner.setTargetID(c.getString("target_id"));
                           imagesList.add(banner);
                       }
                       myCustomPagerAdapter.notifyDataSetChanged();
                   }


                } else {
                    // Any status other than 1 shows the no-network message in the footer; the
                    // lists stay as StorePageAPI left them.
                    articlemsg.setVisibility(View.VISIBLE);
                    articlemsg.setText(R.string.msg_notnet_data);
                }
            } catch (JSONException e) {
                // A missing key or a malformed body stops parsing at that point, and the lists
                // keep whatever was added before it.
                e.printStackTrace();
            }
            // This line runs after success, a failure status and a parse error alike, so the
            // footer spinner never stays on.
            progressbarplays.setVisibility(View.GONE);

        }
    };
    /**
     * Loads three font weights from the app assets; each call creates new Typeface objects.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }
    /**
     * Static and needs only an Activity; the search action calls it before reloading.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Badge-only request: it sends just the method parameter and reads only the cart count from
     * the reply.
     */
    public void UpdateBadgeNumberAPI(){
        // a list request out brings the cart count with its reply
        if (pageRequests > 0) return;
        // Set before sending, so that a StorePageAPI call made before this reply arrives counts
        // this reply as well.
        badgeRequested = true;
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/ShoppingPage");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                UpdateBadgeNumber);
        // One-shot listener: it registers for the shared action and unregisters on the first reply
        // it hears.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                UpdateBadgeNumber, new IntentFilter("apishowapp/ShoppingPage"));
        CallAPI.GetDataWithParam(params, getActivity(), "apishowapp/ShoppingPage");
    }
    private BroadcastReceiver UpdateBadgeNumber = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared on the first reply heard on the shared action, whichever request that reply
            // belongs to.
            badgeRequested = false;
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    UpdateBadgeNumber);
            String response = intent.getStringExtra("response");
            try {
                JSONObject result = new JSONObject(response);
                int status = result.getJSONObject("Response").getInt("status");
                if (status == 1) {
                    JSONObject data = result.getJSONObject("Response").getJSONObject("data");
                    countShoppingCart=data.getInt("CountShoping");
                    // Same rule as the page receiver: a count of zero hides the badge, and any
                    // other count shows it in Persian digits.
                    if (countShoppingCart==0){
                        badgeShoppingCart.setVisibility(View.GONE);
                    }else {
                        badgeShoppingCart.setVisibility(View.VISIBLE);
                        badgeShoppingCart.setText(PersianNumber.replacePersianNumbers(String.valueOf(countShoppingCart)));
                    }
                }
            } catch (JSONException e) {
                // A parse failure leaves the badge as it was.
                e.printStackTrace();
            }
        }
    };
}
