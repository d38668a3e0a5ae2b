/*
 * Runs BaseActivity's setup, then re-initializes ImmersionBar with a white status bar in place of
 * the primary-dark colour.
 */
package com.belmelia.universe;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

public class BaseWhiteTitleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).init();
    }
}
