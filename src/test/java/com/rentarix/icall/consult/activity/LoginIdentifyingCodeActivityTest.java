/*
 * Tests login by SMS code through the code screen that Accounts.codeScreen opens for a phone. A
 * correct code leads on to the main launcher. A wrong code only shows a toast and starts nothing.
 * An unregistered number raises a dialog, and its positive button opens the password registration
 * step.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginIdentifyingCodeActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void smsCodeLoginOpensMainScreen() throws Exception {
        // Registering first makes the number known to the backend, so the code login below can
        // succeed.
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.lp_identity_code, phone);
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        // Accounts.toMain follows the started intent to the main screen; the launcher class must
        // be what it lands on.
        assertEquals(LauncherUI.class, Accounts.toMain(shadowOf(code).getNextStartedActivity()).getClass());
    }

    @Test
    public void wrongCodeAndUnregisteredNumber() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.lp_identity_code, phone);
        ((EditText) code.findViewById(R.id.ic_ic)).setText("abcdef");
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());

        // A fresh, never-registered number takes the other branch: the dialog appears right after
        // the click, before any idle.
        code = Accounts.codeScreen(R.id.lp_identity_code, Accounts.newPhone());
        code.findViewById(R.id.ic_login).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该号码尚未注册，是否现在注册？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // Confirming the dialog continues to password entry for registration.
        assertEquals(RegisterInputPasswordActivity.class.getName(),
                shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }
}
