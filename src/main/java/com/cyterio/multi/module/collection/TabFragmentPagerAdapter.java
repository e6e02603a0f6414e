/*
 * An abstract pager adapter whose subclasses supply a list of fragment classes and a matching
 * array of tab titles. getItem builds each page by reflection through its no-argument constructor.
 * If that fails, it prints the stack trace and returns null.
 */
package com.cyterio.multi.module.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *  ViewPager 支持Fragment
 */
public abstract class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Class<? extends Fragment>> fragmentClasses;
    private String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // These abstract calls run inside the superclass constructor, before the subclass's own
        // fields are set. Implementations must not rely on instance fields set in their
        // constructor.
        fragmentClasses = getFragmentClasses();
        titles = getTitles();
    }

    public abstract List<Class<? extends Fragment>> getFragmentClasses();

    public abstract String[] getTitles();

    @Override
    public Fragment getItem(int position) {
        try {
            // Each class needs an accessible no-argument constructor. FragmentPagerAdapter asks
            // for a new page only when it has no fragment for that position yet.
            return fragmentClasses.get(position).newInstance();
        } catch(InstantiationException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array must have at least as many entries as the class list, or this index goes
        // out of bounds.
        return titles[position];
    }
}
