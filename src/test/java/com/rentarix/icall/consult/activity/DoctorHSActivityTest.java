/*
 * Robolectric tests of a doctor's health-service price levels, driven from the Me page against a
 * test backend. setUp registers a doctor, stores two service items on the server and opens the
 * levels list into the field hs, so each test starts from that list. The diamond helper then opens
 * the first level's settings screen and waits for its load toast. The tests check the toast, what
 * StoreAccess reports from the server, and, after going back to hs, that the list redraws with the
 * saved values.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorHSActivityTest {

    private String phone;
    /**
     * The levels list activity, kept so tests can return to it with MePage.back and read its
     * redrawn rows.
     */
    private Activity hs;

    @Before
    public void setUp() throws Exception {
        // The backend must run before registering, because the items below are added on the
        // server.
        TestBackend.start();
        phone = Accounts.registerDoctor(Accounts.newPhone(), "周医生");
        // Both items exist before the screen opens, so the settings screen can offer them as
        // choices.
        StoreAccess.addItem(phone, "电话随访");
        StoreAccess.addItem(phone, "复诊提醒");
        hs = MePage.tap(MePage.open(phone), R.id.layoutHealthService);
    }

    /** The doctor sets the diamond level's price and one item; the list shows them on return. */
    @Test
    public void setPriceAndItemsOfLevel() throws Exception {
        Activity set = diamond();
        ((EditText) set.findViewById(R.id.set_price)).setText("500");
        Views.tap(set, "复诊提醒");
        Views.tap(set, "设置");
        assertEquals("保存成功", MePage.toast());
        assertTrue(set.isFinishing());
        // Level 0 is the one diamond opened; the price comes back as the Integer 500, not the
        // string typed.
        Map<String, Object> level = StoreAccess.prices(phone).get(0);
        assertEquals(500, level.get("price"));
        assertEquals("复诊提醒", level.get("items"));

        // Going back to hs makes it show the saved level; the visible texts serve as the failure
        // message if "¥500" is missing.
        MePage.back(hs);
        assertNotNull(AppRunner.visibleTexts(hs).toString(), Views.withText(hs.getWindow().getDecorView(), "¥500"));
        assertNotNull(Views.withText(hs.getWindow().getDecorView(), "复诊提醒"));
    }

    /** A price under 100, over 9999 or none is refused and nothing is sent. */
    @Test
    public void priceOutOfRangeRefused() throws Exception {
        Activity set = diamond();
        // The empty string means no price at all; all three values are tried one after another on
        // the same open screen.
        for (String price : new String[] { "99", "10000", "" }) {
            ((EditText) set.findViewById(R.id.set_price)).setText(price);
            Views.tap(set, "设置");
            assertEquals("价格须在100到9999之间", MePage.toast());
        }
        assertFalse(set.isFinishing());
        // The first level's price stays 0, so no refused attempt reached the server.
        assertEquals(0, StoreAccess.prices(phone).get(0).get("price"));
    }

    /** Opens the first level of the list, the diamond one. */
    private Activity diamond() throws Exception {
        ListView list = (ListView) hs.findViewById(R.id.hs_list);
        // Position 0 is clicked on the list's first child view, so the rows must already be laid
        // out.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity set = Views.next(hs);
        // The settings screen loads the level when it opens and reports it in a toast before the
        // test goes on.
        assertEquals("查询成功", MePage.toast());
        return set;
    }
}
