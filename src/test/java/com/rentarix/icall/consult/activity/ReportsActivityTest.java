/*
 * Checks the follow-up form flow between a doctor and a patient. The doctor's message is injected
 * through the backend's im/send endpoint and carries the form URL in its userData. The patient
 * opens the chat, taps the message and lands on ReportsActivity, whose WebView must load that URL.
 * The test then calls the page's NotifyDoctor JavaScript interface and checks that the notice
 * reaches the doctor's inbox.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.Chats;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** A doctor's link to a follow-up form opens it from the chat; finishing the form tells the doctor in the chat. */
    @Test
    public void aFollowUpFormFromTheChatNotifiesTheDoctor() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Chats.connect(li, doctor);
        // The URL is the app's web server base plus the template path with id 7, the same id later
        // passed to notifyFinishRecord.
        String url = CASApplication.getInstance().getWebServer() + "icallpm/followUp/template1?id=7";
        String from = StoreAccess.voip(doctor);
        // The msgId uses nanoTime so each send has a fresh id. The userData carries the contact
        // name, sender account and url as quoted key=value pairs.
        Accounts.post("im/send", "msgId", "m" + System.nanoTime(), "sender", from, "receiver", StoreAccess.voip(li),
                "dateCreated", String.valueOf(System.currentTimeMillis()), "type", "text", "text", "请填写随访表",
                "userData", "UserData={contact_user=\"王医生\";sip_account=\"" + from + "\";url=\"" + url + "\"}");
        Activity chat = Chats.open(Accounts.loginToMain(li, Accounts.PASSWORD), "王医生");
        // The message arrives asynchronously, so the test waits until its text is visible.
        Views.await(() -> AppRunner.visibleTexts(chat).contains("请填写随访表"));
        Views.tap(chat, "请填写随访表");
        ReportsActivity form = (ReportsActivity) Views.next(chat);
        assertTrue(AppRunner.visibleTexts(form).toString(), AppRunner.visibleTexts(form).contains("随访记录"));
        // The WebView is taken as the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page is also fetched from the backend to confirm it is the follow-up template.
        assertTrue(ICallAboutActivityTest.read(url).contains("<h3>随访记录</h3>"));
        ((ReportsActivity.JsCallJava) shadowOf(page).getJavascriptInterface("NotifyDoctor"))
                .notifyFinishRecord("7");
        // The JavaScript interface is invoked from Java, as the page would call it. Idling lets
        // the resulting chat message reach the doctor's inbox.
        AppRunner.idle();
        assertTrue(StoreAccess.inbox(doctor), StoreAccess.inbox(doctor).contains("我给您发送了随访记录，请查看"));
    }
}
