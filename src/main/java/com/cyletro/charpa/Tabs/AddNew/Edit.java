/*
 * Edits an existing ad on page two's screen. onCreate fills page two's expected extras with
 * blanks, and FormInnerSubCatAPI first loads the ad through FormNormal with its adsid. The shared
 * reply receiver fills the views, then asks for page two's type choices. Whether details is null
 * decides how a successful reply is read: before the load it is the ad, after it the save, which
 * broadcasts "MyDeskRefresh" and closes. InputFormAPI sends totalInfo with the same adsid.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one's normal ad ("adsid") on page two's screen and checks: loads it from FormNormal, saves it
 * through InputForm under its id, then tells the desk ("MyDeskRefresh").
 */
public class Edit extends AddNewNormalTwo {
    /**
     * adsid goes with every request. details stays null until the ad loads, which marks the phase
     * for the reply receiver.
     */
    String adsid;
    JSONObject details;

    /**
     * Clears isUploading, hides the indicator and unregisters itself before parsing. A status
     * other than 1 only shows the message and leaves details as it was.
     */
    private BroadcastReceiver reply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isUploading = false;
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(Edit.this).unregisterReceiver(reply);
            try {
                JSONObject res = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                if (res.getInt("status") != 1) {
                    showError(res.getString("message"));
                } else if (details == null) {
                    details = res.getJSONObject("data").getJSONObject("Details");
                    fill();
                    FormInnerSubCatAPI();
                } else {
                    LocalBroadcastManager.getInstance(Edit.this).sendBroadcast(new Intent("MyDeskRefresh"));
                    finish();
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is set before page two's setup can reach the overrides
        // here.
        adsid = getIntent().getStringExtra("adsid");
        // page two's extras until the ad is loaded
        getIntent().putExtra("subcatid", "").putExtra("isservice", "NO").putExtra("totalInfo", "{}");
        super.onCreate(savedInstanceState);
    }

    /** Page two's views with the edit title, also when fill() finds them again for a service ad. */
    @Override
    public void fingingView() {
        // Page two's lookup runs first, and then the title is replaced.
        super.fingingView();
        ((TextView) findViewById(R.id.navigatioBar2_title)).setText("ویرایش آگهی");
    }

    /** Page two shows picked files; the ad's own pictures are server paths, loaded through Glide. */
    @Override
    public void createImageSection() throws JSONException {
        super.createImageSection();
        LinearLayout imageCell = findViewById(R.id.form1_imageCell);
        for (int i = 0; i < imagesList.length(); i++) {
            String image = imagesList.getJSONObject(i).getString("image");
            if (image.startsWith("./"))
                Glide.with(this).load("https://app.example" + image.replace("./", "/"))
                        .apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph))
                        .into((ImageView) imageCell.findViewWithTag(i));
        }
    }

    /** Page two asks for the type choices at once; here the ad comes first. */
    @Override
    public void FormInnerSubCatAPI() {
        // Before the ad loads, the call goes to FormNormal with the ad's id; once it has loaded,
        // page two's own request runs.
        if (details != null) super.FormInnerSubCatAPI();
        else call(new HashMap<String, String>(), "apiinput/FormNormal");
    }

    @Override
    public void InputFormAPI() {
        // Gson turns totalInfo into the parameter map; call() then adds the method and adsid.
        isUploading = true;
        call(new Gson().fromJson(totalInfo.toString(), HashMap.class), "apiinput/InputForm");
    }

    /**
     * Mutates the given map, and registers the reply receiver for the action before sending.
     */
    void call(Map<String, String> params, String action) {
        PanameraIndicator.show(this);
        params.put("method", action);
        params.put("adsid", adsid);
        LocalBroadcastManager.getInstance(this).registerReceiver(reply, new IntentFilter(action));
        CallAPI.GetDataWithParam(params, this, action);
    }

    /**
     * Copies the loaded ad's fields into page two's fields and views.
     */
    void fill() throws JSONException {
        subcatid = details.getString("subcat_id");
        isSerive = details.optString("group").equals(AddNewNormalOne.SERVICES);
        // A service ad finds the views again for the service layout.
        if (isSerive) fingingView();
        JSONArray pics = details.optJSONArray("images");
        // Each picture becomes an entry with image and url set to the same path, and isCover "YES"
        // when it equals the ad's avatar.
        for (int i = 0; pics != null && i < pics.length(); i++)
            imagesList.put(new JSONObject().put("image", pics.getString(i)).put("url", pics.getString(i))
                    .put("isCover", pics.getString(i).equals(details.optString("avatar")) ? "YES" : "NO"));
        createImageSection();
        typeSelected = details.optString("product_type");
        type.setText(typeSelected);
        typeWritting.setText(typeSelected);
        sexSelected = details.optString("gender");
        // Subcategory "13" uses its own pair of labels. Gender "2" shows the first label, any
        // other non-empty value the second, and empty leaves the field as it is.
        String[] sexes = subcatid.equals("13") ? new String[]{"نریان", "مادیان"} : new String[]{"نر", "ماده"};
        if (!sexSelected.isEmpty()) sex.setText(sexes[sexSelected.equals("2") ? 0 : 1]);
        age.setText(details.optString("age"));
        // A service ad's title goes into the same field that holds the race for other ads.
        nejad.setText(details.optString(isSerive ? "ad_title" : "race"));
        String priceText = details.optString("price");
        // Prices "-100" and "-200" are price types, not amounts: "-100" shows "توافقی", "-200"
        // shows "معاوضه", and the price field is disabled and shows "-".
        priceTypeSelected = priceText.equals("-100") || priceText.equals("-200") ? priceText : "";
        if (priceTypeSelected.isEmpty()) {
            price.setText(priceText);
        } else {
            priceType.setText(priceText.equals("-100") ? "توافقی" : "معاوضه");
            price.setEnabled(false);
            price.setText("-");
        }
        desc.setText(details.optString("description"));
        // A value of exactly "1" checks the box; anything else leaves it clear.
        sending.setChecked(details.optString("deliverty_24h").equals("1"));
        freeSending.setChecked(details.optString("deliverty_7day").equals("1"));
    }
}
