package com.rentarix.icall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.ui.im.ChattingUI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.StoreAccess;

/** Two or more users chatting: each logs in on the app in turn, as on one phone. */
public final class Chats {

    private Chats() {
    }

    /** Sets how the user stands with the other ("1" connected, "4" blacklisted...), as the app asks the stand-in. */
    public static void relation(String phone, String other, String status) throws Exception {
        Accounts.post("icallserver/app/user/updateConnectStatus", "userId", StoreAccess.userId(phone), "otherUserId",
                StoreAccess.userId(other), "connectStatus", status);
    }

    /** The user is connected with each of the others. */
    public static void connect(String phone, String... others) throws Exception {
        for (String other : others) {
            relation(other, phone, "1");
        }
    }

    /** Opens the contacts tab of the main screen and the chat with the contact named. */
    public static ChattingUI open(Activity main, String name) throws Exception {
        Views.tap(main, "通讯录");
        Views.tap(main, name);
        return (ChattingUI) Views.next(main);
    }

    public static void send(ChattingUI chat, String text) {
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
        chat.findViewById(R.id.chatting_send_btn).performClick();
        AppRunner.idle();
    }

    /** The screen the activity started last (for a result or not). */
    public static Intent asked(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Starts the screen the activity asked for, lets the person act there, and hands its result back. */
    public static Activity answer(Activity activity, Intent asked, Action act) throws Exception {
        Activity screen = AppRunner.start(asked);
        act.on(screen);
        shadowOf(activity).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        if (screen.isFinishing()) {
            // gone, as Android destroys a finished screen
            Instrumentation i = new Instrumentation();
            i.callActivityOnPause(screen);
            i.callActivityOnStop(screen);
            i.callActivityOnDestroy(screen);
        }
        AppRunner.idle();
        return screen;
    }

    public interface Action {
        void on(Activity screen) throws Exception;
    }

    /** Long-presses what shows the text and picks the item of the menu that opens. */
    public static void menu(Activity activity, String text, String item) {
        Views.withText(activity.getWindow().getDecorView(), text).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                AppRunner.idle();
                return;
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    /** Presses OK on the dialog showing. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /** The app runs in the background: a message that comes gets a notification. */
    public static void inBackground() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1,
                null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(p));
    }

    /** Logs out on the main screen; the other user logs in on the app: gives his main screen. */
    public static Activity switchTo(Activity main, String phone) throws Exception {
        return Accounts.toMain(Accounts.login((LoginPageActivity) Views.logout(main), phone, Accounts.PASSWORD));
    }

    /** A group the owner made with the members, as the app makes one: created, then the members put in. */
    public static String group(String owner, String name, String... members) throws Exception {
        String reply = Accounts.post("icallserver/imp/Group/CreateGroup", "owner", StoreAccess.voip(owner), "name", name,
                "type", "0", "declared", "", "permission", "0");
        String groupId = reply.replaceAll(".*\"groupId\":\"(g[0-9]+)\".*", "$1");
        StringBuilder ids = new StringBuilder();
        for (String m : members) {
            ids.append(ids.length() > 0 ? "," : "").append(StoreAccess.userId(m));
        }
        Accounts.post("icallserver/app/user/saveGroupMember", "groupId", groupId, "userIds", ids.toString());
        return groupId;
    }

    /** A text the sender's IM device sends to the group, with the user data the chat adds. */
    public static void sendToGroup(String fromPhone, String fromName, String groupId, String text) throws Exception {
        String from = StoreAccess.voip(fromPhone);
        Accounts.post("im/send", "msgId", "m" + System.nanoTime(), "sender", from, "receiver", groupId, "type", "text",
                "dateCreated", String.valueOf(System.currentTimeMillis()), "userData",
                "UserData={contact_user=\"" + fromName + "\";sip_account=\"" + from + "\"}", "text", text);
    }
}
