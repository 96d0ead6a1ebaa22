/*
 * Signs a user in with a mobile number and password, then stores the session and opens
 * LaunchActivity. onCreate reads an optional mobile and username from the intent and loads fonts,
 * and findingView prefills the form when both are present and wires the buttons. A click on
 * nextBtn checks the mobile and password lengths, shows a spinner and calls Login, which registers
 * the signin receiver and sends the request through CallAPI. The receiver unregisters itself and
 * re-enables the button. On status "1" it stores the decrypted user id and token in default shared
 * preferences; otherwise it shows the server message.
 */
package com.cyletro.charpa.Sign;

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

public class SignIn extends AppCompatActivity {
    EditText mobile, password;
    TextView header, forgetPasswordBtn;
    Button nextBtn;
    Typeface tfLight, tfNormal, tfBold;
    String givenMobile, username, loginStatus, loginMsg;
    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; API 23 and up pass the theme to getColor, API
        // 21 and 22 use the older overload, and earlier versions skip coloring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_sign_in);
        // Both extras may be absent; they are read before findingView because it uses them to
        // prefill the header and mobile field.
        Intent intent = getIntent();
        givenMobile = intent.getStringExtra("mobile");
        username = intent.getStringExtra("username");
        // getFonts has to run before findingView, which applies tfNormal to every view through
        // setTypeFaces.
        getFonts();
        findingView();
    }


    public void findingView() {

        header = findViewById(R.id.SignIn_header);
        mobile = findViewById(R.id.SignIn_phone);
        password = findViewById(R.id.SignIn_password);
        nextBtn = findViewById(R.id.SignIn_btn);
        forgetPasswordBtn = findViewById(R.id.forgetPasswordBtn);
        // Prefill happens only when both extras are non-null and non-empty; if either is missing,
        // the layout's header text and an empty mobile field remain.
        if (givenMobile != null && username != null) {
            if (!givenMobile.isEmpty() && !username.isEmpty()) {
                header.setText("کاربر گرامی " + username + " " + "شماره شما در سیستم موجود است لطفا ورود کنید");
                mobile.setText(String.valueOf(givenMobile));
            }
        }

        setTypeFaces();
        setActions();
    }


    public void setTypeFaces() {

        header.setTypeface(tfNormal);
        mobile.setTypeface(tfNormal);
        password.setTypeface(tfNormal);
        forgetPasswordBtn.setTypeface(tfNormal);
        nextBtn.setTypeface(tfNormal);
    }

    public void setActions() {

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile field must be exactly 11 characters long, so 10 or 12 characters stop
                // here; only the length is checked, not the characters.
                if (mobile.getText().toString().length() != 11) {
                    Alerter.create(SignIn.this)
                            .setTitle("توجه")
                            .setText("شماره همراه را به درستی وارد کنید")
                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_notifications)
                            .setBackgroundColorRes(R.color.red)
                            .show();
                } else {
                    // The password needs at least six characters, so a five-character entry is
                    // rejected and six passes.
                    if (password.getText().toString().length() < 6) {
                        Alerter.create(SignIn.this)
                                .setTitle("توجه")
                                .setText("رمز عبور بیش از ۵ حرف دارد!")
                                .setTextTypeface(tfNormal)
                                .setTitleTypeface(tfBold)
                                .setContentGravity(Gravity.RIGHT)
                                .setIcon(R.drawable.ic_notifications)
                                .setBackgroundColorRes(R.color.red)
                                .show();
                    } else {
                        // Clickability comes back only in the receiver, so cancelling the
                        // cancellable spinner still leaves the button disabled until a reply
                        // arrives.
                        nextBtn.setClickable(false);
                        hud = KProgressHUD.create(SignIn.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setCancellable(true)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f)
                                .show();
                        Login();
                    }
                }
            }
        });

        // Opens CheckMobileForget on top of this screen without finishing it.
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignIn.this, CheckMobileForget.class));
            }
        });
    }


    private BroadcastReceiver signin = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removed on first delivery, so each Login call handles one reply; the next valid
            // click registers the receiver again.
            LocalBroadcastManager.getInstance(SignIn.this)
                    .unregisterReceiver(SignIn.this.signin);
            // hud is created in the click handler right before Login registers this receiver, so
            // it is set when a reply comes in.
            hud.dismiss();
            nextBtn.setClickable(true);
            String response = intent.getStringExtra("response");
            try {
                // Expected shape is {"Response": {"status", "message", "data": {"userid",
                // "token"}}}; getString turns a numeric status 1 into "1", so both forms match
                // below. A malformed body or missing key throws JSONException and only prints a
                // stack trace, with the button already re-enabled.
                JSONObject result = new JSONObject(response);
                loginStatus = result.getJSONObject("Response").getString("status");
                loginMsg = result.getJSONObject("Response").getString("message");
                if (loginStatus.equals("1")) {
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

                    // No intent flags are set and this activity is not finished here, unlike the
                    // success path of the password reset.
                    startActivity(new Intent(SignIn.this, LaunchActivity.class));
                } else {
                    Alerter.create(SignIn.this)
                            .setTitle("توجه")
                            .setText(loginMsg)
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

    public void Login() {
        // Registered before CallAPI is invoked with the same action string, so the receiver is
        // already in place for the reply.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                signin, new IntentFilter("apiuser/Login"));

        Map<String, String> taskParams = new HashMap<>();
        String mob = mobile.getText().toString();
        String pass = password.getText().toString();
        // The encrypted results are not used; the plain values are sent.
        try {
            EasyAES.encryptString(mob);
            EasyAES.encryptString(pass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides the typed mobile and password, the map carries a fixed device tag and a method
        // entry that repeats the action string.
        taskParams.put("mobile", mob);
        taskParams.put("password", pass);
        taskParams.put("device", "Android");
        taskParams.put("method", "apiuser/Login");
        CallAPI.GetDataWithParam(taskParams, SignIn.this, "apiuser/Login");

    }

    protected void onDestroy() {
        // Covers a request still pending at destroy time; if onReceive already removed the
        // receiver, there is nothing left to remove.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(signin);
        super.onDestroy();
    }

    /**
     * Loads three typefaces from assets on every onCreate; tfBold is used for alert titles and
     * tfNormal for the views and alert text.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
}
