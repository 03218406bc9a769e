package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.Peers;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.fragment.DoctorIndividualDetailFragment;
import com.rentarix.icall.consult.fragment.IndividualDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCodeUITest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Opens the user's card from the "me" tab, scans its picture from the main screen; gives the profile opened. */
    private static Activity scanOwnCard(Activity main, String name) throws Exception {
        Activity card = MePage.tap(main, R.id.imgQrcode);
        List<String> texts = AppRunner.visibleTexts(card);
        assertTrue(texts.toString(), texts.contains(name));
        ImageView code = (ImageView) card.findViewById(R.id.my_code_qrcode);
        Intent opened = Peers.scan(main, Peers.png(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals(IndividualDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity profile = AppRunner.start(opened);
        texts = AppRunner.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains(name));
        return profile;
    }

    private static Fragment shown(Activity profile) {
        return ((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.consult_content);
    }

    @Test
    public void aDoctorsCardEncodesHimAndScanningItFindsHimAgain() throws Exception {
        String phone = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        Activity profile = scanOwnCard(MePage.open(phone), "王医生");
        assertTrue(shown(profile) instanceof DoctorIndividualDetailFragment);
    }

    @Test
    public void aPatientsCardEncodesHisUserId() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity profile = scanOwnCard(MePage.open(phone), "李四");
        assertTrue(shown(profile) instanceof IndividualDetailFragment);
        assertEquals(StoreAccess.userId(phone), profile.getIntent().getStringExtra(IndividualDetailActivity.CONNET_ID));
    }
}
