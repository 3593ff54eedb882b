/*
 * Marks each notice page as seen when the pager selects it, then has NoticeActivity update the
 * button's visibility from those flags.
 */
package com.melvoto.whitedwarfapp;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;

class NoticePageListener implements ViewPager.OnPageChangeListener {

    final NoticeActivity activity;
    final FloatingActionButton button;

    NoticePageListener(NoticeActivity noticeActivity,
                              FloatingActionButton fabSettings) {
        activity = noticeActivity;
        button = fabSettings;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes pageFlags directly, so the array needs at least as many entries as the
        // pager has pages. Scroll callbacks do nothing.
        activity.pageFlags[position] = true;
        activity.updateFabVisibility(button);
    }
}
