/*
 * Final sign-up step: takes the mobile number and verification code handed over by the previous
 * screen, checks a username and matching password, and sends all four to the apiuser/Register
 * endpoint through CallAPI. The reply comes back as a local broadcast on that same action string,
 * which the signupuser receiver handles. On success it stores a logged-in flag, user id and token
 * in the default shared preferences and opens LaunchActivity; otherwise it shows the server's
 * message in a one-button dialog.
 */
package com.cyletro.charpa.Sign;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.EasyAES;
import com.cyletro.charpa.HelperClasses.PopUp;
import com.cyletro.charpa.LaunchActivity;
import com.cyletro.charpa.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpUsername extends AppCompatActivity {
    TextView header;
    EditText username, password, repassword;
    Button nextBtn;
    Typeface tfLight, tfNormal, tfBold;
    String mobile;
    Boolean hasAvatar = false;
    ImageView avatar;
    Dialog updateAvatarDialog;
    Bitmap bitmap;
    File selectedImage;


    /**
     * Expects a "response" extra holding JSON shaped as
     * {"Response":{"status","message","data":{"userid","token"}}}; status "1" means the account
     * was created.
     */
    private BroadcastReceiver signupuser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means one reply is handled per request; signupusername registers
            // the receiver again on the next attempt.
            LocalBroadcastManager.getInstance(SignUpUsername.this).unregisterReceiver(signupuser);
            hud.dismiss();
            // The button is re-enabled before parsing, so a malformed reply or an error status
            // still lets the user try again.
            nextBtn.setClickable(true);

            String res = intent.getStringExtra("response");
            try {
                JSONObject jsonObject = new JSONObject(res);

                Signupstatus = jsonObject.getJSONObject("Response").getString("status");
                Signupmsg = jsonObject.getJSONObject("Response").getString("message");

                // Status is compared as a string, so only the exact text "1" counts as success.
                if (Signupstatus.equals("1")) {
                    JSONObject data = jsonObject.getJSONObject("Response").getJSONObject("data");
                    String user_id = data.getString("userid");
                    String token = data.getString("token");
                    try {
                        // If decryption throws, any value not yet decrypted is stored exactly as
                        // the server sent it.
                        user_id = EasyAES.decryptString(user_id);
                        token = EasyAES.decryptString(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Three separate asynchronous writes to the same default preferences; they are
                    // queued before LaunchActivity is started.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("isLoggedIn", "YES")
                            .apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("UserID", user_id)
                            .apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("Token", token)
                            .apply();

                    startActivity(new Intent(SignUpUsername.this, LaunchActivity.class));
                }
                else {
                    PopUp.showOneBtnDialog(Signupmsg, SignUpUsername.this, "باشه");
                }

            } catch (JSONException e) {
                // A JSON error is only printed; the progress HUD is already dismissed and the
                // button restored above.
                e.printStackTrace();
            }
        }
    };
    KProgressHUD hud;
    String Signupmsg, Signupstatus;
    String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop on; Marshmallow and later use the theme-aware
        // getColor overload, and older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_sign_up_username);

        Intent intent = getIntent();
        // Both extras come from VerifyCode and are sent unchanged to the register call.
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        // Fonts must be loaded before findingView, which applies tfLight to the views.
        getFonts();
        findingView();
    }


    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
    public void findingView(){
        header = findViewById(R.id.Sign_up_Header);
        username = findViewById(R.id.SignUp_username);
        password = findViewById(R.id.SignUp_password);
        repassword = findViewById(R.id.SignUp_repassword);
        nextBtn = findViewById(R.id.SignUp_signupbtn);
        header.setTypeface(tfLight);
        username.setTypeface(tfLight);
        password.setTypeface(tfLight);
        nextBtn.setTypeface(tfLight);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown: a 3-character username
                // like "abc" is rejected, "abcd" passes; a 5-character password is rejected;
                // otherwise the password and repeat must match exactly.
                if (username.getText().toString().length() < 4){
                    PopUp.showOneBtnDialog("نام کاربری کوتاه است!",SignUpUsername.this,"باشه");
                } else if (password.getText().toString().length() < 6){
                    PopUp.showOneBtnDialog("رمز عبور کوتاه است!",SignUpUsername.this,"باشه");
                } else if (!password.getText().toString().equals(repassword.getText().toString())){
                    PopUp.showOneBtnDialog("عدم تطابق پسورد های وارد شده!",SignUpUsername.this,"باشه");
                } else {
                    // Disabling the button while the request is in flight stops a second tap from
                    // sending a duplicate registration.
                    nextBtn.setClickable(false);
                    hud = KProgressHUD.create(SignUpUsername.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    signupusername();
                }
            }
        });
    }


    /**
     * Registers the receiver before starting the request so the broadcast cannot arrive unheard;
     * CallAPI is given the same action string the filter listens for.
     */
    public void signupusername(){
        LocalBroadcastManager.getInstance(this).registerReceiver(signupuser ,
                new IntentFilter("apiuser/Register"));
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("mobile", mobile);
        taskParams.put("code", code);
        taskParams.put("name", username.getText().toString());
        taskParams.put("password", password.getText().toString());
        taskParams.put("method", "apiuser/Register");
        CallAPI.GetDataWithParam(taskParams, this, "apiuser/Register");
    }


    @Override
    protected void onDestroy() {
        // Covers the case where the screen closes before a reply arrives, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signupuser);
        super.onDestroy();
    }
}
