/*
 * Supplies the five guide pages to GuideActivity's ViewPager, mapping positions 0 to 4 to step
 * fragments one to five. FragmentStatePagerAdapter may destroy pages that are off screen, keeping
 * their saved state, and builds them again through getItem.
 */
package com.cyterio.multi.module.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyterio.multi.base.BaseFragment;

public class GuidePagerAdapter extends FragmentStatePagerAdapter {
    GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This must match the five dots and the two five-entry colour arrays in GuideActivity.
        return 5;
    }


    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch(position) {
            case 0:
                fragment = new GuideStep1Fragment();
                break;
            case 1:
                fragment = new GuideStep2Fragment();
                break;
            case 2:
                fragment = new GuideStep3Fragment();
                break;
            case 3:
                fragment = new GuideStep4Fragment();
                break;
            case 4:
                fragment = new GuideStep5Fragment();
                break;
            default:
                // Any position outside 0 to 4 throws.
                throw new IllegalArgumentException();
        }
        return fragment;
    }

}
