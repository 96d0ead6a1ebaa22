/*
 * Creates a new ad or, given "adsid", edits one. load posts apiinput/FormNormal, and fill takes
 * the city list and any stored ad. Pictures go to the uploader one by one as they are picked, and
 * save posts apiinput/InputForm. Both posts go through call and end in reply, which unregisters
 * itself on each reply. A new ad then triggers a confirm code to the entered mobile and opens its
 * preview in NormalDetail, while an edit refreshes MyDesk and closes.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.ForumParametermaker;
import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.tapadoo.alerter.Alerter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page for a lost or adoption ad (isZoo "NO", ad_type 1 or 2) or a zoo or centre ad (isZoo "YES",
 * ad_type 3). With "adsid" it edits that ad of the user's.
 */
public class AddNewLost extends AppCompatActivity {
    public static final int REQUEST_IMAGE = 100;
    /**
     * isZoo must be present, since onCreate and save compare it with equals; adsid stays null for
     * a new ad. cities holds the picker's JSON text and is null until the first FormNormal reply.
     * province and city stay empty until a city is chosen.
     */
    String adsid, isZoo, cities, province = "", city = "";
    /** Each picture as {local uri or "", uploaded path}; the first is the cover. */
    ArrayList<String[]> images = new ArrayList<>();
    /**
     * Kept from save so reply can read the mobile number for the confirm code and the preview.
     */
    JSONObject totalInfo = new JSONObject();
    /**
     * True while a picture upload or the InputForm post is running; save and the picture tiles
     * ignore taps meanwhile.
     */
    boolean isUploading = false;
    EditText title, desc, mobile;
    TextView cityLbl;
    RadioButton adopt;
    Typeface tfNormal, tfBold;

