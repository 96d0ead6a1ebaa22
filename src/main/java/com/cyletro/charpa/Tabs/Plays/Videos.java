/*
 * Shows photo and video showcases in a paged grid, under a header with banners, offers, specials
 * and a tag button. Every load goes through VideosPageAPI, which sends the current offset, tag and
 * search text. The VideosPage receiver fills the header lists once and appends each page of items
 * to normalList. Search, the tag picker's OK button and the footer reset all clear normalList and
 * set offset back to 0, while "more" only increments offset. pageRequests counts the requests
 * still pending, so only the reply that arrives when none are left is shown.
 */
package com.cyletro.charpa.Tabs.Plays;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Articles.ArticlesList;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.MyCustomPagerAdapter;
import com.cyletro.charpa.Tabs.Home.NormlImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The showcases tab: photo and video ads in a grid under banners, offers and specials, with search, tags and paging. */
public class Videos extends Fragment implements WheelPicker.OnItemSelectedListener {

    GridViewWithHeaderAndFooter lv;
    PlaysAdapter normalAdapter;
    ArrayList<PlaysModel> normalList = new ArrayList<>();
    SpecialVideoAdapter specialAdapter;
    ArrayList<SpecialVideoModel> specialslist = new ArrayList<>();
    BannerAdapter offersAdapter;
    ArrayList<BannerModel> offerslist = new ArrayList<>();
    MyCustomPagerAdapter myCustomPagerAdapter;
    ArrayList<NormlImageModel> imagesList = new ArrayList<>();
    ViewPager home_viewpager;
    /**
     * Set to 0 when the server sends no banners; onResume then hides the pager again.
     */
    int viewpager = 1;

    WheelPicker wheelCenter;
    ArrayList<String> tageList = new ArrayList<>();
    JSONArray Alltags;
    /**
     * Page number sent to the server: "more" increments it, and search, tag choice and reset set
     * it back to 0.
     */
    Integer offset = 0;
    /**
     * tagid "0" means no tag filter; tagname is the caption last chosen in the wheel and is used
     * only for the button label.
     */
    String tagid = "0", tagname = "";

    Typeface tfLight, tfNormal, tfBold;
    /**
     * True until the first request; that request shows the full-screen progress bar, and later
     * ones use the header's bar.
     */
    Boolean isFirstTime = true;
    // VideoPage requests still out; only the reply to the latest one is shown
    int pageRequests = 0;
    TextView searchbar, videosmsg;
    Button btnpicker, plays_footer_backdefault_btn;
    View pickerview, bgpicker;
    ProgressBar plays_frag_progress, plays_progress_header, progressbarplays;

    @Override
    public void onResume() {
        super.onResume();
        // The pager is hidden again when the fragment resumes, once a reply has shown there are no
        // banners.
        if (viewpager == 0)
            home_viewpager.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFonts();
        findingViews(view);
        // the fragment is reused by Charpa: its lists survive, so only the first view loads
        if (isFirstTime) VideosPageAPI();
    }

