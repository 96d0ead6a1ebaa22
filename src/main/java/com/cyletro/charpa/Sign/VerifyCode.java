/*
 * Checks the verification code sent to a mobile number and routes the user onward based on the
 * server's answer. The mobile comes in as an intent extra; a six-character code is posted to
 * apiuser/VerifyCode through CallAPI, and the verifycode receiver handles the local broadcast that
 * returns. Status "1" opens SignUpUsername and status "2" opens ForgetPass, each carrying the
 * mobile and the entered code. The resend link calls apiuser/CheckMobileNumber and runs a
 * once-per-second countdown on a shared Handler. That countdown stays disabled until sec runs out.
 */
package com.cyletro.charpa.Sign;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.EasyAES;
import com.cyletro.charpa.R;
import com.tapadoo.alerter.Alerter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCode extends AppCompatActivity {
    TextView header, reSendCode;
    EditText code;
    Button nextBtn;
    Typeface tfLight, tfNormal, tfBold;
    String mobile;
    Dialog singleBtnDialog;
    String verifyData, verifyMsg, verifyStatus;
    KProgressHUD hud;
    /**
     * Seconds left before the resend link is enabled again; shared by the countdown runnable and
     * reset to 60 when it finishes.
     */
    Integer sec = 60;
    /**
     * One Handler owns the countdown callbacks, so onDestroy can clear them all in a single call.
     */
    final Handler handler = new Handler();

    /**
     * Reads "status", "data" and "message" from the "Response" object; all three must exist or
     * getString throws and the reply is only logged.
     */
    private BroadcastReceiver verifycode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistered on first delivery so each verify request is answered once;
            // verifycodeapi registers it again on the next tap.
            LocalBroadcastManager.getInstance(VerifyCode.this)
                    .unregisterReceiver(verifycode);
            hud.dismiss();
            String res = intent.getStringExtra("response");
            try {
                JSONObject jsonObject = new JSONObject(res);
                verifyStatus = jsonObject.getJSONObject("Response").getString("status");
                verifyData = jsonObject.getJSONObject("Response").getString("data");
                verifyMsg = jsonObject.getJSONObject("Response").getString("message");

                if (verifyStatus.equals("1")) {
                    Intent signUp = new Intent(VerifyCode.this, SignUpUsername.class);
                    signUp.putExtra("mobile",mobile);
                    signUp.putExtra("code",code.getText().toString());
                    startActivity(signUp);
                } else if (verifyStatus.equals("2")) {
                    Intent forgetPass = new Intent(VerifyCode.this, ForgetPass.class);
                    forgetPass.putExtra("mobile",mobile);
                    forgetPass.putExtra("code",code.getText().toString());
                    forgetPass.putExtra("username",verifyData);
                    startActivity(forgetPass);
                } else {
                    Alerter.create(VerifyCode.this)
                            .setTitle("توجه")
                            .setText(verifyMsg)
                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_notifications)
                            .setBackgroundColorRes(R.color.red)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The resend reply's content is not read; the receiver only removes itself so it is not left
     * registered.
     */
    private BroadcastReceiver rechecknumber = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(VerifyCode.this)
                    .unregisterReceiver(rechecknumber);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_verify_code);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        // getFonts must run before findingView because the click handlers use tfNormal and tfBold
        // for alerts.
        getFonts();
        findingView();
    }



    @Override
    protected void onDestroy() {
        // Stops pending replies and countdown ticks from touching views after the activity is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rechecknumber);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verifycode);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public void findingView() {
        header = findViewById(R.id.VerifyCode_Header);
        code = findViewById(R.id.VerifiyCode_input_code);
        nextBtn = findViewById(R.id.Verifycode_next);
        reSendCode = findViewById(R.id.VerifyCode_reSend_Code);
        code.setGravity(Gravity.CENTER);
        setTypeFaces();
        setActions();
    }
    public void setTypeFaces() {
        // Loads its own copy of the light font instead of using tfLight; the result is the same
        // font file.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        header.setTypeface(typeFace);
        code.setTypeface(typeFace);
        nextBtn.setTypeface(typeFace);
        reSendCode.setTypeface(typeFace);
    }
    public void setActions() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be exactly 6 characters long; "12345" or "1234567" both trigger
                // the alert, and no format check is made beyond length.
                if (code.length() != 6){
                    Alerter.create(VerifyCode.this)
                            .setTitle("توجه")
                            .setText("کد تایید را به درستی وارد کنید")
                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_notifications)
                            .setBackgroundColorRes(R.color.red)
                            .show();
                }
                 else {                    hud = KProgressHUD.create(VerifyCode.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    // The HUD is created before the request and dismissed in the verifycode
                    // receiver.
                    verifycodeapi();
                }
            }
        });
        reSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps during the countdown cannot trigger more
                // resend requests.
                reSendCode.setClickable(false);
                rechecknumber();
                final int delay = 1000;

                // Counts down once per second until the code can be re-sent
                handler.postDelayed(new Runnable(){
                    public void run(){
                        // Starting from 60, the first tick after one second shows 59; after 60
                        // ticks sec is 0, and the 61st tick resets it, so the link reopens about
                        // 61 seconds after the tap.
                        if (sec != 0){
                            sec = sec-1;
                            reSendCode.setText("ارسال کد مجدد :"+ sec +" ثانیه دیگر");
                            handler.postDelayed(this, delay);
                        }else {
                            sec = 60;
                            reSendCode.setText("ارسال دوباره کد تایید");
                            reSendCode.setClickable(true);
                            // Clears any callback still queued on the handler so the countdown
                            // stops cleanly.
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * Requests a new code. The mobile is encrypted with EasyAES first; if encryption throws, null
     * is put into the parameters. "isforget" is always sent as "YES".
     */
    public void rechecknumber() {
        String encrypted_mobile = null;
        try {
            encrypted_mobile = EasyAES.encryptString(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before the call so the broadcast on this action is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(rechecknumber,
                new IntentFilter("apiuser/CheckMobileNumber"));
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("mobile", encrypted_mobile);
        taskParams.put("isforget", "YES");
        taskParams.put("method", "apiuser/CheckMobileNumber");
        CallAPI.GetDataWithParam(taskParams, this, "apiuser/CheckMobileNumber");
    }

    /**
     * Unlike rechecknumber, this sends the mobile as received in the intent, without encryption,
     * together with the typed code.
     */
    public void verifycodeapi(){
        LocalBroadcastManager.getInstance(this).registerReceiver(verifycode,
                new IntentFilter("apiuser/VerifyCode"));
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("mobile", mobile);
        taskParams.put("code", code.getText().toString());
        taskParams.put("method", "apiuser/VerifyCode");
        CallAPI.GetDataWithParam(taskParams, this, "apiuser/VerifyCode");
    }
        /**
         * Loads the three weights of the IRAN Sans font from assets; tfNormal and tfBold style the
         * text and title of every alert on this screen.
         */
        public void getFonts(){
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
