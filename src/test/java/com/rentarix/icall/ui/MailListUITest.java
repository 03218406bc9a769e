/*
 * Robolectric tests of the contacts tab. Connections are set up by posting connect statuses
 * straight to the backend, then the user logs in, switches to the tab and checks rows by name. The
 * tall screen qualifier keeps the rows laid out as children, because row only searches the
 * laid-out children and returns null for any that are not there. The tests cover the letter
 * sections, phone and chat buttons, search, the once-a-day refresh of connections, the call rules
 * and recommendations from the phone book.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.PhoneBook;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MailListUITest {

    /**
     * The logged-in user, registered afresh for each test as 张三.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
    }

    /** The other user asks me to connect; I agree when agree is set. */
    private void connect(String other, boolean agree) throws Exception {
        // Status "2" from the other user is the request; status "1" from me is the agreement, per
        // the method's own comment.
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(other), "otherUserId",
                StoreAccess.userId(me), "connectStatus", "2");
        if (agree) {
            Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(me), "otherUserId",
                    StoreAccess.userId(other), "connectStatus", "1");
        }
    }

    private static Activity contactsTab(Activity main) {
        // Tab buttons are found by view id: 1 is the contacts tab and 0 is the tab the tests
        // switch to in order to leave it.
        main.findViewById(R.id.laucher_tab_top).findViewById(1).performClick();
        AppRunner.idle();
        return main;
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.mail_listview);
    }

    /** The row of the contact list that shows the name. */
    private static View row(Activity main, String name) {
        ListView lv = list(main);
        // Returns the first laid-out row whose name matches, or null when the name is not shown.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.item_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static void call(Activity main, String name) {
        // The named row must be on screen, since row returns null otherwise.
        row(main, name).findViewById(R.id.item_phone_btn).performClick();
        AppRunner.idle();
    }

    private static int callRequests(String phone) {
        // The -1 limit keeps trailing empty parts, so a phrase at the very end still counts:
        // "x想与您通话" splits into 2 parts, one request.
        return StoreAccess.inbox(phone).split("想与您通话", -1).length - 1;
    }

    @Test
    public void contactsTab() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String wang = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        connect(wang, true);
        connect(li, true);
        Activity main = contactsTab(Accounts.loginToMain(me, Accounts.PASSWORD));
        List<String> texts = AppRunner.visibleTexts(main);
        int l = texts.indexOf("L");
        // A letter heading comes before each name: L, 李四, W, 王医生.
        assertTrue(texts.toString(), l > 0 && texts.subList(l, l + 4).toString().equals("[L, 李四, W, 王医生]"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollbar).getVisibility());

        // a patient's phone button asks the doctor to call
        call(main, "王医生");
        assertEquals("已向对方发送通话请求", MePage.toast());
        // The doctor's inbox gets a request naming the patient.
        assertTrue(StoreAccess.inbox(wang), StoreAccess.inbox(wang).contains("【张三想与您通话】"));

        // a tap opens the chat with the contact
        ListView lv = list(main);
        // Clicks the row with its own view and its position in the list.
        lv.performItemClick(row(main, "李四"), lv.getPositionForView(row(main, "李四")), 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
        assertEquals("李四", chat.getStringExtra("contact_user"));
        assertEquals(StoreAccess.voip(li), chat.getStringExtra("recipients"));

        // the search finds the contact
        Views.tap(main, "搜索");
        Activity search = Views.next(main);
        ((EditText) search.findViewById(R.id.action_bar_search_input)).setText("王");
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(search).contains("王医生"));
    }

    @Test
    public void myConnectionsSyncedOnceADay() throws Exception {
        connect(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四"), true);
        Activity main = contactsTab(Accounts.loginToMain(me, Accounts.PASSWORD));
        assertTrue(AppRunner.visibleTexts(main).contains("李四"));
        connect(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六"), true);
        View tabs = main.findViewById(R.id.laucher_tab_top);
        tabs.findViewById(0).performClick();
        contactsTab(main);
        // Connections were fetched at login, so the new contact is not shown after only switching
        // tabs.
        assertNull(row(main, "赵六"));
        CCPPreferences.savePreference(CCPPreferenceSettings.MY_CONNECTIONS,
                System.currentTimeMillis() - 24 * 60 * 60 * 1000L - 1000, true);
        tabs.findViewById(0).performClick();
        contactsTab(main);
        assertTrue(AppRunner.visibleTexts(main).toString(), row(main, "赵六") != null && row(main, "李四") != null);
    }

    @Test
    public void callRules() throws Exception {
        String mine = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        // Gives me a running service with this doctor.
        StoreAccess.vip(me, StoreAccess.product(mine, "包月", 100, "M"), 0);
        String other = Accounts.registerDoctor(Accounts.newPhone(), "孙医生");
        connect(other, true);
        String asking = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        connect(asking, false);
        Activity main = contactsTab(Accounts.loginToMain(me, Accounts.PASSWORD));

        // my doctor (a service running) calls back
        call(main, "王医生");
        assertEquals("对方会员服务中，请等待对方回拨电话", MePage.toast());
        // While a service runs, the call button sends no request.
        assertEquals(0, callRequests(mine));
        // one who asked to connect can't be called
        ShadowToast.reset();
        call(main, "钱七");
        assertNull(MePage.toast());
        assertEquals(0, callRequests(asking));
        // a doctor without service gets one request in 10 s
        call(main, "孙医生");
        call(main, "孙医生");
        assertEquals(1, callRequests(other));

        // he removes me and asks again: his request reaches me, and he stays in my contacts
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(other), "otherUserId",
                StoreAccess.userId(me), "connectStatus", "0");
        connect(other, false);
        main.findViewById(R.id.laucher_tab_top).findViewById(0).performClick();
        // Leaves the tab and waits for his new request to be shown.
        Views.await(() -> AppRunner.visibleTexts(main).contains("孙医生请求与您建立联系"));
        contactsTab(main);
        assertTrue(AppRunner.visibleTexts(main).toString(), row(main, "孙医生") != null);
    }

    @Test
    public void phoneBookUsersAndFollow() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        connect(li, true);
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        // Name and number pairs in the phone book: 李四 is already a contact, 赵六 has an account, and
        // the last number has none.
        PhoneBook.of("老李", li, "小赵", zhao, "妈妈", "13812345678");
        Activity main = contactsTab(Accounts.loginToMain(me, Accounts.PASSWORD));
        MePage.click(list(main), "推荐");
        Activity recommend = Views.next(main);
        List<String> texts = AppRunner.visibleTexts(recommend);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("妈妈", "推荐", "赵六", "关注")));
        // 李四 is already connected, so he is listed under neither his phone book name nor his
        // account name.
        assertFalse(texts.toString(), texts.contains("老李") || texts.contains("李四"));

        // one without an account gets the invitation through the SMS app
        Views.tap(recommend, "推荐");
        Intent sms = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invitation goes to the number without an account through the SMS app.
        assertEquals("smsto://13812345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("张三邀请您注册爱呼健康"));

        Views.tap(recommend, "关注");
        Activity profile = Views.next(recommend);
        assertTrue(AppRunner.visibleTexts(profile).contains("赵六"));
        Views.tap(profile, "加关注");
        // Following sends him a connect request naming me.
        assertTrue(StoreAccess.inbox(zhao), StoreAccess.inbox(zhao).contains("张三请求与您建立联系"));
    }
}
