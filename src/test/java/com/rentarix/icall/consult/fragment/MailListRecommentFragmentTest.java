package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.PhoneBook;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class MailListRecommentFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** A contact without an account gets the invitation through the SMS app; a doctor opens on his profile. */
    @Test
    public void inviteByTextAndOpenDoctor() throws Exception {
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "邹用户");
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "喻医生");
        PhoneBook.of("妈妈", "13812345678", "喻大夫", doctor);
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        main.findViewById(R.id.laucher_tab_top).findViewById(1).performClick();
        AppRunner.idle();
        MePage.click(main.findViewById(R.id.new_people_recommend), "推荐");
        Activity recommend = Views.next(main);

        Views.tap(recommend, "推荐");
        Intent sms = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13812345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("邹用户邀请您注册爱呼健康"));

        Views.tap(recommend, "关注");
        FragmentActivity profile = (FragmentActivity) Views.next(recommend);
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.consult_content)
                instanceof DoctorIndividualDetailFragment);
        assertTrue(AppRunner.visibleTexts(profile).containsAll(Arrays.asList("喻医生", "加关注")));
    }
}
