package com.baidu.dutube.main;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainTabHandler host;

    TabPageChangeListener(final MainTabHandler host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 3) {
            host.activity.indicator.setVisibility(View.GONE);
        } else {
            host.activity.indicator.setVisibility(View.VISIBLE);
        }
        host.activity.indicator.selectTab(3, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
