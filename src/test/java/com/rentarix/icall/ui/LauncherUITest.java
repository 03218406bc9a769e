/*
 * Robolectric tests of where the app goes on start and what it shows: the launcher with no login
 * hands off to a single login screen, a restart while logged in shows the main tabs, the first
 * login shows an intro once, an account without a name is sent to the profile form, and a login on
 * another phone ends this session with a dialog. loggedInElsewhere drains the pending started
 * activities before posting a second login, so the next started activity it waits for can only
 * come from the session being ended.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.Gallery;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.activity.DialogActivity;
import com.rentarix.icall.consult.activity.LoginIdentifyingCodeActivity;
import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.consult.activity.SearchUI;
import com.rentarix.icall.consult.activity.PerfectIndividualDataActivity;
import com.rentarix.icall.ui.plugin.whatsnew.WhatsNewUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherUITest {

    @Test
    public void firstStartOpensOneLoginScreen() throws Exception {
        Activity launcher = AppRunner.start(Accounts.launchIntent());
        // With no login the launcher finishes itself after starting the login page.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        // Only one screen is started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        Activity login = AppRunner.start(next);
        List<String> texts = AppRunner.visibleTexts(login);
        assertTrue(texts.toString(), texts.contains("登录"));
        assertTrue(texts.toString(), texts.contains("注册"));
        assertTrue(texts.toString(), texts.contains("短信验证码登录"));
        assertTrue(texts.toString(), texts.contains("忘记密码"));
    }

    @Test
    public void startLoggedInShowsMainTabs() throws Exception {
        TestBackend.start();
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "吴九");
        Accounts.loginToMain(phone, Accounts.PASSWORD);
        Activity main = AppRunner.launch(Accounts.restart());
        // Once logged in, the launcher class itself is the main tab screen.
        assertEquals(LauncherUI.class, main.getClass());
        List<String> texts = AppRunner.visibleTexts(main);
        for (String t : new String[] { "消息", "通讯录", "服务", "我的", "搜索", "扫一扫" }) {
            assertTrue(texts.toString(), texts.contains(t));
        }
        Views.tap(main, "搜索");
        assertEquals(SearchUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Views.tap(main, "扫一扫");
        // The search and scan buttons start their own screens.
        assertEquals(ScanCaptureUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunIntroShownOnce() throws Exception {
        TestBackend.start();
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "郑十");
        // The first login straight after registering shows the intro.
        Activity intro = AppRunner.launch(Accounts.login(Accounts.loginPage(), phone, Accounts.PASSWORD));
        assertEquals(WhatsNewUI.class, intro.getClass());
        assertTrue(AppRunner.visibleTexts(intro).containsAll(Arrays.asList("随时咨询", "跳过")));
        Gallery pages = (Gallery) intro.findViewById(R.id.what_news_gallery);
        // Page 2 is the last intro page, where 开始体验 replaces 跳过.
        pages.setSelection(2);
        AppRunner.idle();
        List<String> texts = AppRunner.visibleTexts(intro);
        assertTrue(texts.toString(), texts.contains("病历随身") && texts.contains("开始体验") && !texts.contains("跳过"));
        intro.findViewById(R.id.start_to_experience_btn).performClick();
        AppRunner.idle();
        assertEquals(LauncherUI.class, AppRunner.launch(shadowOf(intro).getNextStartedActivity()).getClass());
        // The start button leads to the main screen and a later restart goes there directly, so
        // the intro is shown only once.
        assertEquals(LauncherUI.class, AppRunner.launch(Accounts.restart()).getClass());
    }

    @Test
    public void restartWithoutProfileOpensFirstProfile() throws Exception {
        TestBackend.start();
        // Registered with no name, so the app has no profile for him.
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, null);
        Accounts.toMain(Accounts.login(Accounts.loginPage(), phone, Accounts.PASSWORD));
        Activity profile = AppRunner.launch(Accounts.restart());
        // The missing name sends the restart to the profile form instead of the main screen.
        assertEquals(PerfectIndividualDataActivity.class, profile.getClass());
        ((EditText) profile.findViewById(R.id.pi_name)).setText("钱一");
        profile.findViewById(R.id.pi_submit).performClick();
        AppRunner.idle();
        assertEquals(LauncherUI.class, AppRunner.launch(shadowOf(profile).getNextStartedActivity()).getClass());
        // The submitted name is kept in the application's user info.
        assertEquals("钱一", CASApplication.getInstance().getUserInfo().getUserName());
    }

    /** The user logs in on another phone: the login here ends and the app shows its screen for that. */
    private static Activity loggedInElsewhere(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the queue of started activities so the await below only sees the screen started
        // by the kick-off.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the login, seen
        }
        // Logs the same account in again through the backend, as another phone would.
        Accounts.post("icallserver/imp/ClientAuth", "mobile", phone, "pwd", Accounts.PASSWORD, "type", "1");
        Views.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(CASApplication.getInstance().getClientAuthInfo());
        // The session's auth info is cleared and the kick-off flag is saved in the preferences.
        assertTrue(CCPPreferences.getSharedPreferences().getBoolean(CCPPreferenceSettings.SETTINGS_KICKOFF.getId(), false));
        Activity dialog = AppRunner.start(shadowOf(app).getNextStartedActivity());
        assertEquals(DialogActivity.class, dialog.getClass());
        return dialog;
    }

    @Test
    public void loginElsewhereEndsTheLoginHereAndTheUserLogsInAgain() throws Exception {
        TestBackend.start();
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "周八");
        // Logs in on the SMS code screen, so no password is stored.
        LoginIdentifyingCodeActivity code = Accounts.codeScreen(R.id.lp_identity_code, phone);
        code.findViewById(R.id.ic_login).performClick();
        AppRunner.idle();
        Accounts.toMain(shadowOf(code).getNextStartedActivity());
        Activity dialog = loggedInElsewhere(phone);
        dialog.findViewById(R.id.btnRelogin).performClick(); // logged in by SMS code: no password stored
        AppRunner.idle();
        assertEquals("账号信息保存异常，请点击退出!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnExit).performClick();
        // Exit kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // After the restart the login page opens, since the session ended.
        LoginPageActivity page = (LoginPageActivity) AppRunner.launch(Accounts.restart());
        Activity main = Accounts.toMain(Accounts.login(page, phone, Accounts.PASSWORD));
        dialog = loggedInElsewhere(phone);
        dialog.findViewById(R.id.btnRelogin).performClick();
        AppRunner.idle();
        // With a password stored, relogin restores the session in place: the dialog closes without
        // starting a screen, the main screen stays and the auth info is back.
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(phone, CASApplication.getInstance().getClientAuthInfo().getUserid());
    }
}
