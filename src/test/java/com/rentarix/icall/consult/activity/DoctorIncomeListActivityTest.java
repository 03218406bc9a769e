/*
 * Robolectric test of a doctor's income list and its detail screen. The server gets two call bills
 * from one patient to the doctor plus one bought and rated service, then the doctor opens the
 * income screen from the Me page. The test checks the rows, the coin total and the detail of one
 * call.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorIncomeListActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The doctor sees the calls patients paid him for, their coins in all (not his services' evaluations), and opens one. */
    @Test
    public void incomeListAndDetail() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "冯医生");
        String patient = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "褚患者");
        // A call from 10:00 to 10:05 worth 10 coins; the two empty trailing arguments are passed
        // as they are.
        StoreAccess.callBill(patient, doctor, "2024-03-01 10:00", "2024-03-01 10:05", "10", "", "");
        StoreAccess.callBill(patient, doctor, "2024-03-02 10:00", "2024-03-02 10:02", "4", "", "");
        // A paid, rated service also exists so the test can show that it adds no "0个" row and
        // nothing to the total.
        StoreAccess.comment(StoreAccess.buy(doctor, patient, "单次咨询", "O"), 5, "很好");
        Activity income = MePage.tap(MePage.open(doctor), R.id.layoutIncome);
        List<String> texts = AppRunner.visibleTexts(income);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("褚患者", "2024-03-01 10:00", "10个", "4个")));
        assertFalse(texts.toString(), texts.contains("0个"));
        // The total 14 is the sum of the two bills, 10 + 4.
        assertEquals("14", ((TextView) income.findViewById(R.id.gold_count)).getText().toString());

        // Tapping the row labelled "10个" opens the first call's detail.
        Views.tap(income, "10个");
        Activity detail = Views.next(income);
        texts = AppRunner.visibleTexts(detail);
        // "5" matches the minutes from 10:00 to 10:05, and "2" matches 10 coins divided by those 5
        // minutes.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("褚患者", "2024-03-01 10:00",
                "2024-03-01 10:05", "5", "2", "10")));
    }
}
