/*
 * Robolectric tests of the patient's medical-record screens: the list opened from the "me" page,
 * the add and modify screens, and the picture detail viewer. Each test registers a new patient,
 * drives the screens with taps and forwarded activity results, then reads the raw record list from
 * the backend and checks it with string searches. takePicture plays both the picker and the camera
 * by writing the photo file itself and passing each result back up the chain. openRecord and any
 * later use of the list field depend on openList having run first.
 */
package com.rentarix.icall.sickcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SickCaseListUITest {

    /**
     * The newly registered patient's phone number, which the me page, the backend posts and
     * StoreAccess lookups all use as the account key.
     */
    private String phone;
    /**
     * Set only by openList, so tests that go back to the list or tap on it must have opened it
     * first.
     */
    private Activity list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // A fresh phone number for each test means no saved record carries over from another test.
        phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
    }

    /** The patient's records from his "me" page. */
    private Activity openList() throws Exception {
        // Opens the me page for this patient and taps the records row; the activity it starts
        // becomes the list.
        list = MePage.tap(MePage.open(phone), R.id.layoutSickCase);
        return list;
    }

    /** Taps the grid cell and takes a photo with the camera; the screen uploads it. */
    private static void takePicture(Activity screen, int gridId, int pos) throws Exception {
        ((AdapterView<?>) screen.findViewById(gridId)).performItemClick(null, pos, pos);
        // The grid click must have started the picture source screen for a result; its intent is
        // kept so the result can be routed back to the screen at the end.
        ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
        // Runs the picker as a real activity so its camera button works.
        Activity picker = AppRunner.start(select.intent);
        picker.findViewById(R.id.service_sick_case_select_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // The camera never runs, so the test writes the photo to the file named by EXTRA_OUTPUT
        // itself, creating parent directories that may not exist yet.
        File f = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // The nanoTime suffix gives each photo different bytes, so two pictures taken in a row are
        // not the same content.
        out.write(("photo " + System.nanoTime()).getBytes());
        out.close();
        // The camera result goes to the picker first so it sets its own result, which is then
        // forwarded to the screen, mirroring camera → picker → screen.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the upload and the grid refresh finish before the caller counts cells.
        AppRunner.idle();
    }

    private static int cells(Activity screen, int gridId) {
        // In these tests the count is one more than the pictures: two photos give 3 cells, and the
        // last cell is the one that adds a picture.
        return ((AdapterView<?>) screen.findViewById(gridId)).getCount();
    }

    /** A record the patient saved before, with the stand-in's picture URLs. */
    private void savedRecord(String... photos) throws Exception {
        StringBuilder urls = new StringBuilder();
        for (String p : photos) {
            // Joins the URLs with commas: ("a.jpg", "b.jpg") gives
            // ".../files/a.jpg,.../files/b.jpg"; with no photos the fileList is empty.
            urls.append(urls.length() > 0 ? "," : "").append("http://127.0.0.1:" + TestBackend.start().getPort() + "/files/" + p);
        }
        // Saves the record straight through the backend, bypassing the UI, so edit tests start
        // from a known record titled 感冒.
        Accounts.post("icallserver/app/case/saveSickDocument", "userId", StoreAccess.userId(phone), "title", "感冒",
                "description", "发烧三天", "fileList", urls.toString());
    }

    /** Opens the first record of the list. */
    private Activity openRecord() throws Exception {
        ((AdapterView<?>) openList().findViewById(R.id.service_sick_case_listview)).performItemClick(null, 0, 0);
        // The list starts the modify screen for the tapped record; Views.next returns it.
        return Views.next(list);
    }

    private static String stored(String phone) throws Exception {
        // Returns the raw response text, which the tests search with contains and split rather
        // than parsing.
        return Accounts.post("icallserver/app/case/getSickDocumentList", "userId", StoreAccess.userId(phone), "timeStamp", "0");
    }

    @Test
    public void createRecordWithPictures() throws Exception {
        openList();
        // A patient with no records sees the hint telling him to add one.
        assertTrue(AppRunner.visibleTexts(list).contains("暂无病历，点击右上角添加"));
        Views.tap(list, "添加");
        Activity add = Views.next(list);
        takePicture(add, R.id.service_sick_case_add_gridview, 0);
        takePicture(add, R.id.service_sick_case_add_gridview, 1);
        // Two pictures taken plus the add cell.
        assertEquals(3, cells(add, R.id.service_sick_case_add_gridview));
        ((EditText) add.findViewById(R.id.service_sick_case_add_title)).setText("感冒");
        ((EditText) add.findViewById(R.id.service_sick_case_add_description)).setText("发烧三天");
        Views.tap(add, "保存");
        // A successful save closes the add screen.
        assertTrue(add.isFinishing());
        String stored = stored(phone);
        assertTrue(stored, stored.contains("\"title\":\"感冒\"") && stored.contains("\"description\":\"发烧三天\""));
        // Counts the stored picture URLs: "x/files/a,y/files/b" splits into 3 parts, so 2
        // pictures.
        assertEquals(stored, 2, stored.split("/files/").length - 1);

        // Back on the list, the new record must appear with its thumbnails.
        MePage.back(list);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("感冒") && texts.contains("发烧三天"));
        AdapterView<?> thumbnails = (AdapterView<?>) list.findViewById(R.id.service_sick_case_item_gridview);
        assertEquals(2, thumbnails.getCount());
        for (int i = 0; i < 2; i++) {
            ImageView iv = (ImageView) thumbnails.getChildAt(i).findViewById(R.id.service_sick_case_item_imageview);
            assertTrue(iv.getDrawable() instanceof BitmapDrawable);
            // -1 means the drawable was not created from a resource id, so the thumbnail is a
            // loaded picture and not a resource image.
            assertEquals(-1, shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void editPictures() throws Exception {
        savedRecord("a.jpg", "b.jpg");
        Activity edit = openRecord();
        // The two saved pictures plus the add cell.
        assertEquals(3, cells(edit, R.id.service_sick_case_modify_gridview));
        // Position 2 is the add cell after two pictures.
        takePicture(edit, R.id.service_sick_case_modify_gridview, 2);
        assertEquals(4, cells(edit, R.id.service_sick_case_modify_gridview));
        // the first picture is deleted in the detail view
        ((AdapterView<?>) edit.findViewById(R.id.service_sick_case_modify_gridview)).performItemClick(null, 0, 0);
        // Tapping the first picture opens the detail viewer for a result.
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        Activity detail = AppRunner.start(open.intent);
        // The page indicator shows the first of three pictures.
        assertTrue(AppRunner.visibleTexts(detail).contains("1/3"));
        Views.tap(detail, "删除");
        assertTrue(AppRunner.visibleTexts(detail).contains("1/2"));
        Views.tap(detail, "返回");
        // Forwards the viewer's result so the modify screen drops the deleted picture.
        shadowOf(edit).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppRunner.idle();
        // Back to two pictures plus the add cell.
        assertEquals(3, cells(edit, R.id.service_sick_case_modify_gridview));
        ((EditText) edit.findViewById(R.id.service_sick_case_modify_title)).setText("重感冒");
        Views.tap(edit, "保存");
        assertTrue(edit.isFinishing());

        String stored = stored(phone);
        assertTrue(stored, stored.contains("\"title\":\"重感冒\""));
        assertFalse(stored, stored.contains("a.jpg"));
        assertTrue(stored, stored.contains("b.jpg"));
        // a.jpg is gone, b.jpg stays and the new photo was uploaded, so two URLs remain.
        assertEquals(stored, 2, stored.split("/files/").length - 1);
    }

    @Test
    public void deleteRecord() throws Exception {
        savedRecord("a.jpg");
        Activity edit = openRecord();
        edit.findViewById(R.id.service_sick_case_modify_del).performClick();
        AppRunner.idle();
        assertTrue(edit.isFinishing());
        // The whole response is an empty case list once the only record is deleted.
        assertEquals("{\"caseList\":[]}", stored(phone));
        MePage.back(list);
        assertTrue(AppRunner.visibleTexts(list).contains("暂无病历，点击右上角添加"));
    }

    @Test
    public void titleAndDescriptionChecked() throws Exception {
        // A record with no pictures, only there to be edited.
        savedRecord();
        Activity edit = openRecord();
        ((EditText) edit.findViewById(R.id.service_sick_case_modify_title)).setText("");
        Views.tap(edit, "保存");
        // Validation messages end with a space, so the expected strings must keep it.
        assertEquals("病历标题不能空 ", MePage.toast());
        assertFalse(edit.isFinishing());

        // The modify screen is still open; the test taps the list underneath to reach the add
        // screen.
        Views.tap(list, "添加");
        Activity add = Views.next(list);
        // Each row holds title, description and the expected toast: empty title, a title with "<",
        // empty description, a description with a double quote.
        String[][] cases = { { "", "发烧", "病历标题不能空 " }, { "感<冒", "发烧", "病历标题中包含非法字符 " },
                { "感冒", "", "病历描述不能为空 " }, { "感冒", "发\"烧", "病历描述中包含非法字符 " } };
        for (String[] c : cases) {
            ((EditText) add.findViewById(R.id.service_sick_case_add_title)).setText(c[0]);
            ((EditText) add.findViewById(R.id.service_sick_case_add_description)).setText(c[1]);
            Views.tap(add, "保存");
            assertEquals(c[2], MePage.toast());
            assertFalse(add.isFinishing());
        }
        String stored = stored(phone);
        // Exactly one caseId in the response: only the saved record exists, and none of the
        // rejected saves got through.
        assertEquals(stored, 1, stored.split("caseId").length - 1);
        assertTrue(stored, stored.contains("\"title\":\"感冒\""));
    }

    @Test
    public void pictureAddedAndDeletedInOneEditNeverStored() throws Exception {
        savedRecord("a.jpg");
        Activity edit = openRecord();
        // Position 1 is the add cell after one saved picture.
        takePicture(edit, R.id.service_sick_case_modify_gridview, 1);
        ((AdapterView<?>) edit.findViewById(R.id.service_sick_case_modify_gridview)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        Activity detail = AppRunner.start(open.intent);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.service_sick_case_img_detail_viewpager)).setCurrentItem(1);
        Views.tap(detail, "删除");
        Views.tap(detail, "返回");
        shadowOf(edit).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppRunner.idle();
        Views.tap(edit, "保存");
        assertTrue(edit.isFinishing());
        String stored = stored(phone);
        // Only a.jpg is stored; the photo taken and deleted in the same edit never reaches the
        // record.
        assertEquals(stored, 1, stored.split("/files/").length - 1);
        assertTrue(stored, stored.contains("a.jpg"));
    }
}
