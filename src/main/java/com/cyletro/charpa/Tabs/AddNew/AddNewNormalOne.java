/*
 * Collects page one of a new ad: it fetches the category and city lists from
 * "apiinput/FormNormal", opens AddCategory with one of them when a label is tapped, and gets each
 * pick back as a local broadcast that fills the matching fields. next() checks those fields and
 * the mobile number, then opens AddNewNormalTwo with them. The FormNormal receiver is registered
 * for each request and removes itself on the reply. The pick and close receivers stay registered
 * from onCreate to onDestroy.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.tapadoo.alerter.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page one of a normal ad: category and city through AddCategory, and the mobile number; page two
 * (AddNewNormalTwo) takes them in "totalInfo" and closes this page with "closeform1".
 */
public class AddNewNormalOne extends AppCompatActivity {
    /** The category group whose ads are services. */
    static final String SERVICES = "خدمات";
    /**
     * The pick fields start as "" so next() can test them with isEmpty(). categories and cities
     * stay null until a successful reply, and pick() reads null as "not loaded yet".
     */
    String categories, cities, categoryType = "", subcatId = "", province = "", city = "";
    TextView categoryLbl, cityLbl;
    EditText mobile;
    Typeface tfNormal, tfBold;

    /**
     * Hides the indicator and unregisters itself first, so a later FormNormalAPI() can register it
     * again without duplicate delivery. A status other than 1 shows the server message, and a JSON
     * error is only printed; both leave the lists null, so the next tap on a label refetches.
     */
    private BroadcastReceiver FormNormal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(AddNewNormalOne.this).unregisterReceiver(FormNormal);
            try {
                JSONObject res = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                if (res.getInt("status") != 1) {
                    showError(res.getString("message"));
                    return;
                }
                // Both lists are kept as JSON text and passed unchanged as an extra to the picker.
                categories = res.getJSONObject("data").getJSONObject("categories").toString();
                cities = res.getJSONObject("data").getJSONObject("cities").toString();
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    };
    /**
     * Stores the group name and subcategory id; the label reads "group - subcategory", e.g. "خدمات
     * - X" for subcategory X of the services group.
     */
    private BroadcastReceiver afterCategoryCoosen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            categoryType = intent.getStringExtra("categorytype");
            subcatId = intent.getStringExtra("categoryid");
            categoryLbl.setText(categoryType + " - " + intent.getStringExtra("subcatname"));
        }
    };
    /**
     * Stores the province and city names for totalInfo; the label reads "province - city".
     */
    private BroadcastReceiver afterCityCoosen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            province = intent.getStringExtra("ostanName");
            city = intent.getStringExtra("shahrName");
            cityLbl.setText(province + " - " + city);
        }
    };
    /**
     * Lets page two close this page from its side of the flow.
     */
    private BroadcastReceiver closeform1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_add_new_normal_one);
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
        // the picks arrive while the pickers cover this page, so these stay registered for its whole life
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(afterCategoryCoosen, new IntentFilter("afterCategoryCoosen"));
        lbm.registerReceiver(afterCityCoosen, new IntentFilter("afterCityCoosen"));
        lbm.registerReceiver(closeform1, new IntentFilter("closeform1"));

        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView navTitle = findViewById(R.id.navigatioBar2_title);
        navTitle.setTypeface(tfBold);
        navTitle.setText("درج آگهی رایگان");
        mobile = findViewById(R.id.addnewnormalone_mobile);
        categoryLbl = findViewById(R.id.addnewnormalone_category);
        // Both labels open the same picker, told apart by "type"; the list goes under the key
        // "categories" or "cities".
        categoryLbl.setOnClickListener(v -> pick("category", "categories", categories));
        cityLbl = findViewById(R.id.addnewnormalone_city);
        cityLbl.setOnClickListener(v -> pick("city", "cities", cities));
        findViewById(R.id.addnewnormalone_next).setOnClickListener(v -> next());
        // Starts loading the lists at once, so a later tap usually finds them ready.
        FormNormalAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the three long-lived receivers are removed here, because FormNormal unregisters
        // itself when its reply arrives.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(afterCategoryCoosen);
        lbm.unregisterReceiver(afterCityCoosen);
        lbm.unregisterReceiver(closeform1);
    }

    /**
     * With no list yet it refetches instead of opening the picker, so the user must tap again
     * after the reply.
     */
    void pick(String type, String key, String json) {
        if (json == null) FormNormalAPI();
        else startActivity(new Intent(this, AddCategory.class).putExtra("type", type).putExtra(key, json));
    }

    /**
     * Checks the category, then the city, then the mobile number, and stops at the first failure
     * with its message. The number check is on length only, e.g. "09123456789" (11 chars) passes
     * and "9123456789" (10) fails.
     */
    void next() {
        if (subcatId.isEmpty()) { showError("لطفا دسته بندی را انتخاب کنید"); return; }
        if (city.isEmpty()) { showError("لطفا شهر را انتخاب کنید"); return; }
        if (mobile.getText().toString().length() != 11) { showError("شماره همراه را به درستی وارد کنید"); return; }
        try {
            // totalInfo carries the four values for page two. isservice is "YES" only when the
            // picked group equals SERVICES exactly.
            JSONObject totalInfo = new JSONObject().put("subcat_id", subcatId).put("province", province)
                    .put("city", city).put("mobileNumber", mobile.getText().toString());
            startActivity(new Intent(this, AddNewNormalTwo.class).putExtra("subcatid", subcatId)
                    .putExtra("isservice", categoryType.equals(SERVICES) ? "YES" : "NO").putExtra("totalInfo", totalInfo.toString()));
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * The receiver listens on the same string that is passed to CallAPI as the request's name.
     */
    public void FormNormalAPI() {
        PanameraIndicator.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "apiinput/FormNormal");
        LocalBroadcastManager.getInstance(this).registerReceiver(FormNormal, new IntentFilter("apiinput/FormNormal"));
        CallAPI.GetDataWithParam(params, this, "apiinput/FormNormal");
    }

    /**
     * Shows a red, right-aligned banner with the given message and the page's fonts.
     */
    void showError(String message) {
        Alerter.create(this).setTitle("توجه").setText(message).setTextTypeface(tfNormal).setTitleTypeface(tfBold)
                .setContentGravity(Gravity.RIGHT).setIcon(R.drawable.ic_notifications).setBackgroundColorRes(R.color.red).show();
    }
}
