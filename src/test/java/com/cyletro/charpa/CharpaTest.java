/*
 * Drives the main Charpa activity in Robolectric against the stub server, logged in through
 * Backend.login. Each test builds the activity, acts on the bottom tabs or the drawer menu, and
 * then checks one of three things: the fragment in the container, the activity that was started,
 * or what the header shows. shown idles the main looper before it reads the container, because
 * fragment transactions run as posted work. waitFor covers replies that arrive from another
 * thread. tearDown stops the server after each test so the next one starts fresh.
 */
package com.cyletro.charpa;

import static com.cyletro.charpa.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.cyletro.charpa.Tabs.AddNew.AddNew;
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Articles.ArticlesList;
import com.cyletro.charpa.Tabs.Home.HeadGroup.HeadGroup;
import com.cyletro.charpa.Tabs.Home.Home;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.cyletro.charpa.Tabs.Hosts;
import com.cyletro.charpa.Tabs.NearMe.NearMe;
import com.cyletro.charpa.Tabs.Plays.Videos;
import com.cyletro.charpa.Tabs.Store.Store;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharpaTest {

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Idles first so that a pending fragment commit has run; without this, the container could
     * still hold the previous screen.
     */
    static Fragment shown(Charpa c) {
        shadowOf(Looper.getMainLooper()).idle();
        return c.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads the ad titles from the head-group list of the fragment now shown, using Hosts.titles
     * with NormalModel's title getter; the shown fragment must have a view containing that list.
     */
    static List<String> listed(Charpa c) {
        return Hosts.titles(shown(c).getView().findViewById(R.id.headgroup_listview), NormalModel.class, NormalModel::getTitle);
    }

    @Test
    public void eachTabAndDrawerEntryShowsItsScreen() throws Exception {
        login("2");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        assertTrue(shown(c) instanceof Home);
        BottomNavigationView tabs = c.findViewById(R.id.navigationView);
        // The two arrays are parallel: tab i must show tabScreens[i], and the last tab returns to
        // Home.
        int[] tabIds = {R.id.navigation_videos, R.id.navigation_article, R.id.navigation_store, R.id.navigation_add, R.id.navigation_charpa};
        Class<?>[] tabScreens = {Videos.class, ArticlesList.class, Store.class, AddNew.class, Home.class};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.setSelectedItemId(tabIds[i]);
            assertEquals(tabScreens[i], shown(c).getClass());
        }
        NavigationView drawer = c.findViewById(R.id.nav_view);
        int[] groups = {R.id.nav_ahli, R.id.nav_horse, R.id.nav_garden, R.id.nav_lost, R.id.nav_centers, R.id.nav_fori, R.id.nav_sellandbuy};
        // Each drawer group must open a HeadGroup whose CatID argument is the matching entry here;
        // for example, nav_garden gives "3" and nav_lost gives "lost".
        String[] catIds = {"1", "2", "3", "lost", "zoo", "urgent", "all"};
        for (int i = 0; i < groups.length; i++) {
            drawer.getMenu().performIdentifierAction(groups[i], 0);
            Fragment f = shown(c);
            assertTrue(f instanceof HeadGroup);
            assertEquals(catIds[i], f.getArguments().getString("CatID"));
        }
        // a category chosen while another shows lists its own ads
        drawer.getMenu().performIdentifierAction(R.id.nav_garden, 0);
        // Waits until the garden list holds exactly this one title from the stub data; choosing
        // nav_horse next must replace it with that category's single title rather than keep the
        // old list.
        waitFor(() -> listed(c).equals(asList("گل سانسوریا")));
        drawer.getMenu().performIdentifierAction(R.id.nav_horse, 0);
        waitFor(() -> listed(c).equals(asList("اسب عرب")));
        int[] entries = {R.id.nav_nearme, R.id.nav_articles, R.id.nav_store, R.id.nav_addFree};
        Class<?>[] entryScreens = {NearMe.class, ArticlesList.class, Store.class, AddNew.class};
        for (int i = 0; i < entries.length; i++) {
            drawer.getMenu().performIdentifierAction(entries[i], 0);
            assertEquals(entryScreens[i], shown(c).getClass());
        }
        // These entries do not swap the fragment; each starts ArticleDetail with its page name in
        // the type extra.
        for (String page : new String[]{"aboutus", "contactus", "terms"}) {
            drawer.getMenu().performIdentifierAction(page.equals("aboutus") ? R.id.nav_aboutus
                    : page.equals("contactus") ? R.id.nav_contactus : R.id.nav_terms, 0);
            // getNextStartedActivity consumes the intent, so each loop pass sees only the page
            // just chosen.
            Intent i = shadowOf(c).getNextStartedActivity();
            assertEquals(ArticleDetail.class.getName(), i.getComponent().getClassName());
            assertEquals(page, i.getStringExtra("type"));
        }
    }

    @Test
    public void backFromATabOrDrawerEntryShowsHomeAndBackOnHomeLeaves() throws Exception {
        login("2");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        ((NavigationView) c.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_store, 0);
        assertTrue(shown(c) instanceof Store);
        // Back from a screen opened in the drawer returns to Home instead of leaving the app.
        c.onBackPressed();
        assertTrue(shown(c) instanceof Home);
        ((BottomNavigationView) c.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_store);
        assertTrue(shown(c) instanceof Store);
        c.onBackPressed();
        assertTrue(shown(c) instanceof Home);
        // On Home, one more back must finish the activity and start the launcher's home intent.
        assertTrue(!c.isFinishing());
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertTrue(shadowOf(c).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeWithAnInvalidLoginSendsTheUserToCheckMobileNumber() throws Exception {
        login("2");
        // Overwrites the stored token so that the server rejects the login while isLoggedIn is
        // still YES.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Token", "expired").commit();
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        // The rejection comes in a background reply, so the test waits until some activity has
        // been started before reading it.
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(CheckMobileNumber.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // The rejected login must leave isLoggedIn cleared, so it reads back as the empty default.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("isLoggedIn", ""));
        // back on the main screen, the cart sends the signed-out user to sign in again
        c.findViewById(R.id.nav_header_myShoppingCart).performClick();
        // The shopping cart in the drawer header sees the cleared login and opens
        // CheckMobileNumber again.
        assertEquals(CheckMobileNumber.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedMainScreenTakesNoLaterNameUpdate() throws Exception {
        login("2");
        ActivityController<Charpa> first = Robolectric.buildActivity(Charpa.class).setup();
        Charpa old = first.get();
        // Waits until the first instance shows the user's full name as stored on the server.
        waitFor(() -> old.username.getText().toString().equals("سارا محمدی"));
        // Destroys the first activity before the name changes on the server, so any reply arriving
        // later must not reach it.
        first.pause().stop().destroy();
        // Editing the stub record makes the next profile reply carry the new name.
        server.find("users", "id", "2").put("fullname", "سارا احمدی");
        Charpa c = Robolectric.buildActivity(Charpa.class).setup().get();
        waitFor(() -> c.username.getText().toString().equals("سارا احمدی"));
        // The destroyed instance keeps the old name, which shows that the second reply reached
        // only the live activity.
        assertEquals("سارا محمدی", old.username.getText().toString());
    }
}
