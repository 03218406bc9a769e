/*
 * Covers importing patients from the phone book, which is seeded through PhoneBook.of as name and
 * number pairs. The contact screen lists only entries that are not already among the doctor's
 * patients. Tapping names selects them into a horizontal strip and sets the add count. The menu
 * action then submits the selection, and the backend decides each entry on its own.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.PhoneBook;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.plugin.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class ImportSicksByBookTest {

    @Before
    public void setUp() {
        // The backend is restarted per test so the doctor's patient list starts empty apart from
        // what this test adds.
        TestBackend.start();
    }

    /**
     * The phone book less the doctor's patients is listed; two are chosen, shown in the strip and
     * imported, one of them having been added meanwhile.
     */
    @Test
    public void importFromPhoneBook() throws Exception {
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "杨医生");
        String user = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李雷");
        String mine = Accounts.newPhone(), other = Accounts.newPhone();
        // Making "韩梅梅" a patient before the screen opens is what keeps that contact off the list
        // checked below.
        StoreAccess.addSick(doctor, mine, "韩梅梅");
        PhoneBook.of("李雷", user, "韩梅梅", mine, "王五", other, "赵六", "12345");
        Activity add = MePage.tap(MePage.open(doctor), R.id.layoutAddSick);
        Activity book = MePage.tap(add, R.id.newly_added_by_phonecontact);
        List<String> texts = AppRunner.visibleTexts(book);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李雷", user, "王五", other)));
        // Neither the existing patient nor the entry whose number is "12345" may appear, so the
        // screen filters both before display.
        assertFalse(texts.toString(), texts.contains("韩梅梅") || texts.contains("赵六"));

        Views.tap(book, "李雷");
        Views.tap(book, "王五");
        HorizontalListView strip = (HorizontalListView) book.findViewById(R.id.lv_horizontal);
        assertTrue(strip.isShown());
        // Two taps give two strip items, and the button label carries the same count, "添加(2)".
        assertEquals(2, strip.getAdapter().getCount());
        assertTrue(AppRunner.visibleTexts(book).toString(), AppRunner.visibleTexts(book).contains("添加(2)"));

        // "王五" becomes a patient after being selected but before submitting, so the import reports
        // one success and one failure: "成功添加1位，失败1位".
        StoreAccess.addSick(doctor, other, "王五");
        // The submit action is the menu item with id Menu.FIRST; idle lets the import requests and
        // the toast complete.
        shadowOf(book).clickMenuItem(Menu.FIRST);
        AppRunner.idle();
        assertEquals("成功添加1位，失败1位", MePage.toast());
        assertTrue(book.isFinishing());
        assertTrue(StoreAccess.sicks(doctor).toString(), StoreAccess.sicks(doctor).contains(user + " 李雷 "));
    }
}
