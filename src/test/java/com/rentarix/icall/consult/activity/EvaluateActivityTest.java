package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The patient's grade after a call, opened as ConsultCallOut opens it when the call ends. */
    @Test
    public void gradeRecordsCallAndTellsDoctor() throws Exception {
        final String doctor = Accounts.registerDoctor(Accounts.newPhone(), "孙医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "周患者");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        long end = System.currentTimeMillis();
        Activity grade = AppRunner.start(callEnded(main, sick, doctor, end - 150000, end, 2));
        assertTrue(AppRunner.visibleTexts(grade).toString(), AppRunner.visibleTexts(grade).contains("6"));
        assertEquals("3,2,6,,\n", StoreAccess.bills(sick));

        ((EditText) grade.findViewById(R.id.consult_assess_cell_comment)).setText("讲解清楚");
        grade.findViewById(R.id.consult_assess_good).performClick();
        AppRunner.idle();
        assertEquals(grade.getString(R.string.consult_assess_success), ShadowToast.getTextOfLatestToast());
        assertTrue(grade.isFinishing());
        assertEquals("3,2,6,1,讲解清楚\n", StoreAccess.bills(sick));
        Views.await(() -> StoreAccess.inbox(doctor).contains("@评价"));
    }

    @Test
    public void noCallIsNotRecordedAndEmptyCommentIsSentAsNo() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "秦医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "尤患者");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        assertTrue(AppRunner.start(callEnded(main, sick, doctor, 0, 0, 2)).isFinishing());
        assertEquals("", StoreAccess.bills(sick));

        long end = System.currentTimeMillis();
        Activity grade = AppRunner.start(callEnded(main, sick, doctor, end - 60000, end, 3));
        grade.findViewById(R.id.consult_assess_bad).performClick();
        AppRunner.idle();
        assertEquals("1,3,3,3,no\n", StoreAccess.bills(sick));
    }

    /** The intent ConsultCallOut builds when the patient hangs up. */
    private static Intent callEnded(Activity main, String sick, String doctor, long start, long end, int tariff) {
        return new Intent(main, EvaluateActivity.class)
                .putExtra(EvaluateActivity.EXTRA_START_TIME, start).putExtra(EvaluateActivity.EXTRA_END_TIME, end)
                .putExtra(EvaluateActivity.EXTRA_SENDER_VOIP, StoreAccess.voip(sick))
                .putExtra(EvaluateActivity.EXTRA_RECEIVER_NAME, "医生")
                .putExtra(EvaluateActivity.EXTRA_RECEIVER_VOIP, StoreAccess.voip(doctor))
                .putExtra(EvaluateActivity.EXTRA_RECEIVER, doctor).putExtra(EvaluateActivity.EXTRA_TRIFF, tariff);
    }
}
