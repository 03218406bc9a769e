package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorRegUploadImgTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The older registration: an ID photo from the album, the protocol ticked, finish uploads it. */
    @Test
    public void uploadIdPhotoAndComplete() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "鲁医生");
        Activity main = Accounts.loginToMain(phone, Accounts.PASSWORD);
        // as the registration's complete screen opens it ("upload again")
        Activity upload = AppRunner.start(new Intent(main, DoctorRegUploadImg.class));
        View finish = Views.withText(upload.getWindow().getDecorView(), "完成");
        assertFalse(finish.isEnabled());
        upload.findViewById(R.id.btn_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.fromFile(Peers.png(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_top).getVisibility());
        assertFalse(finish.isEnabled());
        ((CheckBox) upload.findViewById(R.id.cb_protocol)).setChecked(true);
        assertTrue(finish.isEnabled());

        finish.performClick();
        AppRunner.idle();
        assertEquals("图片上传成功", MePage.toast());
        assertTrue(upload.isFinishing());
        Map<String, Object> user = StoreAccess.user(phone);
        assertTrue(user.toString(), ((String) user.get("idPhoto")).contains("/files/"));
        Activity complete = Views.next(upload);
        assertTrue(AppRunner.visibleTexts(complete).contains("注册完成"));
    }
}
