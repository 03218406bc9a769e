/*
 * Checks password login on the login page, its local and server-side refusals, the route to
 * registration for unknown numbers, and the account switch after logout. Accounts.login returns
 * null whenever no main screen is reached, and the latest toast tells which check refused. The
 * number format and password length are checked before the server's password check, as the order
 * of the toasts shows.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.view.MobileInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        // Accounts.loginToMain asserts that the main screen opens, so this test needs no
        // assertions of its own.
        Accounts.loginToMain(phone, Accounts.PASSWORD);
    }

    @Test
    public void wrongPasswordAndUnregisteredNumber() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        LoginPageActivity page = Accounts.loginPage();
        // "1390000" has only seven digits and fails the number format check.
        assertNull(Accounts.login(page, "1390000", Accounts.PASSWORD));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // "12345" has five characters, below the 6 to 14 range the message names.
        assertNull(Accounts.login(page, phone, "12345"));
        assertEquals("请输入6到14位密码", ShadowToast.getTextOfLatestToast());
        // "wrong99" passes both local checks, so it is the server that refuses it.
        assertNull(Accounts.login(page, phone, "wrong99"));
        assertEquals("登录密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        // A number nobody registered gets a registration prompt instead of an error toast.
        assertNull(Accounts.login(page, Accounts.newPhone(), Accounts.PASSWORD));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号尚未注册，是否立即注册？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginIdentifyingCodeActivity.class.getName(), next.getComponent().getClassName());
        // The purpose extra must be present and equal 0; the default of -1 makes a missing extra
        // fail the assertion.
        assertEquals(0, next.getIntExtra(LoginIdentifyingCodeActivity.MOBILE_VERIFY_PURPOSE, -1));
    }

    /** After a logout the page shows the saved account; the first 切换 clears it, the next brings it back. */
    @Test
    public void switchAccountClearsTheSavedAccountOnTheFirstTap() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        // Logging out from the main screen lands on this page with the saved number prefilled.
        LoginPageActivity page = (LoginPageActivity) Views.logout(MePage.open(phone));
        EditText mobile = ((MobileInputView) page.findViewById(R.id.lp_mobile)).getMobileInputView();
        assertEquals(phone, mobile.getText().toString());
        page.findViewById(R.id.lp_switch).performClick();
        assertEquals("", mobile.getText().toString());
        // The first tap also hides the content block; the second tap restores the saved number.
        assertEquals(View.GONE, page.findViewById(R.id.lp_content).getVisibility());
        page.findViewById(R.id.lp_switch).performClick();
        assertEquals(phone, mobile.getText().toString());
    }
}
