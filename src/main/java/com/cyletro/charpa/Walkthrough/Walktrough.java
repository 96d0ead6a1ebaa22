/*
 * Hosts the onboarding pager by inflating fragment_walktrough. In onViewCreated it loads three
 * typefaces from assets and attaches a WalkPager, built on the child fragment manager, to the
 * pagerWalk ViewPager. It also sets the page indicator to six pages with the first one selected,
 * and makes the skip button open CheckMobileNumber. These views are found through the host
 * activity. As an ActionBar tab listener, it moves the pager to the selected tab's position;
 * reselect and unselect do nothing.
 */
package com.cyletro.charpa.Walkthrough;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyletro.charpa.R;
import com.cyletro.charpa.Sign.CheckMobileNumber;
import com.rd.PageIndicatorView;

public class Walktrough extends Fragment implements ActionBar.TabListener {
    Typeface tfLight, tfNormal,tfBold;
    int width,height;

    FrameLayout indicator = null;

    // Tab titles
    private String[] tabs = { "Games", "Movies"};
    private ViewPager viewPager;
    private ActionBar actionBar;

    private Button roomsBtn,newsBtn,eventsBtn;
    private WalkPager mAdapter;



    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create
     * this fragment.
     */
    public Walktrough()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walktrough, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getFonts must run before the skip button is styled below, otherwise tfNormal would still
        // be null when setTypeface reads it.
        getFonts();
        findingView();

        viewPager = getActivity().findViewById(R.id.pagerWalk);
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        viewPager.setAdapter(new WalkPager(getChildFragmentManager()));


        PageIndicatorView pageIndicatorView = getActivity().findViewById(R.id.pageIndicatorWalk);
        // Six indicator dots, with the first one active when the screen opens.
        pageIndicatorView.setCount(6);
        pageIndicatorView.setSelection(0);


        Button skip = getActivity().findViewById(R.id.skipWalk);
        skip.setTypeface(tfNormal);
        skip.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts CheckMobileNumber on top of the host activity; this fragment is not
                // removed here.
                startActivity(new Intent(getActivity(),CheckMobileNumber.class));
            }
        });

        // Screen size in pixels, read from the display metrics and stored in the width and height
        // fields.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;


        // All three callbacks are empty, so page changes have no side effect in this class.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {



            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Loads the light, normal and bold typefaces from the app assets into fields; it needs an
     * attached activity, since getActivity() supplies the AssetManager.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSBW.ttf");
    }

    public void findingView()
    {


    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The tab's position is used directly as the page index, so the tab order must match the page
     * order.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }



}
