/*
 * Checks that a referrer can be set only once from the me page. A doctor first enters an
 * unregistered number, which is refused with a failure toast while the screen stays open. Then the
 * doctor enters a registered user's number, which is saved to the doctor's record as recommendId.
 * Reopening the screen shows the saved number and hides the save button.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
public class ReferrerActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** An unknown number is refused; a user's number is kept and then only shown. */
    @Test
    public void setReferrerOnce() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "金医生");
        String referrer = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "魏推荐");
        Activity me = MePage.open(doctor);
        Activity page = MePage.tap(me, R.id.layoutReferrer);
        ((EditText) page.findViewById(R.id.mobile_input)).setText(Accounts.newPhone());
        Views.tap(page, "保存");
        assertEquals("修改失败", MePage.toast());
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.mobile_input)).setText(referrer);
        Views.tap(page, "保存");
        assertEquals("修改成功", MePage.toast());
        assertTrue(page.isFinishing());
        assertEquals(referrer, StoreAccess.user(doctor).get("recommendId"));

        Activity again = MePage.tap(me, R.id.layoutReferrer);
        assertTrue(AppRunner.visibleTexts(again).contains("已经填写推荐人~\n" + referrer));
        // The save button is GONE, not just disabled, so the referrer can no longer be changed
        // from this screen.
        assertEquals(View.GONE, again.findViewById(R.id.btnSave).getVisibility());
    }
}
