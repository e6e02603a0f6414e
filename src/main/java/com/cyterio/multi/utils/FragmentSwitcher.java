/*
 * Shows one fragment at a time in a container and reuses instances by tag. Each fragment class is
 * tagged with its simple name. The previously shown fragment is hidden rather than removed, and
 * the new one is shown if it was already added, or created and added otherwise. The current tag is
 * kept in lastFragmentName, which saveState and restoreState carry across recreation so the next
 * switch can still find and hide it.
 */
package com.cyterio.multi.utils;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {

    private final FragmentManager fragmentManager;

    private final int containerId;

    /**
     * Tag of the fragment shown last. It is null until the first showFragment call or a restore,
     * and while null nothing is hidden.
     */
    private String lastFragmentName;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerID) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerID;
    }

    public void showFragment(Class<? extends Fragment> fragment) {
        // Tags are simple class names, so at most one instance per class is kept in the manager by
        // this helper.
        String newFragmentName = fragment.getSimpleName();
        Fragment newF;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Looks up the old fragment by its stored tag rather than holding a reference, which keeps
        // working after the activity and its fragments are recreated.
        Fragment oldF = fragmentManager.findFragmentByTag(lastFragmentName);
        hideFragment(ft, oldF);
        newF = fragmentManager.findFragmentByTag(newFragmentName);
        if (newF != null) {
            ft.show(newF);
        } else {
            try {
                // Class.newInstance calls the fragment's public no-argument constructor
                // reflectively, so the fragment class needs one.
                newF = fragment.newInstance();
            } catch (InstantiationException | IllegalAccessException ignored) {}
            ft.add(containerId, newF, newFragmentName);
        }
        lastFragmentName = fragment.getSimpleName();
        // Allowing state loss lets the switch commit even after the host has saved its state, but
        // then the change may not survive recreation.
        ft.commitAllowingStateLoss();
    }

    public void saveState(Bundle out) {
        if (lastFragmentName != null) {
            out.putString("LastFragmentName", lastFragmentName);
        }
    }

    /**
     * Call this with the activity's saved bundle before the next showFragment. A null bundle, as
     * on first launch, leaves the field unchanged.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastFragmentName = savedInstanceState.getString("LastFragmentName");
        }
    }

    private void hideFragment(FragmentTransaction ft, Fragment oldF) {
        // Skips a fragment that is missing or not currently visible.
        if (oldF != null && oldF.isVisible()) {
            ft.hide(oldF);
        }
    }

    @UiThread
    public String getLastFragmentName() {
        return lastFragmentName;
    }
}
