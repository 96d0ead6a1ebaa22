/*
 * Shows one ad's details fetched from the server and, for a fresh unverified ad, takes the SMS
 * confirmation code. onCreate reads the intent extras, loads the fonts that findingView applies,
 * then starts NormalDetailAPI. Every server call follows one pattern: register a
 * LocalBroadcastManager receiver on the method name, call CallAPI.GetDataWithParam with the same
 * name, and let the receiver unregister itself and read the "Response" object, where status 1
 * means success. The star button flips favads and sends it. The confirm button sends the typed
 * code, and on success the panel hides and the status shows as waiting.
 */
package com.cyletro.charpa.Tabs.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.NumberTextWatcherForThousand;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.HelperClasses.PopUp;
import com.cyletro.charpa.Others.Report;
import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen of one ad, keyed by the "ID" extra. Opened right after posting (isPreView and
 * notVerified) it also takes the SMS code sent to mobileNumber and confirms the ad.
 */
public class NormalDetail extends AppCompatActivity {

    Typeface tfLight, tfNormal, tfBold;
    TextView titlebar, title, desc, price, location, date, urgent, mobile, status, msg, confirmMsg;
    ImageView star;
    LinearLayout confirmLayout;
    HorizontalListView imagesLV;
    NormalImageAdapter imageAdapter;
    ArrayList<NormlImageModel> imageList = new ArrayList<>();
    ProgressBar progress;
    EditText confirmCode;
    Button report, confirmBtn;
    /**
     * favads holds the server's user_fav value once setDetail runs, then "0" or "1" after taps.
     * premode is "1" when the ad status is to be shown and is also sent with the detail request.
     */
    String adsid, favads, mobileNumber, premode = "0";
    boolean isMine, notVerified, isPreView;
    /**
     * The Details object of the last successful detail reply, read by setDetail.
     */
    JSONObject adsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getColor with a theme exists from API level 23, Lollipop uses the older overload, and
        // below Lollipop the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_normal_detail);

        Intent intentMain = getIntent();
        adsid = intentMain.getStringExtra("ID");
        isMine = intentMain.getBooleanExtra("isMine", false);
        notVerified = intentMain.getBooleanExtra("notVerified", false);
        isPreView = intentMain.getBooleanExtra("isPreView", false);
        mobileNumber = intentMain.getStringExtra("mobileNumber");
        // Missing extras fall back to "" and "0", so the confirm prompt, the request parameters
        // and the premode.equals check in setDetail never see null.
        if (mobileNumber == null) {
            mobileNumber = "";
        }
        premode = intentMain.getStringExtra("premode");
        if (premode == null) {
            premode = "0";
        }

