/*
 * Tests the one-to-one chat screen between 李四 and 赵六 for text, voice, pictures, files, contact
 * cards, failure handling, drafts and relation rules. setUp starts the backend, makes every media
 * source report a 2000 ms length, and registers and connects the two users. chatWithZhao logs 李四
 * in and stores the main activity in a field. zhaoOpens finishes the chat, switches that same main
 * screen to 赵六, and opens the conversation by its preview text. Each test drives the screen with
 * taps, touch events or simulated activity results. Delivery is checked with StoreAccess.inbox,
 * and each side's screen with visibleTexts.
 */
package com.rentarix.icall.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.MediaPlayTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ChattingUITest {

    private String li;
    private String zhao;
    /**
     * The main activity of whoever is logged in. zhaoOpens replaces it, so later steps act on 赵六's
     * screen.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Every media source reports a 2000 ms duration, so voice playback has a length without
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        zhao = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵六");
        Chats.connect(li, zhao);
    }

    /** 李四 logs in and opens the chat with 赵六. */
    private ChattingUI chatWithZhao() throws Exception {
        main = Accounts.loginToMain(li, Accounts.PASSWORD);
        return Chats.open(main, "赵六");
    }

    /** 李四 leaves the chat and logs out; 赵六 logs in and opens the conversation once it shows the text. */
    private ChattingUI zhaoOpens(ChattingUI chat, String text) throws Exception {
        chat.finish();
        // switchTo starts from the current main activity and returns the new one; storing it lets
        // a later switch start from the current screen.
        Activity main = Chats.switchTo(this.main, zhao);
        this.main = main;
        // A local copy is used because the lambda can only capture an effectively final variable.
        Views.await(() -> AppRunner.visibleTexts(main).contains(text));
        Views.tap(main, text);
        return (ChattingUI) Views.next(main);
    }

    private static String shown(Activity activity) {
        // The list is joined by List.toString, as in "[a, b]", so tests match runs of adjacent
        // texts such as "明天复诊, 语音" as substrings.
        return AppRunner.visibleTexts(activity).toString();
    }

    @Test
    public void textReachesTheOtherWithUnreadCountAndNotification() throws Exception {
        ChattingUI chat = chatWithZhao();
        Chats.send(chat, "明天复诊");
        Views.await(() -> StoreAccess.inbox(zhao).contains("明天复诊"));
        // On the sender's screen, the sent text is followed in screen order by 语音.
        assertTrue(shown(chat), shown(chat).contains("明天复诊, 语音"));
        chat.finish();

        // The app is put in the background before 赵六 logs in, and the test then expects a
        // notification for the new message.
        Chats.inBackground();
        Activity main = Chats.switchTo(this.main, zhao);
        // 赵六's conversation row reads the sender, the last text, a time made of digits and colons,
        // and then the unread count 1.
        Views.await(() -> shown(main).matches(".*李四, 明天复诊, [0-9:]+, 1, .*"));
        List<Notification> all = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The newest notification carries the sender's name as its title and the message as its
        // text.
        assertEquals("李四", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天复诊", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        Views.tap(main, "明天复诊");
        assertTrue(AppRunner.visibleTexts(Views.next(main)).contains("明天复诊"));
    }

    /** Switches to voice and holds the talk button for the time given (ms). */
    static void holdToTalk(ChattingUI chat, long ms) throws Exception {
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        View talk = chat.findViewById(R.id.chatting_voice_btn);
        // The hold is measured in real time: the thread sleeps between the down and up events, and
        // the up event's time is set to the same ms.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRunner.idle();
        Thread.sleep(ms);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRunner.idle();
    }

    @Test
    public void voiceMessageIsRecordedSentAndPlayed() throws Exception {
        ChattingUI chat = chatWithZhao();
        // A 1200 ms hold shows as 1'', so the length is shown in whole seconds.
        holdToTalk(chat, 1200);
        Views.await(() -> !StoreAccess.inbox(zhao).isEmpty());
        AppRunner.idle();
        assertTrue(shown(chat), shown(chat).contains("✓, 1''"));

        ChattingUI got = zhaoOpens(chat, "[语音]");
        assertTrue(shown(got), shown(got).contains("1'', 语音"));
        View anim = got.findViewById(R.id.chatting_voice_anim);
        // The playing animation stays hidden until playback starts.
        assertFalse(anim.isShown());
        got.findViewById(R.id.chatting_voice_play_content).performClick();
        AppRunner.idle();
        // With the 2000 ms media info, the clip is still playing right after the click, and the
        // animation is then shown.
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        assertTrue(got.findViewById(R.id.chatting_voice_anim).isShown());
    }

    @Test
    public void pictureAndFileAreSentReceivedAndOpened() throws Exception {
        // External storage is marked mounted so the report file can be written there and later
        // picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File report = new File(Environment.getExternalStorageDirectory(), "化验单.pdf");
        // "%PDF-1.4 血常规" is 18 bytes in UTF-8: 9 ASCII characters and 3 Chinese characters at 3
        // bytes each, hence the 18B shown later.
        Files.write(report.toPath(), "%PDF-1.4 血常规".getBytes("UTF-8"));
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ChattingUI chat = chatWithZhao();
        // a picture from the gallery, looked at before it goes
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        chat.findViewById(R.id.chatting_plug_image).performClick();
        Intent gallery = Chats.asked(chat);
        // The gallery's reply is simulated with a file URI for the red bitmap, which Peers.png
        // writes as a PNG.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Peers.png(red))));
        // Picking the picture opens a preview first; 完成 there sends it.
        Chats.answer(chat, Chats.asked(chat), preview -> {
            assertTrue(shown(preview).contains("图片预览"));
            Views.tap(preview, "完成");
        });
        Views.await(() -> !StoreAccess.inbox(zhao).isEmpty());
        // Once 赵六 has the picture, the sender's chat shows an image bubble.
        assertTrue(chat.findViewById(R.id.chatting_content_iv).isShown());
        // a file from the storage card
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        chat.findViewById(R.id.chatting_plug_file).performClick();
        Chats.answer(chat, Chats.asked(chat), picker -> Views.tap(picker, "化验单.pdf"));
        Views.await(() -> StoreAccess.inbox(zhao).length() == 2);
        // A file bubble shows the name and the size on two lines.
        assertTrue(shown(chat), shown(chat).contains("[文件] 化验单.pdf\n18B"));

        ChattingUI got = zhaoOpens(chat, "[文件]");
        // The receiver waits for the image view because the picture arrives asynchronously.
        Views.await(() -> got.findViewById(R.id.chatting_content_iv).isShown());
        got.findViewById(R.id.chatting_content_iv).performClick();
        Intent view = shadowOf(got).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        // Clicking the picture starts an image viewer on a non-empty local file.
        assertTrue(new File(view.getData().getPath()).length() > 0);
        Views.tap(got, "[文件] 化验单.pdf\n18B");
        Activity preview = Views.next(got);
        assertTrue(shown(preview), shown(preview).startsWith("[化验单.pdf, 18B"));
        preview.findViewById(R.id.iv_bottom).performClick();
        AppRunner.idle();
        preview.findViewById(R.id.iv_bottom).performClick();
        // The intent checked is the one started after the second click on the bottom button, with
        // an idle between the two clicks.
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The opened file holds the same text as the one sent, so the bytes arrived intact.
        assertEquals("%PDF-1.4 血常规", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()),
                "UTF-8"));
    }

    @Test
    public void contactCardIsSentAndOpensTheProfile() throws Exception {
        String wang = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        // 李四 is also connected to a doctor and to a patient, so both appear in the contact picker.
        Chats.connect(li, wang, Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七"));
        ChattingUI chat = chatWithZhao();
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        chat.findViewById(R.id.chatting_plug_contact).performClick();
        Chats.answer(chat, Chats.asked(chat), pick -> {
            Views.tap(pick, "王医生");
            Views.tap(pick, "确定");
        });
        Views.await(() -> !StoreAccess.inbox(zhao).isEmpty());
        // The doctor registered here also shows 暂无 twice after his name.
        assertTrue(shown(chat), shown(chat).contains("王医生, 暂无, 暂无"));
        // a patient's card: no duty nor hospital
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        chat.findViewById(R.id.chatting_plug_contact).performClick();
        Chats.answer(chat, Chats.asked(chat), pick -> {
            Views.tap(pick, "钱七");
            Views.tap(pick, "确定");
        });
        // The wait keys on 钱七's card, because 赵六's inbox is already non-empty from the first card.
        Views.await(() -> shown(chat).contains("钱七, "));
        assertTrue(shown(chat), shown(chat).contains("钱七, 暂无, 暂无"));

        ChattingUI got = zhaoOpens(chat, "[名片]");
        Views.tap(got, "王医生");
        Intent profile = shadowOf(got).getNextStartedActivity();
        assertEquals(IndividualDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(StoreAccess.userId(wang), profile.getStringExtra("connetId"));
        // The card opens the doctor's profile with his user id under connetId and an IDENTITY of
        // 1.
        assertEquals(1, profile.getIntExtra("IDENTITY", 0));
    }

    @Test
    public void failedMessageIsResentForwardedCopiedAndDeletedAndDraftsStayWithTheirChat() throws Exception {
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        Chats.connect(li, qian);
        // Relation 4 from 赵六 to 李四 makes the first send fail and shows the failure mark. Setting
        // it back to 1 lets the resend through.
        Chats.relation(zhao, li, "4");
        ChattingUI chat = chatWithZhao();
        Chats.send(chat, "在吗");
        Views.await(() -> chat.findViewById(R.id.chatting_state_iv).isShown());
        Chats.relation(zhao, li, "1");
        // Chats.menu long-presses the bubble and picks an entry; the resend asks for confirmation.
        Chats.menu(chat, "在吗", "重发");
        Chats.confirm();
        Views.await(() -> StoreAccess.inbox(zhao).contains("在吗"));
        assertFalse(chat.findViewById(R.id.chatting_state_iv).isShown());

        Chats.menu(chat, "在吗", "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the message text in the clipboard's first item.
        assertEquals("在吗", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Chats.menu(chat, "在吗", "转发");
        // Forwarding opens a contact list, and tapping 钱七 sends the same text to him.
        Views.tap(Views.next(chat), "钱七");
        Views.await(() -> StoreAccess.inbox(qian).contains("在吗"));
        Chats.menu(chat, "在吗", "删除");
        Chats.confirm();
        // Deleting removes the message from this chat only; the copy forwarded to 钱七 still shows
        // in his chat later.
        assertFalse(shown(chat).contains("在吗"));

        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("明天上午");
        chat.finish();
        Views.tap(main, "消息");
        assertTrue(shown(main), shown(main).contains("赵六, [草稿] 明天上午"));
        Views.tap(main, "[草稿] 明天上午");
        ChattingUI again = (ChattingUI) Views.next(main);
        assertEquals("明天上午", ((EditText) again.findViewById(R.id.chatting_content_et)).getText().toString());
        assertFalse(shown(again).contains("在吗"));
        again.finish();
        ChattingUI other = Chats.open(main, "钱七");
        assertTrue(shown(other), shown(other).contains("在吗"));
        // The draft belongs to the 赵六 chat alone, so the 钱七 chat opens with an empty box and the
        // forwarded message.
        assertEquals("", ((EditText) other.findViewById(R.id.chatting_content_et)).getText().toString());
    }

    @Test
    public void onlyConnectedContactsGetMessages() throws Exception {
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        String sun = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "孙八");
        Chats.relation(qian, li, "2");
        Chats.connect(li, sun);
        // 李四 is connected to 孙八 first, and then the relation is set to 4.
        Chats.relation(li, sun, "4");
        main = Accounts.loginToMain(li, Accounts.PASSWORD);
        // blacklisted: refused
        ChattingUI chat = Chats.open(main, "孙八");
        Chats.send(chat, "你好");
        assertEquals("暂时无法给对方发送消息", ShadowToast.getTextOfLatestToast());
        // A refused send leaves 孙八's inbox as an empty string.
        assertEquals("", StoreAccess.inbox(sun));
        chat.finish();
        // he asked to connect: sending asks to connect first
        chat = Chats.open(main, "钱七");
        Chats.send(chat, "你好");
        assertEquals("对方尚未接受您的关注，是否申请关注并沟通？",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Nothing is delivered until the dialog is confirmed. Confirming makes the relation from
        // 李四 to 钱七 read 1, and the next send arrives.
        assertFalse(StoreAccess.inbox(qian).contains("你好"));
        Chats.confirm();
        assertEquals(1, StoreAccess.relation(li, qian));
        Chats.send(chat, "你好");
        Views.await(() -> StoreAccess.inbox(qian).endsWith("你好\n"));
    }

    @Test
    public void tooShortOrCancelledRecordingsAreNotSent() throws Exception {
        ChattingUI chat = chatWithZhao();
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        View talk = chat.findViewById(R.id.chatting_voice_btn);
        // slid up before letting go: cancelled
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRunner.idle();
        Thread.sleep(1200);
        // Moving to y = -200, far above the button, before lifting cancels the recording even
        // after a 1.2 s hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, -200, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, -200, 0));
        AppRunner.idle();
        // let go within a second (when the recording is sent after it ends): too short
        CCPPreferences.savePreference(CCPPreferenceSettings.SETTING_VOICE_ISCHUNKED, false, true);
        chat.finish();
        chat = Chats.open(main, "赵六");
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        talk = chat.findViewById(R.id.chatting_voice_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only the main looper is idled here. The 300 ms real sleep is well under a second.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The too-short hint appears in the latest popup window's hint text view.
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("录音时间太短", ((TextView) tip.findViewById(R.id.voice_rcd_hint_tv)).getText().toString());
        AppRunner.idle();
        // After a further second, 赵六's inbox is still empty and no 1'' bubble is shown, which
        // covers both the cancelled and the short recording.
        Thread.sleep(1000);
        assertEquals("", StoreAccess.inbox(zhao));
        assertFalse(shown(chat), shown(chat).contains("1''"));
    }

    @Test
    public void dialingSomeoneNotInTheContactsSaysItCanNot() throws Exception {
        String qian = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱七");
        // 钱七 messages 李四 without any connection, so a conversation exists with someone who is not
        // a contact.
        Peers.sendText(qian, "钱七", li, "你好");
        main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Views.await(() -> shown(main).contains("你好"));
        Views.tap(main, "你好");
        ChattingUI chat = (ChattingUI) Views.next(main);
        chat.findViewById(R.id.chatting_dial_btn).performClick();
        AppRunner.idle();
        // The dial button shows a toast instead of starting a call.
        assertEquals("暂时无法拨打对方电话", ShadowToast.getTextOfLatestToast());
    }
}
