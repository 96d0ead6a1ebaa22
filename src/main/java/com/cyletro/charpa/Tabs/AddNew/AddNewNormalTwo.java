/*
 * Runs the second page of an ad-posting form. It takes the fields collected earlier as a JSON
 * string, asks the server for the product types of the subcategory, and lets the user attach up to
 * four photos. The user then fills in type, gender, age, race or title, price, description and two
 * delivery switches, and the page submits everything and opens a preview of the new ad. Each photo
 * uploads as soon as it is picked, and its entry in imagesList only gets a server url once that
 * upload succeeds; the code keeps one entry flagged as cover. isUploading is shared by the photo
 * uploads and the final submit, and blocks image taps and saves while either is running. Replies
 * for the type list and the submit come back as local broadcasts to receivers that unregister
 * themselves on the first reply, while photo uploads and deletions go straight through the
 * networking library.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.CheckInternet;
import com.cyletro.charpa.HelperClasses.ForumParametermaker;
import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.HelperClasses.NumberTextWatcherForThousand;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wheel listener only so it can be passed to setOnItemSelectedListener; the chosen
 * row is read from the wheel when the OK button is pressed, not from the callback.
 */
public class AddNewNormalTwo extends AppCompatActivity implements WheelPicker.OnItemSelectedListener{
    private static final String TAG = AddNewNormalTwo.class.getSimpleName();
    Button next;
    Button btnok;

    TextView freeSendingLbl;
    TextView sendingLbl;
    TextView coverLbl;

    Switch sending;
    Switch freeSending;

    Button priceType;
    Button addImageBtn;

    EditText typeWritting;
    EditText nejad;
    EditText age;
    EditText price;
    EditText desc;

    TextView type;
    TextView sex;
    TextView uploadPercentage;
    TextView uploadDesc;
    TextView uploadDesc2;

    private WheelPicker wheelCenter;
    View pickerview;
    View bgpicker;
    ProgressBar uploadbar;
    /**
     * Request code used by both the camera and the gallery launch. onActivityResult acts only on
     * this code, so a return from the settings screen, started with 101, has no effect.
     */
    public  static final int REQUEST_IMAGE=100;

    Typeface tfLight;
    Typeface tfNormal;
    Typeface tfBold;

    /**
     * Holds the fields from the earlier page, and saveBtn adds this page's keys to it before
     * InputFormAPI turns it into request parameters. onCreate replaces this empty object with the
     * parsed intent extra, so it only stays empty when that extra fails to parse.
     */
    JSONObject totalInfo = new JSONObject();
    /**
     * One JSON object per photo, in display order. "image" holds the local Uri, "url" holds the
     * server url (empty until the upload succeeds) and "isCover" is YES or NO. Inserts stop at
     * four because createImageSection hides the add tile at that count.
     */
    JSONArray imagesList = new JSONArray();

    /**
     * True while a photo upload or the form submit is in flight. imageTapped and saveBtn ignore
     * input while it is set, and the upload callbacks and the InputForm receiver clear it.
     */
    Boolean isUploading = false;
    /**
     * Insert or Update, set by imageTapped. onActivityResult reads it to decide whether the picked
     * photo is appended or replaces the entry at imageChoosingIndex.
     */
    String imageChoosingStatus = "Insert";
    /**
     * Index of the tile last tapped in Update mode, used by the edit dialog's buttons and by
     * onActivityResult.
     */
    Integer imageChoosingIndex = 0;

    String subcatid = "";
    /**
     * Set from the isservice extra. When true, gender and age are hidden and skipped, and the
     * nejad field is validated and sent as ad_title instead of race.
     */
    Boolean isSerive = false;
    /**
     * Set when the server answers the type request with a string instead of an array. saveBtn then
     * validates the free-text type field instead of typeSelected.
     */
    Boolean isWrittingMode = false;
    Boolean istypeSelected = false;
    String typeSelected = "";
    /**
     * Titles from the server in the order received. The wheel row chosen under pickertag 1 indexes
     * straight into this list. If the server sends an empty array, the list stays empty and
     * saveBtn sends product_type as an empty string.
     */
    ArrayList<String> typeList = new ArrayList<String>();
    /**
     * Tells the OK button which list the wheel is showing: 1 for types, 2 for gender, 3 for price
     * type. Each field's click handler sets it before calling openPicker.
     */
    String pickertag = "0";
    /**
     * Empty until a gender is picked. The first wheel row stores 2 and the second stores 1.
     */
    String sexSelected = "";
    /**
     * Empty means the user types a price. Otherwise it holds -100 or -200, which saveBtn sends as
     * price instead of a typed amount.
     */
    String priceTypeSelected = "";

    /**
     * Handles the reply to FormInnerSubCatAPI. It expects a "response" extra holding JSON with
     * Response.status and Response.data.
     */
    private BroadcastReceiver FormInnerSubCat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            // Unregisters on the first reply, so every FormInnerSubCatAPI call, including a retry,
            // has to register the receiver again.
            LocalBroadcastManager.getInstance(AddNewNormalTwo.this).unregisterReceiver(FormInnerSubCat);
            String response = intent.getStringExtra("response");

