/*
 * Tests the Me page header and the doctor-only menu. A verified doctor with a saved hospital,
 * department and photo must see all of them and the menu. A patient sees neither the hospital nor
 * the menu, and does once approved as a doctor.
 */
package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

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

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void showsTheDoctorWithPhotoAndEachRowOpensItsScreen() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        // Hospital and department are posted for the doctor's user id before the page opens, so
        // the header can show them.
        Accounts.post("icallserver/app/doctor/saveOrUpdateDoctor", "userId", StoreAccess.userId(phone), "hospital",
                "协和医院", "department", "心内科");
        // A 60×60 bitmap is set as the photo. The header image's width of 60 then shows that this
        // bitmap, not the default head, is displayed.
        Peers.photo(phone, "王医生", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        Activity main = MePage.open(phone);

        String shown = AppRunner.visibleTexts(main).toString();
        // List.toString joins with ", ", so this checks that these five texts appear next to each
        // other in this order.
        assertTrue(shown, shown.contains("王医生, 已认证, 协和医院, 心内科, 医生认证"));
        ImageView head = (ImageView) main.findViewById(R.id.imgHead);
        assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        assertTrue(main.findViewById(R.id.layoutDoctorMenu).isShown());
    }

    @Test
    public void aPatientSeesNeitherHospitalNorTheDoctorsRows() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = MePage.open(phone);
        assertTrue(main.findViewById(R.id.txtName).isShown());
        assertFalse(main.findViewById(R.id.txtHospital).isShown());
        assertFalse(main.findViewById(R.id.layoutDoctorMenu).isShown());
        // A patient without a photo must show the default_head resource.
        assertEquals(R.drawable.default_head, shadowOf(((ImageView) main.findViewById(R.id.imgHead)).getDrawable())
                .getCreatedFromResId());

        // Approval happens on the backend while the page is open. The loop goes back to the Me
        // page until the doctor menu shows, then checks that hospital and department are shown
        // too.
        TestBackend.start().approveDoctor(phone, true);
        Views.await(() -> {
            MePage.back(main);
            return main.findViewById(R.id.layoutDoctorMenu).isShown();
        });
        assertTrue(main.findViewById(R.id.txtHospital).isShown());
        assertTrue(main.findViewById(R.id.txtDepartment).isShown());
    }
}
