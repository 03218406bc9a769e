/*
 * Drives the logged-in main screen's tab pager under Robolectric and checks that a swipe and taps
 * on the top tab strip change both the page shown and the action bar title. setUp starts the
 * backend, registers a fresh user, logs in, and keeps the main activity and its pager for the
 * helpers. title reads the bar through a fixed view id. shownPage finds the on-screen page by
 * matching a child's left edge to the pager's scroll offset.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.ui.base.CCPCustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Activity main;
    private CCPCustomViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        pager = (CCPCustomViewPager) main.findViewById(R.id.pager);
    }

    /** The action bar's title (the bar is BaseActivity's row 11: home, title, menu). */
    private String title() {
        // The bar is looked up by the literal id 11, and the title is the first child of its
        // second child, so reordering that row breaks this lookup.
        ViewGroup titlePanel = (ViewGroup) ((ViewGroup) main.findViewById(11)).getChildAt(1);
        return ((TextView) titlePanel.getChildAt(0)).getText().toString();
    }

    /** The page the pager shows on screen. */
    private View shownPage() {
        // Idling the main looper for a second lets a scroll started by a swipe or tap finish
        // before positions are read; computeScroll then applies the final offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the shown one is the child whose left edge equals
            // scrollX: with a 360 px width, page 1 has left 360 and is shown when scrollX is 360.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private void tapTab(int index) {
        // The strip's first child holds one view per tab, in the same order as the pager's pages,
        // so index 3 is the fourth page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.laucher_tab_top)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        AppRunner.idle();
    }

    @Test
    public void tabsSwitchBySwipeAndByTapAndTheTitleFollows() {
        assertEquals("消息", title());
        assertNotNull(shownPage().findViewById(R.id.communication_list));

        pager.beginFakeDrag();
        // A drag to the left of 60% of the width passes the halfway point, so the pager settles on
        // page 1 instead of snapping back.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppRunner.idle();
        assertEquals("通讯录", title());
        assertNotNull(shownPage().findViewById(R.id.mail_listview));

        tapTab(3);
        assertEquals("我的", title());
        assertEquals("李四", ((TextView) shownPage().findViewById(R.id.txtName)).getText().toString());

        tapTab(2);
        assertEquals("服务", title());
        assertNotNull(shownPage().findViewById(R.id.service_my_packages));

        // Tapping the tab that is already selected must leave the pager on page 2.
        tapTab(2);
        assertEquals(2, pager.getCurrentItem());
        tapTab(0);
        assertEquals("消息", title());
        assertNotNull(shownPage().findViewById(R.id.communication_list));
    }
}
