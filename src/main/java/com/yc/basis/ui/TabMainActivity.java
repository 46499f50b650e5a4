package com.yc.basis.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

import com.yc.basis.base.BasisBaseActivity;

/**
 * Home screen with a side drawer (drawerLayout, set by the subclass in initView): while a drawer is
 * open, back closes it instead of leaving the screen.
 */
public abstract class TabMainActivity extends BasisBaseActivity {

    protected DrawerLayout drawerLayout;

    @Override
    protected void initData() {
        // Starts disabled, so back leaves the screen normally until a drawer opens.
        OnBackPressedCallback closeDrawer = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                close();
            }
        };
        // Added with this as owner, so it is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, closeDrawer);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                closeDrawer.setEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                closeDrawer.setEnabled(false);
            }
        });
    }

    public void close() {
        drawerLayout.closeDrawers();
    }
}
