/*
 * Drives a first doctor verification through the app's screens against the backend, then reads the
 * stored profile back to check what was saved. The certificate picker is answered with a generated
 * PNG, each edit screen is saved and finished, and the screen under it is resumed by hand so it
 * shows the stored values.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorAuthActivityTest {

    @Before
    public void setUp() {
        // Runs before the app sends any request, so the app's server settings are pointed at the
        // backend for this test.
        TestBackend.start();
    }

    /** A user who never gave doctor's data uploads a certificate and fills in the details. */
    @Test
    public void firstVerificationWithPhotoAndDetails() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李医生");
        Activity me = MePage.open(phone);
        Activity auth = MePage.tap(me, R.id.layoutDoctor);

        Activity upload = MePage.tap(auth, R.id.layoutCareerCard);
        // The upload screen asks for content with a picker; the test answers it directly with an
        // 8x8 PNG temp file as the picked data.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.fromFile(Peers.png(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))));
        AppRunner.idle();
        assertEquals("图片上传成功", MePage.toast());
        assertTrue(upload.isFinishing());
        String url = (String) StoreAccess.user(phone).get("careerCard");
        assertTrue(url, url.contains("/files/"));
        // Resuming the verification screen makes it refill from the stored profile, so its image
        // tag must equal the uploaded address.
        MePage.back(auth);
        assertEquals(url, auth.findViewById(R.id.imgCareerCard).getTag());

        Activity details = MePage.tap(auth, R.id.txtRight);
        Activity hospital = MePage.tap(details, R.id.layoutHospital);
        ((EditText) hospital.findViewById(R.id.editHospital)).setText("协和医院");
        hospital.findViewById(R.id.txtRight).performClick();
        assertTrue(hospital.isFinishing());
        MePage.back(details);
        assertEquals("协和医院", ((TextView) details.findViewById(R.id.txtHospitalName)).getText().toString());
        ((EditText) details.findViewById(R.id.etDepName)).setText("心内科");
        ((EditText) details.findViewById(R.id.etDepTelphone)).setText("01066668888");
        ((EditText) details.findViewById(R.id.editGood)).setText("高血压");
        details.findViewById(R.id.layoutDuty).performClick();
        // Confirms the duty dialog without picking, so whatever it preselects must be 主任医师, stored
        // as dutyId "1".
        MePage.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("主任医师", ((TextView) details.findViewById(R.id.txtDuty)).getText().toString());
        details.findViewById(R.id.txtRight).performClick();
        AppRunner.idle();
        assertEquals("保存成功", MePage.toast());
        assertTrue(details.isFinishing());

        Map<String, Object> stored = StoreAccess.user(phone);
        assertEquals("协和医院", stored.get("hospital"));
        assertEquals("心内科", stored.get("department"));
        assertEquals("1", stored.get("dutyId"));
        // Saving the details also sets auditeStatus to the integer 2 in the store.
        assertEquals(2, stored.get("auditeStatus"));
        // Reopening the details screen checks that the specialty and duty come back from the
        // stored profile.
        Activity again = MePage.tap(auth, R.id.txtRight);
        assertEquals("高血压", ((TextView) again.findViewById(R.id.editGood)).getText().toString());
        assertEquals("主任医师", ((TextView) again.findViewById(R.id.txtDuty)).getText().toString());
    }
}
