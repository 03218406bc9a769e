/*
 * Robolectric tests for the doctor's own service items in the selection grid. setUp starts the
 * test backend, registers a doctor and opens the service list from the Me page. It then taps "添加"
 * and keeps the grid that opens in select. Both tests go through custom, which opens the add form
 * from that grid, fills the name and description and taps save. Each test then checks the toast,
 * whether the form finished, and what StoreAccess.items reports as stored under the doctor's
 * phone.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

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

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceItemActivityTest {

    /**
     * The number returned by registerDoctor; it is the key used for every StoreAccess.items
     * lookup.
     */
    private String phone;
    /**
     * The grid opened in setUp; custom starts the form from it, and the first test deletes from
     * it.
     */
    private Activity select;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        phone = Accounts.registerDoctor(Accounts.newPhone(), "钱医生");
        Activity list = MePage.tap(MePage.open(phone), R.id.layoutService);
        Views.tap(list, "添加");
        select = Views.next(list);
    }

    /** The doctor adds a service item of his own, sees it in the grid and deletes it again. */
    @Test
    public void createAndDeleteItem() throws Exception {
        Activity custom = custom("营养指导", "每周一次饮食建议");
        assertEquals("保存成功", MePage.toast());
        assertTrue(custom.isFinishing());
        assertEquals("营养指导", StoreAccess.items(phone).get(0).get("name"));

        // Robolectric does not deliver a started activity's result by itself, so the form's result
        // code and intent are handed back to the grid here. This happens before the grid is
        // searched for the new item.
        shadowOf(select).receiveResult(custom.getIntent(), shadowOf(custom).getResultCode(),
                shadowOf(custom).getResultIntent());
        AppRunner.idle();
        // The long press is what brings up the delete control; each idle lets the queued UI and
        // backend work finish before the next step.
        Views.withText(select.getWindow().getDecorView(), "营养指导").performLongClick();
        AppRunner.idle();
        select.findViewById(R.id.imgDelete).performClick();
        AppRunner.idle();
        assertNull(Views.withText(select.getWindow().getDecorView(), "营养指导"));
        assertTrue(StoreAccess.items(phone).isEmpty());
    }

    /** The name takes 6 characters at most and the description 200; an empty one is refused. */
    @Test
    public void itemNameAndDescriptionRules() throws Exception {
        // A valid six-character name with an empty description must be refused with no item
        // stored.
        custom("一二三四五六", "");
        assertEquals("名字和描述不能为空", MePage.toast());
        assertTrue(StoreAccess.items(phone).isEmpty());
        // new char[201] is all '\0', and replace turns each one into '字'. Both fields are
        // therefore one over the limit (7 and 201 characters), and the asserts below show they are
        // cut to 6 and 200 and saved rather than refused.
        custom("一二三四五六七", new String(new char[201]).replace('\0', '字'));
        assertEquals("保存成功", MePage.toast());
        assertEquals("一二三四五六", StoreAccess.items(phone).get(0).get("name"));
        assertEquals(200, ((String) StoreAccess.items(phone).get(0).get("describe")).length());
    }

    /** Taps the grid's add cell, fills in the custom item and saves it. */
    private Activity custom(String name, String describe) throws Exception {
        select.findViewById(R.id.btnAdd).performClick();
        Activity custom = AppRunner.start(shadowOf(select).getNextStartedActivityForResult().intent);
        ((EditText) custom.findViewById(R.id.editName)).setText(name);
        ((EditText) custom.findViewById(R.id.editDescribe)).setText(describe);
        Views.tap(custom, "保存");
        return custom;
    }
}
