/*
 * Tests reporting another user. The send helper types the report text, taps the OK button and
 * idles so the request and its toast complete. One test reaches the report screen from a contact's
 * detail and settings pages and checks the stored report. The other test starts the screen
 * directly for an unknown user id and checks both refusals.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.model.im.RequestIndividualDetailActivityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static void send(Activity report, String text) {
        ((EditText) report.findViewById(R.id.r_edit)).setText(text);
        report.findViewById(R.id.r_ok).performClick();
        AppRunner.idle();
    }

    @Test
    public void reportFromContactSettingsIsStored() throws Exception {
        String other = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        // The detail screen is opened by the other user's id rather than through the contact list.
        RequestIndividualDetailActivityUtil.requestIndividualDetailActivity(main, 0, StoreAccess.userId(other), null);
        Activity detail = Views.next(main);
        assertTrue(AppRunner.visibleTexts(detail).contains("李四"));
        Views.tap(detail, "设置");
        Activity report = MePage.tap(Views.next(detail), R.id.report);
        send(report, "发广告骚扰");
        assertEquals("举报成功", MePage.toast());
        assertTrue(report.isFinishing());
        // The store keeps one line per report, made of the reported user's phone, a colon and the
        // text.
        assertEquals(other + ": 发广告骚扰\n", StoreAccess.reports(phone));
    }

    @Test
    public void emptyReportOrUnknownUserIsRefused() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        // otherUserId nobody matches no account, so even a non-empty report gets the failure
        // toast.
        Activity report = AppRunner.start(new Intent(main, ReportActivity.class).putExtra("otherUserId", "nobody"));
        // Empty text is refused with its own toast.
        send(report, "");
        assertEquals("请填写举报内容", MePage.toast());
        send(report, "发广告骚扰");
        assertEquals("举报失败，请稍后重试", MePage.toast());
        assertFalse(report.isFinishing());
        // Neither attempt stored a report, and the screen stays open for another try.
        assertEquals("", StoreAccess.reports(phone));
    }
}
