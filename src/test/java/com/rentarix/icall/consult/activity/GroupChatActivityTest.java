/*
 * Robolectric test of making a group chat. Three users are registered and connected, and the first
 * logs in, opens group chats from the contacts tab, picks two contacts and confirms. The started
 * chat's "recipients" extra is the group id, and the server must list its members for it. The test
 * then sends a message and saves the group to the contacts from its info screen. It checks that
 * the group list shows the group and opens the same group id.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupChatActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void newGroupIsMadeWithThePickedContactsAndListed() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Chats.connect(li, zhao, qian);
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Views.tap(main, "通讯录");
        Views.tap(main, "群聊");
        Activity groups = Views.next(main);
        assertTrue(AppRunner.visibleTexts(groups).contains("暂无群聊"));
        Views.tap(groups, "新建");
        Activity pick = Views.next(groups);
        Views.tap(pick, "赵六");
        Views.tap(pick, "钱七");
        // The confirm label counts the picked contacts, so two picks make it "确定(2)".
        Views.tap(pick, "确定(2)");
        Intent opened = shadowOf(pick).getNextStartedActivity();
        String group = opened.getStringExtra("recipients");
        // Members come back comma separated: the creator, then the picked contacts.
        assertEquals("李四,赵六,钱七", StoreAccess.groupMembers(group));
        ChattingUI chat = (ChattingUI) AppRunner.start(opened);
        Chats.send(chat, "大家好");
        // The test waits until both other members have the message in their inbox.
        Views.await(() -> StoreAccess.inbox(zhao).contains("大家好") && StoreAccess.inbox(qian).contains("大家好"));

        // saved to the contacts, the group is in the list
        chat.findViewById(R.id.imgRight).performClick();
        // The info screen is started from the intent the chat screen asked for.
        Activity info = AppRunner.start(Chats.asked(chat));
        Views.tap(info, "保存到通讯录");
        Activity list = AppRunner.start(new Intent(main, GroupChatActivity.class));
        // The whole visible text list is compared, so any extra row or label fails this check; the
        // group's title joins member names with "、".
        assertEquals("[返回, 群聊, 新建, 下拉刷新, 李四、赵六、钱七]", AppRunner.visibleTexts(list).toString());
        Views.tap(list, "李四、赵六、钱七");
        assertEquals(group, shadowOf(list).getNextStartedActivity().getStringExtra("recipients"));
    }
}
