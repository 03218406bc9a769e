/*
 * Tests the number-display setting that a doctor reaches from the Me page through R.id.layoutIhu.
 * A department number is stored for the doctor first. The screen must then offer "我的号码" and "科室号码"
 * but no "公司号码", and tick the own number by default. A saved switch to the department row must
 * still be ticked when the screen is opened again.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SettingNumberDisplayTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The tick at the end of the row. */
    private static Object tick(Activity screen, int row) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the end drawable.
        // It is null on an unticked row, which the null and not-null asserts rely on.
        return ((TextView) screen.findViewById(row)).getCompoundDrawables()[2];
    }

    @Test
    public void offeredNumbersAreShownAndTheChoiceIsKept() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        StoreAccess.departPhone(phone, "01066668888");
        Activity settings = MePage.tap(MePage.open(phone), R.id.layoutIhu);
        Activity display = MePage.tap(settings, R.id.layoutNumDisplay);
        List<String> texts = AppRunner.visibleTexts(display);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的号码", "科室号码")));
        assertFalse(texts.contains("公司号码"));
        assertNotNull(tick(display, R.id.setting_show_num_self));

        // Clicking the department row moves the tick; the idle lets that redraw happen before save
        // is tapped.
        display.findViewById(R.id.setting_show_num_depa).performClick();
        AppRunner.idle();
        Views.tap(display, "保存");
        assertEquals("保存成功", MePage.toast());
        assertTrue(display.isFinishing());

        // The screen is opened again from the same settings activity, so the ticks can only come
        // from the saved choice, not from the finished screen's state.
        display = MePage.tap(settings, R.id.layoutNumDisplay);
        assertNotNull(tick(display, R.id.setting_show_num_depa));
        assertNull(tick(display, R.id.setting_show_num_self));
    }
}
