package com.cyterio.multi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.cyterio.multi.R;

/**
 * Base of the app's screens. onCreate sets the layout, makes its toolbar (R.id.toolbar, if the
 * layout has one) the action bar with an up arrow, then calls initViews, setupActionBar and
 * initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;
    protected Toolbar toolbar;
    /**
     * The layout's R.id.pb_loading, if it has one.
     */
    protected View progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initBase(savedInstanceState);
        setContentView(getLayoutId());
        // The lookups must come after setContentView, or they find no views.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        progressBar = findViewById(R.id.pb_loading);
        // Null when the layout has no toolbar and the theme has no action bar; it is passed to
        // setupActionBar as is.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initViews();
        setupActionBar(actionBar);
        initData();
    }

    /**
     * Only the framework's part of onCreate, for a screen that finishes before showing anything.
     */
    protected void initBase(@Nullable Bundle savedInstanceState) {
        // An override must keep this call, or the activity fails with SuperNotCalledException.
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void setupActionBar(ActionBar actionBar) {
    }

    protected void initData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as the back button rather than navigating to a parent screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