    /**
     * Registered for the whole life of the screen, so each city picked in AddCategory relabels it.
     */
    private BroadcastReceiver afterCityCoosen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chosen(intent.getStringExtra("ostanName"), intent.getStringExtra("shahrName"));
        }
    };
    private BroadcastReceiver reply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isUploading = false;
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(AddNewLost.this).unregisterReceiver(reply);
            try {
                JSONObject res = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                // getInt also reads a numeric string, so "1" passes, while CallAPI's "500" failure
                // reply shows its message.
                if (res.getInt("status") != 1) {
                    showError(res.getString("message"));
                } else if (intent.getAction().equals("apiinput/FormNormal")) {
                    fill(res.getJSONObject("data"));
                } else if (adsid != null) {
                    // An edit asks MyDesk to reload before closing.
                    LocalBroadcastManager.getInstance(AddNewLost.this).sendBroadcast(new Intent("MyDeskRefresh"));
                    finish();
                } else {
                    // as page two: the code goes to the mobile, and the preview takes it
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "apiinput/SendConfirmCode");
                    params.put("mobile", totalInfo.getString("mobileNumber"));
                    // The confirm-code request is posted with no receiver here, so its reply
                    // broadcast is not awaited.
                    CallAPI.GetDataWithParam(params, AddNewLost.this, "apiinput/SendConfirmCode");
                    startActivity(new Intent(AddNewLost.this, NormalDetail.class).putExtra("ID", res.getString("data"))
                            .putExtra("isMine", true).putExtra("notVerified", true).putExtra("isPreView", true)
                            .putExtra("mobileNumber", totalInfo.getString("mobileNumber")).putExtra("premode", "1"));
                    finish();
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_add_new_lost);
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
        adsid = getIntent().getStringExtra("adsid");
        isZoo = getIntent().getStringExtra("isZoo");
        LocalBroadcastManager.getInstance(this).registerReceiver(afterCityCoosen, new IntentFilter("afterCityCoosen"));

        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView navTitle = findViewById(R.id.navigatioBar2_title);
        navTitle.setTypeface(tfBold);
        navTitle.setText(isZoo.equals("YES") ? "درج آگهی باغ وحش و مراکز" : "درج آگهی گمشده و واگذاری");
        // Zoo ads have no lost/adopt choice; save sends ad_type "3" for them.
        if (isZoo.equals("YES")) findViewById(R.id.addnewlost_type).setVisibility(View.GONE);
        adopt = findViewById(R.id.addnewlost_adopt);
        title = findViewById(R.id.addnewlost_title);
        desc = findViewById(R.id.addnewlost_desc);
        mobile = findViewById(R.id.addnewlost_mobile);
        cityLbl = findViewById(R.id.addnewlost_city);
        cityLbl.setOnClickListener(v -> {
            // With no city list yet, the tap reloads it instead of opening the picker, and the
            // user taps again after fill.
            if (cities == null) load();
            else startActivity(new Intent(this, AddCategory.class).putExtra("type", "city").putExtra("cities", cities));
        });
        findViewById(R.id.addnewlost_next).setOnClickListener(v -> save());
        // Drawn first so the add tile shows before any reply.
        drawImages();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(afterCityCoosen);
    }

    void chosen(String ostan, String shahr) {
        province = ostan;
        city = shahr;
        // The label reads "province - city", whether picked here or read from the ad being edited.
        cityLbl.setText(ostan + " - " + shahr);
    }

    /** The cities for the picker and, when editing, the ad. */
    void load() {
        call(new HashMap<String, String>(), "apiinput/FormNormal");
    }

    void call(Map<String, String> params, String action) {
        PanameraIndicator.show(this);
        params.put("method", action);
        // With adsid set, both FormNormal and InputForm target that ad, so the stored ad comes
        // back in Details and the save updates it.
        if (adsid != null) params.put("adsid", adsid);
        // Registered before the post so its broadcast finds the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(reply, new IntentFilter(action));
        CallAPI.GetDataWithParam(params, this, action);
    }

    void fill(JSONObject data) throws JSONException {
        cities = data.getJSONObject("cities").toString();
        JSONObject details = data.optJSONObject("Details");
        // Without Details, as for a new ad, only the city list is kept.
        if (details == null) return;
        title.setText(details.optString("ad_title"));
        desc.setText(details.optString("description"));
        mobile.setText(details.optString("mobile"));
        // A stored type "2" checks adopt; any other value leaves lost selected.
        adopt.setChecked(details.optString("ad_type").equals("2"));
        chosen(details.optString("province"), details.optString("city"));
        JSONArray pics = details.optJSONArray("images");
        // Stored pictures have no local copy, so their first slot is "" and drawImages shows the
        // placeholder for them.
        for (int i = 0; pics != null && i < pics.length(); i++) images.add(new String[]{"", pics.getString(i)});
        drawImages();
    }

    void save() {
        if (isUploading) return;
        // The checks run in this order and stop at the first failure; the mobile must be exactly
        // 11 characters.
        if (title.length() < 2) { showError("عنوان را وارد کنید"); return; }
        if (desc.length() < 2) { showError("لطفا توضیحات را وارد کنید"); return; }
        if (city.isEmpty()) { showError("لطفا شهر را انتخاب کنید"); return; }
        if (mobile.length() != 11) { showError("شماره همراه را به درستی وارد کنید"); return; }
        try {
            // getText() puts Editable objects into the JSON; parameterMaker turns every value into
            // its text before it is sent.
            JSONObject info = new JSONObject().put("ad_title", title.getText()).put("description", desc.getText())
                    .put("province", province).put("city", city).put("mobileNumber", mobile.getText())
                    .put("avatar", images.isEmpty() ? "" : images.get(0)[1]);
            // Pictures go as pic1, pic2, and so on in list order, so with two pictures avatar
            // equals pic1.
            for (int i = 0; i < images.size(); i++) info.put("pic" + (i + 1), images.get(i)[1]);
            // Zoo gives ad_type "3"; otherwise a checked adopt gives "2" and lost gives "1".
            totalInfo = ForumParametermaker.parameterMaker(info, isZoo.equals("YES") ? "3" : adopt.isChecked() ? "2" : "1");
            isUploading = true;
            // Gson turns the all-string JSON into a map that CallAPI copies value by value.
            call(new Gson().fromJson(totalInfo.toString(), HashMap.class), "apiinput/InputForm");
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /** The pictures, then the "add" tile while there are fewer than four. A tap on a picture removes it. */
    void drawImages() {
        LinearLayout cell = findViewById(R.id.addnewlost_images);
        cell.removeAllViews();
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        // Draws the pictures and then the add tile: with 2 pictures it draws slots 0 and 1 and the
        // tile at 2, and with 4 the loop stops before any tile. Each square is a quarter of the
        // screen width, 270 px on a 1080 px screen.
        for (int i = 0; i <= images.size() && i < 4; i++) {
            final int index = i;
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tile sits at index images.size(); a picture with an empty local Uri shows the
            // placeholder.
            if (i == images.size()) img.setImageResource(R.drawable.uploadimage);
            else if (images.get(i)[0].isEmpty()) img.setImageResource(R.drawable.ph);
            else img.setImageURI(Uri.parse(images.get(i)[0]));
            img.setOnClickListener(v -> {
                if (isUploading) return;
                // index is fixed when the tile is drawn, and every change redraws, so it matches
                // the list.
                if (index == images.size()) choose();
                else new AlertDialog.Builder(this).setMessage("حذف تصویر؟")
                        .setPositiveButton("حذف", (d, w) -> remove(index)).setNegativeButton(android.R.string.cancel, null).show();
            });
            cell.addView(img, new LinearLayout.LayoutParams(size, size));
        }
    }

    void choose() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                // The camera opens only once the permission is granted; a refusal does nothing.
                Dexter.withActivity(AddNewLost.this).withPermission(Manifest.permission.CAMERA).withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        pick(0);
                    }
                }).check();
            }

            @Override
            public void onChooseGallerySelected() {
                pick(1);
            }
        });
    }

    void pick(int option) {
        // Asks for a 1:1 crop capped at 500x500, so a 4000x3000 photo comes back as 500x500.
        startActivityForResult(new Intent(this, ImagePickerActivity.class).putExtra("image_picker_option", option)
                .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 500).putExtra("max_height", 500), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read without a null check on RESULT_OK, since ImagePickerActivity sets an Intent
        // with every success.
        Uri uri = requestCode == REQUEST_IMAGE && resultCode == RESULT_OK ? data.getParcelableExtra("path") : null;
        if (uri != null) upload(uri);
    }

    void upload(final Uri uri) {
        isUploading = true;
        PanameraIndicator.show(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The picker returns a file Uri, so its path is the cached JPEG.
        AndroidNetworking.upload(CallAPI.server + "business/apiuploader.php")
                .addMultipartFile("fileupload", new File(uri.getPath()))
                .addMultipartParameter("userid", prefs.getString("UserID", ""))
                .addMultipartParameter("token", prefs.getString("Token", ""))
                .addMultipartParameter("filedelete", "")
                .addMultipartParameter("fileupload", "fileupload.jpg")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject res = response.optJSONObject("Response");
                        // Only status 1 with its data counts; anything else, like a network error,
                        // reaches uploaded with null.
                        uploaded(uri, res != null && res.optInt("status") == 1 ? res.optString("data") : null);
                    }

                    @Override
                    public void onError(ANError anError) {
                        uploaded(uri, null);
                    }
                });
    }

    void uploaded(Uri uri, String path) {
        isUploading = false;
        PanameraIndicator.hide();
        if (path == null) {
            showError("بارگذاری عکس انجام نشد دوباره تلاش کنید");
            return;
        }
        // Kept as {local Uri, server path}: the first draws the thumbnail, the second goes into
        // the form.
        images.add(new String[]{uri.toString(), path});
        drawImages();
    }

    /** Deletes the uploaded file (the reply is ignored) and the picture. */
    void remove(int index) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", prefs.getString("UserID", ""));
        params.put("token", prefs.getString("Token", ""));
        // The list entry is removed at once and its server path sent for deletion; removing index
        // 0 makes the next picture the cover.
        params.put("filedelete", images.remove(index)[1]);
        AndroidNetworking.post(CallAPI.server + "business/apiuploader.php").addBodyParameter(params).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
        drawImages();
    }

    void showError(String message) {
        // Every validation and server refusal on this page shows as this red alert.
        Alerter.create(this).setTitle("توجه").setText(message).setTextTypeface(tfNormal).setTitleTypeface(tfBold)
                .setContentGravity(Gravity.RIGHT).setIcon(R.drawable.ic_notifications).setBackgroundColorRes(R.color.red).show();
    }
}
