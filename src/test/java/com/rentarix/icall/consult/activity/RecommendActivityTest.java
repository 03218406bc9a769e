/*
 * Checks a doctor's referral screen when there is one direct and one indirect referral. Referrals
 * are posted straight to the backend's commitRecommend endpoint: the first user names the doctor
 * and the second names the first user. The doctor then opens the screen from the me page.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** One user named the doctor as referrer and another named that user: one of each level. */
    @Test
    public void recommendationsOfTwoLevels() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "曹医生");
        String first = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "严一");
        String second = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "华二");
        // Each post pairs the referred user's stored id with the referrer's phone number.
        Accounts.post("icallserver/app/user/commitRecommend", "userId", StoreAccess.userId(first), "phone", doctor);
        Accounts.post("icallserver/app/user/commitRecommend", "userId", StoreAccess.userId(second), "phone", first);
        Activity recommend = MePage.tap(MePage.open(doctor), R.id.layoutRecommend);
        List<String> texts = AppRunner.visibleTexts(recommend);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("曹医生", "1", "直接推荐", "间接推荐", "严一", first)));
        // Only the direct referral is listed, by name and number. The indirect user's name 华二 must
        // not appear, and neither must the empty-list text.
        assertTrue(texts.toString(), !texts.contains("华二") && !texts.contains("暂无推荐记录"));
    }
}