    private void findingViews(View view) {
        searchbar = view.findViewById(R.id.navigationbarsearch_grid_editText);
        searchbar.setTypeface(tfLight);
        searchbar.setOnEditorActionListener((v, actionId, event) -> {
            // Done and Next both start a search; with empty text the action is still consumed but
            // nothing is sent.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                if (searchbar.getText().length() != 0) {
                    ArticlesList.hideKeyboard(getActivity());
                    // a search starts from the first page, over all tags
                    normalList.clear();
                    normalAdapter.notifyDataSetChanged();
                    // The label drops the tag caption and tagid returns to "0", so a search always
                    // covers all tags.
                    btnpicker.setText("بر اساس ");
                    tagid = "0";
                    offset = 0;
                    VideosPageAPI();
                }
                return true;
            }
            return false;
        });
        view.findViewById(R.id.navigationbarsearch_grid_menuSide).setOnClickListener(v -> {
            DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.LEFT);
        });
        plays_frag_progress = view.findViewById(R.id.plays_frag_progress);

        lv = view.findViewById(R.id.videos_gridview);
        View header = View.inflate(getActivity(), R.layout.videos_header, null);
        View footer = View.inflate(getActivity(), R.layout.video_footer, null);
        // Passing false makes the header and footer unselectable as items.
        lv.addHeaderView(header, null, false);
        lv.addFooterView(footer, null, false);
        normalAdapter = new PlaysAdapter(getActivity(), normalList, tfNormal, tfBold);
        lv.setAdapter(normalAdapter);
        // the grid takes its header cells off the position, so it indexes normalList directly
        lv.setOnItemClickListener((parent, v, position, id) -> openPlay(normalList.get(position).getId()));

        plays_progress_header = header.findViewById(R.id.plays_progress_header);
        ((TextView) header.findViewById(R.id.plays_special_header_title)).setTypeface(tfNormal);
        ((TextView) header.findViewById(R.id.plays_header_title)).setTypeface(tfNormal);

        home_viewpager = header.findViewById(R.id.plays_viewpager);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), imagesList);
        home_viewpager.setAdapter(myCustomPagerAdapter);

        final HorizontalListView speciallv = header.findViewById(R.id.special_videos);
        specialAdapter = new SpecialVideoAdapter(getActivity(), specialslist, tfNormal, "1");
        speciallv.setDividerWidth(0);
        speciallv.setAdapter(specialAdapter);
        speciallv.setOnItemClickListener((parent, v, i, l) -> openPlay(specialslist.get(i).getId()));
        // Any scroll of the strip asks the parents not to intercept touches, so the grid does not
        // take over a horizontal drag.
        speciallv.getViewTreeObserver().addOnScrollChangedListener(() -> speciallv.getParent().requestDisallowInterceptTouchEvent(true));

        ((TextView) header.findViewById(R.id.video_offersLbl)).setTypeface(tfLight);
        final HorizontalListView offerslv = header.findViewById(R.id.video_offersLV);
        offersAdapter = new BannerAdapter(getActivity(), offerslist, "2");
        offerslv.setDividerWidth(0);
        offerslv.setAdapter(offersAdapter);
        offerslv.setOnItemClickListener((parent, v, i, l) -> {
            Intent detailsintent = new Intent(getActivity(), ArticleDetail.class);
            detailsintent.putExtra("type", "banners");
            // An offer opens ArticleDetail in banner mode with the sponsor URL.
            detailsintent.putExtra("URL", offerslist.get(i).getUrlSponser());
            getActivity().startActivity(detailsintent);
        });
        offerslv.getViewTreeObserver().addOnScrollChangedListener(() -> offerslv.getParent().requestDisallowInterceptTouchEvent(true));

        // tag picker
        wheelCenter = view.findViewById(R.id.plays_wheel_center);
        // Wheel selections only update tagid and tagname; the request is sent by the OK button.
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setTypeface(tfLight);
        wheelCenter.setCyclic(false);
        // tageList stays empty until the first unfiltered reply fills it and passes it to the
        // wheel again.
        wheelCenter.setData(tageList);
        pickerview = view.findViewById(R.id.plays_picker_view);
        bgpicker = view.findViewById(R.id.bg_plays_picker);
        bgpicker.setOnClickListener(v -> closePicker());
        Button btnok = view.findViewById(R.id.plays_select_tag);
        btnok.setTypeface(tfLight);
        btnok.setOnClickListener(v -> {
            // OK restarts from page 0 with the chosen tag and keeps the search text. The label
            // changes only once some tag has been picked.
            offset = 0;
            normalList.clear();
            normalAdapter.notifyDataSetChanged();
            VideosPageAPI();
            if (!tagname.equals(""))
                btnpicker.setText("بر اساس " + tagname);
            closePicker();
        });
        btnpicker = header.findViewById(R.id.plays_button_tag);
        btnpicker.setTypeface(tfLight);
        // When the view is rebuilt with a tag still set, the button shows that tag again.
        if (!tagid.equals("0"))
            btnpicker.setText("بر اساس " + tagname);
        btnpicker.setOnClickListener(v -> {
            bgpicker.setVisibility(View.VISIBLE);
            pickerview.setVisibility(View.VISIBLE);
            // Slides the picker up from one picker-height below its place, over 500 ms.
            TranslateAnimation animate = new TranslateAnimation(0, 0, pickerview.getHeight(), 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            pickerview.startAnimation(animate);
        });

        // footer: message, reset and more
        progressbarplays = footer.findViewById(R.id.plays_progressBar);
        videosmsg = footer.findViewById(R.id.plays_msg);
        videosmsg.setTypeface(tfLight);
        plays_footer_backdefault_btn = footer.findViewById(R.id.plays_footer_backdefault_btn);
        plays_footer_backdefault_btn.setTypeface(tfLight);
        // The reset clears the search text, the tag and the page, then loads the unfiltered first
        // page.
        plays_footer_backdefault_btn.setOnClickListener(v -> {
            videosmsg.setVisibility(View.GONE);
            plays_footer_backdefault_btn.setVisibility(View.GONE);
            searchbar.setText("");
            btnpicker.setText("بر اساس ");
            normalList.clear();
            normalAdapter.notifyDataSetChanged();
            tagid = "0";
            offset = 0;
            VideosPageAPI();
        });
        Button moreBtn = footer.findViewById(R.id.video_footer_moreBtn);
        moreBtn.setTypeface(tfBold);
        moreBtn.setText("بیشتر >");
        moreBtn.setOnClickListener(v -> {
            // Loads the next page with the same tag and search text; its items are appended below
            // the current ones.
            offset++;
            progressbarplays.setVisibility(View.VISIBLE);
            VideosPageAPI();
        });
    }

    void openPlay(String id) {
        Intent details = new Intent(getActivity(), PlaysDetail.class);
        details.putExtra("ID", id);
        getActivity().startActivity(details);
    }

    void closePicker() {
        // Slides the picker down over 500 ms. The 600 ms delay hides it only after the animation
        // ends, and clearAnimation drops the kept end position before the views are hidden.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, pickerview.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        pickerview.startAnimation(animate);
        bgpicker.postDelayed(() -> {
            bgpicker.setVisibility(View.INVISIBLE);
            pickerview.clearAnimation();
            pickerview.setVisibility(View.INVISIBLE);
        }, 600);
    }

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        try {
            // Index i matches Alltags because tageList was built in the same order; row 0 gives
            // tagid "0".
            tagid = Alltags.getJSONObject(i).getString("id");
            tagname = Alltags.getJSONObject(i).getString("caption");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void VideosPageAPI() {
        if (isFirstTime) {
            isFirstTime = false;
            plays_frag_progress.setVisibility(View.VISIBLE);
        } else {
            plays_progress_header.setVisibility(View.VISIBLE);
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("offset", String.valueOf(offset));
        parames.put("tagid", tagid);
        parames.put("stext", searchbar.getText().toString());
        parames.put("method", "apishowapp/VideoPage");
        // The counter rises for every request. Unregistering before registering leaves a single
        // registration, so each reply broadcast is handled, and counted down, only once.
        pageRequests++;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(VideosPage);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(VideosPage, new IntentFilter("apishowapp/VideoPage"));
        CallAPI.GetDataWithParam(parames, getActivity(), "apishowapp/VideoPage");
    }

    /** The host and path of a showcase's picture: a video's avatar names its .png frame. */
    static String image(String avatar) {
        // Example: "./v/a.mp4" becomes "./v/a.png" after the mp4 swap and then "/v/a.png" before
        // the host is prepended. The swap hits "mp4" anywhere in the path, and backslashes are
        // removed first.
        return "https://media-host.example" + avatar.replace(".\\", "").replace("\\", "").replace("mp4", "png").replace("./", "/");
    }

    private BroadcastReceiver VideosPage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // a reply to a request that a newer one replaced (a search, a tag, a reset) is dropped
            if (--pageRequests > 0) return;
            // Example: with two requests pending, the first reply to arrive lowers the counter to
            // 1 and is dropped, and the second lowers it to 0 and is shown. The receiver stays
            // registered until then.
            plays_frag_progress.setVisibility(View.GONE);
            plays_progress_header.setVisibility(View.GONE);
            progressbarplays.setVisibility(View.GONE);
            // The receiver removes itself only after a reply is shown; the next VideosPageAPI call
            // registers it again.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(VideosPage);
            try {
                JSONObject res = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                // On failure a generic message appears, and the lists already shown are left
                // unchanged.
                if (res.getInt("status") != 1) {
                    videosmsg.setVisibility(View.VISIBLE);
                    videosmsg.setText(R.string.msg_notnet_data);
                    return;
                }
                JSONObject jsonObject = res.getJSONObject("data");
                // banners, offers, specials and tags come with the first unfiltered page
                boolean first = offset == 0 && tagid.equals("0");
                // Each header section is filled only while its list is still empty, so a later
                // reset to the first page does not add it twice.
                if (first && imagesList.size() == 0) {
                    JSONArray banner1array = jsonObject.getJSONArray("Banner1");
                    if (banner1array.length() == 0) {
                        home_viewpager.setVisibility(View.GONE);
                        // Remembered so that onResume can keep the empty pager hidden.
                        viewpager = 0;
                    }
                    for (int x = 0; x < banner1array.length(); x++) {
                        JSONObject banner1JSON = banner1array.getJSONObject(x);
                        NormlImageModel bannerModel = new NormlImageModel();
                        bannerModel.setImage(image(banner1JSON.getString("avatar")));
                        bannerModel.setID(banner1JSON.getString("id"));
                        bannerModel.setType(banner1JSON.getString("type"));
                        bannerModel.setUrlSponser(banner1JSON.getString("cus_url"));
                        bannerModel.setTargetID(banner1JSON.getString("target_id"));
                        imagesList.add(bannerModel);
                    }
                    myCustomPagerAdapter.notifyDataSetChanged();
                }
                if (first && offerslist.size() == 0) {
                    JSONArray offersArray = jsonObject.getJSONArray("Offers");
                    for (int x = 0; x < offersArray.length(); x++) {
                        JSONObject bannerObj = offersArray.getJSONObject(x);
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setID(bannerObj.getString("id"));
                        bannerModel.setPic(image(bannerObj.getString("pic")));
                        bannerModel.setShowItem(bannerObj.getString("show_item"));
                        bannerModel.setUrlSponser(bannerObj.getString("url_sponsor"));
                        bannerModel.setUserID(bannerObj.getString("user_id"));
                        offerslist.add(bannerModel);
                    }
                    offersAdapter.notifyDataSetChanged();
                }
                if (first && specialslist.size() == 0) {
                    JSONArray specials = jsonObject.getJSONArray("SpecialsVideo");
                    for (int x = 0; x < specials.length(); x++) {
                        JSONObject productJson = specials.getJSONObject(x);
                        SpecialVideoModel namaModel = new SpecialVideoModel();
                        namaModel.setId(productJson.getString("id"));
                        namaModel.setImageUrl(image(productJson.getString("avatar")));
                        namaModel.setTitle(productJson.getString("ad_title"));
                        namaModel.setDate(productJson.getString("ad_confirmed_at"));
                        namaModel.setCountview(productJson.getString("views"));
                        specialslist.add(namaModel);
                    }
                    specialAdapter.notifyDataSetChanged();
                }
                if (first && tageList.size() == 0) {
                    Alltags = jsonObject.getJSONArray("alltag");
                    // row 0 is "all", whose id "0" is the unfiltered list
                    Alltags.put(0, new JSONObject().put("id", "0").put("caption", "همه"));
                    // tageList is built in the same order as Alltags, so a wheel index equals the
                    // Alltags index read in onItemSelected.
                    for (int t = 0; t < Alltags.length(); t++)
                        tageList.add(Alltags.getJSONObject(t).getString("caption"));
                    wheelCenter.setData(tageList);
                }

                JSONArray lastvideos = jsonObject.getJSONArray("Lastvideos");
                if (lastvideos.length() != 0) {
                    for (int x = 0; x < lastvideos.length(); x++) {
                        JSONObject productJson = lastvideos.getJSONObject(x);
                        PlaysModel namaModel = new PlaysModel();
                        namaModel.setId(productJson.getString("id"));
                        namaModel.setTitle(productJson.getString("ad_title"));
                        namaModel.setCountview(productJson.getString("views"));
                        namaModel.settype(productJson.getString("ad_type"));
                        namaModel.setDate(productJson.getString("ad_confirmed_at"));
                        namaModel.setImage(image(productJson.getString("avatar")));
                        // Items are appended rather than replacing the list, so pages loaded with
                        // "more" accumulate in the grid.
                        normalList.add(namaModel);
                    }
                    normalAdapter.notifyDataSetChanged();
                    videosmsg.setVisibility(View.GONE);
                } else {
                    // an empty page offers the way back to the unfiltered list
                    videosmsg.setVisibility(View.VISIBLE);
                    videosmsg.setText(R.string.msg_empty_res_data);
                    // This also happens when a "more" page comes back empty; items already listed
                    // stay, and the reset button reloads from scratch.
                    plays_footer_backdefault_btn.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
