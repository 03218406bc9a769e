package com.rentarix.icall.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.group.GroupInfoUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SystemMsgActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void groupNoticesAreListedAndATapOpensTheGroup() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        Chats.connect(li, zhao);
        String group = Chats.group(li, "门诊群", zhao);
        Activity main = Accounts.loginToMain(zhao, Accounts.PASSWORD);
        Views.tap(main, "通讯录");
        Views.tap(main, "消息");
        Views.await(() -> AppRunner.visibleTexts(main).toString().matches(".*群组通知, 您已加入群聊“门诊群”, [0-9:]+, 1,.*"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent onTap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SystemMsgActivity.class.getName(), onTap.getComponent().getClassName());
        Views.tap(main, "您已加入群聊“门诊群”");
        Activity notices = Views.next(main);
        assertTrue(AppRunner.visibleTexts(notices).toString(), AppRunner.visibleTexts(notices).toString().matches(
                "\\[群组通知, 李四, [0-9: -]+, 来自：门诊群, 您已加入群聊“门诊群”, 群组通知\\]"));
        Views.tap(notices, "您已加入群聊“门诊群”");
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(GroupInfoUI.class.getName(), detail.getComponent().getClassName());
        assertEquals(group, detail.getStringExtra("group_id"));
    }
}
