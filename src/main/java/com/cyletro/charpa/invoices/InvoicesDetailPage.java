/*
 * Screen that loads and lists the product lines of one payment. onCreate reads the payment id,
 * header title and total from the launching intent, attaches an InvoicesDetailAdapter to an empty
 * list, then calls InvoicesDetailAPI. That method registers a local broadcast receiver and asks
 * CallAPI to fetch the lines. The receiver, filtered on the same action string, hides the progress
 * views, unregisters itself, parses the JSON reply into models appended to the shared list, and
 * refreshes the adapter. onDestroy also unregisters the receiver in case the screen closes before
 * a reply arrives.
 */
package com.cyletro.charpa.invoices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesDetailPage extends AppCompatActivity {

    // ================================================ UI tools
    Typeface tfLight, tfNormal, tfBold;
    ProgressBar progress;
    /**
     * Shared by reference with the adapter, so rows appended by the receiver appear once
     * notifyDataSetChanged is called.
     */
    ArrayList<InvoicesDetailModel> invoicesDetailList = new ArrayList<>();
    InvoicesDetailAdapter invoicesDetailAdapter;
    String payID = "";
    String titleHeader = "";
    Button share;
    TextView invoices_detail_total_price;

    //========================================================= ListView Tools
    ListView listView;

    //========================================================= Receiver Tools
    private BroadcastReceiver InvoicesDetail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The indicator and progress bar are hidden on every reply, before any parsing. They
            // also disappear when the status is not 1 or the JSON cannot be parsed.
            PanameraIndicator.hide();
            // hide progress bar
            progress.setVisibility(View.GONE);
            // Unregistering here limits the receiver to one reply per registration. Another
            // request must register it again, as InvoicesDetailAPI does.
            LocalBroadcastManager.getInstance(InvoicesDetailPage.this).unregisterReceiver(InvoicesDetail);
            String message = intent.getStringExtra("response");
            try {
                JSONObject jObj = new JSONObject(message);
                JSONObject Response = jObj.getJSONObject("Response");
                int status = Response.getInt("status");
                // Rows are added only when Response.status is 1 and data is non-empty; otherwise
                // the list stays as it was.
                if (status == 1) {
                    JSONArray data = jObj.getJSONObject("Response").getJSONArray("data");
                    if (data.length() != 0) {
                        for (int i = 0; i < data.length(); i++) {
                            InvoicesDetailModel item = new InvoicesDetailModel();
                            item.setId(data.getJSONObject(i).getString("id"));
                            item.setTitle(data.getJSONObject(i).getString("prd_title"));
                            // The server's delivery text becomes the status label shown in each
                            // row.
                            item.setStatus(data.getJSONObject(i).getString("delivery"));
                            item.setCount(data.getJSONObject(i).getString("order_count"));
                            // First every dot-backslash pair is removed, then any remaining
                            // backslashes, then ./ becomes /. The result is appended to a fixed
                            // host prefix. For example, ./img/p.png becomes /img/p.png after the
                            // prefix.
                            item.setImageUrl("https://shop.example" + data.getJSONObject(i).getString("prd_cover").replace(".\\", "").replace("\\", "").replace("./", "/"));
                            item.setPrice(data.getJSONObject(i).getString("prd_price_pay"));
                            invoicesDetailList.add(item);
                        }
                        invoicesDetailAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                // A parse error stops the loop and is only logged. Lines added before the error
                // stay in the list.
                e.printStackTrace();
            }
        }
    };

    // ================================================ onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //======================================================== set status bar color
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21. On API 23 and up, the theme-aware getColor overload
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_invoices_detail_page);

        //======================================================== call getFonts function
        getFonts();

        //======================================================== set left button in toolbar
        Button leftButton = findViewById(R.id.navigationbar2_leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //======================================================== create right Btn in toolbar
        share = findViewById(R.id.navigationbar2_rightBtn);
        // The right toolbar button is invisible but still takes its space in the layout.
        share.setVisibility(View.INVISIBLE);

        //======================================================== create title in toolbar
        TextView title = findViewById(R.id.navigatioBar2_title);
        // tfBold is set by the getFonts call above; if that call were moved below this line, a
        // null typeface would be passed.
        title.setTypeface(tfBold);

        //======================================================== get progress bar
        progress = findViewById(R.id.invoces_detail_progress);

        //======================================================== make list view
        listView = findViewById(R.id.invoces_detail_listview);
        // Passing this as the context makes the adapter hide each row's status view.
        invoicesDetailAdapter = new InvoicesDetailAdapter(this, invoicesDetailList, tfNormal, tfBold);
        listView.setAdapter(invoicesDetailAdapter);

        //======================================================== get total price of invoices
        invoices_detail_total_price = findViewById(R.id.invoices_detail_total_price);

        //======================================================== get intent extras
        Intent intent = getIntent();
        // Missing extras give null, and a null payID goes into the request map unchanged.
        payID = intent.getStringExtra("ID");
        titleHeader = intent.getStringExtra("titleHeader");
        String totalPrice = intent.getStringExtra("totalPrice");

        //======================================================== set title in toolbar
        title.setText(titleHeader);

        //======================================================== set invoice total price
        invoices_detail_total_price.setTypeface(tfBold);
        invoices_detail_total_price.setText(totalPrice);

        // The request runs only after payID has been read from the intent, because it is sent as
        // the payid parameter.
        InvoicesDetailAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver if the screen closes before any reply. After a reply, onReceive has
        // already removed it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(InvoicesDetail);
    }

    public void InvoicesDetailAPI() {
        PanameraIndicator.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "apiuser/PrdsPayment");
        params.put("payid", payID);

        // Registered before the request starts, under the same action string that CallAPI is
        // given, which the receiver's filter matches.
        LocalBroadcastManager.getInstance(InvoicesDetailPage.this).registerReceiver(InvoicesDetail, new IntentFilter("apiuser/PrdsPayment"));
        CallAPI.GetDataWithParam(params, InvoicesDetailPage.this, "apiuser/PrdsPayment");
    }

    public void getFonts() {
        // Typeface
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
