/*
 * A five-page intro screen built on a ViewPager of guide fragments. While the user swipes, the
 * background gradient blends from the tint of one page to the tint of the next. When a page is
 * selected, its dot gets the shared oval drawable in that page's colour and the previous dot
 * returns to the normal image. initData sets the adapter, then builds both drawables, and
 * registers the page listener last, so the callbacks never see a null drawable.
 */
package com.cyterio.multi.module.guide;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Dot index i, backgroundColors[i] and dotColors[i] all belong to page i. All three have five
     * entries, matching GuidePagerAdapter.
     */
    private ImageView[] dots;

    /**
     * A single dot drawable is passed from dot to dot instead of each dot having its own.
     * Recolouring it changes the one dot that currently shows it.
     */
    private GradientDrawable backgroundDrawable, dotDrawable;
    private ArgbEvaluator argbEvaluator;
    private int[] backgroundColors = new int[]{Color.parseColor("#E8F5E9"), Color.parseColor("#E3F2FD"), Color.parseColor("#EDE7F6"), Color.parseColor("#E2F7F0"), Color.parseColor("#FFF8E1")};
    private int[] dotColors = new int[]{Color.parseColor("#27C411"), Color.parseColor("#2196F3"), Color.parseColor("#673AB7"), Color.parseColor("#3BBF94"), Color.parseColor("#FFC107")};

    /**
     * This starts at 0, which matches initDots marking dot 0 as current.
     */
    private int currentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        dots = new ImageView[5];
        dots[0] = findViewById(R.id.iv_dot_1);
        dots[1] = findViewById(R.id.iv_dot_2);
        dots[2] = findViewById(R.id.iv_dot_3);
        dots[3] = findViewById(R.id.iv_dot_4);
        dots[4] = findViewById(R.id.iv_dot_5);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        /* none */
    }

    @Override
    protected void initData() {
        argbEvaluator = new ArgbEvaluator();
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        initBackground();
        initDots();
        registerPageListener();
    }

    private void initDots() {
        dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(dotColors[0]);
        dots[0].setImageDrawable(dotDrawable);
    }

    private void initBackground() {
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backgroundDrawable.setColors(new int[]{backgroundColors[0], Color.WHITE});
        backgroundDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // The gradient goes on the activity's content root, tinted at the top left and fading to
        // white at the bottom right.
        findViewById(android.R.id.content).setBackground(backgroundDrawable);
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position [0,5)
        if(position != dots.length - 1) {
            // positionOffset runs from 0 to 1 between a page and the next, so halfway from page 0
            // to page 1 gives the colour midway between backgroundColors[0] and
            // backgroundColors[1]. The last page has no next colour, which is why it is skipped.
            int color = (int) argbEvaluator.evaluate(positionOffset, backgroundColors[position], backgroundColors[position + 1]);
            backgroundDrawable.setColors(new int[]{color, Color.WHITE});
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is reset before the shared drawable is moved. When the same page is selected
        // again, that dot is reset and then gets the drawable back.
        dots[currentPage].setImageResource(R.drawable.ic_guide_dot_normal);
        dotDrawable.setColor(dotColors[position]);
        dots[position].setImageDrawable(dotDrawable);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      /* none */
    }

}
