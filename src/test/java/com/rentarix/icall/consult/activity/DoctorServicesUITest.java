/*
 * Robolectric tests of a doctor's "my services" screen, which switches between services sold to
 * the doctor's patients and services the doctor bought from another doctor. setUp registers one
 * doctor and one patient, and both tests use them. Each test creates purchases on the server with
 * StoreAccess.buy before opening the screen from the Me page. The evaluation screen is not run;
 * the tests check the intent Robolectric recorded for it.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.sickcase.model.ServiceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorServicesUITest {

    /**
     * Phone numbers returned by registration, used as seller and buyer in the buy calls.
     */
    private String doctor, patient;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        doctor = Accounts.registerDoctor(Accounts.newPhone(), "吴医生");
        patient = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "陈患者");
    }

    /** The doctor ends a patient's per-visit service and opens the evaluation of his own doctor. */
    @Test
    public void stopServiceAndEvaluateMyDoctor() throws Exception {
        // Id of the patient's purchase from this doctor, later checked with active.
        String visit = StoreAccess.buy(doctor, patient, "单次咨询", "O");
        String other = Accounts.registerDoctor(Accounts.newPhone(), "郑医生");
        // Here the doctor is the buyer, so this purchase is the one shown under the "my doctor"
        // switch.
        StoreAccess.buy(other, doctor, "月度管家", "M");
        Activity services = MePage.tap(MePage.open(doctor), R.id.layoutMyServices);
        // The list shown when the screen opens holds no records.
        assertNotNull(Views.withText(services.getWindow().getDecorView(), "暂无服务记录"));

        services.findViewById(R.id.doctor_service_times).performClick();
        // Pending work from the switch click is run before the list is read.
        AppRunner.idle();
        assertNotNull(Views.withText(services.getWindow().getDecorView(), "陈患者"));
        Views.tap(services, "结束服务");
        // Ending the service changes it on the server, and its row then shows "过期".
        assertFalse(StoreAccess.active(visit));
        assertNotNull(Views.withText(services.getWindow().getDecorView(), "过期"));

        services.findViewById(R.id.doctor_service_my_doctor).performClick();
        AppRunner.idle();
        assertNotNull(Views.withText(services.getWindow().getDecorView(), "郑医生"));
        Views.tap(services, "评价");
        Intent evaluate = shadowOf(services).getNextStartedActivity();
        assertEquals(ServiceEvaluationUI.class.getName(), evaluate.getComponent().getClassName());
        // The evaluation screen gets the other doctor's service as a ServiceBean under
        // "extra_data".
        assertEquals("郑医生", ((ServiceBean) evaluate.getSerializableExtra("extra_data")).getName());
    }

    /** An own patient's ended monthly service offers the evaluation and leaves the service alone. */
    @Test
    public void endedServiceOfMyPatientIsEvaluated() throws Exception {
        String month = StoreAccess.buy(doctor, patient, "月度管家", "M");
        // The service is ended on the server before the screen opens, so its row already offers
        // "评价".
        StoreAccess.stop(month);
        Activity services = MePage.tap(MePage.open(doctor), R.id.layoutMyServices);
        Views.tap(services, "评价");
        Intent evaluate = shadowOf(services).getNextStartedActivity();
        assertEquals(ServiceEvaluationUI.class.getName(), evaluate.getComponent().getClassName());
        assertNotNull(Views.withText(services.getWindow().getDecorView(), "过期"));
        // Starting the evaluation leaves the row and its patient on the screen.
        assertTrue(AppRunner.visibleTexts(services).contains("陈患者"));
    }
}
