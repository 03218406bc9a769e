/*
 * Tests a doctor's wallet: the totals, the income list and its range tabs, the consumption page,
 * an income detail and the withdrawal note. Memberships are seeded with StoreAccess.vip. The
 * asserts treat its last argument as days since the purchase: 0 falls in the default week, 10 only
 * from a month on, and 40 only from three months on. names reads every row through the income
 * list's adapter. underlines reads the colour of each tab's underline, which marks the chosen
 * range.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void doctorsWalletTotalsListsRangesAndDetail() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "吴医生");
        String other = Accounts.registerDoctor(Accounts.newPhone(), "郑医生");
        String early = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "陈早");
        String late = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "林近");
        // early paid 10 and late paid 30 to this doctor, so income totals 40.00. The doctor paid
        // 20 to other, so consumption is 20.00.
        StoreAccess.vip(early, StoreAccess.product(doctor, "包周咨询", 10, "W"), 40);
        StoreAccess.vip(late, StoreAccess.product(doctor, "包月咨询", 30, "M"), 0);
        StoreAccess.vip(doctor, StoreAccess.product(other, "专家会诊", 20, "M"), 0);
        Activity main = Accounts.loginToMain(doctor, Accounts.PASSWORD);

        main.findViewById(R.id.layoutMoneyBag).performClick();
        Activity wallet = Views.next(main);
        List<String> texts = AppRunner.visibleTexts(wallet);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8")); // MemberAdapter shows the dates in China's time
        // late's monthly package is expected to run from today to today plus 30 days (30 ×
        // 86,400,000 ms), formatted the same way as the row.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("累计收入", "40.00", "累计消费", "20.00",
                "林近", "收到 30.0", day.format(new Date()) + "--"
                        + day.format(new Date(System.currentTimeMillis() + 30 * 86400000L)))));
        // early's purchase is 40 days back, outside the default range, and it only appears once
        // "全部" is chosen.
        assertFalse(texts.contains("陈早"));
        Views.tap(wallet, "全部");
        assertTrue(AppRunner.visibleTexts(wallet).contains("陈早"));
        ListView income = (ListView) wallet.findViewById(R.id.listViewIncome);
        // Clicking position 1 opens the income detail; the texts asserted next show that this row
        // is late's 30.0.
        income.performItemClick(income.getChildAt(1), 1, 1);
        texts = AppRunner.visibleTexts(Views.next(wallet));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("收入详情", "林近", "30.0")));

        ((ViewPager) wallet.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.idle();
        texts = AppRunner.visibleTexts(wallet);
        assertTrue(texts.toString(), texts.contains("消费 20.0") && !texts.contains("林近"));

        Views.tap(wallet, "提现说明");
        assertEquals(WalletDescritionActivity.class, Views.next(wallet).getClass());
    }

    @Test
    public void rangesFollowTheTabsAcrossPages() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "何医生");
        // One quarterly product at 50 is bought by three patients at 0, 10 and 40 days back.
        String product = StoreAccess.product(doctor, "包季咨询", 50, "Q");
        StoreAccess.vip(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "吕今"), product, 0);
        StoreAccess.vip(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "施旬"), product, 10);
        StoreAccess.vip(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张季"), product, 40);
        Activity main = Accounts.loginToMain(doctor, Accounts.PASSWORD);
        main.findViewById(R.id.layoutMoneyBag).performClick();
        Activity wallet = Views.next(main);

        assertEquals(Arrays.asList("吕今"), names(wallet));
        Views.tap(wallet, "最近一月");
        assertEquals(Arrays.asList("吕今", "施旬"), names(wallet));
        Views.tap(wallet, "最近三月");
        assertEquals(Arrays.asList("吕今", "施旬", "张季"), names(wallet));
        // another page and back: the range is a week again, and three months can be chosen again
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        AppRunner.idle();
        assertEquals(Arrays.asList("吕今"), names(wallet));
        // The chosen tab's underline is opaque white and the others are dimmed; the first tab is
        // the week.
        assertEquals(Arrays.asList(WHITE, DIM, DIM, DIM), underlines(wallet));
        Views.tap(wallet, "最近三月");
        assertEquals(Arrays.asList("吕今", "施旬", "张季"), names(wallet));
        assertEquals(Arrays.asList(DIM, DIM, WHITE, DIM), underlines(wallet));
        Views.tap(wallet, "最近一月");
        assertEquals(Arrays.asList(DIM, WHITE, DIM, DIM), underlines(wallet));
    }

    /**
     * These are Integer.toHexString forms of ARGB colours: ff alpha is opaque and 80 is about half
     * transparent. Both start with a nonzero digit, so all eight digits appear.
     */
    private static final String WHITE = "ffffffff", DIM = "80ffffff";

    /** The colours of the four range tabs' underlines, left to right. */
    private static List<String> underlines(Activity wallet) {
        List<String> colors = new ArrayList<String>();
        for (int id : new int[] { R.id.wire_color1, R.id.wire_color2, R.id.wire_color3, R.id.wire_color4 }) {
            // The cast requires each underline's background to be a ColorDrawable.
            colors.add(Integer.toHexString(((ColorDrawable) wallet.findViewById(id).getBackground()).getColor()));
        }
        return colors;
    }

    /** The names on the income list's rows, scrolled through. */
    private static List<String> names(Activity wallet) {
        ListView list = (ListView) wallet.findViewById(R.id.listViewIncome);
        List<String> names = new ArrayList<String>();
        // Rows are built from the adapter for every position, not taken from the visible children,
        // so rows off screen are counted too. The null convertView makes each row fresh.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }
}
