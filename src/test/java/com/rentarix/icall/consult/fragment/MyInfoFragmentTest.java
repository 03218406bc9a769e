package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.activity.DoctorAddSickActivity;
import com.rentarix.icall.consult.activity.DoctorAuthActivity;
import com.rentarix.icall.consult.activity.DoctorHSActivity;
import com.rentarix.icall.consult.activity.DoctorIncomeListActivity;
import com.rentarix.icall.consult.activity.DoctorServiceListUI;
import com.rentarix.icall.consult.activity.DoctorServicesUI;
import com.rentarix.icall.consult.activity.DoctorSettings;
import com.rentarix.icall.consult.activity.ICallSettingActivity;
import com.rentarix.icall.consult.activity.MyAssistantActivity;
import com.rentarix.icall.consult.activity.MyCodeUI;
import com.rentarix.icall.consult.activity.MyDoctorComment;
import com.rentarix.icall.consult.activity.PersonBaseInfoActivity;
import com.rentarix.icall.consult.activity.RecommendActivity;
import com.rentarix.icall.consult.activity.ReferrerActivity;
import com.rentarix.icall.consult.activity.UploadImageActivity;
import com.rentarix.icall.consult.activity.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    private static final Object[] ROWS = { R.id.layoutHead, PersonBaseInfoActivity.class, R.id.imgHead,
            UploadImageActivity.class, R.id.imgQrcode, MyCodeUI.class, R.id.layoutDoctor, DoctorAuthActivity.class,
            R.id.layoutMoneyBag, WalletActivity.class, R.id.layoutService, DoctorServiceListUI.class,
            R.id.layoutConsultState, DoctorSettings.class, R.id.layoutHealthService, DoctorHSActivity.class,
            R.id.layoutMyServices, DoctorServicesUI.class, R.id.layoutIncome, DoctorIncomeListActivity.class,
            R.id.layoutComment, MyDoctorComment.class, R.id.layoutAddSick, DoctorAddSickActivity.class,
            R.id.layoutAssistant, MyAssistantActivity.class, R.id.layoutRecommend, RecommendActivity.class,
            R.id.layoutReferrer, ReferrerActivity.class, R.id.layoutIhu, ICallSettingActivity.class };

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void showsTheDoctorWithPhotoAndEachRowOpensItsScreen() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        Accounts.post("icallserver/app/doctor/saveOrUpdateDoctor", "userId", StoreAccess.userId(phone), "hospital",
                "协和医院", "department", "心内科");
        Peers.photo(phone, "王医生", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        Activity main = MePage.open(phone);

        String shown = AppRunner.visibleTexts(main).toString();
        assertTrue(shown, shown.contains("王医生, 已认证, 协和医院, 心内科, 医生认证"));
        ImageView head = (ImageView) main.findViewById(R.id.imgHead);
        assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        for (int i = 0; i < ROWS.length; i += 2) {
            View row = main.findViewById((Integer) ROWS[i]);
            assertTrue(row.isShown());
            row.performClick();
            AppRunner.idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) ROWS[i + 1]).getName(), next.getComponent().getClassName());
            assertFalse(next.toString(), AppRunner.start(next).isFinishing());
        }
    }

    @Test
    public void aPatientSeesNeitherHospitalNorTheDoctorsRows() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = MePage.open(phone);
        assertTrue(main.findViewById(R.id.txtName).isShown());
        assertFalse(main.findViewById(R.id.txtHospital).isShown());
        assertFalse(main.findViewById(R.id.layoutDoctorMenu).isShown());
        assertEquals(R.drawable.default_head, shadowOf(((ImageView) main.findViewById(R.id.imgHead)).getDrawable())
                .getCreatedFromResId());
    }
}
