/*
 * Shows a single product. onCreate reads the product id, loads the fonts, builds the views and
 * registers one local receiver for four action names, then asks for the product details. Every
 * request goes through send, which adds a "method" key and hands the same action name to CallAPI.
 * reply listens on those names, parses the "response" extra and sends the data to setDetail,
 * setRate or comment. imageList and commentList are handed to adapters once; after that they are
 * only cleared, refilled or appended to, and each change is followed by notifyDataSetChanged.
 */
package com.cyletro.charpa.Tabs.Store.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.NumberTextWatcherForThousand;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.HelperClasses.PopUp;
import com.cyletro.charpa.HelperClasses.RatePop;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.cyletro.charpa.Tabs.Home.HorizontalListView;
import com.cyletro.charpa.Tabs.Home.NormalImageAdapter;
import com.cyletro.charpa.Tabs.Home.NormlImageModel;
import com.cyletro.charpa.Tabs.Store.ShoppingCartWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shop product, keyed by the "ID" extra: pictures, prices, rating, description and comments;
 * the user comments, rates and adds the product to the cart.
 */
public class StoreDetail extends AppCompatActivity {

    /**
     * These stay null until getFonts runs, so getFonts must come before findingView, which applies
     * them.
     */
    Typeface tfLight, tfNormal, tfBold;
    TextView title, price, offprice, rateCount, desc, msg;
    MaterialRatingBar rateBar;
    EditText commentText;
    Button sendBtn;
    ProgressBar progress;
    NormalImageAdapter imageAdapter;
    /**
     * This same list object is handed to imageAdapter in findingView. setDetail clears and refills
     * it in place.
     */
    ArrayList<NormlImageModel> imageList = new ArrayList<>();
    StoreCommentAdapter commentAdapter;
    ArrayList<StoreCommentModel> commentList = new ArrayList<>();
    /**
     * Sent as "prdid" for comment, rate and cart requests, but as "id" for the details request.
     */
    String prdid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21. API 23 and up use the theme-aware getColor
        // overload, API 21 and 22 use the older one-argument form, and below 21 the bar is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_store_detail);
        prdid = getIntent().getStringExtra("ID");
        getFonts();
        findingView();
        IntentFilter filter = new IntentFilter("apishowapp/ProductDetails");
        filter.addAction("apishowapp/AddComment");
        filter.addAction("apishowapp/AddRate");
        filter.addAction("apishowapp/AddCart");
        // Registered before ProductDetailsAPI sends the first request, so that request's reply has
        // a receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(reply, filter);
        ProductDetailsAPI();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity
        // or touch its views after they are gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reply);
        super.onDestroy();
    }

    public void findingView() {
        TextView titlebar = findViewById(R.id.navigatioBar2_title);
        titlebar.setTypeface(tfBold);
        titlebar.setText("مشاهده محصول");
        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(v -> finish());
        Button cart = findViewById(R.id.navigationbar2_rightBtn);
        cart.setText("سبد خرید");
        cart.setOnClickListener(v -> openCart());

        progress = findViewById(R.id.store_detail_progress);
        ListView lv = findViewById(R.id.store_detail_listview);
        lv.setDividerHeight(0);
        View header = View.inflate(this, R.layout.store_detail_header, null);
        // The product info sits in a non-selectable header, so it scrolls with the comment rows
        // below it. It is added before setAdapter, as older ListView versions require.
        lv.addHeaderView(header, null, false);
        // This is an empty string when no user id is stored.
        String myUserID = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        commentAdapter = new StoreCommentAdapter(this, commentList, tfNormal, tfLight, myUserID);
        lv.setAdapter(commentAdapter);

        HorizontalListView imagesLV = header.findViewById(R.id.store_detail_images);
        imagesLV.setDividerWidth(0);
        imageAdapter = new NormalImageAdapter(this, imageList);
        imagesLV.setAdapter(imageAdapter);
        title = header.findViewById(R.id.store_detail_title);
        title.setTypeface(tfBold);
        price = header.findViewById(R.id.store_detail_price);
        price.setTypeface(tfBold);
        offprice = header.findViewById(R.id.store_detail_offprice);
        offprice.setTypeface(tfNormal);
        rateBar = header.findViewById(R.id.store_detail_rate);
        rateCount = header.findViewById(R.id.store_detail_rate_count);
        rateCount.setTypeface(tfNormal);
        desc = header.findViewById(R.id.store_detail_desc);
        desc.setTypeface(tfLight);
        msg = header.findViewById(R.id.store_detail_msg);
        msg.setTypeface(tfLight);
        Button rateBtn = header.findViewById(R.id.store_detail_rate_btn);
        rateBtn.setTypeface(tfNormal);
        rateBtn.setOnClickListener(v -> {
            new RatePop().show(prdid, StoreDetail.this);
            // The submit listener is set after show, on RatePop's static button, and the rating is
            // read from RatePop's static bar.
            RatePop.submitBtn.setOnClickListener(v2 -> {
                RatePop.hide();
                Map<String, String> params = new HashMap<>();
                params.put("prdid", prdid);
                // The star rating is rounded to a whole number: 3.5 becomes 4 and 2.4 becomes 2.
                params.put("rate", String.valueOf(Math.round(RatePop.rateBar.getRating())));
                send("apishowapp/AddRate", params);
            });
        });
        Button addCart = header.findViewById(R.id.store_detail_add_cart);
        addCart.setTypeface(tfBold);
        addCart.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("prdid", prdid);
            send("apishowapp/AddCart", params);
        });

        commentText = findViewById(R.id.store_detail_comment_text);
        commentText.setTypeface(tfNormal);
        sendBtn = findViewById(R.id.store_detail_comment_send);
        sendBtn.setTypeface(tfNormal);
        sendBtn.setOnClickListener(v -> {
            // The button stays disabled until a reply arrives. A successful AddComment re-enables
            // it, and so does any reply with a failed status.
            sendBtn.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("prdid", prdid);
            params.put("text", commentText.getText().toString());
            send("apishowapp/AddComment", params);
        });
    }

    /** The cart page, with the payment token Store builds from the user id, app key and token. */
    void openCart() {
        String userID = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String Token = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");
        String AppKey = PreferenceManager.getDefaultSharedPreferences(this).getString("AppKey", "");
        // Token may be empty, but userID and AppKey may not. Without them the user goes to the
        // mobile-number screen instead of the cart.
        if (userID.isEmpty() || AppKey.isEmpty()) {
            startActivity(new Intent(this, CheckMobileNumber.class));
            return;
        }
        // Both values are parsed as int, so they must hold decimal digits, and the division by 7
        // truncates. For example, userID 10 and AppKey 60 give 7*(10+2382)=16744 and (60+10)/7=10.
        int thirdoneu = 7 * (Integer.parseInt(userID) + 2382);
        int secoundoneu = (Integer.valueOf(AppKey) + Integer.valueOf(userID)) / 7;
        // The whole concatenation is reversed character by character, so Token's characters come
        // first, in backward order.
        String paytoken = new StringBuffer(thirdoneu + "m30sh3mi" + secoundoneu + "md71sm" + Token).reverse().toString();
        Intent intent = new Intent(this, ShoppingCartWebView.class);
        intent.putExtra("url", "https://shop.example/?r=ShoppingCart&paytoken=" + paytoken);
        startActivity(intent);
    }

    public void ProductDetailsAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("id", prdid);
        // A new HashMap is built for each call, because send adds its own "method" entry to the
        // map it receives.
        send("apishowapp/ProductDetails", params);
    }

    /** Sends one of this screen's requests; every reply comes back to the one receiver. */
    void send(String action, Map<String, String> params) {
        params.put("method", action);
        CallAPI.GetDataWithParam(params, this, action);
    }

    private BroadcastReceiver reply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // A reply that does not parse, or has no "Response" object, lands in the
                // JSONException catch and is only logged, so the screen keeps its current state.
                JSONObject res = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                if (action.equals("apishowapp/ProductDetails")) {
                    // The spinner is hidden for a details reply of any status, before the status
                    // check.
                    progress.setVisibility(View.GONE);
                }
                // Any status other than 1 counts as failure, and sendBtn is re-enabled whatever
                // the action was. A failed details reply shows the no-network text inline; the
                // other actions show the server's "message" in a one-button dialog.
                if (res.getInt("status") != 1) {
                    sendBtn.setEnabled(true);
                    if (action.equals("apishowapp/ProductDetails")) {
                        msg.setVisibility(View.VISIBLE);
                        msg.setText(R.string.msg_notnet_data);
                    } else {
                        PopUp.showOneBtnDialog(res.getString("message"), StoreDetail.this, "باشه");
                    }
                    return;
                }
                switch (action) {
                    case "apishowapp/ProductDetails":
                        setDetail(res.getJSONObject("data"));
                        break;
                    case "apishowapp/AddComment":
                        sendBtn.setEnabled(true);
                        commentText.setText("");
                        // The new comment is built from the reply's data and appended at the end.
                        // The empty-list message is then hidden, since at least one comment now
                        // exists.
                        commentList.add(comment(res.getJSONObject("data")));
                        msg.setVisibility(View.GONE);
                        commentAdapter.notifyDataSetChanged();
                        break;
                    case "apishowapp/AddRate":
                        // The rate reply's data must carry prd_rate and count_user_rate, as the
                        // details object does.
                        setRate(res.getJSONObject("data"));
                        break;
                    case "apishowapp/AddCart":
                        // CountShoping is read as an int and rebroadcast locally as a string under
                        // "updateBadgeNumber".
                        String count = String.valueOf(res.getJSONObject("data").getInt("CountShoping"));
                        LocalBroadcastManager.getInstance(StoreDetail.this).sendBroadcast(
                                new Intent("updateBadgeNumber").putExtra("badgeNumber", count));
                        PopUp.showSucess("به سبد خرید اضافه شد", StoreDetail.this, "باشه");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The data object needs a "Details" object and a "Comments" array. A missing key throws
     * partway through, so any fields already set keep their new values while the rest keep their
     * old ones.
     */
    public void setDetail(JSONObject data) throws JSONException {
        JSONObject d = data.getJSONObject("Details");
        title.setText(d.getString("prd_title"));
        desc.setText(d.getString("description"));
        price.setText(toman(d.getString("price")));
        // As in the shop list, a discount shows as a second, struck-through price.
        if (d.getString("off_price").equals("")) {
            offprice.setText("");
        } else {
            offprice.setText(toman(d.getString("off_price")));
            offprice.setPaintFlags(offprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        setRate(d);
        // The list is cleared before it is refilled, so a repeated details reply replaces the
        // images instead of appending duplicates.
        imageList.clear();
        JSONArray pics = d.getJSONArray("images");
        for (int i = 0; i < pics.length(); i++) {
            NormlImageModel imageModel = new NormlImageModel();
            imageModel.setImage(shopUrl(pics.getString(i)));
            imageList.add(imageModel);
        }
        imageAdapter.notifyDataSetChanged();
        commentList.clear();
        JSONArray comments = data.getJSONArray("Comments");
        for (int i = 0; i < comments.length(); i++) {
            commentList.add(comment(comments.getJSONObject(i)));
        }
        commentAdapter.notifyDataSetChanged();
        // When there are comments, msg is left as it was.
        if (commentList.isEmpty()) {
            msg.setVisibility(View.VISIBLE);
            msg.setText("هنوز نظری ثبت نشده است");
        }
    }

    void setRate(JSONObject d) throws JSONException {
        // prd_rate arrives as a string and is parsed to a float, so "3.5" shows three and a half
        // stars. The count is wrapped in parentheses before its digits are converted.
        rateBar.setRating(Float.valueOf(d.getString("prd_rate")));
        rateCount.setText(PersianNumber.replacePersianNumbers("(" + d.getString("count_user_rate") + ")"));
    }

    /**
     * Every key read here must be present, or JSONException is thrown and the caller's catch ends
     * processing of that reply.
     */
    StoreCommentModel comment(JSONObject c) throws JSONException {
        StoreCommentModel m = new StoreCommentModel();
        m.setId(c.getString("id"));
        m.setUserID(c.getString("user_id"));
        m.setUsername(c.getString("username"));
        m.setDate(PersianNumber.replacePersianNumbers(c.getString("created_at")));
        m.setText(c.getString("text"));
        m.setAvatar(shopUrl(c.getString("avatar")));
        return m;
    }

    static String shopUrl(String path) {
        // ".\" is removed before any lone "\", so its dot goes with it, and "./" becomes "/". For
        // example, "./uploads/a.jpg" becomes the shop host followed by "/uploads/a.jpg".
        return "https://shop.example" + path.replace(".\\", "").replace("\\", "").replace("./", "/");
    }

    static String toman(String x) {
        // The amount is grouped into thousands first, then its digits are converted, then the
        // currency word is appended after a space.
        return PersianNumber.replacePersianNumbers(NumberTextWatcherForThousand.getDecimalFormattedString(x)) + " تومان";
    }

    public void getFonts() {
        // Three weights are loaded from assets: light for the description and message, normal for
        // most labels and buttons, and bold for the title, price and add-to-cart button.
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
