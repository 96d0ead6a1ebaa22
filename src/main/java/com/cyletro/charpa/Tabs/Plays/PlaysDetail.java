/*
 * Shows one video item fetched by id. onCreate builds a grid whose header holds the player, the
 * details and a horizontal list, and whose footer holds a message, then asks the server for the
 * item through CallAPI. Each server call is paired with a local broadcast receiver registered
 * under the same action string, which unregisters itself on the first response and updates views
 * from the JSON. A successful details response stores the Details object, fills the related lists
 * and calls setlistAdapter, which wires the play, favourite, like and link buttons. Playback is
 * built only when play is tapped: setUp finds the player view, initializePlayer makes one
 * ExoPlayer, and buildMediaSource prepares it at the saved window and position, while onPause
 * releases it and onRestart rebuilds it.
 */
package com.cyletro.charpa.Tabs.Plays;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PopUp;
import com.cyletro.charpa.PublicUi.BannerAdapter;
import com.cyletro.charpa.PublicUi.BannerModel;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.AddNew.AddNewMedia;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.NormalDetail;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaysDetail extends AppCompatActivity implements Player.EventListener {

    /**
     * Loaded from assets by getFonts, which onCreate calls before any view takes them, so headers
     * and buttons get these faces rather than the default.
     */
    Typeface tfLight, tfNormal, tfBold;
    View headerView;
    View footerView;
    ProgressBar spinnerVideoDetails, video_detail_progress;
    Button video_detail_edit;
    GridViewWithHeaderAndFooter lv;
    PlaysAdapter normalAdapter;
    SpecialVideoAdapter specialAdapter;
    BannerAdapter offersAdapter;
    TextView titlebar, videosmsg;
    ImageView starplays, likeplays;
    KProgressHUD hud;
    Button share;
    /**
     * playsid comes from the "ID" extra and is sent as "id" or "adsid". favpalys and inlikepalys
     * hold the "0"/"1" flags from Details and flip on each tap. adslink is "0" when there is no
     * linked item. premode is "1" or falls back to "0" when the extra is absent.
     */
    String playsid, favpalys, inlikepalys, VideoID, adslink, premode = "0";
    /**
     * normalList backs the grid and specialslist the horizontal list. The details receiver only
     * appends to them, and only on a successful response outside premode.
     */
    ArrayList<PlaysModel> normalList = new ArrayList<>();
    ArrayList<SpecialVideoModel> specialslist = new ArrayList<>();
    ArrayList<BannerModel> offerslist = new ArrayList<>();
    TextView countlikeplays;
    /**
     * Like count shown beside the like icon, read from COUNT_like and moved by one on each local
     * toggle.
     */
    Integer countlike;
    /**
     * Null until the details response succeeds. The share button and setlistAdapter both read it,
     * so their output depends on that response having arrived.
     */
    JSONObject details;

    /**
     * Pauses playback, then stores the current window and position before releasing, so the next
     * setUp can seek back to them. The fullscreen dialog is dismissed, but mExoPlayerFullscreen
     * keeps its value, so setUp puts the view straight back into the dialog on restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
            // Clamped at 0 so a negative content position never reaches seekTo later.
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            mExoPlayerView.getPlayer().release();
            // A released player cannot play again: initializePlayer builds a new one.
            player = null;
        }

        if (mFullScreenDialog != null)
            mFullScreenDialog.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player released in onPause is built again, from the saved window and position.
        if (mExoPlayerView != null) setUp();
        // When play was never tapped, player is still null here and resumePlayer does nothing,
        // since only setUp builds a player.
        resumePlayer();
    }

    /**
     * The inline player view, found on the first setUp. Null means play was never tapped, which
     * onRestart and onBackPressed check before touching it.
     */
    private PlayerView mExoPlayerView;
    /**
     * Window index and millisecond position to resume from. They are 0 at first, restored from the
     * bundle in onCreate, and updated in onPause.
     */
    private int mResumeWindow;
    private long mResumePosition;
    Runnable mRunnable;
    Handler mHandler;
    /**
     * Bundle keys shared by onSaveInstanceState, which writes them, and onCreate, which reads them
     * back.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private Dialog mFullScreenDialog;
    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton;
    /**
     * True while the player view sits in mFullScreenDialog instead of main_media_frame. Both the
     * fullscreen button and the dialog's back handler use it to decide which way to move the view.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * Set by setlistAdapter: the video address for ad_type "5", otherwise an empty string.
     */
    String videoUri;
    private com.google.android.exoplayer2.source.MediaSource mVideoSource;

    /**
     * Saves the fields as they stand. The position is the one captured in onPause when that ran
     * first, not read from the player here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop on, and Marshmallow adds the theme-aware
        // getColor, so older releases keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_plays_detail);

        Intent intentMain = getIntent();
        playsid = intentMain.getStringExtra("ID");

        // A missing extra falls back to "0", so every later premode.equals call has a non-null
        // receiver.
        premode = intentMain.getStringExtra("premode");
        if (premode == null) {
            premode = "0";
        }

        // Restores the resume point and fullscreen flag only. The player itself is rebuilt later,
        // when play is tapped or the activity restarts.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }

        getFonts();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(this);
        }

        titlebar = findViewById(R.id.navigatioBar2_title);
        titlebar.setTypeface(tfBold);
        Button back = findViewById(R.id.navigationbar2_leftBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share = findViewById(R.id.navigationbar2_rightBtn);
        // The shared link joins a fixed address with the item id from details, so it is complete
        // only after the details response. A JSONException leaves the text out, but the chooser
        // still opens.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String subject = "انتشار مطلب";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                try {
                    String shareBody = "https://media-host.example/%D9%86%D9%85%D8%A7%DB%8C%D8%B4%DB%8C/" + details.getString("id");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(Intent.createChooser(sharingIntent, "Share URL"));

            }
        });


        lv = findViewById(R.id.detail_video_gridview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ids = normalList.get(position).getId();
                Intent i = new Intent(PlaysDetail.this, PlaysDetail.class);
                i.putExtra("ID", ids);
                startActivity(i);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header carries the player, details and horizontal list, and the footer the message
        // text. Both are added before setAdapter, and the footer is added as not selectable.
        headerView = inflater.inflate(R.layout.video_ditail_header, null);
        footerView = inflater.inflate(R.layout.video_ditail_footer, null);
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView, null, false);

        videosmsg = footerView.findViewById(R.id.plays_detail_msg);
        videosmsg.setTypeface(tfLight);

        spinnerVideoDetails = headerView.findViewById(R.id.spinnerVideoDetails);

        video_detail_edit = headerView.findViewById(R.id.video_ditail_edit);
        video_detail_edit.setTypeface(tfNormal);
        video_detail_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMain = new Intent(PlaysDetail.this, AddNewMedia.class);
                intentMain.putExtra("adsid", playsid);
                startActivity(intentMain);
            }
        });

        TextView slider_title = headerView.findViewById(R.id.Similar_header_title);
        slider_title.setTypeface(tfBold);
        TextView articles_special_title = headerView.findViewById(R.id.articles_special_header_title);
        articles_special_title.setTypeface(tfBold);

        normalAdapter = new PlaysAdapter(PlaysDetail.this, normalList, tfNormal, tfBold);
        lv.setAdapter(normalAdapter);
        // This listener replaces the one set a few lines above. Both open another PlaysDetail for
        // the tapped item's id.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ids = normalList.get(position).getId();
                Intent i = new Intent(PlaysDetail.this, PlaysDetail.class);
                i.putExtra("ID", ids);
                startActivity(i);
            }
        });

        // Its own click handler opens another PlaysDetail with the id of the tapped special item.
        HorizontalListView specialLV = headerView.findViewById(R.id.special_video);
        specialAdapter = new SpecialVideoAdapter(PlaysDetail.this, specialslist, tfNormal, "1");
        specialLV.setDividerWidth(0);
        specialLV.setAdapter(specialAdapter);
        specialLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ids = specialslist.get(position).getId();
                Intent i = new Intent(PlaysDetail.this, PlaysDetail.class);
                i.putExtra("ID", ids);
                startActivity(i);
            }
        });
        // While the horizontal list scrolls, it asks its parent not to intercept the touch stream,
        // so a sideways swipe is not taken over as a scroll of the grid.
        specialLV.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {

                    public void onScrollChanged() {
                        specialLV.getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    }
                });

        // Premode hides the related-content titles, the horizontal list and the footer. lv is
        // hidden too, but the details receiver shows it again on success.
        if (premode.equals("1")) {

            articles_special_title.setVisibility(View.GONE);
            specialLV.setVisibility(View.GONE);

            slider_title.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);

            footerView.setVisibility(View.GONE);

        }
        // The fetch comes last, once the adapters and header views that the receiver fills already
        // exist.
        PlaysDetailAPI();
    }

    /**
     * Each call registers the receiver before sending, so the response broadcast under the same
     * action string is not missed. The action string also serves as the tag handed to CallAPI.
     */
    public void PlaysDetailAPI() {
        // Looked up here rather than in onCreate. The receiver hides it as soon as any response
        // comes in.
        video_detail_progress = findViewById(R.id.video_detail_progress);
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/VideoDetails");
        params.put("id", playsid);
        params.put("premode", premode);
        LocalBroadcastManager.getInstance(PlaysDetail.this).registerReceiver(
                VideoDetails, new IntentFilter("apishowapp/VideoDetails"));
        CallAPI.GetDataWithParam(params, PlaysDetail.this, "apishowapp/VideoDetails");
    }

    /**
     * Handles one details response. It unregisters itself, then on status 1 stores Details, fills
     * the lists when allowed and builds the header, while any other status shows the no-network
     * text in the footer. A JSONException from a missing key stops handling at that point, leaving
     * the rest undone.
     */
    private BroadcastReceiver VideoDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            video_detail_progress.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(VideoDetails);
            String response = intent.getStringExtra("response");
            JSONObject obj;
            try {
                obj = new JSONObject(response);
                if (obj.getJSONObject("Response").getInt("status") == 1) {
                    // lv carries the header with the player and details, so it is shown even in
                    // premode. The titles and horizontal list hidden in onCreate stay hidden.
                    lv.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = obj.getJSONObject("Response").getJSONObject("data");
                    details = jsonObject.getJSONObject("Details");
                    // Only premode keeps the share button and shows edit, which opens AddNewMedia
                    // for this id. Otherwise both are hidden.
                    if (premode.equals("1")) {
                        video_detail_edit.setVisibility(View.VISIBLE);
                    } else {
                        share.setVisibility(View.INVISIBLE);
                        video_detail_edit.setVisibility(View.GONE);
                    }
                    // Related lists load only when ad_status is "1" and the screen is not in
                    // premode. Otherwise both adapters stay empty.
                    if (details.getString("ad_status").equals("1") && !premode.equals("1")) {
                        JSONArray specialArticles = jsonObject.getJSONArray("SpecialsVideo");
                        for (int i = 0; i < specialArticles.length(); i++) {
                            SpecialVideoModel namaModel = new SpecialVideoModel();
                            JSONObject productJson = specialArticles.getJSONObject(i);
                            namaModel.setId(productJson.getString("id"));
                            // Builds the thumbnail path from the avatar. For "./up/clip.mp4",
                            // "mp4" becomes "png" and the leading "./" becomes "/", giving
                            // "/up/clip.png" before the host is prepended. Every "mp4" in the
                            // string is replaced, not only the extension.
                            String urlImg = (productJson.getString("avatar").replace(".\\", "")
                                    .replace("\\", "")
                                    .replace("mp4", "png")
                                    .replace("./", "/"));
                            urlImg = "https://media-host.example" + urlImg;
                            namaModel.setImageUrl(urlImg);
                            namaModel.setTitle(productJson.getString("ad_title"));
                            namaModel.setDate(productJson.getString("ad_confirmed_at"));
                            namaModel.setCountview(productJson.getString("views"));
                            specialslist.add(namaModel);
                        }
                        specialAdapter.notifyDataSetChanged();
                        // Normal
                        JSONArray articlesList = jsonObject.getJSONArray("Similar");
                        // An empty Similar array leaves the grid empty and shows the empty-result
                        // text in the footer instead.
                        if (articlesList.length() != 0) {
                            for (int i = 0; i < articlesList.length(); i++) {
                                PlaysModel namaModel = new PlaysModel();
                                JSONObject productJson = articlesList.getJSONObject(i);
                                namaModel.setId(productJson.getString("id"));
                                namaModel.setTitle(productJson.getString("ad_title"));
                                namaModel.setCountview(productJson.getString("views"));
                                namaModel.settype(productJson.getString("ad_type"));
                                namaModel.setDate(productJson.getString("ad_confirmed_at"));
                                String urlImg = (productJson.getString("avatar").replace(".\\", "")
                                        .replace("\\", "")
                                        .replace("mp4", "png")
                                        .replace("./", "/"));
                                urlImg = "https://media-host.example" + urlImg;
                                namaModel.setImage(urlImg);
                                normalList.add(namaModel);
                            }
                            normalAdapter.notifyDataSetChanged();
                            videosmsg.setVisibility(View.GONE);
                        } else {
                            videosmsg.setVisibility(View.VISIBLE);
                            videosmsg.setText(R.string.msg_empty_res_data);
                        }
                    }
                    // Runs for every successful response, even when the lists were skipped. A key
                    // missing from Details throws into the catch below and also skips the
                    // auto-play step.
                    setlistAdapter();
                    // For ad_type "5", playback starts without a tap: a click on the play button
                    // is posted 1000 ms later on this thread's handler, and setlistAdapter has
                    // already assigned playBtn by then.
                    if (details.getString("ad_type").equals("5")) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                playBtn.performClick();
                            }
                        }, 1000);
                    }
                } else {
                    videosmsg.setVisibility(View.VISIBLE);
                    videosmsg.setText(R.string.msg_notnet_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Assigned in setlistAdapter. The delayed auto-click in the details receiver relies on that
     * assignment having happened.
     */
    Button playBtn;

    /**
     * Sends favpalys as the new status. The star's click handler has already flipped it before
     * this call.
     */
    public void FavplaysAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/AddFav");
        params.put("adsid", playsid);
        params.put("status", favpalys);
        LocalBroadcastManager.getInstance(PlaysDetail.this).registerReceiver(
                Favplays, new IntentFilter("apishowapp/AddFav"));
        CallAPI.GetDataWithParam(params, PlaysDetail.this, "apishowapp/AddFav");
    }

    /**
     * Only a failed status is reported, with a one-button dialog. The star keeps its new state
     * either way.
     */
    private BroadcastReceiver Favplays = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(Favplays);
            String response = intent.getStringExtra("response");
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                if (obj.getJSONObject("Response").getInt("status") != 1) {
                    PopUp.showOneBtnDialog(getString(R.string.msg_notnet_data), PlaysDetail.this, "باشه");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends only the item id. The new like state is not part of the request.
     */
    public void LikeplaysAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/AddLike");
        params.put("adsid", playsid);
        LocalBroadcastManager.getInstance(PlaysDetail.this).registerReceiver(
                Likeplays, new IntentFilter("apishowapp/AddLike"));
        CallAPI.GetDataWithParam(params, PlaysDetail.this, "apishowapp/AddLike");
    }

    /**
     * As with favourites, a failed status shows a dialog, but the icon and count keep their local
     * change.
     */
    private BroadcastReceiver Likeplays = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(Likeplays);
            String response = intent.getStringExtra("response");
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                if (obj.getJSONObject("Response").getInt("status") != 1) {
                    PopUp.showOneBtnDialog(getString(R.string.msg_notnet_data), PlaysDetail.this, "باشه");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills the header from details and wires its buttons. It throws JSONException if any
     * expected key is missing, leaving the later parts of the header unset.
     */
    public void setlistAdapter() throws JSONException {
        titlebar.setText("مشاهده نمایشی");

        // Same avatar-to-thumbnail rewrite as in the details receiver. Glide loads the result into
        // the poster image shown before play.
        String urlImg = (details.getString("avatar").replace(".\\", "")
                .replace("\\", "")
                .replace("mp4", "png")
                .replace("./", "/"));
        urlImg = "https://media-host.example" + urlImg;
        ImageView adsimage = headerView.findViewById(R.id.video_detail_bp_img);
        Glide.with(this)
                .load(urlImg)
                .into(adsimage);

        RelativeLayout video_layout_bp = headerView.findViewById(R.id.video_detail_bp_layout);
        FrameLayout fullScreenLayout = headerView.findViewById(R.id.main_media_frame);

        // Tapping play builds or reuses the player through setUp, then swaps the poster for the
        // player frame. It shows the spinner until onLoadingChanged hides it.
        playBtn = headerView.findViewById(R.id.video_detail_bp_play_btn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String ishamrah = sharedPreferences.getString("isHamrah", "");

                playBtn.setEnabled(true);
                setUp();

                video_layout_bp.setVisibility(View.GONE);
                fullScreenLayout.setVisibility(View.VISIBLE);
                spinnerVideoDetails.setVisibility(View.VISIBLE);
            }
        });

        TextView title = headerView.findViewById(R.id.video_ditail_title);
        title.setTypeface(tfBold);
        title.setText(details.getString("ad_title"));

        TextView desc = headerView.findViewById(R.id.video_detail_desc);
        desc.setTypeface(tfLight);
        desc.setText(details.getString("description"));

        TextView countview = headerView.findViewById(R.id.video_ditail_countview);
        countview.setTypeface(tfLight);
        countview.setText(details.getString("views"));

        ImageView link_imv = headerView.findViewById(R.id.video_ditail_link);
        adslink = details.getString("ad_link");
        // "0" means no linked item. Any other value is passed as the ID extra to NormalDetail.
        if (!adslink.equals("0")) {
            link_imv.setVisibility(View.VISIBLE);
            link_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PlaysDetail.this, NormalDetail.class);
                    i.putExtra("ID", adslink);
                    startActivity(i);
                }
            });
        }

        starplays = headerView.findViewById(R.id.video_ditail_star);
        favpalys = details.getString("user_fav");
        // Any value other than "0" counts as favourited. The not-favourited image comes from the
        // layout.
        if (!favpalys.equals("0")) {
            starplays.setImageResource(R.drawable.charpa_star_in);
        }
        // Flips the flag and icon first, then tells the server, so the request carries the value
        // after the flip.
        starplays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favpalys.equals("0")) {
                    favpalys = "1";
                    starplays.setImageResource(R.drawable.charpa_star_in);
                } else {
                    favpalys = "0";
                    starplays.setImageResource(R.drawable.charpa_star_out);
                }
                FavplaysAPI();
            }
        });

        likeplays = headerView.findViewById(R.id.video_ditail_like);
        inlikepalys = details.getString("user_like");
        if (!inlikepalys.equals("0")) {
            likeplays.setImageResource(R.drawable.charpa_like_in);
        }

        countlikeplays = headerView.findViewById(R.id.video_ditail_countlike);
        // getInt throws if COUNT_like is missing or not a number. That stops setlistAdapter before
        // the like button gets its listener.
        countlike = details.getInt("COUNT_like");
        countlikeplays.setText(String.valueOf(countlike));

        // Updates the icon and count at once. Example: COUNT_like 7 with user_like "0" shows 7; a
        // tap sets "1" and shows 8, and a second tap sets "0" and shows 7 again.
        likeplays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inlikepalys.equals("0")) {
                    inlikepalys = "1";
                    likeplays.setImageResource(R.drawable.charpa_like_in);
                    countlike = countlike + 1;
                    countlikeplays.setText(String.valueOf(countlike));
                } else {
                    inlikepalys = "0";
                    likeplays.setImageResource(R.drawable.charpa_like_out);
                    countlike = countlike - 1;
                    countlikeplays.setText(String.valueOf(countlike));
                }
                LikeplaysAPI();
            }
        });

        LinearLayout video_cell_back = headerView.findViewById(R.id.video_cell_back);
        if (details.getString("ad_type").equals("5")) {
            videoUri = "https://media-host.example" + details.getString("avatar")
                    .replace(".\\", "")
                    .replace("\\", "")
                    .replace("./", "/");
        } else {
            videoUri = "";
            video_cell_back.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog's back handler moves the player back inline before the default back action
     * dismisses the dialog.
     */
    private void initFullscreenDialog() {

        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    /**
     * A view can have only one parent, so the player view is detached from main_media_frame before
     * joining the dialog. The icon then switches to the shrink image.
     */
    private void openFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);

        mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    /**
     * Reverses openFullscreenDialog: the view returns to main_media_frame before the dialog is
     * dismissed, and the icon goes back to expand.
     */
    private void closeFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(mExoPlayerView);
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
    }

    /**
     * Hooks the fullscreen button inside the player's control view. These ids must exist in the
     * controller layout, or findViewById returns null and setOnClickListener throws.
     */
    private void initFullscreenButton() {

        PlayerControlView controlView = mExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });
    }

    /**
     * Releases the player held by the view and drops focus before the default back action finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {

        if (mExoPlayerView != null) {
            mExoPlayerView.removeAllViews();
            mExoPlayerView.getPlayer().release();
            mExoPlayerView.setFocusable(false);
            mExoPlayerView.setFocusableInTouchMode(false);
        }
        super.onBackPressed();
    }

    /**
     * Unregisters all three receivers in case a response never came. LocalBroadcastManager ignores
     * a receiver that is not registered, so receivers that already removed themselves cause no
     * error.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(VideoDetails);
        LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(Favplays);
        LocalBroadcastManager.getInstance(PlaysDetail.this).unregisterReceiver(Likeplays);
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Finds the player view and sets up the fullscreen pieces only on the first call. Every call
     * then makes sure a player exists and prepares it from videoUri.
     */
    private void setUp() {
        if (mExoPlayerView == null) {
            mExoPlayerView = headerView.findViewById(R.id.exoplayer);
            initFullscreenDialog();
            initFullscreenButton();
            String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(
                    this,
                    getApplicationContext().getApplicationInfo().packageName);
            DefaultHttpDataSourceFactory df = new DefaultHttpDataSourceFactory(userAgent, null /* listener */,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                    true /* allowCrossProtocolRedirects */);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, null, df);
            mVideoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUri)));
        }
        initializePlayer();
        if (videoUri == null) {
            return;
        }
        buildMediaSource(Uri.parse(videoUri));

        // After a restart while fullscreen, the flag is still true, so the view goes straight into
        // the dialog and the dialog is shown again.
        if (mExoPlayerFullscreen) {
            ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
            mFullScreenDialog.show();
        }
    }

    /**
     * Shared by initializePlayer, buildMediaSource and the pause, resume and release helpers. Null
     * means the next setUp builds a new player.
     */
    SimpleExoPlayer player;

    /**
     * Builds one SimpleExoPlayer and reuses it until onPause or releasePlayer sets it back to null.
     */
    private void initializePlayer() {
        if (player == null) {


            // The buffer settings, in ms, are min 3000, max 5000, 1500 before playback starts and
            // 3000 after a rebuffer (2.14 allows no more than the minimum). A target of -1 uses
            // the default byte target, and time thresholds take priority over size.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 16)).setBufferDurationsMs(VideoPlayerConfig.MIN_BUFFER_DURATION, VideoPlayerConfig.MAX_BUFFER_DURATION, VideoPlayerConfig.MIN_PLAYBACK_START_BUFFER, 3000)
                    .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES).setPrioritizeTimeOverSizeThresholds(true).build();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            // The player uses the adaptive track selector and the load control built above, starts
            // as soon as it is ready, and is attached to the inline view.
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
            player.setPlayWhenReady(true);
            mExoPlayerView.setPlayer(player);
        }

    }

    /**
     * Each call prepares the player with a progressive (extractor) source for the given URI, at the
     * saved window and position, and registers this activity as a listener.
     */
    private void buildMediaSource(Uri mUri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(mUri));
        player.prepare(mediaSource);
        // Example: playback paused at 42500 ms makes onPause save window 0 and 42500, and after
        // onRestart the new player seeks to that point.
        player.seekTo(mResumeWindow, mResumePosition);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Does nothing while player is null, as before the first play or after onPause has released
     * it.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    /**
     * Drives the header spinner from the player's loading flag. This hides the spinner shown by
     * the play tap once loading stops.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading)
            spinnerVideoDetails.setVisibility(View.VISIBLE);
        else
            spinnerVideoDetails.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * The three weights become tfLight, tfNormal and tfBold. createFromAsset throws if a file is
     * missing from assets.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    private com.google.android.gms.ads.reward.RewardedVideoAd mRewardedVideoAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
}
