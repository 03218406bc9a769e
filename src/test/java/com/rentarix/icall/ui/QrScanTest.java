/*
 * Exercises QR scanning from the main screen. Peers.scan takes a PNG file, or null, and returns
 * the Intent the app starts, or null when nothing opens. card asks the backend for a user's QR URL
 * and renders it, so a doctor's real card can be scanned. A blank bitmap, no picture, a URL the
 * server does not know and plain text cover the other outcomes. StoreAccess.relation shows on the
 * server that a relation between the two users exists only after a card is scanned.
 */
package com.rentarix.icall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.icall.consult.fragment.DoctorIndividualDetailFragment;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The QR card the stand-in hands out for the user (what his card screen shows). */
    private static Bitmap card(String phone) throws Exception {
        // The endpoint path ends with the user's id; the JSON reply's url field is the text
        // encoded into the picture.
        String url = new JSONObject(Accounts.post("icallserver/message/icall/qrcode/" + StoreAccess.userId(phone)))
                .getString("url");
        return GenerateQrCode.generateImage(url, null, null);
    }

    @Test
    public void scanningADoctorsCardOpensHisProfileAndAPictureWithoutCodeNothing() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);

        // A plain 200x200 bitmap holds no code, so the scan opens nothing, and the relation stays
        // 0.
        assertNull(Peers.scan(main, Peers.png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))));
        assertEquals(0, StoreAccess.relation(me, doctor));

        Intent opened = Peers.scan(main, Peers.png(card(doctor)));
        // Decoding the doctor's card yields an intent for the individual detail screen, which
        // shows the doctor fragment in consult_content.
        assertEquals(IndividualDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity profile = AppRunner.start(opened);
        assertTrue(((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.consult_content)
                instanceof DoctorIndividualDetailFragment);
        assertTrue(AppRunner.visibleTexts(profile).toString(), AppRunner.visibleTexts(profile).contains("王医生"));
        // After the scan and the profile's start, the relation from the scanner to the doctor
        // reads 1.
        assertEquals(1, StoreAccess.relation(me, doctor));
    }

    @Test
    public void noPictureOrACardUnknownToTheServerOpensNothingAndACodeOfNobodyFailsToLoad() throws Exception {
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        // A null picture and a decodable URL that the server does not know both return null.
        assertNull(Peers.scan(main, null));
        assertNull(Peers.scan(main, Peers.png(GenerateQrCode.generateImage("http://weixin.qq.com/q/nobody", null, null))));

        // Plain text still yields an intent. The profile it opens fails its lookup, shows the
        // toast and finishes itself.
        Activity profile = AppRunner.start(Peers.scan(main, Peers.png(GenerateQrCode.generateImage("hello", null, null))));
        assertEquals("查询失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }
}
