/*
 * Registers two doctors and two patients, logs one patient into the main screen and opens the
 * doctor search from the service tab. The test types into the search box and waits each time for
 * the results to change before asserting. It then opens the remaining result as a MyDoctorDetail.
 */
package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.activity.MyDoctorDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The service tab's doctor search: verified doctors, narrowed by the text typed; a tap opens one. */
    @Test
    public void searchDoctorsAndOpenOne() throws Exception {
        Accounts.registerDoctor(Accounts.newPhone(), "欧阳明医生");
        Accounts.registerDoctor(Accounts.newPhone(), "司马亮医生");
        Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "诸葛患者");
        Activity main = Accounts.loginToMain(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "皇甫患者"),
                Accounts.PASSWORD);

        main.findViewById(R.id.service_find_doctor).performClick();
        final Activity search = Views.next(main);
        final ListView list = (ListView) search.findViewById(R.id.search_ui_result);
        // The wait ends once at least both doctors are listed and the latest dialog has closed; it
        // relies on some dialog having been shown during the load.
        Views.await(() -> list.getCount() >= 2 && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) search.findViewById(R.id.search_contact_input)).setText("诸葛");
        Views.await(() -> AppRunner.visibleTexts(search).contains(search.getString(R.string.no_data)));
        ((EditText) search.findViewById(R.id.search_contact_input)).setText("欧阳");
        Views.await(() -> AppRunner.visibleTexts(search).contains("欧阳明医生"));
        assertFalse(AppRunner.visibleTexts(search).contains("司马亮医生"));

        // After the "欧阳" filter, row 0 is the only match, and its detail must show that doctor's
        // name.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Views.next(search);
        assertEquals(MyDoctorDetail.class, detail.getClass());
        assertTrue(AppRunner.visibleTexts(detail).contains("欧阳明医生"));
    }
}
