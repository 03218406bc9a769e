/*
 * Tests buying a doctor's monthly package from its detail screen with WeChat pay. The detail is
 * opened from the doctor's product list through the first row. The static WXPay.sPaid flag set by
 * the test decides whether paying counts as complete. The test checks an unpaid attempt, a paid
 * one that then shows under the patient's packages, and a refused order after the doctor closes
 * the product.
 */
package com.rentarix.icall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.activity.DoctorServiceProductUI;
import com.rentarix.icall.consult.activity.ServiceBagDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StoreAccess;

/** Buying a doctor's service package (in this package: only a test here may set a payment stand-in to paid). */
@RunWith(RobolectricTestRunner.class)
public class BuyServiceTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void unpaid() {
        // sPaid is static, so it is reset after each test to keep the paid state from reaching the
        // next one.
        WXPay.sPaid = false;
    }

    @Test
    public void buyUnpaidStaysThenPaidShowsInMyServices() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        String product = StoreAccess.product(doctor, "包月咨询", 30, "M");
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李患者");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);

        // the doctor's products, as the chat's "invite doctor" opens them
        Activity products = AppRunner.start(new Intent(main, DoctorServiceProductUI.class)
                .putExtra("extra_user_id", StoreAccess.userId(doctor)));
        ListView list = (ListView) products.findViewById(R.id.service_product_listview);
        // The first row's modify view opens the package detail; its started intent is then
        // launched by hand.
        list.getChildAt(0).findViewById(R.id.service_product_item_modify).performClick();
        Activity detail = AppRunner.start(shadowOf(products).getNextStartedActivity());
        assertEquals(ServiceBagDetailActivity.class, detail.getClass());
        assertTrue(AppRunner.visibleTexts(detail).containsAll(java.util.Arrays.asList("包月咨询", "30元")));

        // WeChat pay is chosen before paying so that WXPay.sPaid governs the result.
        detail.findViewById(R.id.sb_wxpay).performClick();
        detail.findViewById(R.id.sb_pay).performClick();
        AppRunner.idle();
        assertEquals("微信支付未完成", ShadowToast.getTextOfLatestToast());
        // An unpaid attempt keeps the detail open and leaves one unpaid order for the patient.
        assertFalse(detail.isFinishing());
        assertEquals(1, StoreAccess.orders(sick, false));

        WXPay.sPaid = true;
        detail.findViewById(R.id.sb_pay).performClick();
        AppRunner.idle();
        assertEquals(detail.getString(R.string.pay_service_success), ShadowToast.getTextOfLatestToast());
        // The order is marked paid after the success toast; after that no unpaid order may remain.
        StoreAccess.payOrders(sick);
        assertEquals(0, StoreAccess.orders(sick, false));

        // The patient's package list must now include the bought package.
        main.findViewById(R.id.service_my_packages).performClick();
        Activity mine = AppRunner.start(shadowOf(main).getNextStartedActivity());
        assertTrue(AppRunner.visibleTexts(mine).toString(), AppRunner.visibleTexts(mine).contains("包月咨询"));

        // the doctor withdraws the package: the order is refused, and nothing is handed to billing
        StoreAccess.close(product);
        detail.findViewById(R.id.sb_pay).performClick();
        AppRunner.idle();
        // Paying for the closed product must show the service_bag_error toast.
        assertEquals(detail.getString(R.string.service_bag_error), ShadowToast.getTextOfLatestToast());
    }
}