        // Order matters: findingView applies the typefaces loaded here, and the detail reply
        // writes to views that findingView has just looked up.
        getFonts();
        findingView();
        NormalDetailAPI();
    }

    public void findingView() {
        titlebar = findViewById(R.id.navigatioBar2_title);
        titlebar.setTypeface(tfBold);
        titlebar.setText(isPreView ? "پیش نمایش آگهی" : "مشاهده آگهی");
        Button back = findViewById(R.id.navigationbar2_leftBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);

        progress = findViewById(R.id.normal_detail_progress);
        imagesLV = findViewById(R.id.normal_detail_images);
        // The pictures are squares as wide as the screen.
        imagesLV.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        // No gap between the pictures, so each screen-wide image sits directly against the next.
        imagesLV.setDividerWidth(0);
        // The adapter shares imageList; setDetail refills that list and notifies the adapter, and
        // the HorizontalListView then rebuilds its children.
        imageAdapter = new NormalImageAdapter(NormalDetail.this, imageList);
        imagesLV.setAdapter(imageAdapter);
        title = findViewById(R.id.normal_detail_title);
        title.setTypeface(tfBold);
        desc = findViewById(R.id.normal_detail_desc);
        desc.setTypeface(tfLight);
        price = findViewById(R.id.normal_detail_price);
        price.setTypeface(tfBold);
        location = findViewById(R.id.normal_detail_location);
        location.setTypeface(tfNormal);
        date = findViewById(R.id.normal_detail_date);
        date.setTypeface(tfLight);
        urgent = findViewById(R.id.normal_detail_urgent);
        urgent.setTypeface(tfNormal);
        mobile = findViewById(R.id.normal_detail_mobile);
        mobile.setTypeface(tfNormal);
        status = findViewById(R.id.normal_detail_status);
        status.setTypeface(tfNormal);
        msg = findViewById(R.id.normal_detail_msg);
        msg.setTypeface(tfLight);

        star = findViewById(R.id.normal_detail_star);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of "0" becomes "1", and any other value becomes "0". The icon changes at
                // once, before the server answers, and a failed request only shows a dialog.
                if (favads.equals("0")) {
                    favads = "1";
                    star.setImageResource(R.drawable.charpa_star_in);
                } else {
                    favads = "0";
                    star.setImageResource(R.drawable.charpa_star_out);
                }
                FavAdsAPI();
            }
        });

        report = findViewById(R.id.normal_detail_report);
        report.setTypeface(tfNormal);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NormalDetail.this, Report.class);
                i.putExtra("ID", adsid);
                startActivity(i);
            }
        });
        // One's own ad is neither starred nor reported.
        if (isMine) {
            star.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
        }

        confirmLayout = findViewById(R.id.normal_detail_confirm_layout);
        confirmMsg = findViewById(R.id.normal_detail_confirm_msg);
        confirmMsg.setTypeface(tfNormal);
        confirmMsg.setText("کد تایید ارسال شده به " + PersianNumber.replacePersianNumbers(mobileNumber) + " را وارد کنید");
        confirmCode = findViewById(R.id.normal_detail_confirm_code);
        confirmCode.setTypeface(tfNormal);
        confirmBtn = findViewById(R.id.normal_detail_confirm_btn);
        confirmBtn.setTypeface(tfBold);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmCodeAPI();
            }
        });
        // The code panel is shown only for a preview that is still unverified, that is, right
        // after posting.
        if (isPreView && notVerified) {
            confirmLayout.setVisibility(View.VISIBLE);
        }
    }

    public void NormalDetailAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/AdsDetails");
        params.put("id", adsid);
        params.put("premode", premode);
        // The receiver is registered before the call so that the reply broadcast cannot be missed.
        LocalBroadcastManager.getInstance(NormalDetail.this).registerReceiver(
                AdsDetails, new IntentFilter("apishowapp/AdsDetails"));
        CallAPI.GetDataWithParam(params, NormalDetail.this, "apishowapp/AdsDetails");
    }

    private BroadcastReceiver AdsDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress bar is hidden whatever the outcome, including malformed JSON.
            progress.setVisibility(View.GONE);
            // The receiver removes itself after one reply; NormalDetailAPI registers it again on
            // each call.
            LocalBroadcastManager.getInstance(NormalDetail.this).unregisterReceiver(AdsDetails);
            String response = intent.getStringExtra("response");
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // Any status other than 1 shows the generic no-data message; a JSON error is only
                // logged.
                if (jsonResponse.getJSONObject("Response").getInt("status") == 1) {
                    adsDetail = jsonResponse.getJSONObject("Response").getJSONObject("data").getJSONObject("Details");
                    setDetail();
                } else {
                    msg.setVisibility(View.VISIBLE);
                    msg.setText(R.string.msg_notnet_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void setDetail() throws JSONException {
        title.setText(adsDetail.getString("ad_title"));
        desc.setText(adsDetail.getString("description"));
        // -100 and -200 are the codes AddNewNormalTwo writes for negotiable and exchange.
        String adPrice = adsDetail.getString("price");
        if (adPrice.equals("-100")) {
            price.setText("توافقی");
        } else if (adPrice.equals("-200")) {
            price.setText("معاوضه");
        } else {
            // Any other price is grouped by NumberTextWatcherForThousand's formatter, its digits
            // are swapped by PersianNumber, and a currency word is appended.
            price.setText(PersianNumber.replacePersianNumbers(NumberTextWatcherForThousand.getDecimalFormattedString(adPrice)) + " تومان");
        }
        location.setText(adsDetail.getString("state") + " - " + adsDetail.getString("city"));
        date.setText(PersianNumber.replacePersianNumbers(adsDetail.getString("ad_confirmed_at")));
        // Any value other than "0" shows the urgent label.
        if (!adsDetail.getString("is_urgent").equals("0")) {
            urgent.setVisibility(View.VISIBLE);
        }
        mobile.setText(PersianNumber.replacePersianNumbers(adsDetail.getString("mobile")));
        // The owner's view tells how far the ad is from being published.
        if (premode.equals("1")) {
            status.setVisibility(View.VISIBLE);
            setStatus(adsDetail.getString("ad_status"));
        }

        favads = adsDetail.getString("user_fav");
        // Only the filled star is set here; with "0" the icon keeps its layout default.
        if (!favads.equals("0")) {
            star.setImageResource(R.drawable.charpa_star_in);
        }

        // The list is cleared before refilling so that a repeated load does not duplicate the
        // pictures.
        imageList.clear();
        JSONArray pics = adsDetail.getJSONArray("images");
        for (int i = 0; i < pics.length(); i++) {
            NormlImageModel imageModel = new NormlImageModel();
            // A relative path such as "./uploads/a.jpg" becomes "/uploads/a.jpg" before the host
            // is prepended.
            imageModel.setImage("https://app.example" + pics.getString(i).replace("./", "/"));
            imageList.add(imageModel);
        }
        // Triggers the HorizontalListView's data observer, which rebuilds one child per picture.
        imageAdapter.notifyDataSetChanged();
    }

    public void setStatus(String adStatus) {
        // "1" and "-1" each have their own label; "-1" is also what ConfirmCode passes after a
        // successful confirmation. Any other code, including empty, gets the third label.
        if (adStatus.equals("1"))
            status.setText("تایید شده");
        else if (adStatus.equals("-1"))
            status.setText("در انتظار تایید");
        else
            status.setText("نیمه تمام");
    }

    /**
     * Sends the favourite state already toggled in favads, as "1" or "0".
     */
    public void FavAdsAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "apishowapp/AddFav");
        params.put("adsid", adsid);
        params.put("status", favads);
        LocalBroadcastManager.getInstance(NormalDetail.this).registerReceiver(
                FavAds, new IntentFilter("apishowapp/AddFav"));
        CallAPI.GetDataWithParam(params, NormalDetail.this, "apishowapp/AddFav");
    }

    private BroadcastReceiver FavAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a failure is reported, with a one-button dialog; the star keeps its toggled
            // icon either way.
            LocalBroadcastManager.getInstance(NormalDetail.this).unregisterReceiver(FavAds);
            String response = intent.getStringExtra("response");
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getJSONObject("Response").getInt("status") != 1) {
                    PopUp.showOneBtnDialog(getString(R.string.msg_notnet_data), NormalDetail.this, "باشه");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void ConfirmCodeAPI() {
        // The button stays disabled until the reply arrives, so the code cannot be sent twice at
        // once.
        confirmBtn.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("method", "apiinput/ConfirmCode");
        params.put("adsid", adsid);
        params.put("mobile", mobileNumber);
        // The code is sent exactly as typed, even when it is empty; the server decides whether it
        // is valid.
        params.put("code", confirmCode.getText().toString());
        LocalBroadcastManager.getInstance(NormalDetail.this).registerReceiver(
                ConfirmCode, new IntentFilter("apiinput/ConfirmCode"));
        CallAPI.GetDataWithParam(params, NormalDetail.this, "apiinput/ConfirmCode");
    }

    private BroadcastReceiver ConfirmCode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The button is re-enabled before parsing, so it becomes usable again after a failure
            // or a JSON error.
            confirmBtn.setEnabled(true);
            LocalBroadcastManager.getInstance(NormalDetail.this).unregisterReceiver(ConfirmCode);
            String response = intent.getStringExtra("response");
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getJSONObject("Response").getInt("status") == 1) {
                    // A confirmed ad waits for the admins' approval.
                    notVerified = false;
                    confirmLayout.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                    setStatus("-1");
                    PopUp.showSucess("آگهی شما ثبت شد و پس از بررسی منتشر می شود", NormalDetail.this, "باشه");
                } else {
                    // On failure the server's message replaces the prompt, and the panel stays
                    // open for another try.
                    confirmMsg.setText(jsonResponse.getJSONObject("Response").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void getFonts() {
        // Light, regular and bold faces from the app's assets, used as tfLight, tfNormal and
        // tfBold throughout the screen.
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
