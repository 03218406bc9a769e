/*
 * Checks that the user's card code, opened from the "me" tab, is a picture that leads back to his
 * own profile. The bitmap shown on the card is written to a PNG and scanned from the main screen.
 * The scan must open the profile activity carrying the user's id, and that profile must show his
 * name inside the detail fragment.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.fragment.IndividualDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StoreAccess;

/**
 * Native graphics mode makes the card's bitmap hold real pixels that can be saved and decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCodeUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The user opens his card from the "me" tab and scans its picture from the main screen. */
    @Test
    public void aPatientsCardEncodesHisUserId() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = MePage.open(phone);
        Activity card = MePage.tap(main, R.id.imgQrcode);
        // The card must show the user's name.
        assertTrue(AppRunner.visibleTexts(card).toString(), AppRunner.visibleTexts(card).contains("李四"));
        ImageView code = (ImageView) card.findViewById(R.id.my_code_qrcode);
        // The shown drawable is assumed to be a BitmapDrawable; its bitmap is saved as a PNG and
        // scanned from the main screen, which returns the intent it would start.
        Intent opened = Peers.scan(main, Peers.png(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals(IndividualDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity profile = AppRunner.start(opened);
        assertTrue(AppRunner.visibleTexts(profile).toString(), AppRunner.visibleTexts(profile).contains("李四"));
        // The profile content is hosted in R.id.consult_content as an IndividualDetailFragment.
        assertTrue(((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.consult_content)
                instanceof IndividualDetailFragment);
        // The scanned id reaches the profile through the CONNET_ID extra and equals the user's id
        // in the store.
        assertEquals(StoreAccess.userId(phone), profile.getIntent().getStringExtra(IndividualDetailActivity.CONNET_ID));
    }
}
