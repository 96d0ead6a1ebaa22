/*
 * A tap on the button checks the number's length, locks the button behind a spinner and calls
 * checkNumber. checkNumber encrypts the number, registers checknumber for the action and posts it.
 * The receiver unregisters itself, unlocks the button and routes by status, passing the plain
 * number on to the next screen. isforget is read in onCreate, so a subclass sets it before calling
 * super.
 */
package com.cyletro.charpa.Sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.EasyAES;
import com.cyletro.charpa.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tapadoo.alerter.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the mobile number and sends it, encrypted, to apiuser/CheckMobileNumber: a code sent
 * opens VerifyCode, a registered number (status "2") opens SignIn with the name the server knows.
 */
public class CheckMobileNumber extends AppCompatActivity {
    EditText mobile;
    TextView header;
    Button nextBtn;
    Typeface tfNormal, tfBold;
    KProgressHUD hud;
    /** "YES" in CheckMobileForget: the code is for a new password. */
    String isforget = "NO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getColor with a Theme exists from API 23, so older systems keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        setContentView(R.layout.activity_check_mobile_number);
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
        header = findViewById(R.id.CheckMobile_header);
        mobile = findViewById(R.id.CheckMobile_phone);
        nextBtn = findViewById(R.id.CheckMobile_btn);
        header.setTypeface(tfNormal);
        mobile.setTypeface(tfNormal);
        nextBtn.setTypeface(tfNormal);
        // For CheckMobileForget this runs inside super.onCreate after it has set "YES", so the
        // header changes only there.
        if (isforget.equals("YES")) {
            header.setText("برای بازیابی رمز عبور شماره همراه خود را وارد کنید");
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters, with no check of what they
                // are.
                if (mobile.getText().toString().length() != 11) {
                    alert("شماره همراه را به درستی وارد کنید");
                } else {
                    // setClickable(false) keeps a second tap from sending again, and the receiver
                    // restores it. The user can cancel the spinner, but the button stays locked
                    // until a reply arrives.
                    nextBtn.setClickable(false);
                    hud = KProgressHUD.create(CheckMobileNumber.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    checkNumber();
                }
            }
        });
    }

    private BroadcastReceiver checknumber = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot: the receiver leaves before handling, so each checkNumber call gets one
            // reply.
            LocalBroadcastManager.getInstance(CheckMobileNumber.this).unregisterReceiver(checknumber);
            hud.dismiss();
            nextBtn.setClickable(true);
            try {
                JSONObject result = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                String status = result.getString("status");
                // Status "1" means a code was sent; the number goes on in plain text to
                // VerifyCode.
                if (status.equals("1")) {
                    Intent verify = new Intent(CheckMobileNumber.this, VerifyCode.class);
                    verify.putExtra("mobile", mobile.getText().toString());
                    startActivity(verify);
                } else if (status.equals("2")) {
                    Intent signIn = new Intent(CheckMobileNumber.this, SignIn.class);
                    signIn.putExtra("mobile", mobile.getText().toString());
                    signIn.putExtra("username", result.getString("data"));
                    startActivity(signIn);
                } else {
                    // Other statuses, including CallAPI's "500" failure reply, show the server's
                    // message.
                    alert(result.getString("message"));
                }
            } catch (JSONException e) {
                // The button and spinner were already reset above, so a bad reply only loses the
                // routing.
                e.printStackTrace();
            }
        }
    };

    public void checkNumber() {
        String encrypted_mobile = null;
        try {
            // If encryption throws, encrypted_mobile stays null and CallAPI sends it as the text
            // "null".
            encrypted_mobile = EasyAES.encryptString(mobile.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before the post so the reply broadcast finds it.
        LocalBroadcastManager.getInstance(this).registerReceiver(checknumber,
                new IntentFilter("apiuser/CheckMobileNumber"));
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("mobile", encrypted_mobile);
        taskParams.put("isforget", isforget);
        taskParams.put("method", "apiuser/CheckMobileNumber");
        CallAPI.GetDataWithParam(taskParams, this, "apiuser/CheckMobileNumber");
    }

    void alert(String text) {
        Alerter.create(CheckMobileNumber.this)
                .setTitle("توجه")
                .setText(text)
                .setTextTypeface(tfNormal)
                .setTitleTypeface(tfBold)
                .setContentGravity(Gravity.RIGHT)
                .setIcon(R.drawable.ic_notifications)
                .setBackgroundColorRes(R.color.red)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Covers a reply still pending when the screen closes; if the receiver already left, this
        // does nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checknumber);
        super.onDestroy();
    }
}
