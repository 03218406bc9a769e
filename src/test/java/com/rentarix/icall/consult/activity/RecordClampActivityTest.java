/*
 * Covers a patient's medical record list, from creating a record with an audio recording to
 * playing it and deleting it. The list is reached through the 服务 tab and 我的病例. The upload screen
 * opens the recorder, and the record is saved with a title from the upload menu. The test then
 * checks the stored cases, plays the thumbnail through MediaPlayTools, and deletes the record
 * through a confirmation dialog.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.Chats;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;
import com.rentarix.icall.utils.MediaPlayTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class RecordClampActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Every media source reports a 2000 ms duration and no preparation delay, so the player
        // can start on any recorded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void recordingIsListedPlayedAndDeleted() throws Exception {
        String li = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "李四");
        Activity main = Accounts.loginToMain(li, Accounts.PASSWORD);
        Views.tap(main, "服务");
        Views.tap(main, "我的病例");
        Activity records = Views.next(main);
        assertTrue(AppRunner.visibleTexts(records).contains("暂无病例"));
        // the side menu's "record": a new medical record with a recording
        Views.tap(records, "新建");
        Views.tap(records, "录音");
        Activity upload = Views.next(records);
        // Inside the callback, the first tap starts recording and the half-second sleep lets audio
        // build up. The second tap stops the recording and must finish the recorder screen.
        Chats.answer(upload, Chats.asked(upload), recorder -> {
            assertEquals("[开始录音]", AppRunner.visibleTexts(recorder).toString());
            recorder.findViewById(R.id.record_bt_center).performClick();
            Thread.sleep(500);
            AppRunner.idle();
            recorder.findViewById(R.id.record_bt_center).performClick();
            assertTrue(recorder.isFinishing());
        });
        ((EditText) upload.findViewById(R.id.et_title)).setText("复诊录音");
        // Menu item 1 saves the record; waiting until the upload screen finishes ensures the case
        // is stored before the store is read.
        shadowOf(upload).clickMenuItem(1);
        Views.await(() -> upload.isFinishing());
        AppRunner.idle();
        // The store lists one line per case as title, colon and file name, and exactly one .wav
        // line is expected.
        assertTrue(StoreAccess.cases(li), StoreAccess.cases(li).matches("复诊录音: .*\\.wav\n"));
        // The record row shows the title, a delete action and then a date-time, in that order.
        assertTrue(AppRunner.visibleTexts(records).toString(),
                AppRunner.visibleTexts(records).toString().matches(".*复诊录音, 删除, [0-9-]+ [0-9:]+, .*"));

        // a tap on the recording plays it
        ViewGroup thumbs = (ViewGroup) records.findViewById(R.id.record_thumbs);
        thumbs.getChildAt(0).performClick();
        // Playback is checked through the shared MediaPlayTools instance, not through the view.
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        // delete, confirmed
        Views.tap(records, "删除");
        // doctor_photo_submit is the dialog's confirm button. After idling, both the list and the
        // store must be empty again.
        ShadowDialog.getLatestDialog().findViewById(R.id.doctor_photo_submit).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(records).contains("暂无病例"));
        assertEquals("", StoreAccess.cases(li));
    }
}
