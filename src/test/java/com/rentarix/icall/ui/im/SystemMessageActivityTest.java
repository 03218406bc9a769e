package com.rentarix.icall.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SystemMessageActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Taps the button of the request row showing the text. */
    private static void answer(Activity sys, String request, String button) {
        View row = (View) Views.withText(sys.getWindow().getDecorView(), request).getParent();
        while (Views.withText(row, button) == null) {
            row = (View) row.getParent();
        }
        Views.withText(row, button).performClick();
        AppRunner.idle();
    }

    @Test
    public void friendRequestsAreListedAndAgreedToOrRefused() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Chats.relation(zhao, li, "2");
        Chats.relation(qian, li, "2");
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Views.await(() -> AppRunner.visibleTexts(main).toString().matches(".*系统消息, 钱七请求与您建立联系, [0-9:]+, 2,.*"));
        Views.tap(main, "钱七请求与您建立联系");
        Activity sys = Views.next(main);
        assertTrue(AppRunner.visibleTexts(sys).toString(), AppRunner.visibleTexts(sys).toString().matches(
                "\\[返回, 系统消息, [0-9:]+, 钱七请求与您建立联系, 同意, 拒绝, [0-9:]+, 赵六请求与您建立联系, 同意, 拒绝\\]"));
        answer(sys, "赵六请求与您建立联系", "同意");
        answer(sys, "钱七请求与您建立联系", "拒绝");
        assertTrue(AppRunner.visibleTexts(sys).toString().matches(".*钱七请求与您建立联系, 已拒绝, .*赵六请求与您建立联系, 已通过\\]"));
        assertEquals(1, StoreAccess.relation(li, zhao));
        assertEquals(3, StoreAccess.relation(li, qian));
        sys.finish();
        Views.tap(main, "通讯录");
        assertTrue(AppRunner.visibleTexts(main).contains("赵六"));
    }
}
