package com.cyletro.charpa;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.Walkthrough.Walktrough;

/**
 * The launcher: a logged-in user (pref isLoggedIn "YES") goes to Charpa, anyone else sees the
 * walkthrough. The sign screens start it again after a sign-in or sign-up.
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "YES" counts. A missing pref reads as "" and shows the
        // walkthrough. Logging out in Settings removes the pref.
        if ("YES".equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("isLoggedIn", ""))) {
            Intent charpa = new Intent(this, Charpa.class);
            // Clearing the task means Back from Charpa does not return to this screen.
            charpa.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(charpa);
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        // After a recreation the fragment manager restores the walkthrough. Adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerWalk, new Walktrough()).commit();
        }
    }
}
