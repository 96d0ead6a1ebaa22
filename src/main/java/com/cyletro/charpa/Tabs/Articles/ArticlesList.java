/*
 * Shows a paged list of blog articles together with a search field, a tag wheel picker, a banner
 * pager, a horizontal row of featured articles and a row of offers. onViewCreated loads the fonts,
 * wires every view in findingViews and then makes the first request. ArticlesPageAPI sends the
 * offset, the tag id and the search text through CallAPI and listens for the "apishowapp/BlogPage"
 * local broadcast. The ArticlesPage receiver parses the JSON reply into the model lists and
 * refreshes their adapters. Search, the tag OK button and the reset button clear the article list
 * and restart at offset 0, while the More button advances the offset and appends.
 */
package com.cyletro.charpa.Tabs.Articles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.PublicUi.BannerAdapter;
import com.cyletro.charpa.PublicUi.BannerModel;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.MyCustomPagerAdapter;
import com.cyletro.charpa.Tabs.Home.NormalImageAdapter;
import com.cyletro.charpa.Tabs.Home.NormlImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the wheel's item listener, so turning the wheel only records tagid and
 * tagname; nothing is fetched until the OK button is pressed.
 */
public class ArticlesList extends Fragment implements WheelPicker.OnItemSelectedListener, View.OnClickListener {

    ListView lv;
    /**
     * Feeds the main ListView, which also holds one header and one footer, so list positions are
     * shifted by one against normalList indexes.
     */
    ArticlesListAdapter normalAdapter;
    /**
     * Holds articles in display order: each page reply appends to it, and search, tag changes and
     * reset clear it first.
     */
    ArrayList<ArticlesListModel> normalList;


    SpecialArticlesListAdapter specialAdapter;
    ArrayList<SpecialArticlesListModel> specialslist;

    BannerAdapter offersAdapter;
    ArrayList<BannerModel> offerslist;

    private WheelPicker wheelCenter;
    private Button btnpicker;
    /**
     * Captions shown by the wheel, kept index-aligned with Alltags so a wheel position maps
     * straight to a tag object.
     */
    ArrayList<String> tageList = new ArrayList<String>();

    MyCustomPagerAdapter myCustomPagerAdapter;
    ViewPager home_viewpager;
    /**
     * Starts at 1 and becomes 0 when a Banner1 reply is empty; onResume reads it to keep the pager
     * hidden.
     */
    int viewpager = 1;
    /**
     * Banner1 images for the view pager; it is filled once, on the first unfiltered page.
     */
    ArrayList<NormlImageModel> imagesList = new ArrayList<NormlImageModel>();
    NormalImageAdapter imagesAdapter;

    /**
     * Sent as the "offset" parameter: 0 restarts the list and each More tap adds one, so after two
     * taps the request carries "2".
     */
    Integer offset = 0;
    /**
     * "0" means no tag filter; that value, together with offset 0, also decides whether the side
     * sections are filled from a reply.
     */
    String tagid = "0";
    /**
     * Caption of the last wheel selection, put on the picker button only when OK is pressed and
     * the caption is not empty.
     */
    String tagname = "";
    /**
     * When not empty, replaces the picker button text as the header is built.
     */
    String selectedTagName = "";

    Typeface tfLight, tfNormal, tfBold;
    /**
     * Passed unchanged to ArticlesListAdapter as its display type.
     */
    String typeshow = "1";
    /**
     * True until the first request is sent; it picks the full-page spinner for that request and
     * the header spinner afterwards.
     */
    Boolean isFirstTime = true;
    // BlogPage requests still out; only the reply to the latest one is shown
    int pageRequests = 0;
    TextView searchbar;

    View pickerview, bgpicker;
    Button btnok;
    BannerAdapter bannerAdapter1;
    ArrayList<BannerModel> bannerlist1;

    TextView articlemsg;
    Button plays_footer_backdefault_btn;

    /**
     * Tag objects from the reply, with position 0 set to an id "0" entry so the first wheel row
     * clears the filter.
     */
    JSONArray Alltags;

    ProgressBar progressbarplays;
    WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    ProgressBar article_frag_progress, blog_progress_header;


