/*
 * Lets a user set a new password after a verification step, then logs them in with the result.
 * onCreate takes the mobile number, code and optional username from intent extras, and findingView
 * wires the views, fonts and button listener. A click validates the two password fields, shows a
 * spinner and calls ForgotPassword, which registers the forgetpassword receiver and sends the
 * request through CallAPI. The receiver unregisters itself and re-enables the button. On status
 * "1" it stores the decrypted user id and token in default shared preferences and restarts at
 * LaunchActivity in a fresh task; otherwise it shows the server message.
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
import android.preference.PreferenceManager;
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
import com.cyletro.charpa.LaunchActivity;
import com.cyletro.charpa.R;
import com.tapadoo.alerter.Alerter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPass extends AppCompatActivity {
    EditText password, repassword, email;
    Button nextBtn, okBtn;
    TextView header, headerDialog, descDialog;
    Typeface tfLight, tfNormal, tfBold;
    Dialog dialog = null;
    String username, mobile, code, Forgetpassstatus, Forgetpassmsg;
    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21: API 23 and up use the theme-aware getColor
        // overload, API 21 and 22 use the older one, and below 21 the status bar keeps its default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_forget_pass);
        // Extras are read before findingView because the header text depends on username; a
        // missing mobile or code extra leaves the field null, and it then goes into the request
        // map as null.
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        username = intent.getStringExtra("username");
        // Fonts must load before findingView, since setTypeFaces applies tfNormal to every view it
        // sets up.
        getFonts();
        findingView();
    }


    public void findingView() {

        header = findViewById(R.id.ForgetPass_header);
        password = findViewById(R.id.ForgetPass_password);
        repassword = findViewById(R.id.ForgetPass_repassword);
        nextBtn = findViewById(R.id.ForgetPass_requestBtn);

        // With a null or empty username the header keeps the text from the layout.
        if (username != null && !username.isEmpty())
            header.setText("کاربر گرامی " + username + " " + "لطفا رمز عبور جدید خود را وارد کنید");
        setTypeFaces();
        setActions();
    }

    public void setTypeFaces() {
        header.setTypeface(tfNormal);
        password.setTypeface(tfNormal);
        repassword.setTypeface(tfNormal);
        nextBtn.setTypeface(tfNormal);
    }

    public void setActions() {


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length counts chars, so five characters are rejected and six pass; only the
                // first field is length-checked, and the second then has to match it exactly.
                if (password.getText().toString().length() < 6) {
                    Alerter.create(ForgetPass.this)
                            .setTitle("توجه")
                            .setText("رمز عبور باید بیش از ۶ کاراکتر داشته باشد")
                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_notifications)
                            .setBackgroundColorRes(R.color.red)
                            .show();
                } else {
                    if (!password.getText().toString().equals(repassword.getText().toString())) {
                        Alerter.create(ForgetPass.this)
                                .setTitle("توجه")
                                .setText("رمز عبور جدید و تکرار آن باهم برابر نیستند!")
                                .setTextTypeface(tfNormal)
                                .setTitleTypeface(tfBold)
                                .setContentGravity(Gravity.RIGHT)
                                .setIcon(R.drawable.ic_notifications)
                                .setBackgroundColorRes(R.color.red)
                                .show();
                    } else {
                        // The button stays unclickable until the receiver runs, even if the user
                        // cancels the spinner, so a second request cannot start from this button
                        // while one is pending.
                        nextBtn.setClickable(false);
                        hud = KProgressHUD.create(ForgetPass.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setCancellable(true)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f)
                                .show();
                        ForgotPassword();
                    }
                }
            }
        });
    }

    public void ForgotPassword() {
        // Registered once per request and removed again in onReceive, so each request gets one
        // callback; the filter action is the same string passed to CallAPI.GetDataWithParam below.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                forgetpassword, new IntentFilter("apiuser/ForgetPassword"));
        // The password goes in as typed, alongside the mobile and code from the intent, a fixed
        // device tag and a method entry that repeats the action string.
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("mobile", mobile);
        taskParams.put("code", code);
        taskParams.put("device", "Android");
        taskParams.put("password", password.getText().toString());
        taskParams.put("method", "apiuser/ForgetPassword");

        CallAPI.GetDataWithParam(taskParams, ForgetPass.this, "apiuser/ForgetPassword");

    }


    private BroadcastReceiver forgetpassword = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means a later broadcast with the same action is ignored until
            // the next valid click registers the receiver again.
            LocalBroadcastManager.getInstance(ForgetPass.this)
                    .unregisterReceiver(ForgetPass.this.forgetpassword);
            // hud is set in the click handler just before ForgotPassword registers this receiver,
            // so it exists by the time a reply arrives.
            hud.dismiss();
            nextBtn.setClickable(true);
            String response = intent.getStringExtra("response");
            try {
                // Expected shape is {"Response": {"status", "message", "data": {"userid",
                // "token"}}}; getString turns a numeric status 1 into "1", so both forms pass the
                // check below. A malformed body or missing key throws JSONException, which only
                // prints a stack trace, and the button has already been re-enabled above.
                JSONObject result = new JSONObject(response);
                Forgetpassstatus = result.getJSONObject("Response").getString("status");
                Forgetpassmsg = result.getJSONObject("Response").getString("message");
                if (Forgetpassstatus.equals("1")) {
                    JSONObject Data = result.getJSONObject("Response").getJSONObject("data");
                    String UserID = Data.getString("userid");
                    String Token = Data.getString("token");
                    try {
                        // If a decryption throws, the values keep the form they had at that point
                        // and are still stored below.
                        UserID = EasyAES.decryptString(UserID);
                        Token = EasyAES.decryptString(Token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each key is written with its own apply, with isLoggedIn first, then UserID,
                    // then Token.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit().putString("isLoggedIn", "YES").apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit().putString("UserID", UserID).apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit().putString("Token", Token).apply();
                    Intent i = new Intent(ForgetPass.this, LaunchActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the
                    // current task, so Back from LaunchActivity does not lead into the reset flow.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    // The message from the response is shown as the alert text.
                    Alerter.create(ForgetPass.this)
                            .setTitle("توجه")
                            .setText(Forgetpassmsg)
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

    protected void onDestroy() {
        // Covers a request still pending when the activity is destroyed; if onReceive already
        // removed the receiver, there is nothing left to remove.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(forgetpassword);
        super.onDestroy();
    }

    /**
     * Loads three typefaces from assets on every onCreate; tfBold serves alert titles and tfNormal
     * serves the views and alert text.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
