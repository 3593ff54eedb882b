/*
 * Walks NoticeActivity's first-start flow. The pager has three pages, and the floating button
 * stays hidden until the last one. The second page's button starts an account chooser whose result
 * BackupManager saves. The floating button then opens StorefrontActivity and finishes the notice.
 * Later starts in the same test use the skip control, and the third start goes to the storefront
 * without any tap.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.api.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private static NoticeActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        return Robolectric.buildActivity(NoticeActivity.class, main).setup().get();
    }

    private static void assertOpensStorefront(Activity from) {
        assertEquals(StorefrontActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void theFirstStartShowsTheNoticeUntilItIsSkipped() throws Exception {
        StubApi.start(0);
        NoticeActivity notice = start();
        ViewPager pager = (ViewPager) notice.findViewById(R.id.notice_pager);
        View fab = notice.findViewById(R.id.notice_fab);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, fab.getVisibility());

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Page 1's fragment is found by the tag FragmentPagerAdapter gives it, "android:switcher:"
        // plus the pager id and position.
        notice.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.notice_pager + ":1")
                .getView().findViewById(R.id.action_button).performClick();
        Intent chooser = shadowOf(notice).getNextStartedActivityForResult().intent;
        // An OK result carrying KEY_ACCOUNT_NAME plays the part of choosing an account, which the
        // fragment saves for request code 2351.
        shadowOf(notice).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "notice@example.com"));
        assertEquals("notice@example.com", BackupManager.getSavedEmail());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The floating button becomes visible only once the last page, index 2, is current.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertOpensStorefront(notice);

        // A second start in the same test: tapping skip opens the storefront, and after that a
        // third start opens it with no tap at all.
        NoticeActivity again = start();
        again.findViewById(R.id.notice_skip).performClick();
        assertOpensStorefront(again);
        assertOpensStorefront(start());
    }
}
