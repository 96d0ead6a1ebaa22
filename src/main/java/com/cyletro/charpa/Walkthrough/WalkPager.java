/*
 * Supplies the walkthrough pager with its pages: getItem builds a new intro fragment for each
 * position, and getCount fixes the page total, so the two must be changed together.
 */
package com.cyletro.charpa.Walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyletro.charpa.Walkthrough.innerFragments.intro1;
import com.cyletro.charpa.Walkthrough.innerFragments.intro2;
import com.cyletro.charpa.Walkthrough.innerFragments.intro3;
import com.cyletro.charpa.Walkthrough.innerFragments.intro4;
import com.cyletro.charpa.Walkthrough.innerFragments.intro5;
import com.cyletro.charpa.Walkthrough.innerFragments.intro6;

/** The six walkthrough pages; intro6 holds the start button. */
public class WalkPager extends FragmentPagerAdapter {

    public WalkPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0: return new intro1();
            case 1: return new intro2();
            case 2: return new intro3();
            case 3: return new intro4();
            case 4: return new intro5();
            // Index 5 lands here, and so would any index outside 0 to 5, which gives the last
            // page.
            default: return new intro6();
        }
    }

    @Override
    public int getCount() {
        // Must match the six positions handled by getItem; a larger count would show intro6 again
        // for each extra position.
        return 6;
    }
}
