/*
 * Each of the three buttons opens a popup through static helpers, then overwrites the popup's ok
 * listener with this screen's action. Name and password changes validate the fields locally; send
 * then posts the request through CallAPI and registers Saved for that action. Saved handles one
 * reply and unregisters itself. Logging out clears the stored session keys and restarts the app at
 * LaunchActivity with a cleared task.
 */
package com.cyletro.charpa.Others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.LaunchActivity;
import com.cyletro.charpa.R;
import com.tapadoo.alerter.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Opened from MyDesk: change name, change password (SettingPop) and log out (ExitPop). */
public class Settings extends AppCompatActivity {

    Typeface tfNormal, tfBold;

    /** One reply of ChangeName or ChangePassword: success closes the popup, a refusal shows on its first field. */
    private final BroadcastReceiver Saved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes the receiver one-shot, matching the single registration in
            // send.
            LocalBroadcastManager.getInstance(Settings.this).unregisterReceiver(Saved);
            // The spinner and ok button are restored before parsing, so a reply that fails to
            // parse still leaves the popup usable.
            SettingPop.indicator.setVisibility(View.GONE);
            SettingPop.okBtn.setEnabled(true);
            try {
                JSONObject Response = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                if (Response.getString("status").equals("1")) {
                    SettingPop.hide();
                    Alerter.create(Settings.this).setTitle("توجه").setText("تغییرات ذخیره شد")
                            .setTextTypeface(tfNormal).setTitleTypeface(tfBold).setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_check).setBackgroundColorRes(R.color.green).show();
                } else {
                    // Any other status lands here, including the "500" reply CallAPI makes when
                    // the request fails; its message then shows under the first field.
                    SettingPop.editTextOne.setError(Response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setContentView(R.layout.activity_settings);
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");

        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView title = findViewById(R.id.navigatioBar2_title);
        title.setText("تنظیمات");
        title.setTypeface(tfBold);

        Button name = findViewById(R.id.settings_name);
        name.setTypeface(tfNormal);
        name.setOnClickListener(v -> {
            SettingPop.show(this, R.drawable.updateavatar, "تغییر نام", "نام و نام خانوادگی", "");
            SettingPop.okBtn.setOnClickListener(b -> {
                String text = SettingPop.editTextOne.getText().toString().trim();
                // The name is trimmed before the check, so "  Ali " counts as 3 letters and is
                // rejected.
                if (text.length() < 4) {
                    SettingPop.editTextOne.setError("نام باید حداقل ۴ حرف باشد");
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("name", text);
                send("apiuser/ChangeName", data);
            });
        });

        Button password = findViewById(R.id.settings_password);
        password.setTypeface(tfNormal);
        password.setOnClickListener(v -> {
            SettingPop.show(this, R.drawable.ic_check, "تغییر رمز عبور", "", "password");
            SettingPop.okBtn.setOnClickListener(b -> {
                String newPass = SettingPop.editTextTwo.getText().toString();
                // Length is checked before the repeat, so a short password reports only on the
                // new-password field. The old password is not checked here and goes to the server
                // as typed.
                if (newPass.length() < 6) {
                    SettingPop.editTextTwo.setError("رمز عبور باید حداقل ۶ حرف باشد");
                } else if (!newPass.equals(SettingPop.editTextThird.getText().toString())) {
                    SettingPop.editTextThird.setError("تکرار رمز عبور یکسان نیست");
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("oldpassword", SettingPop.editTextOne.getText().toString());
                    data.put("password", newPass);
                    send("apiuser/ChangePassword", data);
                }
            });
        });

        Button logout = findViewById(R.id.settings_logout);
        logout.setTypeface(tfNormal);
        logout.setOnClickListener(v -> {
            ExitPop.show(this);
            // ExitPop's ok listener is replaced, so this one dismisses the dialog itself.
            ExitPop.okBtn.setOnClickListener(b -> {
                ExitPop.dialog.dismiss();
                // Removing isLoggedIn sends LaunchActivity to the walkthrough. Without UserID and
                // Token, later CallAPI requests carry no credentials.
                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("isLoggedIn").remove("UserID")
                        .remove("Token").remove("username").remove("avatar").apply();
                Intent launch = new Intent(this, LaunchActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity of the task, so back cannot return
                // to a logged-in screen.
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
                finish();
            });
        });
    }

    void send(String action, Map<String, String> data) {
        // Disabling ok blocks a second send while a reply is pending; Saved turns it back on.
        SettingPop.indicator.setVisibility(View.VISIBLE);
        SettingPop.okBtn.setEnabled(false);
        data.put("method", action);
        // The receiver is registered before the request starts, so the reply broadcast cannot
        // arrive with no listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(Saved, new IntentFilter(action));
        CallAPI.GetDataWithParam(data, this, action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered does nothing, so this only matters when
        // a reply is still pending at close.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Saved);
    }
}
