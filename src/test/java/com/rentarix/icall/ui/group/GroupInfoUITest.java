/*
 * Tests the group info screen as seen by the owner and by a member. setUp registers three
 * connected users, has 李四 create 门诊群 with 赵六, and has 赵六 post a message so the conversation shows
 * on the owner's message list. info goes from the main screen into that conversation and then into
 * its info screen, and rename drives the name dialog. The first test covers saving to contacts,
 * inviting, renaming, removing and a member quitting. The second covers the name length rules and
 * the owner dissolving the group, and server state is read through StoreAccess.
 */
package com.rentarix.icall.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GroupInfoUITest {

    private String li;
    private String zhao;
    private String qian;
    /**
     * Holds the id returned by Chats.group, used for every server and SQLite lookup below.
     */
    private String group;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Chats.connect(li, zhao, qian);
        group = Chats.group(li, "门诊群", zhao);
        Chats.sendToGroup(zhao, "赵六", group, "大家好");
    }

    /** On the main screen (contacts looked at), opens the conversation showing the text and the group's info. */
    static Activity info(Activity main, String text) throws Exception {
        // The message tab is opened after the contacts tab. The wait is needed because the group
        // message arrives asynchronously.
        Views.tap(main, "通讯录");
        Views.tap(main, "消息");
        Views.await(() -> AppRunner.visibleTexts(main).contains(text));
        Views.tap(main, text);
        ChattingUI chat = (ChattingUI) Views.next(main);
        // imgRight asks to start the info screen; Chats.asked returns that intent, and
        // AppRunner.start launches it.
        chat.findViewById(R.id.imgRight).performClick();
        return AppRunner.start(Chats.asked(chat));
    }

    /** Taps the group's name on its info screen, types the new one and presses OK. */
    static void rename(Activity info, String name) {
        Views.tap(info, "群聊名称");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        Chats.confirm();
    }

    @Test
    public void ownerInvitesRenamesAndRemovesAndAMemberSeesItAndLeaves() throws Exception {
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Activity info = info(main, "大家好");
        // visibleTexts follows screen order: the title with the member count, the members, then
        // the + and 添加 entries.
        assertTrue(AppRunner.visibleTexts(info).toString().startsWith("[返回, 聊天信息(2), 李四, 赵六, +, 添加"));
        // saved to the contacts, the box stays ticked when the member list comes back after an invite
        Views.tap(info, "保存到通讯录");
        // The flag is written to the local SQLite group row. Waiting for 1 ensures it is stored
        // before the invite reloads the member list.
        Views.await(() -> SQLiteManager.getInstance().queryGroupByGroupid(group).getIsSaveContact() == 1);
        Views.tap(info, "添加");
        // The picker counts 1 contact, 钱七, the only connected user not yet in the group.
        Chats.answer(info, Chats.asked(info), pick -> {
            assertTrue(AppRunner.visibleTexts(pick).toString().contains("共1位联系人，搜索姓名或号码, 钱七"));
            Views.tap(pick, "钱七");
            Views.tap(pick, "确定");
        });
        assertTrue(AppRunner.visibleTexts(info).toString().startsWith("[返回, 聊天信息(3), 李四, 赵六, 钱七, +"));
        // The server keeps members as a comma-joined list in the order they joined.
        assertEquals("李四,赵六,钱七", StoreAccess.groupMembers(group));
        assertTrue(Views.ticked(info, "保存到通讯录"));
        rename(info, "复诊群");
        // Members' inboxes are newline-terminated text, so the rename notice must be the latest
        // line 钱七 received.
        Views.await(() -> StoreAccess.inbox(qian).endsWith("李四修改群名称为：复诊群\n"));
        // the owner removes 赵六: he is told, the other member sees it
        Views.tap(info, "删除");
        Views.tap(info, "赵六");
        Views.await(() -> "李四,钱七".equals(StoreAccess.groupMembers(group)));
        assertTrue(StoreAccess.inbox(zhao), StoreAccess.inbox(zhao).contains("您已被移出群聊“复诊群”"));
        Views.await(() -> StoreAccess.inbox(qian).endsWith("李四将赵六移出了群聊\n"));
        info.finish();

        // The same main screen is switched to 钱七's session, and his main activity is returned.
        Activity qianMain = Chats.switchTo(main, qian);
        Activity qianInfo = info(qianMain, "李四将赵六移出了群聊");
        assertTrue(AppRunner.visibleTexts(qianInfo).toString().startsWith("[返回, 聊天信息(2), 李四, 钱七, +"));
        // only the owner renames
        Views.tap(qianInfo, "群聊名称");
        // For a member, tapping the name shows no new dialog; the latest one is the owner's
        // earlier rename dialog, which is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Views.tap(qianInfo, "删除并退出");
        assertEquals("退出后将不再接收此群聊的消息，确定退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        Chats.confirm();
        assertTrue(qianInfo.isFinishing());
        // A member quitting finishes the screen with the boolean extra set to true in its result
        // intent, and the server keeps only the owner.
        assertTrue(shadowOf(qianInfo).getResultIntent().getBooleanExtra("com.hisun.cas_quit", false));
        assertEquals("李四", StoreAccess.groupMembers(group));
    }

    @Test
    public void groupNameMustBeOneTo25CharactersAndTheOwnerDeletesTheGroup() throws Exception {
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Activity info = info(main, "大家好");
        // An empty name is refused with a toast.
        rename(info, "");
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        // 26 characters is one over the limit; after both refusals the server name is still 门诊群.
        rename(info, "一二三四五六七八九十一二三四五六七八九十一二三四五六");
        assertEquals("群名称不能超过25个字", ShadowToast.getTextOfLatestToast());
        assertEquals("门诊群", StoreAccess.groupName(group));
        // Exactly 25 characters is accepted, and the wait covers the asynchronous update.
        rename(info, "一二三四五六七八九十一二三四五六七八九十一二三四五");
        Views.await(() -> StoreAccess.groupName(group).length() == 25);
        Views.tap(info, "删除并退出");
        // For the owner, the positive button reads 解散群聊. Confirming dissolves the group, so the
        // server returns no member list (null).
        assertEquals("解散群聊", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(
                DialogInterface.BUTTON_POSITIVE).getText().toString());
        Chats.confirm();
        assertTrue(info.isFinishing());
        assertEquals(null, StoreAccess.groupMembers(group));
    }
}
