/*
 * Robolectric test of a doctor's consultation switch. It opens the setting from the Me page, reads
 * the knob position through reflection in knob, flips the switch with a touch, and checks the
 * label colour. After leaving the screen it checks the toast and the server's "online" value, and
 * reopening must show the new knob position.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.view.ConsultSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorSettingsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The doctor stops taking consultations; the server keeps it and the switch shows it next time. */
    @Test
    public void stopConsulting() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "赵医生");
        Activity me = MePage.open(phone);
        Activity settings = MePage.tap(me, R.id.layoutConsultState);
        ConsultSwitch sw = (ConsultSwitch) settings.findViewById(R.id.switch_view);
        // A newly registered doctor's switch starts at index 0.
        assertEquals(0, knob(sw));
        float x = sw.getWidth() / 2f, y = sw.getHeight() / 2f;
        // A down and an up at the view's centre make one tap; both events go straight to the
        // switch.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, y, 0));
        // The label colour changes as soon as the switch flips, before anything is saved.
        assertEquals(settings.getResources().getColor(R.color.color_f87684),
                ((TextView) settings.findViewById(R.id.green_txt)).getCurrentTextColor());
        // The change is sent on leaving the screen, so the back press starts the save, and idle
        // lets its toast appear.
        settings.onBackPressed();
        AppRunner.idle();
        assertEquals("设置成功！", MePage.toast());
        // After the flip the server holds online 0 while the knob index is 1, so the two values
        // run opposite.
        assertEquals(0, StoreAccess.user(phone).get("online"));

        Activity again = MePage.tap(me, R.id.layoutConsultState);
        assertEquals(1, knob((ConsultSwitch) again.findViewById(R.id.switch_view)));
    }

    /** where the switch's knob stands */
    private static int knob(ConsultSwitch sw) throws Exception {
        // mIndex is private to ConsultSwitch and read through reflection; renaming that field
        // breaks this helper.
        Field f = ConsultSwitch.class.getDeclaredField("mIndex");
        f.setAccessible(true);
        return f.getInt(sw);
    }
}
