/*
 * Robolectric test of a doctor's product from creation to deletion. It walks from the Me page
 * through the product list, item selection and the modify screen, then closes, edits and deletes
 * the product. After each step it checks both the stored product through StoreAccess and the
 * list's redrawn text. The menu helper drives the long-press popup that closing, editing and
 * deleting share, and it acts on the first row.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.List;
import java.util.Map;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorServiceListUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The doctor makes a monthly product of one item, closes it, changes its price and deletes it. */
    @Test
    public void createCloseEditDeleteProduct() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "孙医生");
        // Only the first item's id is kept, because that item must be the sole one linked to the
        // product.
        String item = StoreAccess.addItem(phone, "血压监测");
        StoreAccess.addItem(phone, "用药指导");
        Activity list = MePage.tap(MePage.open(phone), R.id.layoutService);
        Views.tap(list, "添加");
        Activity select = Views.next(list);
        Views.tap(select, "血压监测");
        Views.tap(select, "下一步");
        // The selection screen starts the modify screen for a result, so the intent is taken from
        // the shadow and started by hand.
        Activity modify = AppRunner.start(shadowOf(select).getNextStartedActivityForResult().intent);
        ((EditText) modify.findViewById(R.id.service_setting_name)).setText("月度管家");
        ((EditText) modify.findViewById(R.id.service_setting_price)).setText("300");
        modify.findViewById(R.id.layoutUnit).performClick();
        // Choosing "元/月" in the unit popup is what leads to longTime "M" and the "300元/月" label
        // later.
        MePage.click(MePage.popup(), "元/月");
        Views.tap(modify, "提交");
        assertTrue(modify.isFinishing());
        Map<String, Object> p = StoreAccess.products(phone).get(0);
        assertEquals("月度管家", p.get("serviceName"));
        assertEquals(300, p.get("price"));
        assertEquals("M", p.get("longTime"));
        // A new product is stored with status 1; closing it below sets status to 0.
        assertEquals(1, p.get("status"));
        // serviceItem holds maps, and the first one's id must equal the id addItem returned.
        assertEquals(item, ((List<Map<String, Object>>) p.get("serviceItem")).get(0).get("id"));
        assertEquals(1, ((List<?>) p.get("serviceItem")).size());

        // After going back, the list shows price and unit together in one label.
        MePage.back(list);
        assertNotNull(Views.withText(list.getWindow().getDecorView(), "300元/月"));
        menu(list, "关闭");
        assertEquals(0, StoreAccess.products(phone).get(0).get("status"));
        assertNotNull(Views.withText(list.getWindow().getDecorView(), "已关闭"));

        menu(list, "编辑");
        // Editing opens the modify screen straight from the list, with no item selection step.
        Activity edit = Views.next(list);
        ((EditText) edit.findViewById(R.id.service_setting_price)).setText("200");
        Views.tap(edit, "提交");
        assertTrue(edit.isFinishing());
        assertEquals(200, StoreAccess.products(phone).get(0).get("price"));
        MePage.back(list);
        assertNotNull(Views.withText(list.getWindow().getDecorView(), "200元/月"));

        menu(list, "删除");
        // Deleting removes the product on the server, not only its row.
        assertTrue(StoreAccess.products(phone).isEmpty());
        assertNull(Views.withText(list.getWindow().getDecorView(), "月度管家"));
    }

    /** Long-presses the first product and taps the popup's entry. */
    private static void menu(Activity list, String entry) {
        ListView lv = (ListView) list.findViewById(R.id.service_product_listview);
        // The listener is called directly with row 0 instead of a real long press, so the list
        // must already have a laid-out first child.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        MePage.click(MePage.popup(), entry);
    }
}
