/*
 * Robolectric test of the server choice screen reached from settings. It checks that the dev
 * button starts ticked, then picks the test server and exits. It reads SCConfig to check the four
 * saved addresses, and reopens the screen to find the test button still ticked.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.util.SCConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineeringActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void chosenServerIsWrittenAndTheAppTurnsToIt() throws Exception {
        Activity settings = MePage.tap(MePage.open(Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三")),
                R.id.layoutIhu);
        Activity servers = MePage.tap(settings, R.id.layoutServer);
        assertTrue(((RadioButton) servers.findViewById(R.id.dev_bt)).isChecked());
        servers.findViewById(R.id.test_bt).performClick();
        servers.findViewById(R.id.exit_bt).performClick();
        assertTrue(servers.isFinishing());
        // The cloud key becomes "test", the call address is localhost:8091, and the consult and
        // file addresses are both the same host as an http URL with a trailing slash.
        assertEquals(List.of("test", "localhost:8091", "http://localhost:8091/", "http://localhost:8091/"),
                List.of(SCConfig.getString(SCConfig.KEY_PRIVATE_CLOUD), SCConfig.getString(SCConfig.KEY_ICALL_ADDRESS),
                        SCConfig.getString(SCConfig.KEY_CONSULT_ADDRESS), SCConfig.getString(SCConfig.KEY_FILE_ADDRESS)));

        // The reopened screen reads the stored choice back.
        assertTrue(((RadioButton) MePage.tap(settings, R.id.layoutServer).findViewById(R.id.test_bt)).isChecked());
    }
}
