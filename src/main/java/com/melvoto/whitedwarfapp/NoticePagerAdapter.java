/*
 * Supplies the three notice pages for a ViewPager, each as a new fragment instance with its tab
 * title.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.notice.FirstNoticeFragment;
import com.melvoto.whitedwarfapp.notice.SecondNoticeFragment;
import com.melvoto.whitedwarfapp.notice.ThirdNoticeFragment;

public class NoticePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final NoticeActivity activity;

    public NoticePagerAdapter(NoticeActivity noticeActivity,
                                      android.support.v4.app.FragmentManager fm) {
        super(fm);
        activity = noticeActivity;
    }

    /**
     * Positions 0 to 2 map to the three notice fragments, and any other position gets an empty
     * plain Fragment. getCount returns 3, which limits the pager to those three positions.
     */
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment frag;
        switch (position) {
            case 0:
                frag = new FirstNoticeFragment();
                break;
            case 1:
                frag = new SecondNoticeFragment();
                break;
            case 2:
                frag = new ThirdNoticeFragment();
                break;
            default:
                frag = new android.support.v4.app.Fragment();
        }
        return frag;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 get a null title.
        String title = null;
        switch (position) {
            case 0:
                title = "What's New";
                break;
            case 1:
                title = "Subscriptions";
                break;
            case 2:
                title = "Export";
                break;
        }
        return title;
    }
}
