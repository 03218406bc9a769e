/*
 * Checks logout from the personal centre end to end. Two fresh users are connected, and the logout
 * row is confirmed. The login screen must then appear both at once and after an app restart. A
 * message the peer sends while the first user is logged out must show once that user logs in
 * again, so delivery across the session gap is covered too.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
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

    /**
     * Settings → personal centre → log out, confirmed: the login screen opens, and the app starts there afterwards;
     * a message sent while logged out shows after the next login.
     */
    @Test
    public void logoutRowOpensLogin() throws Exception {
        TestBackend.start();
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Chats.connect(phone, li);
        Activity settings = MePage.tap(MePage.open(phone), R.id.layoutIhu);
        Activity center = MePage.tap(settings, R.id.layoutPersionCenter);
        Views.tap(center, "退出登录");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(LoginPageActivity.class, Views.next(center).getClass());
        Peers.sendText(li, "李四", phone, "明天复诊");
        // With no session left, the activity the app starts on is expected to be the login page.
        Activity page = MePage.restart();
        assertEquals(LoginPageActivity.class, page.getClass());
        Activity again = Accounts.toMain(Accounts.login((LoginPageActivity) page, phone, Accounts.PASSWORD));
        // The queued message reaches the main screen asynchronously after login, so the test waits
        // for it.
        Views.await(() -> AppRunner.visibleTexts(again).contains("明天复诊"));
    }
}
