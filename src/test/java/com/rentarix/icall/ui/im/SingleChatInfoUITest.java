package com.rentarix.icall.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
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
public class SingleChatInfoUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void muteAndStickyStayAndAddingAMemberMakesAGroup() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Chats.connect(li, zhao, qian);
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        ChattingUI chat = Chats.open(main, "赵六");
        chat.findViewById(R.id.imgRight).performClick();
        Intent asked = Chats.asked(chat);
        Activity info = AppRunner.start(asked);
        assertTrue(Views.ticked(info, "新消息提醒"));
        assertFalse(Views.ticked(info, "置顶聊天"));
        Views.tap(info, "新消息提醒");
        Views.tap(info, "置顶聊天");
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(info.isFinishing());

        // muted: a message from him comes without a notification
        Chats.inBackground();
        Peers.sendText(zhao, "赵六", li, "收到了吗");
        Views.await(() -> AppRunner.visibleTexts(chat).contains("收到了吗"));
        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        info = AppRunner.start(asked);
        assertFalse(Views.ticked(info, "新消息提醒"));
        assertTrue(Views.ticked(info, "置顶聊天"));
        // adding a member makes a group of the three
        Views.tap(info, "添加");
        Activity from = info;
        Chats.answer(info, Chats.asked(info), pick -> {
            Views.tap(pick, "钱七");
            Views.tap(pick, "确定");
        });
        assertTrue(chat.isFinishing());
        Intent group = shadowOf(from).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), group.getComponent().getClassName());
        assertEquals("李四,赵六,钱七", StoreAccess.groupMembers(group.getStringExtra("recipients")));
    }

    @Test
    public void aStuckConversationComesFirstInTheChatsTab() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Peers.sendText(zhao, "赵六", li, "早");
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.communication_list);
        Views.await(() -> list.getCount() == 1);
        Peers.sendText(qian, "钱七", li, "晚");
        Views.await(() -> list.getCount() == 2);
        assertTrue(before(main, "钱七", "赵六"));

        for (boolean stuck : new boolean[] { true, false }) {
            // the older conversation's chat info, from its row in the chats tab
            shadowOf(list).performItemClick(stuck ? 1 : 0);
            Activity chat = AppRunner.start(shadowOf(main).getNextStartedActivity());
            chat.findViewById(R.id.imgRight).performClick();
            Activity info = AppRunner.start(Chats.asked(chat));
            Views.tap(info, "添加");
            Activity pick = AppRunner.start(Chats.asked(info));
            assertEquals(View.GONE, pick.findViewById(R.id.loading_tips_area).getVisibility());
            Views.tap(info, "置顶聊天");
            info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            MePage.back(main);
            assertEquals(stuck, before(main, "赵六", "钱七"));
        }
    }

    private static boolean before(Activity main, String first, String second) {
        String shown = AppRunner.visibleTexts(main).toString();
        return shown.indexOf(first) < shown.indexOf(second);
    }
}
