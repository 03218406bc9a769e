/*
 * Tests the doctor's assistant screen: viewing an assistant's details, removing him, and inviting
 * by phone number. The doctor and the screen are kept in fields. The addPage and invite helpers
 * act on the screen, so each test must open the assistants screen before calling them. Outcomes
 * are checked through toasts, backend state and the texts left on the screen.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class MyAssistantActivityTest {

    /**
     * Registered afresh for each test in setUp.
     */
    private String doctor;
    /**
     * Set by each test before addPage or invite; both helpers act on it.
     */
    private Activity assistants;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        doctor = Accounts.registerDoctor(Accounts.newPhone(), "施医生");
    }

    /** The doctor opens his assistant, removes him and invites another one. */
    @Test
    public void listDetailDeleteAndInvite() throws Exception {
        String old = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张助理");
        String next = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "孔助理");
        // The assistant link is created directly in the backend, so the list has one entry when
        // the screen opens.
        StoreAccess.helper(doctor, old);
        assistants = MePage.tap(MePage.open(doctor), R.id.layoutAssistant);
        Views.tap(assistants, "张助理");
        // Tapping the name shows his details, which include his phone.
        assertTrue(AppRunner.visibleTexts(assistants).contains(old));
        Views.tap(assistants, "删除助理");
        assertEquals("已删除助理", MePage.toast());
        assertFalse(StoreAccess.isHelper(doctor, old));
        // After removal the empty-list hint appears.
        assertTrue(AppRunner.visibleTexts(assistants).contains("暂无助理，点击右上角邀请"));

        addPage();
        invite(next);
        assertEquals("邀请已发出", MePage.toast());
        // An invitation is stored as a request in state "new"; it does not make him an assistant,
        // so the list stays empty.
        assertEquals("new", StoreAccess.request(doctor, next));
        assertTrue(AppRunner.visibleTexts(assistants).contains("暂无助理，点击右上角邀请"));
    }

    /** A wrong number is refused before sending; a number nobody registered fails on the server. */
    @Test
    public void inviteWrongOrUnknownNumber() throws Exception {
        assistants = MePage.tap(MePage.open(doctor), R.id.layoutAssistant);
        addPage();
        // A seven-digit number fails the local check and is never sent.
        invite("1380013");
        assertEquals("请输入正确的手机号", MePage.toast());
        String nobody = Accounts.newPhone();
        invite(nobody);
        assertEquals("邀请助理失败", MePage.toast());
        // After the server refuses the invite, the invite form with its "邀请助理" button is still on
        // screen.
        assertTrue(AppRunner.visibleTexts(assistants).contains("邀请助理"));
    }

    /** The "+" of the action bar. */
    private void addPage() {
        // The "+" is taken as the first child of the action bar's menu view.
        MePage.menu(assistants).getChildAt(0).performClick();
        AppRunner.idle();
    }

    /**
     * Fills the phone field and taps the invite button on the current screen; it does not idle
     * before the toast is read.
     */
    private void invite(String phone) {
        ((EditText) assistants.findViewById(R.id.et_phone)).setText(phone);
        Views.tap(assistants, "邀请助理");
    }
}
