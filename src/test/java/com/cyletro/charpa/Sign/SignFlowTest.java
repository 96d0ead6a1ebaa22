/*
 * Walks the sign-up, sign-in and password-reset screens against the stub server, chaining
 * activities by hand. next reads the intent that an activity last started, checks its target class
 * and builds that activity from it. mobileScreen types a number on a mobile check screen and waits
 * for the reply to start the next screen. Here that is VerifyCode for a new number and SignIn for
 * a registered one. Texts shown in banners or dialogs are found with shows, which searches the
 * window's view tree.
 */
package com.cyletro.charpa.Sign;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletro.charpa.Charpa;
import com.cyletro.charpa.LaunchActivity;
import com.cyletro.charpa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignFlowTest {

    @After
    public void tearDown() {
        stop();
    }

    /** Builds the activity that the given one started last, as the system would. */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        // Consumes the started intent, so a second call with no new start reads null and fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** True when a banner or dialog on the activity's window shows this text. */
    public static boolean shows(View v, String text) {
        // Searches the tree depth first, and any TextView counts; the match is exact, so extra
        // spaces or other text fail it.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static Activity mobileScreen(String mobile, Class<? extends Activity> cls, Activity from) throws Exception {
        Activity check = next(from, cls);
        type(check, R.id.CheckMobile_phone, mobile);
        check.findViewById(R.id.CheckMobile_btn).performClick();
        // The check screen starts the next one only after the server replies, so the test waits
        // for the start rather than for the click.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return check;
    }

    @Test
    public void newUserSignsUpThroughWalkthroughAndLandsOnCharpa() throws Exception {
        start();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Skipping the walkthrough leads straight to the mobile check screen.
        launch.findViewById(R.id.skipWalk).performClick();
        Activity verify = next(mobileScreen("09190000001", CheckMobileNumber.class, launch), VerifyCode.class);
        // Types a code certain to differ from the one the server sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        type(verify, R.id.VerifiyCode_input_code, "000000".equals(server.lastCode("09190000001")) ? "111111" : "000000");
        verify.findViewById(R.id.Verifycode_next).performClick();
        waitFor(() -> shows(verify.getWindow().getDecorView(), "کد تایید اشتباه است"));
        // A wrong code must start nothing.
        assertNull(shadowOf(verify).getNextStartedActivity());

        // lastCode reads the code the server recorded for this number.
        type(verify, R.id.VerifiyCode_input_code, server.lastCode("09190000001"));
        verify.findViewById(R.id.Verifycode_next).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity signUp = next(verify, SignUpUsername.class);
        type(signUp, R.id.SignUp_username, "مریم احمدی");
        type(signUp, R.id.SignUp_password, "secret1");
        type(signUp, R.id.SignUp_repassword, "secret1");
        signUp.findViewById(R.id.SignUp_signupbtn).performClick();
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        // The new account is stored under its mobile number with the chosen password.
        assertEquals("secret1", server.find("users", "mobile", "09190000001").getString("password"));

        // Sign-up returns to LaunchActivity, which then opens Charpa because the login is now
        // stored.
        Activity charpa = next(next(signUp, LaunchActivity.class), Charpa.class);
        // More than one row means the home list has loaded; the drawer header must then show the
        // new name.
        waitFor(() -> ((ListView) charpa.findViewById(R.id.home_listview)).getAdapter().getCount() > 1);
        waitFor(() -> text(charpa, R.id.nav_header_username).equals("مریم احمدی"));
    }

    static Activity signInScreen(String mobile) throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.skipWalk).performClick();
        Activity signIn = next(mobileScreen(mobile, CheckMobileNumber.class, launch), SignIn.class);
        // The sign-in screen carries the mobile number typed on the previous screen.
        assertEquals(mobile, text(signIn, R.id.SignIn_phone));
        return signIn;
    }

    static boolean logIn(Activity signIn, String password) throws Exception {
        type(signIn, R.id.SignIn_password, password);
        signIn.findViewById(R.id.SignIn_btn).performClick();
        // Waits for the sign-in button to become clickable again, which marks the reply as
        // handled.
        waitFor(() -> signIn.findViewById(R.id.SignIn_btn).isClickable());
        Intent started = shadowOf(signIn).getNextStartedActivity();
        // If nothing was started, the refusal banner must be showing.
        if (started == null) assertTrue(shows(signIn.getWindow().getDecorView(), "شماره موبایل یا رمز عبور اشتباه است"));
        // Success means LaunchActivity was started.
        return started != null && started.getComponent().getClassName().equals(LaunchActivity.class.getName());
    }

    @Test
    public void registeredUserSignsInAndAWrongPasswordIsRefused() throws Exception {
        start();
        Activity signIn = signInScreen("09351234567");
        // The header must include the registered user's name.
        assertTrue(text(signIn, R.id.SignIn_header).contains("سارا محمدی"));
        // The same sign-in screen is reused, so a failed try must leave it usable for the next
        // one.
        assertEquals(false, logIn(signIn, "wrong-pass"));
        assertEquals(true, logIn(signIn, "654321"));
        // UserID 2 is the stub account for this mobile number.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("UserID", ""));
    }

    @Test
    public void forgottenPasswordIsReplacedAndThenSignsIn() throws Exception {
        start();
        Activity signIn = signInScreen("09171234567");
        signIn.findViewById(R.id.forgetPasswordBtn).performClick();
        // Forgotten password leads to CheckMobileForget, where the number is typed again and a
        // code is sent, as in sign-up.
        Activity verify = next(mobileScreen("09171234567", CheckMobileForget.class, signIn), VerifyCode.class);
        type(verify, R.id.VerifiyCode_input_code, server.lastCode("09171234567"));
        verify.findViewById(R.id.Verifycode_next).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity forget = next(verify, ForgetPass.class);
        type(forget, R.id.ForgetPass_password, "newpass7");
        type(forget, R.id.ForgetPass_repassword, "newpass7");
        forget.findViewById(R.id.ForgetPass_requestBtn).performClick();
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        // Signs in on the original sign-in screen with the new password, which proves the reset
        // was stored.
        assertEquals(true, logIn(signIn, "newpass7"));
    }
}
