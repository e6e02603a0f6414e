package com.cyterio.multi.module.plugin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The market's tabs, one list of plugins for each type; the position is the type the cloud's
 * plugin list is asked for.
 */
public class PluginPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"实用工具", "趣味插件"};

    public PluginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is passed on as the plugin type, so tab order must match the type numbers 0
        // and 1.
        return PluginListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // One tab per title; a new type needs a new title.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
