/*
 * Tests choosing an assistant from the phone book for a doctor. The assistant screen is opened
 * from the me page, and its add form from the first menu entry. PhoneBook.of sets the device
 * contacts before each pick. An empty book closes the picker with a toast. With three entries, the
 * picker groups them under letters and filters by number or letters, and a confirmed pick returns
 * the number to the form. TestBackend is started inside the test, as there is no setUp method.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.PhoneBook;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFromPhoneContactsTest {

    /** The contacts listed, without the search box and the title. */
    private static List<String> shown(Activity select, String filter) {
        ((EditText) select.findViewById(R.id.et_search)).setText(filter);
        AppRunner.idle();
        List<String> texts = AppRunner.visibleTexts(select);
        // Expects the search box first and the title last in visibleTexts order; with fewer than
        // one visible text the sublist bounds are invalid and it throws.
        return texts.subList(1, texts.size() - 1);
    }

    @Test
    public void pickAssistantFromPhoneBook() throws Exception {
        TestBackend.start();
        String doctor = Accounts.registerDoctor(Accounts.newPhone(), "王医生");
        Activity assistants = MePage.tap(MePage.open(doctor), R.id.layoutAssistant);
        MePage.menu(assistants).getChildAt(0).performClick();
        AppRunner.idle();
        // an empty phone book: nothing to pick
        PhoneBook.of();
        assistants.findViewById(R.id.btn_select_contact).performClick();
        // The picker is launched by hand from the intent the assistant screen requested for a
        // result; with no contacts it toasts and finishes at once.
        Activity select = AppRunner.start(shadowOf(assistants).getNextStartedActivityForResult().intent);
        assertEquals("没有联系人", MePage.toast());
        assertTrue(select.isFinishing());

        // Arguments alternate name and number. The picker shows numbers with spaces and the +86
        // prefix removed, so 139 0000 1111 becomes 13900001111 and +8613900002222 becomes
        // 13900002222.
        PhoneBook.of("老李", "139 0000 1111", "小赵", "+8613900002222", "妈妈", "13812345678");
        assistants.findViewById(R.id.btn_select_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(assistants).getNextStartedActivityForResult();
        select = AppRunner.start(pick.intent);
        assertEquals("共3位联系人，搜索姓名或号码", ((EditText) select.findViewById(R.id.et_search)).getHint().toString());
        // Entries are ordered by initial letter L, M, X, each under its letter header.
        assertEquals(Arrays.asList("L", "老李", "13900001111", "M", "妈妈", "13812345678", "X", "小赵", "13900002222"),
                shown(select, ""));
        assertEquals(Arrays.asList("X", "小赵", "13900002222"), shown(select, "2222"));
        // The filter ma matches 妈妈 by letters, since no number contains ma.
        assertEquals(Arrays.asList("M", "妈妈", "13812345678"), shown(select, "ma"));

        ListView lv = (ListView) select.findViewById(R.id.lv_datas);
        // The first row after the ma filter belongs to 妈妈, as the dialog message confirms.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("设为助手", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("妈妈", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_pos).performClick();
        // The picker's result code and intent are handed back by hand to the assistant screen,
        // which then puts the picked number in et_phone.
        shadowOf(assistants).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        AppRunner.idle();
        assertEquals("13812345678", ((EditText) assistants.findViewById(R.id.et_phone)).getText().toString());
    }
}
