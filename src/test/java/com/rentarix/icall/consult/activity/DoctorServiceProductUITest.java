/*
 * Robolectric test that the product screen, as another user sees it, lists only the products a
 * doctor keeps open. The server gets one product and one closed product, a second user logs in,
 * and the screen is started with the doctor's user id as an extra.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class DoctorServiceProductUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Another user is offered only the products the doctor keeps open. */
    @Test
    public void closedProductNotOffered() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "江医生");
        String me = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "童用户");
        StoreAccess.product(doctor, "月度管家", 300, "M");
        // close takes the id that product returns, so this second product is closed right after it
        // is made.
        StoreAccess.close(StoreAccess.product(doctor, "已停售", 50, "O"));
        Activity main = Accounts.loginToMain(me, Accounts.PASSWORD);
        // as the doctor's profile opens it ("more")
        Activity products = AppRunner.start(new Intent(main, DoctorServiceProductUI.class)
                .putExtra("extra_user_id", StoreAccess.userId(doctor)));
        List<String> texts = AppRunner.visibleTexts(products);
        assertTrue(texts.toString(), texts.contains("月度管家"));
        assertFalse(texts.toString(), texts.contains("已停售"));
    }
}
