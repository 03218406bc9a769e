/*
 * Checks the doctor's comment page for a rated doctor and for an unrated one. Ratings are seeded
 * straight into the store: one evaluation of a bought service and two call bills, each with its
 * own grade and words. The page must show the overall banner, a count and the words of the calls.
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
public class MyDoctorCommentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** A doctor rated five stars (a service's evaluation and graded calls) sees the banner, the count and the calls' words. */
    @Test
    public void commentsOnMe() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "蒋医生");
        String patient = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "沈患者");
        // The purchased service is rated 5 with "很好"; the count below is 2, while three ratings
        // are seeded in all.
        StoreAccess.comment(StoreAccess.buy(doctor, patient, "单次咨询", "O"), 5, "很好");
        StoreAccess.callBill(patient, doctor, "2024-03-02 09:00:00", "2024-03-02 09:10:00", "4", "1", "很耐心");
        // This later call's words, "回答清楚", and its end time appear on the page, with the end time
        // reformatted into the year-month-day layout.
        StoreAccess.callBill(patient, doctor, "2024-03-05 20:00:00", "2024-03-05 20:30:00", "8", "2", "回答清楚");
        Activity comments = MePage.tap(MePage.open(doctor), R.id.layoutComment);
        List<String> texts = AppRunner.visibleTexts(comments);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("非常满意", "共2条评价", "回答清楚",
                "2024年03月05日 20:30")));
    }

    /** A doctor nobody rated gets the empty page. */
    @Test
    public void noGradeShowsEmptyPage() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "韩医生");
        Activity comments = MePage.tap(MePage.open(doctor), R.id.layoutComment);
        // With no ratings at all, only the empty-page hint is expected.
        assertTrue(AppRunner.visibleTexts(comments).contains("暂无患者评价"));
    }
}
