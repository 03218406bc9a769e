/*
 * Tests the password update screen, both when it is reached from the forgot-password SMS-code flow
 * and when it is started directly. setPasswords fills the two password fields, taps the update
 * button and idles the looper. The check's dialog or toast, and any backend call, have therefore
 * happened before the caller asserts. The first test then checks on the login page that only the
 * new password works.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.ui.LauncherUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    static void setPasswords(Activity screen, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.up_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.up_two_pwd)).setText(again);
        screen.findViewById(R.id.up_update).performClick();
        AppRunner.idle();
    }

    @Test
    public void forgottenPasswordIsReplacedWithSmsCode() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "孙七");
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.forget_pwd, phone);
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        // The intent the code screen started is launched by hand, since Robolectric records
        // started intents without running them.
        Activity update = AppRunner.start(shadowOf(code).getNextStartedActivity());
        assertEquals(UpdatePwdActivity.class, update.getClass());
        setPasswords(update, "new456", "new456");
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        // A fresh launch must land on the login page with the phone filled in. Accounts.login
        // returns null for the old password together with the wrong-password toast. With "new456"
        // it returns an intent for LauncherUI.
        LoginPageActivity page = (LoginPageActivity) Accounts.toMain(Accounts.launchIntent());
        assertTrue(AppRunner.visibleTexts(page).contains(phone));
        assertNull(Accounts.login(page, phone, Accounts.PASSWORD));
        assertEquals("登录密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(LauncherUI.class.getName(), Accounts.login(page, phone, "new456").getComponent().getClassName());
    }

    @Test
    public void newPasswordRules() throws Exception {
        Activity update = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)
                .putExtra("mobile", Accounts.newPhone()).putExtra("verifyCode", "000000"));
        // Each row gives the password, its repeat and the expected dialog message.
        // "abcdefghijk12345" has 16 characters, which is over 14, and "abc12" has 5, which is
        // under 6.
        String[][] cases = { { "", "", "密码不能为空" }, { "abc123", "abc124", "两次输入的密码不一致" },
                { "abcdefghijk12345", "abcdefghijk12345", "密码不能超过14位" }, { "密码abc123", "密码abc123", "密码不能包含中文字符" },
                { "abc12", "abc12", "密码长度为6-14位" } };
        for (String[] c : cases) {
            setPasswords(update, c[0], c[1]);
            assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // The dialog is dismissed so that the next case's dialog is not left stacked over this
            // one.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // No toast at all means that none of the invalid inputs got as far as a reset.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
