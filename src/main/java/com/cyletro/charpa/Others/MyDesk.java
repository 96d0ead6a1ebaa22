/*
 * Shows the signed-in user's desk: a profile header with an editable avatar, and one GridView that
 * switches among four tabs: own ads, favorites, purchase invoices and sales. Each list request
 * registers a local receiver whose action equals the key handed to CallAPI.GetDataWithParam, then
 * sends the request. The receiver reads the "response" extra, unregisters itself and appends rows
 * to the list that backs the tab's adapter. The shared type field decides which list an ads or
 * favorites reply fills and whether grid taps open an invoice. The avatar flow runs from a tap on
 * the picture through a permission check and the picker to onActivityResult, then to uploadFile;
 * the edit dialog can call deleteImage instead.
 */
package com.cyletro.charpa.Others;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalAdapter;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.cyletro.charpa.invoices.InvoicesAdapter;
import com.cyletro.charpa.invoices.InvoicesDetailAdapter;
import com.cyletro.charpa.invoices.InvoicesDetailModel;
import com.cyletro.charpa.invoices.InvoicesDetailPage;
import com.cyletro.charpa.invoices.InvoicesModel;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDesk extends AppCompatActivity {

    /**
     * Loaded by getFonts before findingViews runs, because every adapter is built with tfNormal
     * and tfBold; built in the other order, the adapters would receive null typefaces.
     */
    Typeface tfLight, tfNormal, tfBold;
    RoundedImageView profilePic;
    ProgressBar avatarProgress;
    /**
     * Set to true while an avatar upload or delete request is in flight, and back to false in both
     * the success and the error callbacks.
     */
    Boolean isUploading = false;
    /**
     * Each of the four lists backs exactly one adapter and is mutated in place. The tab handlers
     * clear a list before its reload because the receivers only append.
     */
    ArrayList<NormalModel> myadsList = new ArrayList<>();
    ArrayList<NormalModel> myfavList = new ArrayList<>();
    ArrayList<InvoicesModel> invoicesList = new ArrayList<>();
    ArrayList<InvoicesDetailModel> invoicesDetailList = new ArrayList<>();
    /**
     * Starts as a placeholder from findingViews; MyDeskReply swaps in a new instance on every ads
     * reply.
     */
    myAdsAdapter myadsadapter;
    NormalAdapter favAdapter;
    InvoicesAdapter invoicesAdapter;
    /**
     * Holds the "info" object from the last successful MyDesk reply. Until that reply arrives it
     * has no "avatar" key, so getString("avatar") throws JSONException; the callers catch it and
     * do nothing further.
     */
    JSONObject userInfo = new JSONObject();
    /**
     * Kept as a field so MyDeskReply can make the sales tab visible for sellers.
     */
    RadioButton mySell;
    /**
     * Tags picker launches so onActivityResult can tell them apart from the settings screen, which
     * is started with request code 101.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Selects the active tab: "1" own ads, "2" favorites, "3" purchase invoices, "4" sales. It is
     * sent as the "type" parameter only by MyDeskAPI, which the tabs "1" and "2" use.
     */
    String type = "1";
    InvoicesDetailAdapter invoicesDetailAdapter;
    GridView gridVeiw;
    /**
     * Handles a local "DelFormAds" broadcast from elsewhere in the app. It reads the ad's row
     * index, sends the delete request for that ad's id and drops the row at once, without waiting
     * for a server reply.
     */
    private BroadcastReceiver DelFormAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "index" extra defaults to 0, which targets the first ad. An index of 3
            // targets the fourth row of myadsList.
            Integer position = intent.getIntExtra("index", 0);
            String adsID = myadsList.get(position).getId();
            Map<String, String> data = new HashMap<>();
            data.put("method", "apiinput/DelFormAds");
            data.put("adsid", adsID);
            CallAPI.GetDataWithParam(data, MyDesk.this, "apiinput/DelFormAds");
            // intValue() forces the remove(int) overload. Passing the Integer itself would call
            // remove(Object), which looks for an equal element and removes nothing.
            myadsList.remove(position.intValue());
            myadsadapter.notifyDataSetChanged();
        }
    };


    /**
     * A "MyDeskRefresh" broadcast always returns the grid to the own-ads layout with two columns,
     * and reloads it whatever tab is currently shown.
     */
    private BroadcastReceiver MyDeskRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            type = "1";
            gridVeiw.setNumColumns(2);
            type = "1";
            myadsList.clear();
            // The list is cleared before the reload because MyDeskReply appends rows instead of
            // replacing them.
            gridVeiw.setAdapter(myadsadapter);
            // Sends type "1", so the reply fills myadsList.
            MyDeskAPI();
        }
    };

    /**
     * This is a one-shot reply handler for MyDeskAPI. It fills the profile header and then appends
     * the returned items to either myadsList or myfavList.
     */
    private BroadcastReceiver MyDeskReply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            // Pairs with the registration in MyDeskAPI, so each request receives at most its own
            // reply, and a later request has to register again.
            LocalBroadcastManager.getInstance(MyDesk.this).unregisterReceiver(MyDeskReply);
            String s = intent.getStringExtra("response");
            try {
                JSONObject Response = new JSONObject(s);
                // Any status other than 1 leaves the header and the lists unchanged. A missing key
                // throws JSONException, which is caught below; any rows appended before the throw
                // stay in the list.
                if (Response.getJSONObject("Response").getInt("status") == 1) {
                    JSONObject data = Response.getJSONObject("Response").getJSONObject("data");
                    userInfo = data.getJSONObject("info");
                    if (!userInfo.getString("avatar").equals("")) {
                        Glide.with(context)
                                .load("https://shop-host.example/" + userInfo.getString("avatar").replace("./", ""))
                                .apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph))
                                .into(profilePic);
                    } else {
                        profilePic.setImageResource(R.drawable.updateavatar);
                    }

                    // The seller tab is only ever shown here, never hidden, so it stays visible
                    // for the rest of the activity's life once the flag is "1".
                    if (userInfo.getString("st_seller").equals("1")) {
                        mySell.setVisibility(View.VISIBLE);
                    }
                    TextView name = findViewById(R.id.mydesk_name);
                    name.setText(userInfo.getString("fullname"));
                    name.setTypeface(tfNormal);

                    TextView joiningDate = findViewById(R.id.mydesk_joiningdate);
                    joiningDate.setText(userInfo.getString("created_at"));
                    joiningDate.setTypeface(tfNormal);
                    // Each item becomes one NormalModel. All fields are read as strings, so a
                    // missing key in any item aborts the loop through JSONException.
                    JSONArray dataArray = data.getJSONArray("items");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject tmp = dataArray.getJSONObject(i);
                        NormalModel cModel = new NormalModel();
                        cModel.setId(tmp.getString("id"));
                        cModel.setDate(tmp.getString("ad_confirmed_at"));
                        cModel.setDesc(tmp.getString("description"));
                        cModel.setImage("https://shop-host.example/" + tmp.getString("avatar").replace("./", ""));
                        cModel.setLocation(tmp.getString("state"));
                        cModel.setPrice(tmp.getString("price"));
                        cModel.setTitle(tmp.getString("ad_title"));
                        cModel.setadType(tmp.getString("ad_type"));
                        cModel.setadStatus(tmp.getString("ad_status"));
                        cModel.setIsUrgent(tmp.getString("is_urgent"));
                        // type is read when the reply arrives, not when the request was sent. If
                        // the tab changes in between, the rows go to the list of the tab now
                        // selected.
                        if (type.equals("1")) {
                            myadsList.add(cModel);
                        } else {
                            myfavList.add(cModel);
                        }
                    }
                    if (type.equals("1")) {
                        // A new adapter is built so that it carries the user's "mobile" value,
                        // which the placeholder adapter from findingViews lacks. Favorites instead
                        // reuse favAdapter, which the tab handler has already put on the grid.
                        myadsadapter = new myAdsAdapter(MyDesk.this, myadsList, tfNormal, tfBold, false, userInfo.getString("mobile"));
                        gridVeiw.setAdapter(myadsadapter);
                    } else {
                        favAdapter.notifyDataSetChanged();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * This is a one-shot reply handler for InvoicesAPI. It appends one InvoicesModel to
     * invoicesList for each payment in the "data" array, taking the id, the unique pay code, the
     * price and the title.
     */
    private BroadcastReceiver Invoices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            // One-shot registration in the same manner as MyDeskReply: InvoicesAPI registers before
            // each request and the reply unregisters, so repeated taps on the invoices tab do not
            // stack deliveries.
            LocalBroadcastManager.getInstance(MyDesk.this).unregisterReceiver(Invoices);
            String s = intent.getStringExtra("response");
            try {
                JSONObject Response = new JSONObject(s);
                if (Response.getJSONObject("Response").getInt("status") == 1) {
                    JSONArray array = Response.getJSONObject("Response").getJSONArray("data");
                    // An empty array skips the loop, and the notify below still redraws the grid.
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            InvoicesModel cModel = new InvoicesModel();
                            cModel.setId(array.getJSONObject(i).getString("id"));
                            cModel.setIDPay(array.getJSONObject(i).getString("unique_pay_code"));
                            cModel.setPrice(array.getJSONObject(i).getString("pay_price"));
                            cModel.setTitle(array.getJSONObject(i).getString("title"));
                            invoicesList.add(cModel);
                        }
                        invoicesAdapter.notifyDataSetChanged();
                    }
                }

                // Redraws the invoices grid after the tab handler cleared it, whether or not any
                // rows were added.
                invoicesAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This is a one-shot reply handler for InvoicesSellerAPI. Each entry in "data" becomes an
     * InvoicesDetailModel holding the product title, the delivery fields, the order count, the
     * cover image and the paid price.
     */
    private BroadcastReceiver InvoicesSeller = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            // One-shot registration in the same manner as MyDeskReply, paired with InvoicesSellerAPI.
            LocalBroadcastManager.getInstance(MyDesk.this).unregisterReceiver(InvoicesSeller);
            String s = intent.getStringExtra("response");
            try {
                JSONObject Response = new JSONObject(s);
                if (Response.getJSONObject("Response").getInt("status") == 1) {
                    JSONArray array = Response.getJSONObject("Response").getJSONArray("data");
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            InvoicesDetailModel cModel = new InvoicesDetailModel();
                            cModel.setId(array.getJSONObject(i).getString("id"));

                            cModel.setTitle(array.getJSONObject(i).getString("prd_title"));
                            cModel.setStatus(array.getJSONObject(i).getString("delivery"));
                            cModel.setCount(array.getJSONObject(i).getString("order_count"));
                            cModel.setSTDelivery(array.getJSONObject(i).getString("st_delivery"));
                            cModel.setImageUrl("https://shop-host.example" + array.getJSONObject(i).getString("prd_cover").replace(".\\", "").replace("\\", "").replace("./", "/"));
                            cModel.setPrice(array.getJSONObject(i).getString("prd_price_pay"));

                            invoicesDetailList.add(cModel);
                        }
                        invoicesDetailAdapter.notifyDataSetChanged();
                    }
                }

                // Runs even when status is not 1, so the cleared sales list is redrawn, now empty.
                invoicesDetailAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The order matters here: set the status bar color, inflate the layout, load the fonts, wire
     * the views and adapters, register the long-lived receivers, then start the first ads load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and later the theme-aware getColor overload is used, and API 21–22 fall back
        // to the one-argument form. Below API 21 setStatusBarColor does not exist, so the call is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_my_desk);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // This must run before findingViews, which passes these typefaces into every adapter it
        // builds.
        getFonts();

        // If findingViews throws, the exception is only printed and onCreate goes on to register
        // receivers and load data.
        try {
            findingViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the reply receivers, DelFormAds and MyDeskRefresh stay registered from here until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(DelFormAds,
                new IntentFilter("DelFormAds"));

        LocalBroadcastManager.getInstance(this).registerReceiver(MyDeskRefresh,
                new IntentFilter("MyDeskRefresh"));

        // The first load uses the initial type "1", which matches the own-ads tab that
        // findingViews checked.
        MyDeskAPI();
    }

    /**
     * Lets favAdapter write its own state into the activity's bundle. The null check covers a call
     * made before findingViews has created the adapter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (favAdapter != null) {
            favAdapter.saveStates(outState);
        }
    }

    /**
     * Hands the restored bundle back to favAdapter, with the same null guard as in
     * onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (favAdapter != null) {
            favAdapter.restoreStates(savedInstanceState);

        }
    }

    /**
     * Invoices and InvoicesSeller remove themselves when their reply arrives, or here if the
     * screen closes first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering MyDeskReply when it is not registered (after its reply has already arrived)
        // has no effect in LocalBroadcastManager, so this line is harmless.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyDeskReply);
        // These two receivers were registered once in onCreate, and this is the only place that
        // removes them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyDeskRefresh);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(DelFormAds);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Invoices);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(InvoicesSeller);
    }


    /**
     * Sends the favorites endpoint request with status "0" for the given ad id. No receiver is
     * registered for that key here, and neither myfavList nor favAdapter is changed.
     */
    public void DelFav(String adsID) {

        Map<String, String> data = new HashMap<>();
        data.put("method", "apishowapp/AddFav");
        data.put("adsid", adsID);
        data.put("status", "0");
        CallAPI.GetDataWithParam(data, MyDesk.this, "apishowapp/AddFav");


    }

    /**
     * Binds the header buttons and the avatar, builds all four adapters over their field lists,
     * and attaches the four tab handlers that switch the single grid among them.
     */
    public void findingViews() throws JSONException {

        Button close = findViewById(R.id.mydesk_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button settings = findViewById(R.id.mydesk_setting);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(MyDesk.this, Settings.class);
                startActivity(settingsIntent);
            }
        });

        avatarProgress = findViewById(R.id.mydesk_avatar_progress);


        profilePic = findViewById(R.id.mydesk_profile);
        profilePic.setCornerRadius(65);
        // With no avatar the tap goes straight to the permission check and the picker. With an
        // avatar it opens the change-or-delete dialog. Before the first MyDesk reply, getString
        // throws, so the tap does nothing.
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (userInfo.getString("avatar").equals("")) {
                        chooseImageView();
                    } else {
                        showAlertEdit(MyDesk.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        gridVeiw = findViewById(R.id.mydesk_grid);

        // This is a placeholder adapter with no mobile number. MyDeskReply replaces it on the first
        // ads reply.
        myadsadapter = new myAdsAdapter(MyDesk.this, myadsList, tfNormal, tfBold, false, "");
        // Every adapter is created once and then reused. It stays in sync because the receivers
        // and handlers mutate these same list instances instead of replacing them.
        favAdapter = new NormalAdapter(MyDesk.this, myfavList, tfNormal, tfBold, false);

        invoicesAdapter = new InvoicesAdapter(MyDesk.this, invoicesList, tfNormal, tfBold);

        invoicesDetailAdapter = new InvoicesDetailAdapter(MyDesk.this, invoicesDetailList, tfNormal, tfBold);


        // The own-ads tab is shown first, in two columns, matching myAds being checked below.
        gridVeiw.setAdapter(myadsadapter);
        gridVeiw.setNumColumns(2);

        // This listener acts only on the invoices tab. It opens the detail page with the tapped
        // invoice's id, title and total price.
        gridVeiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes invoicesList, because invoicesAdapter is the grid's adapter
                // whenever type is "3".
                if (type.equals("3")) {
                    Intent intent = new Intent(MyDesk.this, InvoicesDetailPage.class);
                    intent.putExtra("ID", invoicesList.get(position).getId());
                    intent.putExtra("titleHeader", invoicesList.get(position).getTitle());
                    intent.putExtra("totalPrice", invoicesList.get(position).getPrice());
                    startActivity(intent);
                }
            }
        });

        RadioButton favAds = findViewById(R.id.mydesk_segment_radio1);
        favAds.setTypeface(tfNormal);
        favAds.setChecked(false);
        favAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This guard stops a reload when favorites are already showing. When it passes,
                // the columns, type, cleared list and adapter are all set before the request, so
                // the reply lands in the right list.
                if (!type.equals("2")) {


                    gridVeiw.setNumColumns(1);
                    type = "2";
                    myfavList.clear();
                    gridVeiw.setAdapter(favAdapter);
                    MyDeskAPI();


                }
            }
        });

        RadioButton myAds = findViewById(R.id.mydesk_segment_radio2);
        myAds.setTypeface(tfNormal);
        myAds.setChecked(true);
        myAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard as on the favorites tab: clear, swap the adapter and reload only when
                // leaving another tab.
                if (!type.equals("1")) {

                    gridVeiw.setNumColumns(2);
                    type = "1";
                    myadsList.clear();
                    gridVeiw.setAdapter(myadsadapter);
                    MyDeskAPI();
                }

            }
        });


        RadioButton invoices = findViewById(R.id.mydesk_segment_radio3);
        invoices.setTypeface(tfNormal);
        invoices.setChecked(false);
        // This handler has no same-tab guard, so each tap clears invoicesList and requests the
        // invoices again.
        invoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridVeiw.setNumColumns(1);
                type = "3";
                invoicesList.clear();
                gridVeiw.setAdapter(invoicesAdapter);
                InvoicesAPI();
            }
        });

        mySell = findViewById(R.id.mydesk_segment_radio4);
        mySell.setTypeface(tfNormal);
        mySell.setChecked(false);
        // Also unguarded: each tap clears invoicesDetailList, shows it in one column and requests
        // the sales again.
        mySell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridVeiw.setNumColumns(1);
                type = "4";
                invoicesDetailList.clear();
                gridVeiw.setAdapter(invoicesDetailAdapter);
                InvoicesSellerAPI();
            }
        });

    }

    /**
     * Reads the three font files from the app's assets. Typeface.createFromAsset throws a
     * RuntimeException if a file is missing.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }

    /**
     * Shows the busy indicator, which MyDeskReply hides. The receiver is registered before the
     * request goes out so the reply cannot arrive unheard. The current type decides whether the
     * server returns own ads or favorites.
     */
    public void MyDeskAPI() {
        PanameraIndicator.show(MyDesk.this);
        Map<String, String> data = new HashMap<>();
        data.put("method", "apiuser/MyDesk");
        data.put("type", type);
        LocalBroadcastManager.getInstance(this).registerReceiver(MyDeskReply,
                new IntentFilter("apiuser/MyDesk"));
        CallAPI.GetDataWithParam(data, MyDesk.this, "apiuser/MyDesk");
    }

    /**
     * Same pattern as MyDeskAPI, for the purchase-invoice list, paired with the Invoices receiver.
     * It sends no type.
     */
    public void InvoicesAPI() {
        PanameraIndicator.show(MyDesk.this);
        Map<String, String> data = new HashMap<>();
        data.put("method", "apiuser/ListPayment");
        LocalBroadcastManager.getInstance(this).registerReceiver(Invoices,
                new IntentFilter("apiuser/ListPayment"));
        CallAPI.GetDataWithParam(data, MyDesk.this, "apiuser/ListPayment");
    }

    /**
     * Same pattern as MyDeskAPI, for the sold-products list, paired with the InvoicesSeller
     * receiver.
     */
    public void InvoicesSellerAPI() {
        PanameraIndicator.show(MyDesk.this);
        Map<String, String> data = new HashMap<>();
        data.put("method", "apiuser/PrdsPayment");
        LocalBroadcastManager.getInstance(this).registerReceiver(InvoicesSeller,
                new IntentFilter("apiuser/PrdsPayment"));
        CallAPI.GetDataWithParam(data, MyDesk.this, "apiuser/PrdsPayment");
    }


    /**
     * Asks for camera and storage-write permission together. The picker opens only if both are
     * granted, and a permanent denial of either leads to the settings dialog. A plain denial ends
     * the flow without a message.
     */
    public void chooseImageView() {

        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Continues the system request straight away without showing any
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Lets the user pick camera or gallery through ImagePickerActivity's chooser. Both paths then
     * return through onActivityResult with REQUEST_IMAGE.
     */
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

    /**
     * Camera capture uses option 0 with a locked 1:1 crop, and the bitmap is capped at 1000×1000.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MyDesk.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 1:1 image
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Gallery selection uses option 1 with the same 1:1 crop but no maximum size, so large images
     * are passed on as the picker returns them.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(MyDesk.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Receiving activity result method will be called after the image picker closes
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful picker result. The settings screen's code 101 and any
        // cancelled result fall through.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");

            try {
                if (uri != null) {
                    // The picked image is shown at once as a preview. If the upload fails,
                    // uploadFile's error path puts the previous avatar back.
                    profilePic.setImageURI(uri);
                    File file = new File(uri.getPath());
                    uploadFile(file, userInfo.getString("avatar"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Explains the denied permissions and offers a shortcut to the app's system settings page.
        // Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings. Request code 101 is not handled in
        // onActivityResult, so returning from settings does nothing here.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    /**
     * The picture is swapped for a spinner until the server answers. The user id and token come
     * from default SharedPreferences, with "" when they are absent. A success stores the new path
     * in userInfo, so the next tap on the picture opens the edit dialog.
     */
    public void uploadFile(File avatar, String oldAvatar) {
        isUploading = true;
        avatarProgress.setVisibility(View.VISIBLE);
        profilePic.setVisibility(View.GONE);
        String id = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");
        AndroidNetworking.upload(CallAPI.server + "business/apifunctions/apiupload.php")
                .addMultipartFile("avatarfile", avatar)
                .addMultipartParameter("userid", id)
                .addMultipartParameter("token", token)
                .addMultipartParameter("avatarfile", "avatarfile.jpg")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isUploading = false;
                        avatarProgress.setVisibility(View.GONE);
                        profilePic.setVisibility(View.VISIBLE);
                        try {
                            // The server's "data" value becomes the avatar path that showAlertEdit
                            // and deleteImage use later.
                            userInfo.put("avatar", response.getJSONObject("Response").getString("data"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        isUploading = false;
                        avatarProgress.setVisibility(View.GONE);
                        profilePic.setVisibility(View.VISIBLE);
                        // Shows an error banner to the user before the picture is restored.
                        showError("در آپلود عکس مشکلی رخ داده است. دوباره تلاش کنید!");
                        try {
                            // Reloads the avatar from userInfo, which still holds the previous
                            // path, or shows the add-avatar image, replacing the local preview
                            // that onActivityResult set.
                            if (!userInfo.getString("avatar").equals("")) {
                                Glide.with(MyDesk.this)
                                        .load("https://shop-host.example/" + userInfo.getString("avatar").replace("./", ""))
                                        .apply(new RequestOptions().placeholderOf(R.drawable.ph).error(R.drawable.ph))
                                        .into(profilePic);
                            }else {
                                profilePic.setImageResource(R.drawable.updateavatar);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The placeholder is shown before the request is sent and stays even if the request fails.
     * userInfo's "avatar" is cleared on success, so tapping the picture then opens the picker.
     */
    public void deleteImage(String avatar) {
        String id = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");
        profilePic.setImageResource(R.drawable.updateavatar);
        isUploading = true;
        avatarProgress.setVisibility(View.VISIBLE);
        profilePic.setVisibility(View.GONE);

        // This posts to the same upload script, with "avatardel" naming the file to remove and an
        // empty "avatarfile".
        Map<String, String> delImage = new HashMap<>();
        delImage.put("userid", id);
        delImage.put("token", token);
        delImage.put("avatardel", avatar);
        delImage.put("avatarfile", "");
        AndroidNetworking.post(CallAPI.server + "business/apifunctions/apiupload.php")
                .addBodyParameter(delImage)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isUploading = false;
                        avatarProgress.setVisibility(View.GONE);
                        profilePic.setVisibility(View.VISIBLE);
                        try {
                            // getString turns a numeric status into text, so both 1 and "1" match.
                            // Any other status keeps the old path in userInfo while the
                            // placeholder stays on screen.
                            if (response.getJSONObject("Response").getString("status").equals("1"))
                                userInfo.put("avatar", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network error userInfo still holds the old path, so the next tap
                        // opens the edit dialog although the placeholder is showing.
                        isUploading = false;
                        avatarProgress.setVisibility(View.GONE);
                        profilePic.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Shows a red banner at the top of the screen with a fixed title and the caller's text, used
     * by uploadFile's error path.
     */
    public void showError(String text) {
        // Gravity.RIGHT keeps the right-to-left text aligned.
        Alerter.create(this)
                .setTitle("توجه")
                .setText(text)
                .setTextTypeface(tfNormal)
                .setTitleTypeface(tfBold)
                .setContentGravity(Gravity.RIGHT)
                .setIcon(R.drawable.ic_notifications)
                .setBackgroundColorRes(R.color.red)
                .show();
    }

    /**
     * Builds a title-less dialog pinned to the bottom of the screen, with "change" and "delete"
     * actions. The third button in the layout is hidden. The fonts are reloaded from mContext, and
     * these local typefaces shadow the fields.
     */
    public void showAlertEdit(Context mContext) {
        Typeface tfNormal = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSW.ttf");
        Typeface tfBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANSBW.ttf");

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;


        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.uploader_update_pop);

        TextView title = dialog.findViewById(R.id.uploader_update_pop_title);
        title.setText("انتخاب عکس");
        title.setTypeface(tfBold);

        Button change = dialog.findViewById(R.id.uploader_update_pop_change);
        change.setTypeface(tfNormal);
        change.setText("انتخاب تصویر جدید");
        change.setBackgroundColor(Color.WHITE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet first, then runs the same permission and picker flow as a tap
                // when no avatar is set.
                dialog.dismiss();
                chooseImageView();
            }
        });

        Button avatar = dialog.findViewById(R.id.uploader_update_pop_avatar);
        avatar.setVisibility(View.GONE);

        Button delete = dialog.findViewById(R.id.uploader_update_pop_delete);
        delete.setTypeface(tfNormal);
        delete.setText("حذف تصویر قبلی");
        delete.setTextColor(Color.RED);
        delete.setBackgroundColor(Color.WHITE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                try {
                    // Passes the current server path so the delete request names the file to
                    // remove. A JSONException here means the request is never sent.
                    deleteImage(userInfo.getString("avatar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // The dialog takes six sevenths of the screen width with integer division: a 1080-pixel
        // screen gives 6480 / 7 = 925 pixels, and the height wraps the content.
        dialog.getWindow().setLayout((6 * width) / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window is re-anchored to the bottom of the screen before it is shown, so the dialog
        // appears there.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.show();
    }

}
