/*
 * Tests an assistant's list of the doctors they work for. Two doctors take the same account as
 * helper, and the list opened from the main screen must show both. It must narrow by the search
 * text and start the chat and call screens. After a confirmed long press it must end one relation
 * in StoreAccess and drop that doctor from the list.
 */
package com.rentarix.icall.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.consult.pullrefresh.base.PullToRefreshListView;
import com.rentarix.icall.ui.im.ChattingUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class AgentDoctorFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void assistantsDoctorsFilterChatAndDelete() throws Exception {
        String first = Accounts.registerDoctor(Accounts.newPhone(), "褚医生");
        String second = Accounts.registerDoctor(Accounts.newPhone(), "卫医生");
        String helper = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "韩助理");
        StoreAccess.helper(first, helper);
        StoreAccess.helper(second, helper);
        Activity main = Accounts.loginToMain(helper, Accounts.PASSWORD);

        main.findViewById(R.id.service_agent_doctors).performClick();
        final Activity agent = Views.next(main);
        // The list fills only after the backend answers, so the test polls until both doctors are
        // shown.
        Views.await(() -> AppRunner.visibleTexts(agent).containsAll(java.util.Arrays.asList("褚医生", "卫医生")));
        ((EditText) agent.findViewById(R.id.agent_doc_et_search)).setText("卫");
        AppRunner.idle();
        // Typing "卫" must leave only second in the list, so the buttons tapped next belong to
        // second.
        assertFalse(AppRunner.visibleTexts(agent).contains("褚医生"));

        Views.tap(agent, "发消息");
        assertEquals(ChattingUI.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());
        // the call screen gets the doctor's voip: the grade after the call goes to him
        Views.tap(agent, "打电话");
        // The call screen's sip_account extra must equal the voip that StoreAccess reports for
        // second.
        assertEquals(StoreAccess.voip(second), shadowOf(agent).getNextStartedActivity().getStringExtra("sip_account"));

        // a long press asks to end the relation; confirmed, it is gone on the stand-in and from the list
        ListView list = ((PullToRefreshListView) agent.findViewById(R.id.agent_doc_pull_listview)).getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The confirm button in the dialog the long press opened ends the relation.
        ShadowDialog.getLatestDialog().findViewById(R.id.doctor_photo_submit).performClick();
        AppRunner.idle();
        assertFalse(StoreAccess.isHelper(second, helper));
        // Only the relation with second is removed; first's stays.
        assertTrue(StoreAccess.isHelper(first, helper));
        ((EditText) agent.findViewById(R.id.agent_doc_et_search)).setText("");
        Views.await(() -> AppRunner.visibleTexts(agent).contains("褚医生"));
        assertFalse(AppRunner.visibleTexts(agent).contains("卫医生"));
    }
}
