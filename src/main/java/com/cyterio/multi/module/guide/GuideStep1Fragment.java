/*
 * Guide page one: inflates a fixed layout, with no views to bind and no data to load.
 */
package com.cyterio.multi.module.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;

public class GuideStep1Fragment extends BaseFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragmetn_guide_1, container, false);
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
		/* none */
    }

    @Override
    protected void initData() {
		/* none */
    }
}
