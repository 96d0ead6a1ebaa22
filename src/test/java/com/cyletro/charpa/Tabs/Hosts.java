package com.cyletro.charpa.Tabs;

import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyletro.charpa.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Test support: shows a tab fragment as Charpa does, in the container of activity_charpa. */
public class Hosts {
    /**
     * A plain AppCompatActivity given activity_charpa offers the fragment the same container;
     * commitNow makes its views exist before returning.
     */
    public static AppCompatActivity show(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setContentView(R.layout.activity_charpa);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
        return a;
    }

    /** The titles of the list's rows of this model type, headers and footers left out. */
    public static <T> List<String> titles(AdapterView<?> list, Class<T> type, Function<T, String> title) {
        // Items are checked by class, so header and footer items of other types are skipped, and
        // only matches are cast.
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (type.isInstance(list.getAdapter().getItem(i))) t.add(title.apply(type.cast(list.getAdapter().getItem(i))));
        return t;
    }
}
