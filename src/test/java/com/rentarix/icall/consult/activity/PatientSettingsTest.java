/*
 * Drives the patient's coin screen against a test backend. A bill is stored between a newly
 * registered patient and a doctor, then the patient logs in and opens the coin list from the main
 * screen, and then the detail of its first entry. The test checks the balance text, the doctor's
 * name and amount, the row's time format, and the three bill values on the detail screen.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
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
public class PatientSettingsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void coinsAndCallBillWithDetail() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "冯医生");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "陈患者");
        // The bill is stored before login so the coin list opened later already holds it; its last
        // value, 6, is the one the list shows as 6个.
        StoreAccess.bill(sick, doctor, "3", "2", "6");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);

        main.findViewById(R.id.service_my_coins).performClick();
        Activity coins = Views.next(main);
        List<String> texts = AppRunner.visibleTexts(coins);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("剩余0个虫币", "冯医生", "6个")));
        ListView list = (ListView) coins.findViewById(R.id.listView);
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.love_time)).getText().toString();
        // Requires a four-digit year and zero-padded two-digit fields in yyyy-MM-dd HH:mm:ss
        // shape; a time without seconds fails.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Position 0 is the only bill, so the click opens its detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        texts = AppRunner.visibleTexts(Views.next(coins));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("冯医生", "3", "2", "6")));
    }
}
