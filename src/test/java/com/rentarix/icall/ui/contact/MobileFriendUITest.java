/*
 * Tests the phone-book friends screen reached from the contacts tab. Three users are registered.
 * Two connect-status posts link 张三 and 李四, and a phone book maps names to 赵六's and 李四's numbers
 * and to a number with no account. The test covers the recommend list, the friends list with its
 * per-entry labels, search filtering and its empty state, the SMS invite intent, and a row's
 * detail screen, whose back navigation keeps the filter.
 */
package com.rentarix.icall.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.PhoneBook;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MobileFriendUITest {

    @Test
    public void phoneBookFriends() throws Exception {
        TestBackend.start();
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        // The status is set in both directions, 2 from 李四 and 1 from 张三. Afterwards 李四 is the only
        // phone-book entry shown as added.
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(li), "otherUserId",
                StoreAccess.userId(me), "connectStatus", "2");
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(me), "otherUserId",
                StoreAccess.userId(li), "connectStatus", "1");
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        PhoneBook.of("小赵", zhao, "老李", li, "妈妈", "13812345678");
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        // The contacts tab is found by the literal id 1 inside the tab strip.
        main.findViewById(R.id.laucher_tab_top).findViewById(1).performClick();
        AppRunner.idle();
        // 推荐 stores the app users of the phone book; only the connected one is added
        MePage.click(main.findViewById(R.id.mail_listview), "推荐");
        Activity recommend = Views.next(main);
        Views.await(() -> AppRunner.visibleTexts(recommend).contains("赵六"));
        recommend.finish();
        MePage.click(main.findViewById(R.id.mail_listview), "手机通讯录好友");
        Activity friends = Views.next(main);
        // The header counts 3 entries. 老李, the connected user, shows 已添加. 妈妈, a number with no
        // account, and 小赵, a user who is not connected, show 邀请.
        assertEquals(Arrays.asList("共3位联系人，搜索姓名或号码", "老李", "已添加", "妈妈", "邀请", "小赵", "邀请"),
                AppRunner.visibleTexts(friends).subList(0, 7));

        EditText search = (EditText) friends.findViewById(R.id.search_name1);
        // The Latin filter "ma" matches 妈妈, although that name has no Latin letters.
        search.setText("ma");
        AppRunner.idle();
        assertEquals(Arrays.asList("ma", "妈妈", "邀请"), AppRunner.visibleTexts(friends).subList(0, 3));
        Views.tap(friends, "邀请");
        Intent sms = shadowOf(friends).getNextStartedActivity();
        // The invite is an SMS intent addressed to the entry's number, with the invite_body string
        // as its body.
        assertEquals("smsto:13812345678", sms.getDataString());
        assertEquals(friends.getString(R.string.invite_body), sms.getStringExtra("sms_body"));

        search.setText("无此人");
        AppRunner.idle();
        // With no match, only the filter text, the empty message and the page title remain on
        // screen.
        assertEquals(Arrays.asList("无此人", "没有找到匹配的联系人", "手机通讯录好友"), AppRunner.visibleTexts(friends));

        search.setText("老");
        AppRunner.idle();
        ListView lv = (ListView) friends.findViewById(R.id.mobile_friend_lv);
        // After filtering by 老, the first row is 李四's entry, and its detail shows the name, the
        // status and his phone number.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity detail = Views.next(friends);
        assertTrue(AppRunner.visibleTexts(detail).containsAll(Arrays.asList("老李", "已添加", li)));

        MePage.back(friends);
        // Going back keeps the filter 老 applied, so the list still shows only 老李 and a second
        // click opens the same detail.
        assertEquals(Arrays.asList("老", "老李", "已添加", "手机通讯录好友"), AppRunner.visibleTexts(friends));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(AppRunner.visibleTexts(Views.next(friends)).containsAll(Arrays.asList("老李", "已添加", li)));
    }
}
