/*
 * Checks the screen that shows one service item's terms. An item is saved for a doctor straight on
 * the server, with a describe text of two parts joined by "-". The test opens the first health
 * service level, long-presses the item there and expects its name followed by one line per part.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class MemberContentDetailsActivityTest {

    /** On a level's price screen the doctor long-presses an item: its terms show, one line per "-" part. */
    @Test
    public void itemTermsShowFromTheLevelScreen() throws Exception {
        // There is no @Before here, so the backend is started inside the test, ahead of the
        // registration.
        TestBackend.start();
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "周医生");
        Accounts.post("icallserver/app/doctor/saveServiceItem", "doctorId", (String) StoreAccess.user(phone).get("userId"),
                "name", "电话随访", "describe", "每月一次-每次十五分钟");
        Activity hs = MePage.tap(MePage.open(phone), R.id.layoutHealthService);
        ListView list = (ListView) hs.findViewById(R.id.hs_list);
        // The first row of the health service list opens the level screen that holds the item.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity set = Views.next(hs);
        Views.withText(set.getWindow().getDecorView(), "电话随访").performLongClick();
        Activity terms = Views.next(set);
        assertEquals(MemberContentDetailsActivity.class, terms.getClass());
        // The screen must show exactly these three texts in this order, with nothing else visible.
        assertEquals(List.of("电话随访", "每月一次", "每次十五分钟"), AppRunner.visibleTexts(terms));
    }
}
