/*
 * Robolectric tests of the settings screen opened from the Me page: the notification sound switch,
 * clearing chat history, and changing the password. The settings helper opens the screen,
 * checkPassword fills and confirms the current-password dialog, and box finds a row's check box on
 * the notification screen. The password tests end by logging out and logging in again, to show
 * which password the server accepts.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.account.RegByMobileSetPwdUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ICallSettingActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static Activity settings(String phone) throws Exception {
        // layoutIhu on the Me page opens the settings screen.
        return MePage.tap(MePage.open(phone), R.id.layoutIhu);
    }

    /** Taps "change password", types the current password into the dialog and confirms. */
    private static void checkPassword(Activity settings, String current) {
        settings.findViewById(R.id.layoutUpdatePwd).performClick();
        // The latest dialog Robolectric recorded is taken, so this must follow the click at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.sendrequest_content)).setText(current);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work runs so the result, an error message or the next screen, is in place for
        // the caller.
        AppRunner.idle();
    }

    /** The check box of the notification screen's row (1: sound). */
    private static CheckBox box(Activity notifications, int row) {
        ListView rows = (ListView) notifications.findViewById(R.id.ccp_preference_list);
        // Rows are found by child position, so the list must already be laid out.
        return (CheckBox) rows.getChildAt(row).findViewById(R.id.ccp_preference_checkbox);
    }

    @Test
    public void notificationSwitchKeepsItsState() throws Exception {
        Activity settings = settings(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三"));
        Activity notifications = MePage.tap(settings, R.id.layoutNewMsg);
        // Sound starts switched on.
        assertTrue(box(notifications, 1).isChecked());
        ListView rows = (ListView) notifications.findViewById(R.id.ccp_preference_list);
        // Clicking the row itself toggles its box.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // The screen is reopened, so the new state must have been saved beyond the first screen.
        notifications = MePage.tap(settings, R.id.layoutNewMsg);
        assertFalse(box(notifications, 1).isChecked());
        // Row 0 keeps its checked state.
        assertTrue(box(notifications, 0).isChecked());
    }

    @Test
    public void clearingChatHistoryEmptiesTheChatList() throws Exception {
        String friend = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        // A message from a friend gives one conversation before clearing.
        Peers.sendText(friend, "李四", phone, "你好");
        Activity main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        // The incoming message arrives later, so the test waits for its row.
        Views.await(() -> ((ListView) main.findViewById(R.id.communication_list)).getCount() == 1);
        assertTrue(AppRunner.visibleTexts(main).contains("你好"));
        // The tab bar child with id 3 is clicked so that layoutIhu can be tapped on main next.
        main.findViewById(R.id.laucher_tab_top).findViewById(3).performClick();
        Activity settings = MePage.tap(main, R.id.layoutIhu);
        settings.findViewById(R.id.layoutCleanMsg).performClick();
        // Clearing has to be confirmed in an alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MePage.back(main);
        // Back on main, the chat list is empty and shows its empty text.
        assertEquals(0, ((ListView) main.findViewById(R.id.communication_list)).getCount());
        assertTrue(AppRunner.visibleTexts(main).contains("暂无会话"));
    }

    @Test
    public void passwordIsChangedAfterTheCurrentOneIsChecked() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity main = MePage.open(phone);
        Activity settings = MePage.tap(main, R.id.layoutIhu);
        // The right password opens the change screen.
        checkPassword(settings, Accounts.PASSWORD);
        Activity change = Views.next(settings);
        assertEquals(RegByMobileSetPwdUI.class, change.getClass());
        // Both fields get the same new password, and the change screen saves it and finishes.
        UpdatePwdActivityTest.setPasswords(change, "new456", "new456");
        assertTrue(change.isFinishing());

        // Logging out leads back to the login page.
        assertEquals(LoginPageActivity.class, Views.logout(main).getClass());
        LoginPageActivity page = (LoginPageActivity) MePage.restart();
        // The old password no longer works; login returns null when refused.
        assertNull(Accounts.login(page, phone, Accounts.PASSWORD));
        // A successful login starts LauncherUI.
        assertEquals(LauncherUI.class.getName(), Accounts.login(page, phone, "new456").getComponent().getClassName());
    }

    @Test
    public void wrongCurrentPasswordChangesNothing() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity main = MePage.open(phone);
        Activity settings = MePage.tap(main, R.id.layoutIhu);
        // An empty password and then a wrong one each give their own message in a new dialog.
        checkPassword(settings, "");
        assertEquals("密码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        checkPassword(settings, "wrong99");
        assertEquals("密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither refusal started any screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // the change screen, reached without the check, can't change the password either
        Activity change = AppRunner.start(new Intent(settings, RegByMobileSetPwdUI.class).putExtra("current_mobile", phone));
        UpdatePwdActivityTest.setPasswords(change, "new456", "new456");
        // Without a passed check the change is refused and the screen stays open.
        assertFalse(change.isFinishing());
        LoginPageActivity page = (LoginPageActivity) Views.logout(main);
        // The original password still logs in.
        assertEquals(LauncherUI.class.getName(), Accounts.login(page, phone, Accounts.PASSWORD).getComponent().getClassName());
    }
}