            try {
                JSONObject jsonObject = new JSONObject(response);

                int status = jsonObject.getJSONObject("Response").getInt("status");
                if (status == 1) {

                    // A string in data, rather than an array, switches the page to free-text type
                    // entry: the picker row is hidden and the writing row is shown.
                    if (jsonObject.getJSONObject("Response").get("data") instanceof String) {

                        isWrittingMode = true;
                        findViewById(R.id.addnewnormal_type_layout).setVisibility(View.GONE);
                        findViewById(R.id.addnewnormal_type_writting_layout).setVisibility(View.VISIBLE);

                    }
                    else {

                        JSONArray typeSource = jsonObject.getJSONObject("Response").getJSONArray("data");

                        // An empty array hides the type row, and typeList stays empty, which
                        // saveBtn treats as having no type to require.
                        if (typeSource.length() == 0) {
                            findViewById(R.id.addnewnormal_type_layout).setVisibility(View.GONE);
                        }
                        else {
                            // Only the title of each object is kept, in server order, so wheel row
                            // i maps to typeList.get(i).
                            for (int i = 0 ; i <typeSource.length(); i++) {
                                typeList.add(typeSource.getJSONObject(i).getString("title"));
                            }
                        }
                    }

                }
                else {

                    // A non-success status shows the no-internet screen. Retry re-runs the request
                    // only when a connection is present.
                    NoInternet.show(AddNewNormalTwo.this);
                    // The listener is set again on every failure. A tap while still offline does
                    // nothing, so the screen stays up until a connection exists.
                    NoInternet.retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckInternet.isNetworkConnected(AddNewNormalTwo.this)) {
                                NoInternet.hide(AddNewNormalTwo.this);
                                FormInnerSubCatAPI();
                            }
                        }
                    });
                }

            }
            catch (JSONException err){
                err.printStackTrace();
            }

        }
    };
    /**
     * Handles the reply to InputFormAPI. On success the data field holds the new ad's ID, which is
     * passed to the preview.
     */
    private BroadcastReceiver InputForm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Clears the busy flag before parsing, so even a malformed reply lets the user press
            // save again.
            isUploading = false;
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(AddNewNormalTwo.this).unregisterReceiver(InputForm);
            String response = intent.getStringExtra("response");

            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getJSONObject("Response").getInt("status");
                if (status == 1) {

                    HashMap<String,String> params = new HashMap<>();
                    // Asks the server to send a confirmation code to the mobileNumber taken from
                    // the earlier page's fields. No receiver in this class listens for that reply.
                    params.put("method","apiinput/SendConfirmCode");

                    params.put("mobile",totalInfo.getString("mobileNumber"));
                    CallAPI.GetDataWithParam(params ,AddNewNormalTwo.this,"apiinput/SendConfirmCode");

                    // Opens the new ad in preview mode as the owner's unverified ad, passing the
                    // mobile number along with the ID.
                    Intent preview = new Intent(AddNewNormalTwo.this, NormalDetail.class);
                    preview.putExtra("ID", jsonObject.getJSONObject("Response").getString("data"));
                    preview.putExtra("isMine", true);
                    preview.putExtra("notVerified", true);
                    preview.putExtra("isPreView", true);
                    preview.putExtra("mobileNumber", totalInfo.getString("mobileNumber"));
                    preview.putExtra("premode", "1");

                    startActivity(preview);

                    // Finishing is delayed 400 ms after the preview starts. The closeform1
                    // broadcast is then sent so that any receiver registered for it can close as
                    // well.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("closeform1"));
                        }
                    }, 400);

                }
                else {

                    // A failed submit shows the no-internet screen. Retry sends the same totalInfo
                    // again only when a connection is present.
                    NoInternet.show(AddNewNormalTwo.this);
                    NoInternet.retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckInternet.isNetworkConnected(AddNewNormalTwo.this)) {
                                NoInternet.hide(AddNewNormalTwo.this);
                                InputFormAPI();
                            }
                        }
                    });
                }

            }
            catch (JSONException err){
                err.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The getColor overload that takes a theme exists from API 23. API 21 and 22 use the older
        // overload, and below 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        setContentView(R.layout.activity_add_new_normal_two);
        // Fonts have to be loaded first, because createImageSection and fingingView apply them.
        this.getFonts();

        // totalInfo is passed from the first form page as a JSON string.
        Intent getparameters = getIntent();
        // Sent as the subcat parameter of FormInnerSubCatAPI, and compared with 13 to choose
        // between two pairs of gender labels.
        subcatid = getparameters.getStringExtra("subcatid");

        try {
            // The earlier page's fields arrive as a JSON string. If parsing fails, the empty
            // object from the field initializer is kept.
            totalInfo = new JSONObject(getparameters.getStringExtra("totalInfo"));
        }
        catch (JSONException err) {
            err.printStackTrace();
        }

        // Only the exact value YES marks a service ad. It has to be set before fingingView, which
        // hides and relabels rows based on it.
        if (getparameters.getStringExtra("isservice") .equals("YES")){
            isSerive = true;

        }

        try {
            // Draws the photo row; with the list still empty this is just the add tile.
            createImageSection();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.fingingView();

        // The type request runs last, once all views exist, because its receiver hides rows or
        // fills typeList.
        FormInnerSubCatAPI();
    }


    //add_new_normal_fonts
    public void getFonts(){

        // Loads the three weights used across the page; fingingView, createImageSection and
        // showError read these fields.
        this.tfLight = Typeface.createFromAsset(this.getAssets(),
                "fonts/IRANSLW.ttf");
        this.tfNormal = Typeface.createFromAsset(this.getAssets(),
                "fonts/IRANSW.ttf");
        this.tfBold = Typeface.createFromAsset(this.getAssets(),
                "fonts/IRANSBW.ttf");
    }

    //add_new_normal_findingViews
    public void fingingView(){
        // The back button closes this page without saving anything from it.
        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView title = findViewById(R.id.navigatioBar2_title);
        title.setTypeface(this.tfBold);
        title.setText("درج آگهی رایگان محصولات خدمات");


        // A single wheel serves all three pickers; openPicker swaps its data each time.
        wheelCenter = findViewById(R.id.wheel_center_forum2);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setTypeface(this.tfLight);



        pickerview = findViewById(R.id.picker_view_forum2);
        // Hidden with INVISIBLE rather than GONE, so the panel is still measured and openPicker
        // can slide it in from its real height.
        pickerview.setVisibility(View.INVISIBLE);

        bgpicker = findViewById(R.id.bg_picker_forum2);
        bgpicker.setVisibility(View.INVISIBLE);
        // Tapping the dimmed background closes the picker without changing any selection.
        bgpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePicker();
            }
        });

        btnok = findViewById(R.id.btn_select_tag_forum2);
        btnok.setTypeface(tfLight);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The wheel row at the moment OK is pressed; what it means depends on
                    // pickertag.
                    final Integer index = wheelCenter.getCurrentItemPosition();
                    if (pickertag.equals("1")) {
                        istypeSelected = true;
                        typeSelected = typeList.get(index);
                        type.setText(typeSelected);
                    }
                    if (pickertag.equals("2")) {
                        // Row 0 stores 2 and row 1 stores 1. The label shown follows the same
                        // subcatid 13 rule used when the list was built, so text and stored value
                        // stay matched.
                        if (index == 0) {
                            sexSelected = "2";

                            if (subcatid.equals("13")) {
                                sex.setText("نریان");
                            }
                            else {
                                sex.setText("نر");
                            }
                        }
                        if (index == 1) {
                            sexSelected = "1";
                            if (subcatid.equals("13")) {
                                sex.setText("مادیان");
                            }
                            else {
                                sex.setText("ماده");
                            }
                        }
                    }

                    if (pickertag.equals("3")) {
                        // Row 0 enables and clears the price field for typing. Rows 1 and 2 store
                        // -100 or -200, disable the field and fill it with a dash, so saveBtn
                        // skips the price length check.
                        if (index == 0) { // مقطوع
                            priceTypeSelected = "";
                            priceType.setText("مقطوع");
                            price.setEnabled(true);
                            price.setText("");
                            price.setHint("لطفا قیمت را به تومان وارد نمایید");
                        }
                        if (index == 1) { // توافقی
                            priceTypeSelected = "-100";
                            priceType.setText("توافقی");
                            price.setEnabled(false);
                            price.setText("-");
                        }
                        if (index == 2) { // معاوضه
                            priceTypeSelected = "-200";
                            priceType.setText("معاوضه");
                            price.setEnabled(false);
                            price.setText("-");
                        }
                    }



                // Runs for every pickertag, including a tag that matched none of the branches
                // above.
                closePicker();
            }
        });


        uploadPercentage = findViewById(R.id.addnewnormal_upload_percentage);
        uploadbar = findViewById(R.id.form1_progressbar);
        uploadDesc = findViewById(R.id.addnewnormal_upload_desc);
        uploadDesc2 = findViewById(R.id.addnewnormal_upload_desc2);
        uploadDesc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page in a browser or any other ACTION_VIEW handler; it does not affect
                // the form.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market-app.example/?r=privacy")));
            }
        });

        type = findViewById(R.id.addnewnormal_type);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be set before openPicker, because the OK button reads it to
                // interpret the selected row.
                pickertag = "1";
                openPicker(typeList);
            }
        });

        typeWritting = findViewById(R.id.addnewnormal_type_writting);

        sex = findViewById(R.id.addnewnormal_sex);
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "2";
                ArrayList<String> sexes = new ArrayList<>();

                // Same subcatid 13 rule as the OK handler, which keeps row 0 and row 1 tied to the
                // stored values 2 and 1.
                if (subcatid .equals("13")){
                    sexes.add("نریان");
                    sexes.add("مادیان");

                }
                else {
                    sexes.add("نر");
                    sexes.add("ماده");

                }

                openPicker(sexes);
            }
        });

        age = findViewById(R.id.addnewnormal_age);

        nejad = findViewById(R.id.addnewnormal_nejad);

        // Service ads hide the whole gender and age rows, and the nejad field is used for the ad
        // title instead of race.
        if (isSerive) {
            findViewById(R.id.form1_gender_layout).setVisibility(View.GONE);
            findViewById(R.id.form1_age_layout).setVisibility(View.GONE);
            nejad.setHint("عنوان را وارد کنید");
        }

        priceType = findViewById(R.id.addnewnormal_price_type);
        priceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickertag = "3";
                ArrayList<String> priceTypes = new ArrayList<>();
                priceTypes.add("مقطوع");
                priceTypes.add("توافقی");
                priceTypes.add("معاوضه");
                openPicker(priceTypes);
            }
        });

        price = findViewById(R.id.addnewnormal_price);
        // The watcher formats the typed price with thousand separators; saveBtn passes the text
        // through trimCommaOfString before storing it.
        price.addTextChangedListener(new NumberTextWatcherForThousand(price));

        desc = findViewById(R.id.addnewnormal_desc);

        sendingLbl = findViewById(R.id.addnewnormal_send);
        freeSendingLbl = findViewById(R.id.addnewnormal_freesend);

        sending = findViewById(R.id.addnewnormal_send_switch);
        freeSending = findViewById(R.id.addnewnormal_freesend_switch);

        next = findViewById(R.id.addnewnormal_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveBtn();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // These six labels only receive the font; their text comes from the layout.
        TextView type_writting_title = findViewById(R.id.form2_type_writting_title);
        TextView type_title = findViewById(R.id.form2_type_title);
        TextView race_title = findViewById(R.id.form2_race_title);
        TextView desc_title = findViewById(R.id.form2_desc_title);
        TextView age_title = findViewById(R.id.form2_age_title);
        TextView ttile_gander = findViewById(R.id.form2_gender_ttile);

        type_writting_title.setTypeface(this.tfNormal);
        type_title.setTypeface(this.tfNormal);
        race_title.setTypeface(this.tfNormal);
        desc_title.setTypeface(this.tfNormal);
        age_title.setTypeface(this.tfNormal);
        ttile_gander.setTypeface(this.tfNormal);

        uploadPercentage.setTypeface(this.tfNormal);
        uploadDesc.setTypeface(this.tfLight);
        uploadDesc2.setTypeface(this.tfLight);

        type.setTypeface(this.tfNormal);
        typeWritting.setTypeface(this.tfNormal);
        sex.setTypeface(this.tfNormal);
        nejad.setTypeface(this.tfNormal);
        age.setTypeface(this.tfNormal);
        priceType.setTypeface(this.tfNormal);
        price.setTypeface(this.tfNormal);
        desc.setTypeface(this.tfNormal);
        sendingLbl.setTypeface(this.tfNormal);
        freeSendingLbl.setTypeface(this.tfNormal);
        next.setTypeface(this.tfNormal);

        // isSerive changes

        if (isSerive) {
            race_title.setText("عنوان");
            nejad.setHint("عنوان را وارد کنید");
            type.setVisibility(View.GONE);
            sex.setVisibility(View.GONE);
            age.setVisibility(View.GONE);
            sendingLbl.setText("خدمات ۲۴ ساعته");
            freeSendingLbl.setText("خدمات هفت روز هفته");
        }

    }

    /**
     * Checks this page's fields in a fixed order and writes each value into totalInfo as it
     * passes. It stops at the first failure with a banner; keys already written stay until a later
     * attempt overwrites them. Nothing happens while a photo upload or a submit is running.
     */
    public void saveBtn() throws JSONException {

        if (!isUploading) {

                // Image urls become pic1..picN in list order. The avatar is the url of the image
                // flagged as cover. The keys of an earlier save are dropped first, so an image
                // deleted since then is not sent.
                totalInfo.remove("avatar");
                // Drops pic keys from an earlier attempt, stopping at the first missing number.
                // Example: an earlier save wrote pic1 to pic4 and two photos now remain, so all
                // four keys are removed before pic1 and pic2 are written again.
                for (int i = 1; totalInfo.has("pic" + i); i++) {
                    totalInfo.remove("pic" + i);
                }
                // Photo urls become pic1, pic2 and so on, in list order. Example: three photos
                // with the second as cover give pic1, pic2 and pic3, with avatar equal to pic2's
                // url.
                for (int i = 0; i < imagesList.length(); i++) {
                    String key = "pic" + String.valueOf(i+1);
                    totalInfo.put(key, imagesList.getJSONObject(i).getString("url"));
                    if (imagesList.getJSONObject(i).getString("isCover").equals("YES")) {
                        totalInfo.put("avatar", imagesList.getJSONObject(i).getString("url"));
                    }
                }

                if (isWrittingMode) {
                    // Free-text type must be 2 to 18 characters: "ab" passes, while a single
                    // letter or 19 characters are rejected.
                    if (typeWritting.getText().length() < 2) {
                        showError("نوع را وارد کنید");
                        return;
                    }

                    if (typeWritting.getText().length() > 18) {
                        showError("تعداد حروف نوع بیشتر از حد مجاز است!");
                        return;
                    }
                    totalInfo.put("product_type", typeWritting.getText());
                }
                else {
                    // With a server list, picking a type is required; with an empty list,
                    // product_type is sent as an empty string.
                    if (typeList.size() != 0) {

                        if (typeSelected.equals("")) {
                            showError("لطفا نوع را انتخاب کنید");
                            return;
                        }
                        totalInfo.put("product_type", typeSelected);
                    }
                    else {
                        totalInfo.put("product_type", "");
                    }


                }

            // Gender and age apply to non-service ads only; service ads send neither key from this
            // page.
            if (!isSerive) {
                if (sexSelected.equals("")) {
                    showError("لطفا جنسیت را انتخاب کنید");
                    return;
                }

                totalInfo.put("gender", sexSelected);

                // Age is checked by character count, not by number: "5" is rejected and "12" is
                // accepted.
                if (age.getText().length() < 2) {
                    showError("سن را وارد کنید");
                    return;
                }

                if (age.getText().length() > 18) {
                    showError("تعداد حروف سن بیشتر از حد مجاز است!");
                    return;
                }

                totalInfo.put("age", age.getText());
            }

                // The same field is sent as ad_title for services and as race otherwise. Both use
                // the same 2 to 18 character range.
                if (isSerive) {
                    if (nejad.getText().length() < 2) {
                        showError("عنوان را وارد کنید");
                        return;
                    }

                    if (nejad.getText().length() > 18) {
                        showError("تعداد حروف عنوان بیشتر از حد مجاز است!");
                        return;
                    }

                    totalInfo.put("ad_title", nejad.getText());
                }
                else {
                    if (nejad.getText().length() < 2) {
                        showError("نژاد را وارد کنید");
                        return;
                    }


                    if (nejad.getText().length() > 18) {
                        showError("تعداد حروف نژاد بیشتر از حد مجاز است!");
                        return;
                    }


                    totalInfo.put("race", nejad.getText());
                }


                // A typed price needs at least two characters, counting separators: "5" is
                // rejected, "50" is accepted. With a sentinel price type, the sentinel is sent and
                // the field's dash is ignored.
                if (priceTypeSelected.equals("")) {
                    if (price.getText().length() < 2) {
                        showError("لطفا قیمت را وارد کنید");
                        return;
                    }
                    totalInfo.put("price", NumberTextWatcherForThousand.trimCommaOfString(price.getText().toString()));
                }
                else {
                    totalInfo.put("price", priceTypeSelected);
                }


                // Description needs at least two characters; no upper limit is checked here.
                if (desc.getText().length() < 2) {
                    showError("لطفا توضیحات را وارد کنید");
                    return;
                }

                totalInfo.put("description", desc.getText());


                // Each switch is sent as the string 1 or 0, never omitted.
                if (sending.isChecked()) {
                    totalInfo.put("deliverty_24h", "1");
                }
                else {
                    totalInfo.put("deliverty_24h", "0");
                }

                if (freeSending.isChecked()) {
                    totalInfo.put("deliverty_7day", "1");
                }
                else {
                    totalInfo.put("deliverty_7day", "0");
                }

                // The result of parameterMaker replaces totalInfo. The retry on InputForm's
                // offline screen therefore resends this processed object without running saveBtn
                // again.
                totalInfo = ForumParametermaker.parameterMaker(totalInfo,"0");

            InputFormAPI();
        }

    }

    // add_new_normal_imager_View

    public  void createImageSection() throws JSONException {
        // The row is rebuilt from scratch after every list change, so each photo tile's tag always
        // equals its current index in imagesList.
        LinearLayout imageCell = findViewById(R.id.form1_imageCell);
        if (imageCell.getChildCount() > 0) {
            imageCell.removeAllViews();
        }
        // The add tile comes first and only while there are fewer than four photos. Tiles are a
        // quarter of the screen width square, for example 270 px on a 1080 px wide screen.
        if (imagesList.length() < 4){

            RelativeLayout imgCll = new RelativeLayout(this);
            imgCll.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams rellp = new RelativeLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels  /4), (getResources().getDisplayMetrics().widthPixels  /4));
            imgCll.setLayoutParams(rellp);

            ImageView imgView = new ImageView(this);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels  /4), (getResources().getDisplayMetrics().widthPixels  /4)));
            imgView.setImageResource(R.drawable.uploadimage);
            // Tag 100 marks the add tile. Photo tiles are tagged 0 to 3, so the two can never
            // clash.
            imgView.setTag(100);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageTapped((Integer) v.getTag());
                }
            });
            imgCll.addView(imgView);

            imageCell.addView(imgCll);
        }
        if (imagesList.length() != 0) {

            for (int i = 0; i < imagesList.length(); i++) {

                RelativeLayout imgCll = new RelativeLayout(this);
                imgCll.setGravity(Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams rellp = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels  /4), (getResources().getDisplayMetrics().widthPixels  /4));
                imgCll.setLayoutParams(rellp);

                ImageView imgView = new ImageView(this);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The stored Uri is turned back into a string and parsed again to show the local
                // file.
                imgView.setImageURI(Uri.parse(new File(imagesList.getJSONObject(i).getString("image")).toString()));
                imgView.setTag(i);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageTapped((Integer) v.getTag());
                    }
                });
                imgCll.addView(imgView);

                // The cover tile gets a 50 px red strip. Its top margin is the tile size minus 50,
                // for example 270 − 50 = 220 px, which puts it on the tile's bottom edge.
                if (imagesList.getJSONObject(i).getString("isCover") == "YES") {

                    RelativeLayout.LayoutParams coverLblParamterts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,50);

                    coverLblParamterts.setLayoutDirection(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    coverLblParamterts.topMargin= (getResources().getDisplayMetrics().widthPixels / 4) - 50;

                    coverLbl = new TextView(this);
                    coverLbl.setTypeface(this.tfLight);
                    coverLbl.setTextSize(11);
                    coverLbl.setText("  تصویر شاخص");
                    coverLbl.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    coverLbl.setBackgroundColor(Color.RED);
                    coverLbl.setTextColor(Color.WHITE);
                    coverLbl.setGravity(Gravity.CENTER_HORIZONTAL);
                    coverLbl.setGravity(Gravity.CENTER_VERTICAL);
                    coverLbl.setLayoutParams(coverLblParamterts);

                    imgCll.addView(coverLbl);
                }

                imageCell.addView(imgCll);

            }
        }
    }
    public void imageTapped(Integer index){
        if (! isUploading) {
                // Index 100 is the add tile and opens the picker for a new photo. Any other index
                // opens the edit dialog for that photo.
                if (index == 100) { // add new
                    imageChoosingStatus = "Insert";
                    chooseImageView();
                }
                else {
                    imageChoosingStatus = "Update";
                    imageChoosingIndex = index;
                    showAlertEdit(this);

                }
        }
    }
    /**
     * Bottom dialog with three actions on the photo at imageChoosingIndex: replace it, make it the
     * cover, or delete it. It is only reached through imageTapped, so it cannot open while a photo
     * upload or a submit is running.
     */
    public void showAlertEdit (final Context mContext){
        Typeface tfNormal = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSW.ttf");
        Typeface tfBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSBW.ttf");

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.uploader_update_pop);


        TextView title =dialog.findViewById(R.id.uploader_update_pop_title);
        title.setText("انتخاب عکس");
        title.setTypeface(tfBold);

        final Button change =dialog.findViewById(R.id.uploader_update_pop_change);
        change.setTypeface(tfNormal);
        change.setText("انتخاب تصویر جدید");
        change.setBackgroundColor(Color.WHITE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // imageChoosingStatus is already Update, so the new photo replaces this entry and
                // its old url is sent as filedelete on upload.
                dialog.dismiss();
                chooseImageView();
            }
        });

        final Button avatar =dialog.findViewById(R.id.uploader_update_pop_avatar);
        avatar.setTypeface(tfNormal);
        avatar.setText("انتخاب به عنوان عکس اصلی");
        avatar.setBackgroundColor(Color.WHITE);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every cover flag before setting the chosen one, so a single entry is left
                // as cover.
                for (int i = 0; i < imagesList.length(); i ++) {
                    try {
                        imagesList.getJSONObject(i).put("isCover", "NO");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    imagesList.getJSONObject(imageChoosingIndex).put("isCover", "YES");

                    createImageSection();
                }
                catch (JSONException err) {
                    err.printStackTrace();
                }

                dialog.dismiss();

            }
        });
        final Button delete =dialog.findViewById(R.id.uploader_update_pop_delete);
        delete.setTypeface(tfNormal);
        delete.setText("حذف تصویر قبلی");
        delete.setTextColor(Color.RED);
        delete.setBackgroundColor(Color.WHITE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the server deletion and updates the list without waiting for the reply.
                // Example: [A cover, B, C] with A deleted becomes [B cover, C], and the rebuild
                // retags B as 0 and C as 1.
                dialog.dismiss();
                try {

                    deleteImage(imagesList.getJSONObject(imageChoosingIndex).getString("url"));

                    if (imagesList.getJSONObject(imageChoosingIndex).getString("isCover").equals("YES")) {
                        imagesList.remove(imageChoosingIndex);
                        if (imagesList.length() != 0) {
                            imagesList.getJSONObject(0).put("isCover","YES");
                        }
                    }
                    else {
                        imagesList.remove(imageChoosingIndex);
                    }

                    createImageSection();

                }
                catch (JSONException err) {
                    err.printStackTrace();
                }

            }
        });

        // The dialog is 6/7 of the screen width, for example 925 px on a 1080 px screen, and sits
        // at the bottom.
        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.show();
    }
    public void chooseImageView() {

        // Camera and storage permissions are both required before any picker option is offered.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        // When both are granted, the user chooses between camera and gallery.
                        showImagePickerOptions();
                    }

                // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // The request goes ahead with no explanation shown.
                    token.continuePermissionRequest();
                }
                }).check();

    }
    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }
    private void launchCameraIntent() {
        Intent intent = new Intent(AddNewNormalTwo.this, ImagePickerActivity.class);
        // Option 0 is the camera. The crop is locked to 1:1 and the bitmap is capped at 500 × 500.
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    private void launchGalleryIntent() {
        Intent intent = new Intent(AddNewNormalTwo.this, ImagePickerActivity.class);
        // Option 1 is the gallery, with the same 1:1 crop and 500 × 500 size extras.
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("max_width", 500);
        intent.putExtra("max_height", 500);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // ImagePickerActivity returns the processed image as a Uri in the "path" extra; a
            // missing Uri is ignored.
            Uri uri = data.getParcelableExtra("path");
            if (uri != null) {

                String previousUrl = "";
                Integer fileIndex = 0;

                if (imageChoosingStatus.equals("Update")){
                    try{
                        // The old url is kept so the upload can ask the server to delete it, and
                        // the entry keeps its current cover flag.
                        previousUrl = imagesList.getJSONObject(imageChoosingIndex).getString("url");
                        fileIndex = imageChoosingIndex;
                        JSONObject image = imagesList.getJSONObject(imageChoosingIndex);
                        image.put("image", uri);
                        // The url is cleared, so this entry has no server url until the new upload
                        // succeeds.
                        image.put("url", "");
                        imagesList.put(imageChoosingIndex, image);

                    }
                    catch (JSONException err) {
                        err.printStackTrace();
                    }

                }
                else {
                    String isCover = "NO";
                    // The first photo added to an empty list becomes the cover. fileIndex is set
                    // to the new last index so the upload reply updates this entry.
                    if (imagesList.length() == 0) {
                        isCover = "YES";
                    }
                    JSONObject image = new JSONObject();
                    try {
                        image.put("image", uri);
                        image.put("url", "");
                        image.put("isCover", isCover);
                        imagesList.put(image);
                        fileIndex = imagesList.length() - 1;
                    }
                    catch (JSONException err) {
                        err.printStackTrace();
                    }
                }

                try {
                    // The row is redrawn before the upload starts, so the new photo appears right
                    // away.
                    createImageSection();
                }
                catch (JSONException err) {
                    err.printStackTrace();
                }

                // previousUrl is empty for an insert, so nothing is marked for deletion on the
                // server.
                uploadFile(fileIndex, new File(uri.getPath()), previousUrl);

            }
        }
    }
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        // Cancel just closes the dialog. The positive button opens this app's details page in
        // system settings.
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }
    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Started for result with code 101, which onActivityResult does not handle.
        startActivityForResult(intent, 101);
    }


    public void openPicker(ArrayList<String> data){

        // Replaces the wheel's items and turns off wrap-around before showing the panel.
        wheelCenter.setData(data);
        wheelCenter.setCyclic(false);

        bgpicker.setVisibility(View.VISIBLE);
        pickerview.setVisibility(View.VISIBLE);

        // Slides the panel up from one panel height below its place to its place over 500 ms.
        // fillAfter keeps it at the final position.
        TranslateAnimation maskInAnimation = new TranslateAnimation(0, 0, pickerview.getHeight(), 0);
        maskInAnimation.setDuration(500);
        maskInAnimation.setFillAfter(true);
        pickerview.startAnimation(maskInAnimation);
    }
    public void closePicker(){

        // Slides the panel back down by its own height. The panel stays VISIBLE but off-screen
        // through fillAfter, and only the background is hidden.
        TranslateAnimation maskInAnimation = new TranslateAnimation(0, 0, 0, pickerview.getHeight());
        maskInAnimation.setDuration(500);
        maskInAnimation.setFillAfter(true);
        pickerview.startAnimation(maskInAnimation);

        // The background is hidden after 600 ms, once the 500 ms slide has finished.
        bgpicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgpicker.setVisibility(View.INVISIBLE);
            }
        }, 600);
    }
    public void showError(String message){

        // A red banner aligned to the right; every validation and upload failure message on this
        // page goes through here.
        Alerter.create(this)
                .setTitle("توجه")
                .setText(message)
                .setTextTypeface(this.tfNormal)
                .setTitleTypeface(this.tfBold)
                .setContentGravity(Gravity.RIGHT)
                .setIcon(R.drawable.ic_notifications)
                .setBackgroundColorRes(R.color.red)
                .show();
    }

    //API
    public void FormInnerSubCatAPI (){
        // The indicator is hidden by the FormInnerSubCat receiver when the reply arrives.
        PanameraIndicator.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("method","apiinput/FormInnerSubCat");

        params.put("subcat",this.subcatid);

        // The receiver is registered under the same action string passed to CallAPI, and before
        // the call, so the reply is not missed.
        LocalBroadcastManager.getInstance(AddNewNormalTwo.this).registerReceiver(FormInnerSubCat, new IntentFilter("apiinput/FormInnerSubCat"));
        CallAPI.GetDataWithParam(params ,this,"apiinput/FormInnerSubCat");
    }
    public void InputFormAPI () {
        // Blocks saves and photo taps until the InputForm receiver clears the flag.
        isUploading = true;
        PanameraIndicator.show(this);
        Gson gs = new Gson();
        // Gson turns the processed totalInfo into a plain map, and the method key is added next to
        // its fields.
        HashMap params = gs.fromJson(totalInfo.toString(), HashMap.class);
        params.put("method","apiinput/InputForm");
        LocalBroadcastManager.getInstance(this).registerReceiver(InputForm, new IntentFilter("apiinput/InputForm"));
        CallAPI.GetDataWithParam(params ,AddNewNormalTwo.this,"apiinput/InputForm");
    }
    public void uploadFile(final Integer index, File file, String previousUrl){
        // The flag stays set until one of the upload callbacks runs, so at most one upload is
        // started at a time from the UI.
        isUploading = true;
        uploadPercentage.setVisibility(View.VISIBLE);
        uploadbar.setVisibility(View.VISIBLE);
        // The user ID and token come from default shared preferences; if a key is missing, an
        // empty string is sent.
        String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String userToken = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");

        // filedelete carries the replaced photo's url for an update and is empty for an insert.
        // The name fileupload is used both for the file part and for a plain parameter.
        AndroidNetworking.upload(CallAPI.server + "business/apiuploader.php")
                .addMultipartFile("fileupload",file)
                .addMultipartParameter("userid",userId)
                .addMultipartParameter("token",userToken)
                .addMultipartParameter("filedelete",previousUrl)
                .addMultipartParameter("fileupload","fileupload.jpg")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Progress as a whole percent, for example 512 of 2048 bytes gives 25.
                        int percentage = (int)((float)bytesUploaded/totalBytes*100.0f);
                        uploadPercentage.setText(PersianNumber.replacePersianNumbers(String.valueOf(percentage)+ " % آپلود شده "));

                        // The two-argument setProgress exists from API 24. Below that only the
                        // text updates and the bar stays where it was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uploadbar.setProgress(percentage, true);
                        }


                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        isUploading = false;
                        uploadPercentage.setVisibility(View.GONE);
                        uploadbar.setVisibility(View.GONE);
                        try {

                            JSONObject json = response.getJSONObject("Response");
                            int status = json.getInt("status");

                            if (status == 1)
                            {
                                // Only a status of 1 stores the returned url. The index is still
                                // valid, because taps and saves are ignored while the upload runs.
                                imagesList.getJSONObject(index).put("url", json.getString("data"));
                                createImageSection();
                            }
                            else {
                                // A rejected upload removes the entry and, if it was the cover,
                                // hands the cover to the first remaining photo. For an update this
                                // drops the entry entirely rather than restoring its old url.
                                try {
                                    if (imagesList.getJSONObject(index).getString("isCover").equals("YES")) {
                                        imagesList.remove(index);
                                        if (imagesList.length() != 0) {
                                            imagesList.getJSONObject(0).put("isCover","YES");
                                        }
                                    }
                                    else {
                                        imagesList.remove(index);
                                    }
                                    createImageSection();
                                    showError("بارگذاری عکس انجام نشد دوباره تلاش کنید");

                                }
                                catch (JSONException err) {
                                    err.printStackTrace();
                                }
                            }
                        } catch (JSONException ex) {

                            // An unreadable reply is handled like a rejected one: the entry is
                            // removed and the cover moved.
                            ex.printStackTrace();
                            try {
                                if (imagesList.getJSONObject(index).getString("isCover").equals("YES")) {
                                    imagesList.remove(index);
                                    if (imagesList.length() != 0) {
                                        imagesList.getJSONObject(0).put("isCover","YES");
                                    }
                                }
                                else {
                                    imagesList.remove(index);
                                }
                                createImageSection();
                                showError("بارگذاری عکس انجام نشد دوباره تلاش کنید");

                            }
                            catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                        // A network error clears the busy state and removes the entry in the same
                        // way as a rejected reply.
                        isUploading = false;
                        uploadPercentage.setVisibility(View.GONE);
                        uploadbar.setVisibility(View.GONE);
                        try {
                            if (imagesList.getJSONObject(index).getString("isCover").equals("YES")) {
                                imagesList.remove(index);
                                if (imagesList.length() != 0) {
                                    imagesList.getJSONObject(0).put("isCover","YES");
                                }
                            }
                            else {
                                imagesList.remove(index);
                            }
                            createImageSection();
                            showError("بارگذاری عکس انجام نشد دوباره تلاش کنید");
                        }
                        catch (JSONException err) {
                            err.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Posts the url to the uploader endpoint for deletion. Both callbacks are empty, so the result
     * is never shown and the list changes do not wait for it.
     */
    public void deleteImage(String url) {

        String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String userToken = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");

        Map<String, String> params = new HashMap<>();
        params.put("userid",userId);
        params.put("token",userToken);
        params.put("filedelete",url);

        AndroidNetworking.post(CallAPI.server + "business/apiuploader.php")
                .addBodyParameter(params)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                    @Override
                    public void onError(ANError anError) {
                    }
                });

    }

    /**
     * Left empty, since the selection is read with getCurrentItemPosition when OK is pressed.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }

}
