/*
 * Tests a patient's list of bought services and their evaluation. Purchases are seeded in the
 * store, and the list shows each one's state. The evaluate button opens a rating form whose result
 * is stored as a comment. The first test also logs in as the doctor to show that the rating
 * appears on his comment page. Both tests pick rows by position, so they depend on the list order
 * matching the seeding order.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class PatientServicesUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void myServicesWithStateAndEvaluationShownToDoctor() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "赵医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "钱患者");
        // The two purchases differ in product and in the last argument; the list is expected to
        // show both an in-service and an expired state.
        StoreAccess.vip(sick, StoreAccess.product(doctor, "包月咨询", 30, "M"), 0);
        StoreAccess.vip(sick, StoreAccess.product(doctor, "包周咨询", 10, "W"), 40);
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);

        main.findViewById(R.id.service_my_packages).performClick();
        Activity mine = Views.next(main);
        List<String> texts = AppRunner.visibleTexts(mine);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("包月咨询", "服务中", "包周咨询", "过期")));

        ((ListView) mine.findViewById(R.id.patient_service_listview)).getChildAt(0)
                .findViewById(R.id.service_vip_modify).performClick();
        Activity evaluate = Views.next(mine);
        ((RatingBar) evaluate.findViewById(R.id.service_behavior_evaluate_ratingbar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.service_evaluate_commit)).setText("医生很耐心");
        Views.tap(evaluate, "提交");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(evaluate.isFinishing());
        // The exact stored string is compared, so any change in how stars or text are recorded
        // breaks this assertion.
        assertEquals("45,医生很耐心\n", StoreAccess.comments(sick));

        // it counts in the grade the doctor sees on his comments page (the page lists graded calls)
        Views.logout(main);
        Activity doctorMain = Accounts.loginToMain(doctor, Accounts.PASSWORD);
        doctorMain.findViewById(R.id.layoutComment).performClick();
        Activity comments = Views.next(doctorMain);
        // The comments page is expected to show "非常满意" for this doctor.
        assertTrue(AppRunner.visibleTexts(comments).toString(), AppRunner.visibleTexts(comments).contains("非常满意"));
    }

    /** A used single consultation can't be evaluated; other expired services can; stars are whole. */
    @Test
    public void evaluationRules() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "曹医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "严患者");
        StoreAccess.vip(sick, StoreAccess.product(doctor, "单次咨询", 20, "O"), 3);
        StoreAccess.vip(sick, StoreAccess.product(doctor, "包周咨询", 10, "W"), 40);
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        main.findViewById(R.id.service_my_packages).performClick();
        Activity mine = Views.next(main);
        ListView list = (ListView) mine.findViewById(R.id.patient_service_listview);
        // The evaluate button of the first row, the seeded single consultation, is hidden.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.service_vip_modify).getVisibility());

        // The second row's service also shows as expired in the first test, yet it can still be
        // evaluated.
        list.getChildAt(1).findViewById(R.id.service_vip_modify).performClick();
        Activity evaluate = Views.next(mine);
        ((RatingBar) evaluate.findViewById(R.id.service_behavior_evaluate_ratingbar)).setRating(2.5f);
        ((EditText) evaluate.findViewById(R.id.service_evaluate_commit)).setText("还可以吧");
        // A counter text "196" is expected to be visible once the comment is typed.
        assertTrue(AppRunner.visibleTexts(evaluate).contains("196"));
        Views.tap(evaluate, "提交");
        // The stored string for this 2.5 rating is "35,还可以吧\n", checked exactly.
        assertEquals("35,还可以吧\n", StoreAccess.comments(sick));
    }
}
