/*
 * Robolectric tests of the screen where a user sets hospital and area. The first test goes from
 * the Me page through the doctor page and details to the hospital and area screens. It picks a
 * province and a city from two lists, saves a hospital name, and checks that details and a
 * reopened hospital screen show the saved values. The second test starts the hospital screen
 * directly and checks that saving with no name is refused.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditHospitalActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Also reads EditText fields, since EditText extends TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pick(Activity screen, int list, int position) {
        ListView rows = (ListView) screen.findViewById(list);
        // The position is passed as both position and id; the row must already be laid out.
        rows.performItemClick(rows.getChildAt(position), position, position);
        // Pending work from the click runs, so the city list can refresh or the screen can finish.
        AppRunner.idle();
    }

    @Test
    public void chosenAreaAndHospitalAreKeptOnTheUser() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "王医生");
        Activity details = MePage.tap(MePage.tap(MePage.open(phone), R.id.layoutDoctor), R.id.txtRight);
        Activity hospital = MePage.tap(details, R.id.layoutHospital);
        Activity area = MePage.tap(hospital, R.id.layoutArea);
        // Before any pick, the provinces and the cities of the first province are shown.
        assertTrue(AppRunner.visibleTexts(area).containsAll(java.util.List.of("北京", "上海", "东城区")));
        pick(area, R.id.province_list, 1);
        // Picking a city ends the area screen.
        pick(area, R.id.city_list, 2);
        assertTrue(area.isFinishing());
        MePage.back(hospital);
        // The area text joins province and city with no separator, "上海" followed by "浦东新区".
        assertEquals("上海浦东新区", text(hospital, R.id.txtArea));
        ((EditText) hospital.findViewById(R.id.editHospital)).setText("仁济医院");
        // txtRight saves, and saving finishes the screen.
        hospital.findViewById(R.id.txtRight).performClick();
        assertTrue(hospital.isFinishing());

        MePage.back(details);
        assertEquals("仁济医院", text(details, R.id.txtHospitalName));
        // The reopened screen is filled with the saved area and name.
        hospital = MePage.tap(details, R.id.layoutHospital);
        assertEquals("上海浦东新区", text(hospital, R.id.txtArea));
        assertEquals("仁济医院", text(hospital, R.id.editHospital));
    }

    @Test
    public void emptyHospitalIsRefused() throws Exception {
        Activity main = MePage.open(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "王医生"));
        // Started straight from main with no extras, so the name field starts empty.
        Activity hospital = AppRunner.start(new Intent(main, EditHospitalActivity.class));
        hospital.findViewById(R.id.txtRight).performClick();
        AppRunner.idle();
        assertEquals("请输入医院名称", MePage.toast());
        assertFalse(hospital.isFinishing());
    }
}
