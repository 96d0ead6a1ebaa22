package com.cyletro.charpa.Tabs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyletro.charpa.R;

import org.robolectric.Robolectric;

/** Test support: shows a tab fragment as Charpa does, in the container of activity_charpa. */
public class Hosts {
    public static AppCompatActivity show(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setContentView(R.layout.activity_charpa);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
        return a;
    }
}
