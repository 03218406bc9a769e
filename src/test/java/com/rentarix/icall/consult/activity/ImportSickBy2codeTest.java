/*
 * Drives the doctor's add-patient-by-QR-code flow end to end against the test backend. The scan
 * screen is never driven by a camera. The test catches the for-result intent, attaches a PNG of a
 * generated code holding the patient's user id, runs the scanner on it and hands its result back
 * to the add screen. It then checks that the patient page, the add card and the stored patient
 * list all agree on the new patient.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.zxingbar_lib.ScanCaptureUI;
import com.rentarix.zxingbar_lib.encoding.GenerateQrCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import server.StoreAccess;

/**
 * Native graphics mode gives real pixel data, which the generated code image needs in order to be
 * decoded by the scanner screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportSickBy2codeTest {

    @Before
    public void setUp() {
        // Each test gets a fresh backend before any account is registered, because the
        // registrations below write into it.
        TestBackend.start();
    }

    /** The doctor scans a patient's card, sees the patient and adds him to his list. */
    @Test
    public void addPatientFromScannedCard() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "何医生");
        // The returned value is used both as the patient's phone in the stored list and as the key
        // for looking up the user id.
        String patient = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "吕患者");
        Activity add = MePage.tap(MePage.open(doctor), R.id.layoutAddSick);
        add.findViewById(R.id.newly_added_by_qrcode).performClick();
        // The scan screen is started for a result, so the request is taken from the add screen's
        // queue and its intent is reused later to route the reply.
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ScanCaptureUI.class.getName(), scan.intent.getComponent().getClassName());
        // The original scan intent is copied and a file URI of the code image is set as its data,
        // so the scanner reads this picture instead of a camera frame.
        Intent seen = new Intent(scan.intent).setData(Uri.fromFile(Peers.png(
                GenerateQrCode.generateImage(StoreAccess.userId(patient), null, null))));
        Activity scanner = Robolectric.buildActivity(ScanCaptureUI.class, seen).setup().get();
        // The scanner's result code and intent are fed back as if the scan had finished, which
        // triggers the add screen's result handling; idle then lets any lookup it starts complete.
        shadowOf(add).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRunner.idle();

        Activity page = Views.next(add);
        assertEquals(PatientPageActivity.class, page.getClass());
        assertTrue(AppRunner.visibleTexts(page).contains("吕患者"));
        Activity card = MePage.tap(page, R.id.patient_add);
        assertTrue(AppRunner.visibleTexts(card).contains("吕患者"));
        card.findViewById(R.id.btn_add).performClick();
        AppRunner.idle();
        assertEquals("患者添加成功", MePage.toast());
        assertTrue(card.isFinishing());
        // Stored patients come back as "phone name " strings with a trailing space, so this exact
        // single-element list means one entry for this phone and name.
        assertEquals(Arrays.asList(patient + " 吕患者 "), StoreAccess.sicks(doctor));
    }
}
