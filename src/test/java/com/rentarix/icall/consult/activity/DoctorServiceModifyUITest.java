/*
 * Robolectric test of item selection and the commit checks of the product modify screen. It ticks
 * and unticks items on the selection screen, reads the list handed on in the result intent, then
 * starts the modify screen with that intent. Name and price pairs that must each be refused with a
 * given toast are tried in turn. At the end nothing may be stored and the screen must still be
 * open.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.bean.ServiceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorServiceModifyUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Only the items left ticked go on; a product without name or with a wrong price is refused. */
    @Test
    public void chosenItemsAndCommitRules() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "苏医生");
        StoreAccess.addItem(phone, "血压监测");
        StoreAccess.addItem(phone, "用药指导");
        Activity list = MePage.tap(MePage.open(phone), R.id.layoutService);
        Views.tap(list, "添加");
        Activity select = Views.next(list);
        // Going on with nothing ticked is refused first.
        Views.tap(select, "下一步");
        assertEquals("请选择服务项目", MePage.toast());
        Views.tap(select, "血压监测");
        Views.tap(select, "用药指导");
        // A second tap on an item unticks it, so after these three taps only "用药指导" stays chosen.
        Views.tap(select, "血压监测");
        Views.tap(select, "下一步");
        Intent next = shadowOf(select).getNextStartedActivityForResult().intent;
        // The chosen items travel as a serializable list of ServiceItem under the selection
        // screen's key.
        List<?> items = (List<?>) next.getSerializableExtra(SelectServiceItemActivity.TAG_SELECT_ITEM);
        assertEquals(1, items.size());
        assertEquals("用药指导", ((ServiceItem) items.get(0)).getName());

        Activity modify = AppRunner.start(next);
        // Each row holds name, price and expected toast; ".5" and a ten-digit price both count as
        // a bad format, and "<" in a name counts as a forbidden character.
        String[][] refused = { { "", "300", "服务名称不能为空" }, { "管家", "", "服务价格不能为空" },
                { "管家", ".5", "服务价格格式错误" }, { "管家", "9999999999", "服务价格格式错误" },
                { "管<家", "300", "服务名称中包含非法字符" } };
        for (String[] r : refused) {
            ((EditText) modify.findViewById(R.id.service_setting_name)).setText(r[0]);
            ((EditText) modify.findViewById(R.id.service_setting_price)).setText(r[1]);
            Views.tap(modify, "提交");
            assertEquals(r[2], MePage.toast());
        }
        ((EditText) modify.findViewById(R.id.service_setting_name)).setText("一二三四五六七");
        assertEquals("一二三四五六", ((EditText) modify.findViewById(R.id.service_setting_name)).getText().toString());
        assertFalse(modify.isFinishing());
        // None of the refused commits reached the server.
        assertTrue(StoreAccess.products(phone).isEmpty());
    }
}
