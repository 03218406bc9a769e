package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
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
public class ConsultCallOutTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * A patient calls a doctor he found, the call connects, and after hanging up he grades it: the
     * call is billed at the doctor's price, the doctor gets the "@评价" message and sees the grades
     * on his comments page.
     */
    @Test
    public void callGradeReachesTheDoctorsComments() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "通话蔡医生");
        StoreAccess.product(doctor, "电话咨询", 3, "M"); // his price: 3 coins a minute
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "通话卢患者");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        main.findViewById(R.id.service_find_doctor).performClick();
        final Activity search = Views.next(main);
        ((EditText) search.findViewById(R.id.search_contact_input)).setText("通话蔡");
        Views.await(() -> AppRunner.visibleTexts(search).contains("通话蔡医生"));
        Views.tap(search, "通话蔡医生");
        Activity detail = Views.next(search);

        Activity grade = call(detail);
        assertEquals("1,3,3,,\n", StoreAccess.bills(sick));
        ((EditText) grade.findViewById(R.id.consult_assess_cell_comment)).setText("讲解清楚");
        grade.findViewById(R.id.consult_assess_good).performClick();
        AppRunner.idle();
        assertEquals(grade.getString(R.string.consult_assess_success), ShadowToast.getTextOfLatestToast());
        assertTrue(grade.isFinishing());
        Views.await(() -> StoreAccess.inbox(doctor).contains("@评价1分钟,3,1,讲解清楚"));

        // a second call, graded bad without a word: sent as "no"
        call(detail).findViewById(R.id.consult_assess_bad).performClick();
        AppRunner.idle();
        assertEquals("1,3,3,1,讲解清楚\n1,3,3,3,no\n", StoreAccess.bills(sick));

        Views.logout(main);
        Activity comments = MePage.tap(MePage.open(doctor), R.id.layoutComment);
        List<String> texts = AppRunner.visibleTexts(comments);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("满意", "共2条评价", "讲解清楚")));
    }

    /** 电话 on the doctor's page: the call screen, talking (a minute begun), then hung up; gives the grade screen. */
    private static Activity call(Activity detail) throws Exception {
        detail.findViewById(R.id.doctor_call).performClick();
        AppRunner.idle();
        Activity call = Views.next(detail);
        assertEquals(ConsultCallOut.class, call.getClass());
        assertTrue(AppRunner.visibleTexts(call).contains(call.getString(R.string.call_talking)));
        AppRunner.idle();
        call.findViewById(R.id.call_hangup).performClick();
        Activity grade = Views.next(call);
        assertEquals(EvaluateActivity.class, grade.getClass());
        AppRunner.idle();
        return grade;
    }
}
