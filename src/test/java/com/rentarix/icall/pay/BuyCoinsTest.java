/*
 * Tests buying coins from the coin screen. The buy tab lists three packs, and choosing one starts
 * the payment platform screen for result with the buyer's phone and a product extra. The static
 * AlipayPay.sPaid flag set by the test decides whether the Alipay tap counts as paid. The unpaid
 * run must cancel with a toast; the paid run must end with the new balance shown once the result
 * is handed back.
 */
package com.rentarix.icall.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StoreAccess;

/** Buying coins on the coin screen (in this package: only a test here may set a payment stand-in to paid). */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void unpaid() {
        // sPaid is static, so it is reset after each test; otherwise a paid state would carry into
        // the next test in the same process.
        AlipayPay.sPaid = false;
    }

    @Test
    public void buyUnpaidCancelsThenPaidLoadsTheBalance() throws Exception {
        String sick = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "赵患者");
        Activity main = Accounts.loginToMain(sick, Accounts.PASSWORD);
        main.findViewById(R.id.service_my_coins).performClick();
        Activity coins = Views.next(main);

        Views.tap(coins, "购买虫币");
        assertTrue(AppRunner.visibleTexts(coins).toString(),
                AppRunner.visibleTexts(coins).containsAll(Arrays.asList("60虫币", "300虫币", "980虫币")));
        Views.tap(coins, "300虫币");
        ShadowActivity.IntentForResult pay = shadowOf(coins).getNextStartedActivityForResult();
        assertEquals(sick, pay.intent.getStringExtra("mobile"));
        assertEquals("2", pay.intent.getStringExtra("product"));

        Activity platform = AppRunner.start(pay.intent);
        platform.findViewById(R.id.pay_platform_alipay).performClick();
        assertEquals("支付宝支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(platform.isFinishing());
        // An unpaid Alipay tap must finish the platform screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(platform).getResultCode());

        AlipayPay.sPaid = true;
        platform = AppRunner.start(pay.intent);
        platform.findViewById(R.id.pay_platform_alipay).performClick();
        // The 300 coins are credited to the buyer before the result is handed back, so the coin
        // screen's reload finds the balance.
        StoreAccess.payCoins(sick, 300);
        // The platform's result code is passed to the coin screen by hand with no data intent,
        // since Robolectric does not deliver results by itself.
        shadowOf(coins).receiveResult(pay.intent, shadowOf(platform).getResultCode(), null);
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(coins).toString(), AppRunner.visibleTexts(coins).contains("剩余300个虫币"));
    }
}
