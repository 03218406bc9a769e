/*
 * Follows notices from the chats tab into their detail screens for a VIP request, a VIP invitation
 * and an assistant invitation. Each test seeds the relation with StoreAccess and logs in the
 * account that receives the notice. It then calls openNotice, which waits for the notice session,
 * opens its list, checks that a time is shown and opens the named notice. The button pressed on
 * the detail is checked against the request state that StoreAccess.request reports and against the
 * text shown.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SysMessageDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The chats tab's notice session, its list (with the notices' times) and the notice itself. */
    private static Activity openNotice(final Activity main, String session, String notice) throws Exception {
        // The session row may not exist yet when the main screen is returned, so it is polled for
        // before being tapped.
        Views.await(() -> Views.withText(main.getWindow().getDecorView(), session) != null);
        Views.tap(main, session);
        Activity list = Views.next(main);
        // At least one row must show a full yyyy-MM-dd HH:mm:ss time; the list's texts serve as
        // the failure message.
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).stream()
                .anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        Views.tap(list, notice);
        return Views.next(list);
    }

    @Test
    public void vipRequestAgreedThenRequesterPaysUnpaid() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "杨医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "朱患者");
        // The patient applies to the doctor at a price of 100, which the patient later sees as
        // ￥100.00. The doctor logs in to see the request.
        StoreAccess.applyVip(sick, doctor, 100);
        Activity main = Accounts.loginToMain(doctor, Accounts.PASSWORD);

        Activity notice = openNotice(main, "会员通知", "朱患者申请成为您的会员");
        notice.findViewById(R.id.iv_agree).performClick();
        AppRunner.idle();
        // Agreeing must move the stored request to "agreed" and change the notice to the
        // waiting-for-payment text.
        assertEquals("agreed", StoreAccess.request(doctor, sick));
        assertTrue(AppRunner.visibleTexts(notice).contains(notice.getString(R.string.waiting_pay)));

        // the patient who asked sees the answer and can pay (the billing stand-in answers unpaid)
        Views.logout(main);
        main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        // The same relation is now seen by the applicant, whose notice text says the request was
        // agreed.
        notice = openNotice(main, "会员通知", "您已申请成为杨医生的会员，已同意");
        assertTrue(AppRunner.visibleTexts(notice).contains("￥100.00"));
        // No assert follows the pay tap, so this part only checks that choosing the option and
        // paying runs without an exception.
        notice.findViewById(R.id.iv_m_two).performClick();
        Views.tap(notice, "立即支付");
    }

    @Test
    public void vipInviteOpensTheDoctorsLevelsAndPaysUnpaid() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "韩医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "秦患者");
        // The doctor invites the patient at 80; that price must reach the pay screen as ￥80.
        StoreAccess.inviteVip(doctor, sick, 80);
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);

        Activity notice = openNotice(main, "会员通知", "韩医生邀请您成为TA的会员");
        Views.tap(notice, "查看详情");
        Activity levels = Views.next(notice);
        // "查看详情" must lead to the doctor's level screen, and choosing "钻石" there must lead to
        // ConsultPayActivity.
        assertEquals(PatientHSActivity.class, levels.getClass());
        Views.tap(levels, "钻石");
        Activity pay = Views.next(levels);
        assertEquals(ConsultPayActivity.class, pay.getClass());
        assertTrue(AppRunner.visibleTexts(pay).containsAll(Arrays.asList("韩医生", "￥80")));
        Views.tap(pay, "立即支付");
        // Paying without a completed payment leaves the stored request at "new".
        assertEquals("new", StoreAccess.request(doctor, sick));
    }

    @Test
    public void assistantInviteRefused() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "许医生");
        String helper = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "金助理");
        StoreAccess.inviteHelper(doctor, helper);
        Activity main = Accounts.loginToMain(helper, Accounts.PASSWORD);

        Activity notice = openNotice(main, "助理通知", "许医生邀请您成为TA的助理");
        notice.findViewById(R.id.iv_disagree).performClick();
        AppRunner.idle();
        // Refusing stores "refuse", adds no helper relation and shows the refused text.
        assertEquals("refuse", StoreAccess.request(doctor, helper));
        assertFalse(StoreAccess.isHelper(doctor, helper));
        assertTrue(AppRunner.visibleTexts(notice).contains(notice.getString(R.string.refused)));
    }
}
