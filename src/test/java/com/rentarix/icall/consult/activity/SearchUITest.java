/*
 * Tests the search screen opened from the main screen's 搜索 action. A contact link is set up
 * through updateConnectStatus and a text from that contact is delivered. The test waits for both
 * the contact list and the conversation list to fill before searching. A name search shows a
 * people section and a message search shows a chat-content section. Tapping the first result
 * starts ChattingUI for that contact, and clearing the input hides the list and shows the empty
 * view.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Lets the app work until the list has an entry. */
    private static void awaitEntries(ListView list) {
        for (int i = 0; i < 20 && list.getCount() == 0; i++) {
            AppRunner.idle();
        }
    }

    @Test
    public void findsPeopleAndMessagesAndATapOpensTheChatAndEmptyInputListsNothing() throws Exception {
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        // Marks the two users as connected through the backend so that 赵六 appears in the contact
        // list awaited below.
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(zhao), "otherUserId",
                StoreAccess.userId(me), "connectStatus", "1");
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        Views.tap(main, "通讯录");
        ListView contacts = (ListView) main.findViewById(R.id.mail_listview);
        awaitEntries(contacts);
        // The message is sent only after the contact list has loaded, and the conversation list is
        // then awaited so the text is there to search.
        Peers.sendText(zhao, "赵六", me, "明天下午复诊");
        awaitEntries((ListView) main.findViewById(R.id.communication_list));

        Views.tap(main, "搜索");
        Activity search = Views.next(main);
        EditText input = (EditText) search.findViewById(R.id.action_bar_search_input);
        ListView results = (ListView) search.findViewById(R.id.action_bar_search_listview);
        input.setText("赵");
        AppRunner.idle();
        String shown = AppRunner.visibleTexts(search).toString();
        // In the joined visible texts, the section header comes right before the matched name.
        assertTrue(shown, shown.contains("人员搜索, 赵六"));
        input.setText("复诊");
        AppRunner.idle();
        shown = AppRunner.visibleTexts(search).toString();
        assertTrue(shown, shown.contains("聊天内容搜索, 赵六, 明天下午复诊"));

        // Item 0 is the first result of the 复诊 search, the message from 赵六.
        shadowOf(results).performItemClick(0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by 赵六's voip account, not by phone number.
        assertEquals(StoreAccess.voip(zhao), chat.getStringExtra("recipients"));
        assertEquals("赵六", chat.getStringExtra("contact_user"));

        input.setText("");
        AppRunner.idle();
        // An empty query hides the results list and shows the empty placeholder instead of listing
        // every entry.
        assertFalse(results.isShown());
        assertTrue(search.findViewById(R.id.action_bar_search_content_empty).isShown());
    }
}
