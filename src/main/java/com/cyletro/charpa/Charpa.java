/*
 * Runs the app's main screen, where a navigation drawer, the drawer header's buttons and a bottom
 * navigation bar either swap fragments into one container or start other activities. The bottom
 * bar's fragments are created once as fields and reused on every switch, while the drawer's
 * category entries build a new HeadGroup with CatID and SubcatID arguments each time. A shared
 * isHome flag records whether home is showing, and onBackPressed reads it to choose between
 * returning to home and leaving for the launcher. Two local broadcast receivers are registered in
 * onCreate and unregistered in onDestroy; one refreshes the header's name and avatar, and the
 * other clears isHome.
 */
package com.cyletro.charpa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.Others.MyDesk;
import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.cyletro.charpa.Tabs.AddNew.AddNew;
import com.cyletro.charpa.Tabs.Articles.ArticleDetail;
import com.cyletro.charpa.Tabs.Articles.ArticlesList;
import com.cyletro.charpa.Tabs.Home.HeadGroup.HeadGroup;
import com.cyletro.charpa.Tabs.Home.Home;
import com.cyletro.charpa.Tabs.NearMe.NearMe;
import com.cyletro.charpa.Tabs.Plays.Videos;
import com.cyletro.charpa.Tabs.Store.Store;

