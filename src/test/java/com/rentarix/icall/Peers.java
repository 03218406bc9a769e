package com.rentarix.icall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.rentarix.zxingbar_lib.ScanCaptureUI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import server.StoreAccess;

/** What other users do from their own phones, and the main screen's scanner looking at a picture. */
public final class Peers {

    private Peers() {
    }

    /** A text the sender's IM device sends through the stand-in, with the user data the chat adds. */
    public static void sendText(String fromPhone, String fromName, String toPhone, String text) throws Exception {
        send(fromPhone, fromName, toPhone, "type", "text", "text", text);
    }

    /** A file the sender's IM device uploads to the stand-in and sends, as a picture or voice message is sent. */
    public static void sendFile(String fromPhone, String fromName, String toPhone, String fileName, byte[] data)
            throws Exception {
        send(fromPhone, fromName, toPhone, "type", "file", "fileUrl",
                upload(fromPhone, fileName, data), "fileSize", String.valueOf(data.length), "ext",
                fileName.substring(fileName.lastIndexOf('.') + 1), "chunked", "false");
    }

    private static void send(String fromPhone, String fromName, String toPhone, String... fields)
            throws Exception {
        String from = StoreAccess.voip(fromPhone);
        String[] form = { "msgId", "m" + System.nanoTime(), "sender", from, "receiver", StoreAccess.voip(toPhone),
                "dateCreated", String.valueOf(System.currentTimeMillis()), "userData",
                "UserData={contact_user=\"" + fromName + "\";sip_account=\"" + from + "\"}" };
        String[] all = Arrays.copyOf(form, form.length + fields.length);
        System.arraycopy(fields, 0, all, form.length, fields.length);
        Accounts.post("im/send", all);
    }

    /** The user sets a photo of himself: the picture is uploaded to the stand-in and its address saved in his profile. */
    public static void photo(String phone, String name, Bitmap picture) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Accounts.post("icallserver/app/user/saveUserInfo", "phone", phone, "userName", name, "sex", "1", "photo",
                upload(phone, "head.png", png.toByteArray()));
    }

    /** Uploads the file as the user's IM device does; gives its address. */
    private static String upload(String phone, String fileName, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().getPort()
                + "/im/upload?fileName=" + fileName + "&account=" + StoreAccess.voip(phone)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.getOutputStream().write(data);
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("fileUrl");
    }

    /** The picture as a PNG file. */
    public static File png(Bitmap picture) throws Exception {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Taps "scan" on the main screen; the scanner looks at the picture (standing in for the camera; null: none) and
     * its answer goes back to the main screen. Gives the intent of the screen that opens then, or null.
     */
    public static Intent scan(Activity main, File picture) throws Exception {
        Views.tap(main, "扫一扫");
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Intent seen = new Intent(asked.intent).setData(picture == null ? null : Uri.fromFile(picture));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the scanner's start, seen above
        }
        Activity scanner = Robolectric.buildActivity(ScanCaptureUI.class, seen).setup().get();
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        AppRunner.idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
