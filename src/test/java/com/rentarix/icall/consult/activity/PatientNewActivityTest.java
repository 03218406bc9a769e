/*
 * Tests typing a new patient into the doctor's hand-entry form. The form is opened in setUp
 * through the add-patient screen, and save fills both fields and submits through the menu. A valid
 * entry closes the form and stores exactly one patient. Refusals keep the form open, each with its
 * own toast.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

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

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class PatientNewActivityTest {

    private String doctor;
    /**
     * The hand-entry form reached from the add-patient screen; save fills and submits it.
     */
    private Activity form;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        doctor = Accounts.registerDoctor(Accounts.newPhone(), "秦医生");
        form = MePage.tap(MePage.tap(MePage.open(doctor), R.id.layoutAddSick), R.id.newly_added_by_write);
    }

    /** The doctor types a patient in by hand. */
    @Test
    public void addPatientByHand() throws Exception {
        String phone = Accounts.newPhone();
        save("尤患者", phone);
        assertEquals("患者添加成功", MePage.toast());
        assertTrue(form.isFinishing());
        // The stored list holds exactly the new "phone name " entry.
        assertEquals(Arrays.asList(phone + " 尤患者 "), StoreAccess.sicks(doctor));
    }

    /** A missing name, a wrong number or a patient already in the list is refused. */
    @Test
    public void wrongOrKnownPatientRefused() throws Exception {
        String phone = Accounts.newPhone();
        // The patient is stored beforehand, so saving him again must hit the duplicate check.
        StoreAccess.addSick(doctor, phone, "许患者");
        save("", phone);
        assertEquals("请输入患者姓名", MePage.toast());
        // "1234" is too short for a phone number and gets the same message that the assistant
        // screen's string resource uses.
        save("许患者", "1234");
        assertEquals(form.getString(R.string.assistant_phone_error), MePage.toast());
        save("许患者", phone);
        assertEquals("该患者已在您的患者列表中", MePage.toast());
        // None of the three refusals closes the form or changes the list, which still holds only
        // the one patient stored beforehand.
        assertFalse(form.isFinishing());
        assertEquals(1, StoreAccess.sicks(doctor).size());
    }

    private void save(String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // The save action is the menu item with id 1; idle lets the server call and the toast
        // complete.
        shadowOf(form).clickMenuItem(1);
        AppRunner.idle();
    }
}
