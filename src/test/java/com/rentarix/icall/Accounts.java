package com.rentarix.icall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.rentarix.icall.consult.activity.LoginIdentifyingCodeActivity;
import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.consult.view.MobileInputView;
import com.rentarix.icall.consult.view.PasswordInputView;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.plugin.whatsnew.WhatsNewUI;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.BackendServer;

/** Users on the backend stand-in, and logging in through the app's own login screen. */
public final class Accounts {

    public static final String PASSWORD = "abc123";
    private static int seq;

    private Accounts() {
    }

    /** A mobile number no test of this JVM has used. */
    public static synchronized String newPhone() {
        return String.format("139%08d", ++seq);
    }

    /**
     * A new user as the app's register flow leaves him: SMS code, password, then the first profile (name, sex 1),
     * or none when name is null (he left at the first-profile screen).
     */
    public static String register(String phone, String password, String name) throws Exception {
        BackendServer server = TestBackend.start();
        post("icallserver/app/validate/saveCode", "phone", phone, "type", "0");
        post("icallserver/imp/ClientAuth", "mobile", phone, "smsCode", server.lastSmsCode(phone), "pwd", password,
                "type", "0");
        if (name != null) {
            post("icallserver/app/user/saveUserInfo", "phone", phone, "userName", name, "sex", "1", "photo", "",
                    "remark", "android");
        }
        return phone;
    }

    /** A new user (password {@link #PASSWORD}) whose doctor's verification the back office passed. */
    public static String registerDoctor(String phone, String name) throws Exception {
        register(phone, PASSWORD, name);
        assertTrue(TestBackend.start().approveDoctor(phone, true));
        return phone;
    }

    /** The manifest's launcher intent. */
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The app's process starts again: the application is created anew, without what it held in memory. */
    public static Intent restart() {
        CASApplication.getInstance().setClientAuthInfo(null);
        CASApplication.getInstance().onCreate();
        return launchIntent();
    }

    /** The login screen the app opens on a fresh install. */
    public static LoginPageActivity loginPage() throws Exception {
        return (LoginPageActivity) AppRunner.launch(launchIntent());
    }

    /** Types the number and password into the login screen and presses login; gives the activity it starts, or null. */
    public static Intent login(LoginPageActivity page, String phone, String password) {
        EditText mobile = ((MobileInputView) page.findViewById(R.id.lp_mobile)).getMobileInputView();
        EditText pwd = ((PasswordInputView) page.findViewById(R.id.lp_pwd)).getPwdInputView();
        mobile.setText(phone);
        pwd.setText(password);
        page.findViewById(R.id.lp_login).performClick();
        AppRunner.idle();
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * From the fresh login screen, opens the SMS-code screen by the button given (register, SMS login or forgotten
     * password), asks a code for the phone and types the code the stand-in sent.
     */
    public static LoginIdentifyingCodeActivity codeScreen(int button, String phone) throws Exception {
        LoginPageActivity page = loginPage();
        page.findViewById(button).performClick();
        LoginIdentifyingCodeActivity code = (LoginIdentifyingCodeActivity) AppRunner.start(
                shadowOf(page).getNextStartedActivity());
        ((EditText) code.findViewById(R.id.ic_mobile)).setText(phone);
        code.findViewById(R.id.ic_get_ic).performClick();
        AppRunner.idle();
        ((EditText) code.findViewById(R.id.ic_ic)).setText(TestBackend.start().lastSmsCode(phone));
        return code;
    }

    /** Starts the app, logs in on its login screen, skips the first-run intro and gives the main screen. */
    public static Activity loginToMain(String phone, String password) throws Exception {
        Intent next = login(loginPage(), phone, password);
        assertEquals(LauncherUI.class.getName(), next.getComponent().getClassName());
        Activity main = toMain(next);
        assertEquals(LauncherUI.class, main.getClass());
        return main;
    }

    /** Launches the intent, skipping the first-run intro when it shows; gives the screen that stays. */
    public static Activity toMain(Intent intent) throws Exception {
        Activity activity = AppRunner.launch(intent);
        if (activity instanceof WhatsNewUI) {
            activity.findViewById(R.id.guidance_skip_btn).performClick();
            AppRunner.idle();
            activity = AppRunner.launch(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** The stand-in's answer to getUserInfo for the phone (what it stored of the user). */
    public static String userInfo(String phone) throws Exception {
        return post("icallserver/app/user/getUserInfo", "phone", phone);
    }

    /** A form POST to the stand-in, as the app sends it; the reply must be a success. */
    public static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().getPort() + "/"
                + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            buf.write(b, 0, n);
        }
        in.close();
        String body = buf.toString("UTF-8");
        assertTrue(path + ": " + body, !body.contains("error") && !body.matches(".*statusCode\":\"(?!000000).*"));
        return body;
    }
}
