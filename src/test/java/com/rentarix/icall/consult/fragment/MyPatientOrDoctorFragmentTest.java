/*
 * Tests a patient's "my doctors" list reached from the main screen. One current and one expired
 * membership are seeded. The expired doctor's row must show the service_to status with its call
 * button not clickable. Tapping the current doctor must start ChattingUI addressed to that
 * doctor's voip.
 */
package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class MyPatientOrDoctorFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void myDoctorsFromContactsTabOpenChat() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "蒋医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "沈患者");
        // The membership bought 0 days back is current. The monthly one bought 40 days back lies
        // outside the month, and the asserts below treat it as expired.
        StoreAccess.vip(sick, StoreAccess.product(doctor, "包月咨询", 30, "M"), 0);
        String old = Accounts.registerDoctor(Accounts.newPhone(), "韩医生");
        StoreAccess.vip(sick, StoreAccess.product(old, "包月咨询", 30, "M"), 40);
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);

        main.findViewById(R.id.my_private_doctor).performClick();
        Activity mine = Views.next(main);
        assertTrue(AppRunner.visibleTexts(mine).toString(), AppRunner.visibleTexts(mine).contains("蒋医生"));
        // Three getParent steps climb from the name text to the row that holds the status and
        // phone button, so this depends on how the item layout is nested.
        View expired = (View) Views.withText(mine.getWindow().getDecorView(), "韩医生").getParent().getParent().getParent();
        assertEquals(mine.getString(R.string.service_to), ((TextView) expired.findViewById(R.id.item_status)).getText().toString());
        assertFalse(expired.findViewById(R.id.item_phone_btn).isClickable());
        Views.tap(mine, "蒋医生");
        Intent chat = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
        // The chat's RECIPIENTS extra must carry the doctor's voip as StoreAccess reports it.
        assertEquals(StoreAccess.voip(doctor), chat.getStringExtra(ChattingUI.RECIPIENTS));
    }
}