public class Charpa extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    TextView title;
    Toolbar toolbar;
    /**
     * Each tab fragment is built once with the activity and passed to every replace call, so the
     * same object comes back each time its tab is chosen. The drawer's articles, store, near-me
     * and add entries reuse these instances too.
     */
    Videos video = new Videos();
    ArticlesList articles = new ArticlesList();
    Home home = new Home();
    Store store = new Store();
    AddNew addnew = new AddNew();
    NearMe nearme = new NearMe();

    /**
     * Set in onCreate from the drawer header. The updateUsernameAndAvatar receiver fills them
     * later.
     */
    RoundedImageView nav_header_avatar;
    TextView username;
    BottomNavigationView bottomNavigationView;
    /**
     * Set true by the bottom bar's charpa branch and by onBackPressed when it puts home back in
     * the container. Set false by other bottom tabs, by the near-me, articles, store and add
     * drawer entries, and by the goHomeCharpa broadcast.
     */
    Boolean isHome = false; //dont quit app if we not in home tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs look their views up through the activity, so a replaced fragment's view must be
        // gone before the new fragment's view is created.
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);

        // On M and newer the color is resolved against the current theme with the two-argument
        // getColor. On Lollipop and Lollipop MR1 the older one-argument form is used. Below
        // Lollipop the status bar color is not set, because setStatusBarColor only exists from API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_charpa);

        // This must run before any setTypeface call below, because tfLight, tfNormal and tfBold
        // stay null until getFonts loads them from assets.
        getFonts();

        //show login or profile
        LocalBroadcastManager.getInstance(this).registerReceiver(updateUsernameAndAvatar, new IntentFilter("updateUsernameAndAvatar"));

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //charpa version name in nav drawer
        final TextView charpa_version = navigationView.findViewById(R.id.charpa_version);
        charpa_version.setTypeface(tfLight);
        // The text is a Persian label followed by versionName after
        // PersianNumber.replacePersianNumbers. If the package lookup throws, the stack trace is
        // printed and the TextView keeps its text from the layout.
        try {
            charpa_version.setText("نسخه ی " + PersianNumber.replacePersianNumbers(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The avatar, username and both buttons live in header view 0 of the NavigationView. They
        // are found through the header, not through the activity.
        final View header = navigationView.getHeaderView(0);
        nav_header_avatar = header.findViewById(R.id.nav_header_avatar);
        // The RoundedImageView crops the avatar to an oval instead of using fixed corner radii.
        nav_header_avatar.setOval(true);

        username = header.findViewById(R.id.nav_header_username);
        username.setTypeface(tfBold);

        final Button mydesk = header.findViewById(R.id.nav_header_mydesk);
        // getDrawableWithRadius takes a color resource id, not a color value. It builds a new
        // rounded background for each button.
        mydesk.setBackground(getDrawableWithRadius(R.color.charpaborder));
        mydesk.setTypeface(tfNormal);
        mydesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Charpa.this, MyDesk.class));
            }
        });

        //my cart redirect
        final Button mycart = header.findViewById(R.id.nav_header_myShoppingCart);
        mycart.setTypeface(tfNormal);
        mycart.setBackground(getDrawableWithRadius(R.color.charpabtngreen));
        mycart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values come from the default shared preferences and default to an
                // empty string. The Token may be empty; it is then simply left off the end of the
                // payload.
                String userID = PreferenceManager.getDefaultSharedPreferences(Charpa.this).getString("UserID", "");
                String payToken = PreferenceManager.getDefaultSharedPreferences(Charpa.this).getString("Token", "");
                String AppKey = PreferenceManager.getDefaultSharedPreferences(Charpa.this).getString("AppKey", "");


                // UserID and AppKey must hold decimal integers here. Until both are stored the
                // user is sent to sign in, as Home does for a login that is no longer valid.
                // For UserID 10 the value is (10 + 2382) * 7 = 16744.
                if (userID.isEmpty() || AppKey.isEmpty()) {
                    startActivity(new Intent(Charpa.this, CheckMobileNumber.class));
                    return;
                }
                int x = ((Integer.valueOf(userID) + 2382) * 7);
                String m30sh3mi = "m30sh3mi";
                // This is integer division, so the fraction is dropped. For UserID 10 and AppKey
                // 25, (25 + 10) / 7 = 5; AppKey 26 gives 36 / 7, which is also 5.
                int x1 = ((Integer.valueOf(AppKey)+Integer.valueOf(userID))) / 7;
                String m71sm11 = "md71sm";

                // With UserID 10, AppKey 25 and Token "ab", the payload is "16744" + "m30sh3mi" +
                // "5" + "md71sm" + "ab", giving "16744m30sh3mi5md71smab".
                String payload = x + m30sh3mi + x1 + m71sm11 + payToken;

                // The whole payload is reversed character by character. The example above becomes
                // "bams17dm5im3hs03m44761", which is added to the query string as is, with no URL
                // encoding.
                StringBuffer reversed = new StringBuffer(payload);
                reversed.reverse();
                String url = "https://shop.example/?r=ShoppingCart&paytoken=" +reversed;
                // ACTION_VIEW with an https Uri hands the cart page to whichever app handles web
                // links on the device.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        //bottom menu
        bottomNavigationView = findViewById(R.id.navigationView);
        // The listener is attached before setSelectedItemId so that selecting the charpa item runs
        // it. That puts home in the container and sets isHome to true, which makes it the starting
        // screen.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bottomNavigationView.setSelectedItemId(R.id.navigation_charpa); //open charpa initial

        // The bottom bar's views are walked recursively, and every TextView inside gets the light
        // font.
        persian_iran_font(getApplicationContext(), bottomNavigationView);

        //set nav items font
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navView = findViewById(R.id.nav_view);
        // Each listed drawer entry is redrawn with the normal font at 80% of its size. Menu items
        // not passed to applyFont keep the theme's font and size.
        applyFont(navView.getMenu().findItem(R.id.nav_ahli), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_horse), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_garden), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_lost), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_centers), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_nearme), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_articles), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_fori), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_sellandbuy), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_store), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_addFree), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_aboutus), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_contactus), tfNormal);
        applyFont(navView.getMenu().findItem(R.id.nav_terms), tfNormal);
        MenuItem applications = navView.getMenu().findItem(R.id.nav_ahli);

        //open sub page and not pressBack MainActivity quit
        LocalBroadcastManager.getInstance(this).registerReceiver(goHomeCharpa, new IntentFilter("goHomeCharpa"));
    }

    public void getFonts() {
        tfLight  = Typeface.createFromAsset(getAssets(),  "fonts/IRANSLW.ttf");
        tfNormal   = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold   = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }

    /**
     * All three are null until getFonts runs. They are shared by the header views, the version
     * label and the drawer titles.
     */
    Typeface tfLight, tfNormal, tfBold;


    @Override
    protected void onPause() {
        super.onPause();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            FragmentManager manager = getSupportFragmentManager();

            // Turns checking back on, because the near-me drawer entry switches it off. The
            // exclusive flag lets only one bottom item show as checked at a time.
            bottomNavigationView.getMenu().setGroupCheckable(0, true, true);

            // Cleared first so that only the charpa branch leaves it true.
            isHome = false; //dont quit app if we not in home tab

            // Each branch replaces whatever the container holds with the reused field instance,
            // using commit. Returning true shows the tapped item as selected.
            if ((item.getItemId() == R.id.navigation_videos)) {
                manager.beginTransaction().replace(R.id.container, video).commit();
                return true;
            } else if ((item.getItemId() == R.id.navigation_article)) {
                manager.beginTransaction().replace(R.id.container, articles).commit();
                return true;
            } else if ((item.getItemId() == R.id.navigation_charpa)) {
                isHome = true;
                manager.beginTransaction().replace(R.id.container, home).commit();
                return true;
            } else if ((item.getItemId() == R.id.navigation_store)) {
                manager.beginTransaction().replace(R.id.container, store).commit();
                return true;
            } else if ((item.getItemId() == R.id.navigation_add)) {
                manager.beginTransaction().replace(R.id.container, addnew).commit();
                return true;
            }
            // For any id not listed, false leaves the bottom bar's selection and the container
            // unchanged.
            return false;
        }
    };

    //set iran_font for bottom menu
    public static void persian_iran_font(Context context, View v) {
        try {
            // The walk is depth first: a ViewGroup passes each child back into this method, and
            // only TextView leaves get the font. Any other view is left as it is, and each
            // TextView gets a new Typeface loaded from the asset.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    persian_iran_font(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSLW.ttf"));
            }
        } catch (Exception e) {
        }
    }

    //go to home charpa from sub page
    private BroadcastReceiver goHomeCharpa = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The drawer's category entries send this broadcast when they open a HeadGroup. Back
            // then brings home back instead of leaving the app. LocalBroadcastManager delivers it
            // later on the main thread, after the drawer handler has returned.
            isHome = false; //dont quit app if we not in home tab
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in onCreate, so the process-wide LocalBroadcastManager
        // no longer holds references to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(goHomeCharpa);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateUsernameAndAvatar);
    }

    //update username and avatar in nav header
    private BroadcastReceiver updateUsernameAndAvatar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The sender supplies both extras. Every "./" in the avatar path is replaced with "/"
            // before the path is added to the site's base URL. The updateavatar drawable shows
            // while the image loads and again if loading fails.
            String newUsername = intent.getStringExtra("username");
            String avatar = intent.getStringExtra("avatar");

            username.setText(newUsername);

            Glide.with(context)
                    .load("https://shop.example/" + avatar.replace("./", "/"))
                    .apply(RequestOptions.placeholderOf(R.drawable.updateavatar).error(R.drawable.updateavatar))
                    .into(nav_header_avatar);
        }
    };

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press and only closes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // On home, super.onBackPressed finishes the activity, and the launcher's home screen
            // is then started in a new task.
            if(isHome){
                super.onBackPressed();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{

                // Away from home, back brings home back instead of leaving.
                // commitAllowingStateLoss avoids an exception if the activity state was already
                // saved.
                isHome = true;
                getSupportFragmentManager().beginTransaction().replace(R.id.container, home).commitAllowingStateLoss();

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.charpa, menu);
        // Shows dividers between the menu groups defined in the charpa menu resource.
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but has no action. Any other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The checks are separate ifs rather than else-ifs, but each id matches at most one of
        // them.
        int id = item.getItemId();
        //go to headgroup with commit
        if (id == R.id.nav_ahli) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "1");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        if (id == R.id.nav_horse) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "2");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        if (id == R.id.nav_garden) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "3");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        if (id == R.id.nav_lost) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "lost");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        if (id == R.id.nav_centers) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "zoo");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        //go to near me and uncheck the bottom menu
        if (id == R.id.nav_nearme) {
            // Near-me has no bottom tab, so checking is switched off to show no tab as selected.
            // The bottom listener turns it back on.
            bottomNavigationView.getMenu().setGroupCheckable(0, false, true);
            bottomNavigationView.refreshDrawableState();
            isHome = false; //dont quit app if we not in home tab
            getSupportFragmentManager().beginTransaction().replace(R.id.container, nearme).commitAllowingStateLoss();
        }

        // These drawer entries reuse the same fragment instances as the bottom tabs.
        if (id == R.id.nav_articles) {
            isHome = false; //dont quit app if we not in home tab
            getSupportFragmentManager().beginTransaction().replace(R.id.container, articles).commitAllowingStateLoss();
        }

        if (id == R.id.nav_store) {
            isHome = false; //dont quit app if we not in home tab
            getSupportFragmentManager().beginTransaction().replace(R.id.container, store).commitAllowingStateLoss();
        }

        if (id == R.id.nav_fori) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "urgent");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        if (id == R.id.nav_sellandbuy) {
            HeadGroup frag = new HeadGroup();
            final Bundle bundle = new Bundle();
            bundle.putString("CatID", "all");
            bundle.putString("SubcatID", "");
            frag.setArguments(bundle);
            Intent goHome = new Intent("goHomeCharpa");
            LocalBroadcastManager.getInstance(Charpa.this).sendBroadcast(goHome);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, frag , "NewFragmentTag");
            transaction.commit();
        }

        //go to addnew
        if (id == R.id.nav_addFree) {
            isHome = false; //dont quit app if we not in home tab
            getSupportFragmentManager().beginTransaction().replace(R.id.container, addnew).commitAllowingStateLoss();
        }

        // The about, contact and terms entries open ArticleDetail with a "type" extra. They leave
        // the container and isHome unchanged.
        if (id == R.id.nav_aboutus) {
            Intent intent = new Intent(this, ArticleDetail.class);
            intent.putExtra("type","aboutus");
            startActivity(intent);
        }

        if (id == R.id.nav_contactus) {
            Intent intent = new Intent(this, ArticleDetail.class);
            intent.putExtra("type","contactus");
            startActivity(intent);
        }

        if (id == R.id.nav_terms) {
            Intent intent = new Intent(this, ArticleDetail.class);
            intent.putExtra("type","terms");
            startActivity(intent);
        }

        // The drawer closes after any item is tapped, including ids with no branch. Returning true
        // marks the tapped item as selected in the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void applyFont(final MenuItem item, Typeface font) {
        // Two spans cover the whole title. RelativeSizeSpan shrinks it to 80%, and CustomTypeFace
        // swaps in the given Typeface. The empty family string is passed to TypefaceSpan, but
        // CustomTypeFace's overrides set newType on the paint instead of a family.
        final SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new RelativeSizeSpan(0.80f) , 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewTitle.setSpan(  new CustomTypeFace("" , font) , 0 , mNewTitle.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * A TypefaceSpan that applies a Typeface object rather than a font family name. It hooks both
     * drawing and measuring so that measured widths match the glyphs drawn.
     */
    private class CustomTypeFace extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypeFace(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        /**
         * fake is the set of style bits the old paint had that the new typeface lacks, and those
         * bits are simulated. Old BOLD (1) with a NORMAL (0) typeface gives 1 & ~0 = 1, so fake
         * bold is used. Old BOLD_ITALIC (3) with a BOLD (1) typeface gives 3 & ~1 = 2, so text is
         * skewed by -0.25. A paint with no typeface counts as NORMAL.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = Typeface.NORMAL;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(tf);
        }
    }
















    //make drawable for buttons with radius
    private Drawable getDrawableWithRadius(int color){
        GradientDrawable border = new GradientDrawable();
        float radius = 10;
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, all 10 pixels.
        border.setCornerRadii(new float[] { radius, radius,radius, radius,radius, radius,radius, radius });
        // The color resource is resolved with the one-argument getColor, without the activity's
        // theme.
        border.setColor(getResources().getColor(color)); //background color
        return border;
    }
}
