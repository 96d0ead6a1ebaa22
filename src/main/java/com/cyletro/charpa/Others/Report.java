/*
 * Screen for sending a text report about one ad, whose id arrives in the launching intent's "ID"
 * extra. Tapping save checks the text, shows a loading indicator, registers a one-time local
 * broadcast receiver and then asks CallAPI to send the AddReport request. The reply is handled in
 * that receiver, which hides the indicator and shows either the server's error message or a
 * success notice, then closes the screen after a delay. The fonts are fields so the click and
 * receiver callbacks can reuse them for the alerts.
 */
package com.cyletro.charpa.Others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import java.util.Timer;
import java.util.TimerTask;

public class Report extends AppCompatActivity {

    Typeface tfLight,tfNormal,tfBold;

    /**
     * Ad id from the intent; it is null if the extra is absent and is sent unchanged as the adsid
     * parameter.
     */
    String adsid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colour: API 23 and above use the theme-aware getColor overload, API 21 and 22
        // the older one, and below 21 the colour is left as it is.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_report);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        tfLight= Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal=Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold=Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");

        // The left navigation button closes the screen; the right one is made INVISIBLE, so it
        // keeps its space in the bar.
        Button leftBtn=findViewById(R.id.navigationbar2_leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rightBtn=findViewById(R.id.navigationbar2_rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

        TextView navigationTitle=findViewById(R.id.navigatioBar2_title);
        navigationTitle.setTypeface(tfBold);
        navigationTitle.setText("گزارش تخلف");

        adsid=getIntent().getStringExtra("ID");

        TextView popTitle=findViewById(R.id.report_title);
        popTitle.setTypeface(tfBold);

        final EditText reportEditext=findViewById(R.id.report_Edittext);
        reportEditext.setTypeface(tfLight);

        Button saveBtn=findViewById(R.id.report_save);
        saveBtn.setTypeface(tfBold);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two characters are required: a one-character message such as "a" has
                // length 1 and triggers the red warning, while "ab" goes on to the request.
                if(reportEditext.getText().length()<2){
                    Alerter.create(Report.this)
                            .setTitle("توجه")
                            .setText("متن پیام خود را وارد کنید!")
                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_notifications)
                            .setBackgroundColorRes(R.color.red)
                            .show();
                }else{
                    PanameraIndicator.show(Report.this);
                    Map<String,String> params=new HashMap<>();
                    params.put("method","apishowapp/AddReport");
                    params.put("adsid",adsid);
                    params.put("msg",reportEditext.getText().toString());
                    // The receiver is registered before the request starts, so a reply broadcast
                    // on the "apishowapp/AddReport" action cannot arrive while nothing is
                    // listening. Each tap that passes the check registers another receiver.
                    LocalBroadcastManager.getInstance(Report.this).registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Unregistering first makes the receiver handle a single reply, and
                            // hiding the indicator before parsing closes it on the error paths as
                            // well.
                            LocalBroadcastManager.getInstance(Report.this).unregisterReceiver(this);
                            PanameraIndicator.hide();
                            try {
                                // The reply is read as a JSON string in the "response" extra with
                                // a nested "Response" object; any status other than "1" counts as
                                // failure and its "message" is shown.
                                JSONObject Response = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                                if (!Response.getString("status").equals("1")) {
                                    Alerter.create(Report.this)
                                        .setTitle("توجه")
                                        .setText(Response.getString("message"))
                                        .setTextTypeface(tfNormal)
                                        .setTitleTypeface(tfBold)
                                        .setContentGravity(Gravity.RIGHT)
                                        .setIcon(R.drawable.ic_notifications)
                                        .setBackgroundColorRes(R.color.red)
                                        .show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            Alerter.create(Report.this)
                                .setTitle("توجه")
                                .setText("گزارش تخلف شما ثبت شد و بزودی مورد بررسی قرار می گیرد!")
                                .setTextTypeface(tfNormal)
                                .setTitleTypeface(tfBold)
                                .setContentGravity(Gravity.RIGHT)
                                .setIcon(R.drawable.ic_check)
                                .setBackgroundColorRes(R.color.green)
                                .setDuration(1000)
                                .show();
                            // The success alert lasts 1000 ms and the screen closes 2500 ms after
                            // it appears; the task cancels the timer after finish, so its
                            // background thread does not stay alive.
                            Timer t=new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    finish();
                                    t.cancel();
                                }
                            },2500);
                        }
                    }, new IntentFilter("apishowapp/AddReport"));
                    CallAPI.GetDataWithParam(params,Report.this,"apishowapp/AddReport");
                }
            }
        });
    }
}
