/*
 * Exercises the profile screen opened from a chat avatar and from a scanned card. It checks how
 * the visible buttons follow the follow state and how blacklisting works. It also covers how a
 * doctor's service packages are summarised, with at most three shown before a "更多…" link. Server
 * state is changed behind the screen's back, and the comeBack helper makes the screen show it.
 * Expected texts are compared as whole ordered strings, so any change to the layout's visible text
 * order breaks these assertions.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class IndividualDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The user leaves the screen and comes back to it. */
    private static void comeBack(Activity activity) {
        // The activity is paused before MePage.back, so that returning to it runs through its
        // resume path; the tests rely on this to see server changes made while it was away.
        new Instrumentation().callActivityOnPause(activity);
        MePage.back(activity);
    }

    @Test
    public void profileFromTheChatFollowsMessagesAndBlacklists() throws Exception {
        String zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Peers.sendText(zhao, "赵六", me, "你好");
        // The message sent before login is what gives the conversation list an entry to open.
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        ListView conversations = (ListView) main.findViewById(R.id.communication_list);
        // The conversation list fills asynchronously, so the looper is idled up to 20 times until
        // it has a row; if it stays empty, the click on row 0 below fails.
        for (int i = 0; i < 20 && conversations.getCount() == 0; i++) {
            AppRunner.idle();
        }
        shadowOf(conversations).performItemClick(0);
        Activity chat = Views.next(main);
        chat.findViewById(R.id.chatting_avatar_iv).performClick();
        AppRunner.idle();
        // The profile is taken from the application's queue of started activities, not from the
        // chat activity's queue, and then started by hand.
        Activity profile = AppRunner.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[返回, 详细资料, 设置, 赵六, 加关注]", AppRunner.visibleTexts(profile).toString());

        Views.tap(profile, "加关注");
        assertEquals("添加关注成功", MePage.toast());
        // After following, the stored relation from me to him reads 2.
        assertEquals(2, StoreAccess.relation(me, zhao));
        // he agrees on his phone
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(zhao), "otherUserId",
                StoreAccess.userId(me), "connectStatus", "1");
        comeBack(profile);
        // Once the follow is accepted, "加关注" is replaced by the message and call buttons.
        assertEquals("[返回, 详细资料, 设置, 赵六, 发消息, 打电话]", AppRunner.visibleTexts(profile).toString());
        Views.tap(profile, "发消息");
        Intent talk = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChattingUI.class.getName(), talk.getComponent().getClassName());
        // The chat is addressed by the doctor's voip id, carried in the "recipients" extra.
        assertEquals(StoreAccess.voip(zhao), talk.getStringExtra("recipients"));

        Views.tap(profile, "设置");
        Activity settings = Views.next(profile);
        Views.tap(settings, "加入黑名单");
        assertEquals("已加入黑名单", MePage.toast());
        // Blacklisting changes the stored relation to 4.
        assertEquals(4, StoreAccess.relation(me, zhao));
    }

    @Test
    public void aDoctorsProfileListsUpToThreePackagesThenMore() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        // The last argument is the billing period; per the assertion below, "Y" shows as "/年" and
        // "M" as "/月", and "O" later shows as "/次".
        StoreAccess.product(doctor, "心血管专病管理套餐", 299, "Y");
        StoreAccess.product(doctor, "健康咨询", 99, "M");
        Accounts.loginToMain(me, Accounts.PASSWORD);
        // as the scan of his card opens it (QrCodeIntent)
        Activity profile = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
                IndividualDetailActivity.class).putExtra("otherVoipId", StoreAccess.voip(doctor))
                .putExtra("IDENTITY", 1).putExtra("ifConnect", 1));
        String shown = AppRunner.visibleTexts(profile).toString();
        // Long names are shortened: "心血管专病管理套餐" appears as its first six characters, "心血管专病管", and
        // "健康咨询" wraps across two lines.
        assertTrue(shown, shown.contains("王医生") && shown.contains("健康服务, 心血管专病管, 299/年, 健康\n咨询, 99/月, 发消息"));

        StoreAccess.product(doctor, "复诊", 50, "O");
        StoreAccess.product(doctor, "年度管家", 999, "Y");
        // With four packages after the reload, the first three are shown, ending with "复诊, 50/次",
        // and the fourth, "年度管家", is reached only through "更多…".
        comeBack(profile);
        shown = AppRunner.visibleTexts(profile).toString();
        assertTrue(shown, shown.contains("99/月, 复诊, 50/次, 更多…, 发消息"));
        Views.tap(profile, "更多…");
        Activity all = Views.next(profile);
        assertEquals(DoctorServiceProductUI.class, all.getClass());
        // The full list on the product screen holds all four packages.
        assertEquals(4, ((ListView) all.findViewById(R.id.service_product_listview)).getCount());
    }

    @Test
    public void aFollowTheServerRefusesIsReported() throws Exception {
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Accounts.loginToMain(me, Accounts.PASSWORD);
        // his own card scanned (QrCodeIntent): the server refuses to let him follow himself
        Activity profile = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
                IndividualDetailActivity.class).putExtra("connetId", StoreAccess.userId(me)).putExtra("IDENTITY", 0)
                .putExtra("ifConnect", 1));
        Views.tap(profile, "加关注");
        assertEquals("关注失败", MePage.toast());
        // A refused follow leaves no relation stored, so the relation of the user to himself is
        // still 0.
        assertEquals(0, StoreAccess.relation(me, me));
    }
}
