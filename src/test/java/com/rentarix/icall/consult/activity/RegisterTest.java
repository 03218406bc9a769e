/*
 * Walks through registration: the code screen opened by the register button, the password screen,
 * and the profile screen that leads to the launcher. The first test follows the whole path and
 * checks the stored profile. The second covers a wrong code and an already registered number. The
 * third starts the password and profile screens directly to test their input checks. Each next
 * screen is started by hand from the intent its predecessor recorded, after idling so pending
 * requests finish.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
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
public class RegisterTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void registerWithCodePasswordAndProfileOpensMainScreen() throws Exception {
        String phone = Accounts.newPhone();
        // The code field comes prefilled and is submitted untouched here; the next test reads that
        // prefilled value.
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.lp_register, phone);
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        // Robolectric only records started activities, so the password screen is launched from the
        // recorded intent.
        Activity pwd = AppRunner.start(shadowOf(code).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.ip_pwd)).setText(Accounts.PASSWORD);
        ((CheckBox) pwd.findViewById(R.id.ip_check)).setChecked(true);
        pwd.findViewById(R.id.ip_register).performClick();
        AppRunner.idle();
        Activity profile = AppRunner.start(shadowOf(pwd).getNextStartedActivity());
        assertEquals(PerfectIndividualDataActivity.class, profile.getClass());
        ((EditText) profile.findViewById(R.id.pi_name)).setText("李四");
        // The female choice is stored as sex 1 in the user JSON checked below.
        profile.findViewById(R.id.pi_female).performClick();
        profile.findViewById(R.id.pi_submit).performClick();
        AppRunner.idle();
        Activity main = Accounts.toMain(shadowOf(profile).getNextStartedActivity());
        assertEquals(LauncherUI.class, main.getClass());
        assertTrue(AppRunner.visibleTexts(main).contains("通讯录"));
        String user = Accounts.userInfo(phone);
        // The user record is matched as raw JSON text, so the exact spelling, such as "sex":1
        // without spaces, matters.
        assertTrue(user, user.contains("\"userName\":\"李四\"") && user.contains("\"sex\":1"));
    }

    @Test
    public void wrongCodeAndRegisteredNumber() throws Exception {
        String phone = Accounts.newPhone();
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.lp_register, phone);
        EditText field = (EditText) code.findViewById(R.id.ic_ic);
        // Adds one to the prefilled code modulo a million and pads it to six digits, so the result
        // always differs from the real code. For example, 123456 becomes 123457 and 999999 becomes
        // 000000.
        field.setText(String.format("%06d", (Integer.parseInt(field.getText().toString()) + 1) % 1000000));
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no activity and keeps the code screen open.
        assertNull(shadowOf(code).getNextStartedActivity());
        assertFalse(code.isFinishing());

        String known = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "王五");
        code = Accounts.codeScreen(R.id.lp_register, known);
        code.findViewById(R.id.ic_login).performClick();
        // For a known number the click shows a dialog without any idling; its positive button logs
        // in and leads to the launcher.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该号码已注册，是否直接登录？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(LauncherUI.class, Accounts.toMain(shadowOf(code).getNextStartedActivity()).getClass());
    }

    @Test
    public void passwordAndProfileRules() throws Exception {
        // Starts the password screen directly with a mobile extra and a fixed verifyCode extra,
        // skipping the code step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterInputPasswordActivity.class)
                .putExtra("mobile", Accounts.newPhone()).putExtra("verifyCode", "000000");
        Activity pwd = AppRunner.start(intent);
        ((EditText) pwd.findViewById(R.id.ip_pwd)).setText(Accounts.PASSWORD);
        pwd.findViewById(R.id.ip_register).performClick();
        AppRunner.idle();
        // A valid password is still refused while the terms box is unchecked.
        assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pwd.findViewById(R.id.ip_check)).setChecked(true);
        ((EditText) pwd.findViewById(R.id.ip_pwd)).setText("12345");
        pwd.findViewById(R.id.ip_register).performClick();
        AppRunner.idle();
        assertEquals("请输入6-14位密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pwd).getNextStartedActivity());

        Activity profile = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
                PerfectIndividualDataActivity.class));
        // Submitting with an empty name is refused and starts no screen.
        profile.findViewById(R.id.pi_submit).performClick();
        AppRunner.idle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
