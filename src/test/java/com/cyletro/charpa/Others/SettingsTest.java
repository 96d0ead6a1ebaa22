/*
 * Exercises the Settings activity, opened from MyDesk for user 1. Dialog fields and buttons are
 * reached through static members of SettingPop and ExitPop, so each test works on whichever dialog
 * was opened last. Changes are checked on the user record held by the stub server, which the
 * server updates in place.
 */
package com.cyletro.charpa.Others;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.LaunchActivity;
import com.cyletro.charpa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Settings settings;
    JSONObject user;

    /** Opens settings with my desk's setting button. */
    @Before
    public void setUp() throws Exception {
        MyDesk desk = MyDeskTest.open("1", 6);
        desk.findViewById(R.id.mydesk_setting).performClick();
        settings = Robolectric.buildActivity(Settings.class, shadowOf(desk).getNextStartedActivity()).setup().get();
        // Keeps a reference to the live server record; because the stub edits it in place, later
        // reads see the saved values.
        user = server.find("users", "id", "1");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void nameChangeReachesTheServer() throws Exception {
        settings.findViewById(R.id.settings_name).performClick();
        SettingPop.editTextOne.setText("رضا کریمی نژاد");
        SettingPop.okBtn.performClick();
        // The dialog closes only after the server accepts, so its closing marks the end of the
        // save.
        waitFor(() -> !SettingPop.dialog.isShowing());
        assertEquals("رضا کریمی نژاد", user.getString("fullname"));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        settings.findViewById(R.id.settings_password).performClick();
        SettingPop.editTextOne.setText("000000");
        SettingPop.editTextTwo.setText("abcdef");
        SettingPop.editTextThird.setText("abcdeg");
        SettingPop.okBtn.performClick();
        // A new password and repeat that differ are refused locally, with the error set on the
        // third field before any request is made.
        assertEquals("تکرار رمز عبور یکسان نیست", SettingPop.editTextThird.getError().toString());

        SettingPop.editTextThird.setText("abcdef");
        SettingPop.okBtn.performClick();
        // The new pair now matches, so the request is sent; the server rejects the wrong current
        // password, and the error lands on the first field.
        waitFor(() -> SettingPop.editTextOne.getError() != null);
        assertEquals("رمز عبور فعلی اشتباه است", SettingPop.editTextOne.getError().toString());
        // The stored password is unchanged after the refusal.
        assertEquals("123456", user.getString("password"));

        SettingPop.editTextOne.setText("123456");
        SettingPop.okBtn.performClick();
        waitFor(() -> !SettingPop.dialog.isShowing());
        // With the right current password the dialog closes and the server record holds the new
        // password.
        assertEquals("abcdef", user.getString("password"));
    }

    @Test
    public void cancelledLogOutLetsItsWindowGo() {
        settings.findViewById(R.id.settings_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idles so that the dialog window is attached before it is checked.
        assertTrue(ExitPop.dialog.getWindow().getDecorView().isAttachedToWindow());
        ExitPop.cancelBtn.performClick();
        // Cancel must dismiss the dialog so its window is detached, not merely hidden.
        assertFalse(ExitPop.dialog.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void logOutClearsTheLoginAndOpensLaunch() {
        settings.findViewById(R.id.settings_logout).performClick();
        ExitPop.okBtn.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // All three login keys must be removed, not just blanked.
        assertFalse(prefs.contains("isLoggedIn") || prefs.contains("UserID") || prefs.contains("Token"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly new task plus clear task, so launch starts a fresh task with
        // no screen left to go back to.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
