/*
 * Robolectric tests of the messages tab. Peer accounts send texts or files to a newly registered
 * user before he logs in; the test then waits for the conversation list to fill and checks the
 * visible texts, joined by List.toString, for each row's name, last message, time and unread count
 * and for the total on the tab bar. Opening a conversation must start the chat with the peer's
 * voip id and clear that row's unread count.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class CommunicationUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void conversationsShowLastMessageTimeAndUnreadAndTheTabBadgeTheTotal() throws Exception {
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Peers.sendText(zhao, "赵六", me, "你好");
        Peers.sendText(zhao, "赵六", me, "明天见");
        // Two messages from 赵六 and one from 钱七 make unread counts of 2 and 1, and a total of 3.
        Peers.sendText(qian, "钱七", me, "在吗");
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // Taken before login so the expected time can also match the next minute if the clock
        // turns while the list loads.
        String before = hhmm.format(new Date());

        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.communication_list);
        // Idles up to 20 times until both conversations have loaded.
        for (int i = 0; i < 20 && list.getCount() < 2; i++) {
            AppRunner.idle();
        }
        // the time it came (today: hours and minutes)
        String time = "(" + before + "|" + hhmm.format(new Date()) + ")";
        // the tab bar with the total unread on "messages"; each conversation with its last message
        String shown = AppRunner.visibleTexts(main).toString();
        assertTrue(shown, shown.contains("扫一扫, 消息, 3, 通讯录"));
        assertTrue(shown, shown.matches(".*钱七, 在吗, " + time + ", 1, .*"));
        assertTrue(shown, shown.matches(".*赵六, 明天见, " + time + ", 2, .*"));

        // Taps 赵六's row, at position 0 or 1 depending on which row is shown first.
        shadowOf(list).performItemClick(shown.indexOf("赵六") < shown.indexOf("钱七") ? 0 : 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to 赵六's voip id.
        assertEquals(StoreAccess.voip(zhao), chat.getStringExtra("recipients"));
        AppRunner.start(chat);
        MePage.back(main);
        shown = AppRunner.visibleTexts(main).toString();
        assertTrue(shown, shown.contains("扫一扫, 消息, 1, 通讯录"));
        // 赵六's messages are read, so the total drops to 1 and no unread count follows the time in
        // his row.
        assertTrue(shown, shown.matches(".*赵六, 明天见, " + time + ", (钱七|推荐).*"));
    }

    @Test
    public void aPictureOrVoiceLastMessageShowsItsKind() throws Exception {
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Peers.sendFile(zhao, "赵六", me, "photo.jpg", new byte[] { 1, 2, 3 });
        // A .jpg file and a .amr file, expected to show as [图片] and [语音] instead of a text.
        Peers.sendFile(qian, "钱七", me, "voice.amr", new byte[] { 1, 2, 3 });
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.communication_list);
        for (int i = 0; i < 20 && list.getCount() < 2; i++) {
            AppRunner.idle();
        }
        String shown = AppRunner.visibleTexts(main).toString();
        assertTrue(shown, shown.contains("赵六, [图片]") && shown.contains("钱七, [语音]"));
    }
}
