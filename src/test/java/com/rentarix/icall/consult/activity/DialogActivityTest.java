package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void reloginAfterSignedOutElsewhere() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "周八");
        Accounts.loginToMain(phone, Accounts.PASSWORD);
        CASApplication.getInstance().clientAccountLogout();
        assertNull(CASApplication.getInstance().getClientAuthInfo());

        Activity dialog = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class));
        dialog.findViewById(R.id.btnRelogin).performClick();
        AppRunner.idle();
        assertTrue(dialog.isFinishing());
        assertEquals(phone, CASApplication.getInstance().getClientAuthInfo().getUserid());
        assertTrue(CCPPreferences.getSharedPreferences().getBoolean(
                CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), false));
    }

    @Test
    public void reloginRefusedWithoutValidStoredPassword() throws Exception {
        Activity dialog = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class));
        dialog.findViewById(R.id.btnRelogin).performClick();
        AppRunner.idle();
        assertEquals("账号信息保存异常，请点击退出!", ShadowToast.getTextOfLatestToast());

        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "冯二");
        Accounts.loginToMain(phone, Accounts.PASSWORD);
        CASApplication.getInstance().clientAccountLogout();
        Accounts.post("icallserver/app/validate/saveCode", "phone", phone, "type", "2");
        Accounts.post("icallserver/imp/UpdatePwd", "mobile", phone, "pwd", "other789", "smsCode",
                TestBackend.start().lastSmsCode(phone));
        dialog = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class));
        dialog.findViewById(R.id.btnRelogin).performClick();
        AppRunner.idle();
        assertFalse(dialog.isFinishing());
        assertNull(CASApplication.getInstance().getClientAuthInfo());
    }
}
