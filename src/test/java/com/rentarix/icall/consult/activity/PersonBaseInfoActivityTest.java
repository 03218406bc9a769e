/*
 * Exercises the profile screen reached from the me page: editing name, sex and address, refusing
 * blank input, and uploading a new head photo. Each text edit goes through the edit helper, which
 * opens a row's child screen, types and saves. The tests then read back both the visible texts and
 * the stored user record from StoreAccess. The first test restarts the app to prove the changes
 * persist, and the photo test feeds a generated PNG back as the picker's result.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class PersonBaseInfoActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Opens the edit screen for one row, sets the field and taps the title's right button. It then
     * idles so the save request and its toast complete before the caller checks isFinishing, and
     * returns the edit screen.
     */
    private static Activity edit(Activity info, int row, int field, String text) throws Exception {
        Activity edit = MePage.tap(info, row);
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.txtRight).performClick();
        AppRunner.idle();
        return edit;
    }

    @Test
    public void editedNameSexAndAddressShowOnReturnAndAfterRestart() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity info = MePage.tap(MePage.open(phone), R.id.layoutHead);
        // A freshly registered account shows 女 as its sex, so the later switch to 男 is a visible
        // change.
        assertTrue(AppRunner.visibleTexts(info).containsAll(List.of("张三", "女")));

        assertTrue(edit(info, R.id.layoutName, R.id.editUsername, "李四").isFinishing());
        assertEquals("修改成功", MePage.toast());
        Activity sex = MePage.tap(info, R.id.layoutSex);
        sex.findViewById(R.id.layoutMan).performClick();
        AppRunner.idle();
        assertTrue(sex.isFinishing());
        assertTrue(edit(info, R.id.layoutAddress, R.id.editAddress, "北京市海淀区").isFinishing());
        // The edited values are checked after going back to the info screen, which is where they
        // must appear.
        MePage.back(info);
        assertTrue(AppRunner.visibleTexts(info).containsAll(List.of("李四", "男", "北京市海淀区")));
        Map<String, Object> stored = StoreAccess.user(phone);
        // Choosing layoutMan stores sex as the number 0, while RegisterTest shows the female
        // choice stored as 1.
        assertEquals(List.of("李四", 0, "北京市海淀区"), List.of(stored.get("userName"), stored.get("sex"), stored.get("address")));

        Activity main = MePage.restart();
        // Child id 3 of the top tab bar is the tab whose page must show the new name; idling lets
        // that page load before its texts are read.
        main.findViewById(R.id.laucher_tab_top).findViewById(3).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(main).contains("李四"));
        info = MePage.tap(main, R.id.layoutHead);
        assertTrue(AppRunner.visibleTexts(info).containsAll(List.of("李四", "男", "北京市海淀区")));
    }

    @Test
    public void emptyNameOrAddressIsRefused() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity info = MePage.tap(MePage.open(phone), R.id.layoutHead);
        // A name of only spaces counts as empty, so the edit screen stays open.
        assertFalse(edit(info, R.id.layoutName, R.id.editUsername, "  ").isFinishing());
        assertEquals("姓名不能为空", MePage.toast());
        assertFalse(edit(info, R.id.layoutAddress, R.id.editAddress, "").isFinishing());
        assertEquals("请输入地址", MePage.toast());
        // Neither refused edit reached the store, so the registered name is unchanged.
        assertEquals("张三", StoreAccess.user(phone).get("userName"));
    }

    @Test
    public void newPhotoIsUploadedAndShownOnProfileAndMePage() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity main = MePage.open(phone);
        Activity info = MePage.tap(main, R.id.layoutHead);
        Activity upload = MePage.tap(info, R.id.layoutHeadImg);
        File picture = new File(upload.getCacheDir(), "head.png");
        FileOutputStream out = new FileOutputStream(picture);
        // An 8x8 ARGB bitmap is enough to write a valid PNG file for the upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The upload screen started a picker for a result; answering that request with the file's
        // Uri acts as the user choosing the picture.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.idle();
        assertEquals("图片上传成功", MePage.toast());
        String url = (String) StoreAccess.user(phone).get("photo");
        // The stored photo is a URL containing /files/, and the loop below expects that same
        // string as each head image's tag.
        assertTrue(url, url.contains("/files/"));

        // Both the profile screen and the main screen are checked after going back, so each must
        // refresh its head image from the new URL.
        for (Activity screen : new Activity[] { info, main }) {
            MePage.back(screen);
            ImageView head = (ImageView) screen.findViewById(R.id.imgHead);
            assertEquals(url, head.getTag());
        }
    }
}