    /**
     * Creates the lists once per fragment instance, so a recreated view reuses the loaded data
     * with new adapters.
     */
    public ArticlesList() {
        normalList = new ArrayList<ArticlesListModel>();
        specialslist = new ArrayList<SpecialArticlesListModel>();
        offerslist = new ArrayList<BannerModel>();
        bannerlist1 = new ArrayList<BannerModel>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the hidden state of the banner pager when the Banner1 list came back empty;
        // home_viewpager is already set by then because onViewCreated runs first.
        if (viewpager == 0)
            home_viewpager.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_articleslist, container, false);
    }

    /**
     * Must run before findingViews, which hands these typefaces to views and adapters.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: fonts, then views and adapters, then the request, because ArticlesPageAPI
        // reads the search bar and the progress bars found here.
        getFonts();
        findingViews();
        // Loads only for the first view of this instance; later views rely on lists that were
        // already filled.
        if (isFirstTime) ArticlesPageAPI();
    }

    /**
     * Static, so it needs the activity passed in to reach the input method service and a window
     * token.
     */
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
     * Looks views up on the activity rather than on the fragment's own view, so the layout must
     * already be attached. It also builds the header and footer that the other methods use.
     */
    private void findingViews() {

        searchbar = getActivity().findViewById(R.id.navigationbarsearch_grid_editText);
        searchbar.setTypeface(tfLight);

        searchbar.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Next both start a search; an empty field does nothing but still
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (searchbar.getText().length() != 0) {
                        hideKeyboard(getActivity());
                        // A new search clears the tag filter and returns to the first page, so
                        // results are not mixed with the earlier list.
                        normalList.clear();
                        normalAdapter.notifyDataSetChanged();
                        btnpicker.setText("بر اساس ");
                        tagid = "0";
                        offset = 0;
                        ArticlesPageAPI();
                    }
                    // Returns true so the keyboard action is treated as consumed.
                    return true;
                }
                return false;
            }
        });

        Button menuSide = getActivity().findViewById(R.id.navigationbarsearch_grid_menuSide);
        menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        article_frag_progress = getActivity().findViewById(R.id.article_frag_progress);

        lv = getActivity().findViewById(R.id.articles_listview);
        lv.setDividerHeight(0);
        // The adapter keeps the same normalList reference, so later appends appear after
        // notifyDataSetChanged.
        normalAdapter = new ArticlesListAdapter(getActivity(), normalList, tfNormal, tfBold, typeshow);
        lv.setAdapter(normalAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                if (i < 1) {
                    return;
                }
                Intent details = new Intent(getActivity(), ArticleDetail.class);
                // Position i maps to normalList index i - 1 because of the header; tapping
                // position 3 opens the third article.
                details.putExtra("ID", normalList.get(i - 1).getId());
                details.putExtra("type", "blog");
                getActivity().startActivity(details);
            }
        });
        // right button, nothing just button style
        Button rightMenu = getActivity().findViewById(R.id.navigationbarsearch_grid);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ////////////////////////// header
        rightMenu.setVisibility(View.GONE);
        // Inflated without a parent and added as a list header, so the picker button and the
        // header spinner scroll with the articles.
        View header = View.inflate(getActivity(), R.layout.articleslist_header, null);
        lv.addHeaderView(header);
        blog_progress_header = header.findViewById(R.id.blog_progress_header);

        //wheel
        wheelCenter = getActivity().findViewById(R.id.articles_wheel_center);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setTypeface(tfLight);
        // The wheel starts with whatever tageList holds, often empty, and is refilled once the
        // tags arrive in a reply.
        wheelCenter.setData(tageList);

        pickerview = getActivity().findViewById(R.id.articles_picker_view);
        pickerview.setVisibility(View.INVISIBLE);
        bgpicker = getActivity().findViewById(R.id.bg_articles_picker);
        bgpicker.setVisibility(View.INVISIBLE);
        bgpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the picker down by its own height; fillAfter keeps it off-screen until
                // the delayed step hides it.
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, pickerview.getHeight());
                animate.setDuration(500);
                animate.setFillAfter(true);
                pickerview.startAnimation(animate);
                // The 600 ms delay outlasts the 500 ms animation, so the view is hidden only after
                // it has finished sliding.
                bgpicker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgpicker.setVisibility(View.INVISIBLE);
                        pickerview.clearAnimation();
                        pickerview.setVisibility(View.INVISIBLE);
                    }
                }, 600);
            }
        });

        btnok = getActivity().findViewById(R.id.articles_select_tag);
        btnok.setTypeface(tfLight);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the tag chosen on the wheel (tagid) by reloading from offset 0 with a
                // cleared list.
                offset = 0;
                normalList.clear();
                normalAdapter.notifyDataSetChanged();
                ArticlesPageAPI();
                if (!tagname.equals("")) {
                    btnpicker.setText("بر اساس " + tagname);
                }
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, pickerview.getHeight());
                animate.setDuration(500);
                animate.setFillAfter(true);
                pickerview.startAnimation(animate);
                bgpicker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgpicker.setVisibility(View.INVISIBLE);
                        pickerview.clearAnimation();
                        pickerview.setVisibility(View.INVISIBLE);
                    }
                }, 600);
            }
        });

        btnpicker = header.findViewById(R.id.articles_button_cat);
        btnpicker.setTypeface(tfLight);
        if (!selectedTagName.equals("")) {
            btnpicker.setText(selectedTagName);
        }
        btnpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgpicker.setVisibility(View.VISIBLE);
                pickerview.setVisibility(View.VISIBLE);
                // Slides the picker up from its own height to its resting place, the reverse of
                // the close animation.
                TranslateAnimation animate = new TranslateAnimation(0, 0, pickerview.getHeight(), 0);
                animate.setDuration(500);
                animate.setFillAfter(true);
                pickerview.startAnimation(animate);
            }
        });

        TextView specialslbl = header.findViewById(R.id.articles_special_header_title);
        specialslbl.setTypeface(tfNormal);

        //viewpage
        home_viewpager = getActivity().findViewById(R.id.article_viewpager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), imagesList);
        home_viewpager.setAdapter(myCustomPagerAdapter);
        home_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_viewpager.getCurrentItem();
            }
        });

        /////////////////////////// specials
        final HorizontalListView speciallv = getActivity().findViewById(R.id.special_articles);
        specialAdapter = new SpecialArticlesListAdapter(getActivity(), specialslist, tfNormal, "1");
        speciallv.setDividerWidth(0);
        speciallv.setAdapter(specialAdapter);
        // On every scroll of the featured row, asks its parent not to intercept touches, so
        // horizontal swipes are not taken by the outer list.
        speciallv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ViewParent parent = speciallv.getParent();
                parent.requestDisallowInterceptTouchEvent(true);
            }
        });
        speciallv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent details = new Intent(getActivity(), ArticleDetail.class);
                // This row has no header, so position i indexes specialslist directly.
                details.putExtra("ID", specialslist.get(i).getId());
                details.putExtra("type", "blog");
                getActivity().startActivity(details);
            }
        });
        // footer
        View footer = View.inflate(getActivity(), R.layout.video_footer, null);
        // The footer is added as not selectable, so it holds the More button, the message and the
        // reset button without acting as an article.
        lv.addFooterView(footer, null, false);
        progressbarplays = footer.findViewById(R.id.plays_progressBar);
        progressbarplays.setVisibility(View.GONE);

        articlemsg = footer.findViewById(R.id.plays_msg);
        articlemsg.setTypeface(tfLight);

        plays_footer_backdefault_btn = footer.findViewById(R.id.plays_footer_backdefault_btn);
        plays_footer_backdefault_btn.setTypeface(tfLight);

        TextView offerslbl = getActivity().findViewById(R.id.video_offersLbl);
        offerslbl.setTypeface(tfLight);
        final HorizontalListView offerslv = getActivity().findViewById(R.id.video_offersLV);
        offersAdapter = new BannerAdapter(getActivity(), offerslist, "2");
        offerslv.setDividerWidth(0);
        offerslv.setAdapter(offersAdapter);
        offerslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent detailsintent = new Intent(getActivity(), ArticleDetail.class);
                detailsintent.putExtra("type", "banners");
                // Offers open the detail screen with the sponsor URL instead of an article id.
                detailsintent.putExtra("URL", offerslist.get(i).getUrlSponser());
                getActivity().startActivity(detailsintent);
            }
        });
        offerslv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Uses the featured row's parent as well, so both horizontal rows make the same
                // request.
                ViewParent parent = speciallv.getParent();
                parent.requestDisallowInterceptTouchEvent(true);
            }
        });
        Button moreBtn = footer.findViewById(R.id.video_footer_moreBtn);
        moreBtn.setTypeface(tfBold);
        moreBtn.setText("بیشتر >");
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to the next page; the reply appends to normalList, and the footer spinner
                // is hidden once it is handled.
                offset++;
                progressbarplays.setVisibility(View.VISIBLE);
                ArticlesPageAPI();
            }
        });
        wheelCenter = getActivity().findViewById(R.id.articles_wheel_center);
        wheelCenter.setTypeface(tfLight);
        // Non-cyclic, so the wheel stops at the first and the last tag instead of wrapping around.
        wheelCenter.setCyclic(false);
    }

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        try {
            // Position i indexes Alltags, which lines up with tageList because both are built in
            // the same loop.
            tagid = Alltags.getJSONObject(i).getString("id");
            tagname = Alltags.getJSONObject(i).getString("caption");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Calls findingViews first, since it uses the spinners and the search bar found there. Every
     * call sends the current offset, tag id and search text, so paging keeps the active search and
     * filter.
     */
    public void ArticlesPageAPI() {
        if (isFirstTime) {
            isFirstTime = false;
            article_frag_progress.setVisibility(View.VISIBLE);
        } else {
            blog_progress_header.setVisibility(View.VISIBLE);
        }
        Map<String, String> parames = new HashMap();
        parames.put("offset", String.valueOf(offset));
        parames.put("tagid", tagid);
        parames.put("stext", searchbar.getText().toString());
        parames.put("method", "apishowapp/BlogPage");
        // Counts the requests in flight; the receiver processes only the reply that brings this
        // count back to zero.
        pageRequests++;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ArticlesPage);
        // Unregistering before registering keeps a single registration of the receiver, however
        // many requests are in flight.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ArticlesPage, new IntentFilter("apishowapp/BlogPage"));
        CallAPI.GetDataWithParam(parames, getActivity(), "apishowapp/BlogPage");
    }

    /**
     * Handles the BlogPage reply. With two requests in flight the count is 2: the first reply
     * lowers it to 1 and returns, and the second lowers it to 0 and is processed.
     */
    private BroadcastReceiver ArticlesPage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply to a request that a newer one replaced (a search, a tag, a reset) is dropped.
            if (--pageRequests > 0) return;
            // Hides both spinners, since either one may have been shown depending on isFirstTime.
            article_frag_progress.setVisibility(View.GONE);
            blog_progress_header.setVisibility(View.GONE);
            // The receiver removes itself after the latest request's reply, so each run of
            // requests handles exactly one broadcast.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ArticlesPage);
            // The reply text is parsed as JSON; a JSONException stops parsing at that point and is
            // only printed.
            String data = intent.getStringExtra("response");
            try {
                JSONObject response = new JSONObject(data);
                JSONObject res = response.getJSONObject("Response");
                int status = res.getInt("status");
                // Status 1 carries the data object; any other status shows the connection message
                // in the footer.
                if (status == 1) {
                    JSONObject jsonObject = res.getJSONObject("data");

                    /////////////////////////////////////////////////////////////////
                    //Banner1
                    if (offset == 0 && tagid == "0" && imagesList.size() == 0) {
                        // Banners load only for an unfiltered first page while the list is still
                        // empty, so paging and filtering do not add them again.
                        JSONArray banner1array = jsonObject.getJSONArray("Banner1");
                        if (banner1array.length() == 0) {
                            home_viewpager.setVisibility(View.GONE);
                            viewpager = 0;
                        }
                        for (int x = 0; x < banner1array.length(); x++) {
                            NormlImageModel bannerModel = new NormlImageModel();
                            JSONObject banner1JSON = banner1array.getJSONObject(x);
                            String img = banner1JSON.getString("avatar");
                            // Joins the host to the relative path, removes ".\" and "\" sequences,
                            // then turns "./" into "/"; for example a path of "./uploads/a.jpg"
                            // ends up as the host followed by "/uploads/a.jpg".
                            img = ("https://app-host.example" + img).replace(".\\", "").replace("\\", "").replace("./", "/");
                            bannerModel.setImage(img);
                            bannerModel.setID(banner1JSON.getString("id"));
                            bannerModel.setType(banner1JSON.getString("type"));
                            bannerModel.setUrlSponser(banner1JSON.getString("cus_url"));
                            bannerModel.setTargetID(banner1JSON.getString("target_id"));
                            imagesList.add(bannerModel);
                        }
                        myCustomPagerAdapter.notifyDataSetChanged();
                    }

                    //////////////////////////////////////////////////////////////////
                    // offers

                    if (offset == 0 && tagid == "0" && offerslist.size() == 0) {
                        // Offers follow the same one-time rule as the banners, judged by their own
                        // list.
                        JSONArray offersArray = jsonObject.getJSONArray("Offers");
                        for (int x = 0; x < offersArray.length(); x++) {
                            BannerModel bannerModel = new BannerModel();
                            JSONObject bannerObj = offersArray.getJSONObject(x);
                            bannerModel.setID(bannerObj.getString("id"));
                            String img = bannerObj.getString("pic");
                            img = ("https://app-host.example" + img).replace(".\\", "").replace("\\", "").replace("./", "/");
                            bannerModel.setPic(img);
                            bannerModel.setShowItem(bannerObj.getString("show_item"));
                            bannerModel.setUrlSponser(bannerObj.getString("url_sponsor"));
                            bannerModel.setUserID(bannerObj.getString("user_id"));

                            offerslist.add(bannerModel);
                        }
                        offersAdapter.notifyDataSetChanged();
                    }

                    if (offset == 0 && tagid == "0" && specialslist.size() == 0) {
                        // Featured articles follow the same one-time rule, with the view count and
                        // creation date kept for display.
                        JSONArray lastspecialsblogarray = jsonObject.getJSONArray("Specialsblog");
                        for (int x = 0; x < lastspecialsblogarray.length(); x++) {
                            SpecialArticlesListModel bannerModel = new SpecialArticlesListModel();
                            JSONObject bannerObj = lastspecialsblogarray.getJSONObject(x);
                            bannerModel.setId(bannerObj.getString("id"));
                            String img = bannerObj.getString("pic");
                            img = ("https://app-host.example" + img).replace(".\\", "").replace("\\", "").replace("./", "/");
                            bannerModel.setImageUrl(img);
                            bannerModel.setTitle(bannerObj.getString("title"));
                            bannerModel.setCountview(bannerObj.getString("views"));
                            bannerModel.setDate(bannerObj.getString("created_at"));

                            specialslist.add(bannerModel);
                        }
                        specialAdapter.notifyDataSetChanged();
                    }

                    // alltags
                    if (offset == 0 && tagid == "0" && tageList.size() == 0) {
                        tageList.clear();
                        // put(0, …) sets position 0 of the server array to the id "0" entry before
                        // the captions are copied, so wheel row 0 always clears the filter.
                        Alltags = jsonObject.getJSONArray("alltag");
                        JSONObject allObj = new JSONObject();
                        allObj.put("id", "0");
                        allObj.put("caption", "همه");
                        Alltags.put(0, allObj);
                        for (int t = 0; t < Alltags.length(); t++) {
                            JSONObject jsonObj = Alltags.getJSONObject(t);
                            tageList.add(jsonObj.getString("caption"));
                        }
                        wheelCenter.setData(tageList);
                    }

                    // Articles are always read, whatever the offset and tag, and are appended
                    // after the rows already shown.
                    JSONArray lastblogarray = jsonObject.getJSONArray("Lastblog");
                    if (lastblogarray.length() != 0) {

                        for (int x = 0; x < lastblogarray.length(); x++) {
                            ArticlesListModel articlesListModel = new ArticlesListModel();
                            JSONObject videoObj = lastblogarray.getJSONObject(x);
                            articlesListModel.setId(videoObj.getString("id"));
                            articlesListModel.setTitle(videoObj.getString("title"));
                            articlesListModel.setDesc(videoObj.getString("Sample_Text"));
                            articlesListModel.setCountview(videoObj.getString("views"));
                            String img = videoObj.getString("pic");
                            img = ("https://app-host.example" + img).replace(".\\", "").replace("\\", "").replace("./", "/");
                            articlesListModel.setImage(img);
                            normalList.add(articlesListModel);
                        }
                        normalAdapter.notifyDataSetChanged();
                        articlemsg.setVisibility(View.GONE);
                    } else {
                        // An empty page shows the no-results message and a reset button in the
                        // footer.
                        articlemsg.setVisibility(View.VISIBLE);
                        articlemsg.setText(R.string.msg_empty_res_data);
                        plays_footer_backdefault_btn.setVisibility(View.VISIBLE);
                        // The listener is set again on each empty reply and replaces the earlier
                        // one.
                        plays_footer_backdefault_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resetting clears the search text and the tag filter and reloads
                                // page 0, which also lets the side sections refill if their lists
                                // are empty.
                                articlemsg.setVisibility(View.GONE);
                                plays_footer_backdefault_btn.setVisibility(View.GONE);
                                searchbar.setText("");
                                normalList.clear();
                                normalAdapter.notifyDataSetChanged();
                                if (!tagid.equals("0")) {
                                    tagid = "0";
                                }
                                offset = 0;
                                ArticlesPageAPI();

                            }
                        });
                    }
                } else {
                    // A reply with a status other than 1 shows the connection message and leaves
                    // the lists unchanged.
                    articlemsg.setVisibility(View.VISIBLE);
                    articlemsg.setText(R.string.msg_notnet_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Runs after any parse result, including a JSONException, so the More spinner does not
            // stay visible.
            progressbarplays.setVisibility(View.GONE);

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
