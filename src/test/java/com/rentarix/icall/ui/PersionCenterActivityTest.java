package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.activity.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersionCenterActivityTest {

    /** Settings → personal centre → log out, confirmed: the login screen opens, and the app starts there afterwards. */
    @Test
    public void logoutRowOpensLogin() throws Exception {
        TestBackend.start();
        Activity settings = MePage.tap(MePage.open(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三")),
                R.id.layoutIhu);
        Activity center = MePage.tap(settings, R.id.layoutPersionCenter);
        Views.tap(center, "退出登录");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(LoginPageActivity.class, Views.next(center).getClass());
        assertEquals(LoginPageActivity.class, MePage.restart().getClass());
    }
}
