/*
 * The last guide page, whose start button appears only once the page is visible to the user. If
 * the page becomes visible after its view exists, the button fades in. If the page is already
 * visible when the view is built, the button is shown at once. Tapping it opens the agreement
 * screen and finishes the host activity.
 */
package com.cyterio.multi.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import common.ui.toast.ToastUtils;

public class GuideStep5Fragment extends BaseFragment {
    /**
     * Null until initViews runs. It is set again each time the view is rebuilt.
     */
    private Button startButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmetn_guide_5, container, false);
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        startButton = rootView.findViewById(R.id.btn_start);
        // The page may already be the visible one when its view is made (e.g. after recreation).
        if (getUserVisibleHint()) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();

                // When the fragment has no activity, it shows a toast and does nothing else.
                if(activity == null) {
                    ToastUtils.show("错误");
                    return;
                }

                activity.startActivity(new Intent(context, GuideAgreementActivity.class));
                // Finishing the guide activity means back from the agreement screen does not
                // return to the intro.
                activity.finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is called first, so getUserVisibleHint already holds the new value.
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is created there is no button yet; initViews shows it then. Once the
        // button is visible, the fade does not run again.
        if(isVisibleToUser && startButton != null && startButton.getVisibility() != View.VISIBLE) {
            // The fade goes from alpha 0 to 1 over 150 ms. fillAfter keeps it opaque at the end.
            // The parent still draws a view that is not VISIBLE while it has an animation, which
            // is how the fade can be seen before the button becomes visible.
            AlphaAnimation startAnimation = new AlphaAnimation(0, 1);
            startAnimation.setDuration(150);
            startAnimation.setFillAfter(true);
            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the button is made visible, so from then on
                    // the button is drawn by its own visibility alone.
                    startButton.clearAnimation();
                    startButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startButton.startAnimation(startAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops any fade that is still running before the view is torn down.
        startButton.clearAnimation();
        super.onDestroyView();
    }
}
