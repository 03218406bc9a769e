package com.rentarix.icall.sickcase.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rentarix.icall.R;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.sickcase.model.SickCaseBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Folders of the sick-case pictures: a temporary one for a case being written and one folder per
 * saved case under getSickCasePath().
 */
public class SickCaseFileUtil {

	public static String getSickCasePath() {
		return FileAccessor.APPS_ROOT_DIR + "/sick";
	}

	public static String getTmpSickPath() {
		return FileAccessor.APPS_ROOT_DIR + "/sick_tmp";
	}

	/**
	 * Empties the temporary folder.
	 */
	public static void deleteSickTempFile() {
		File[] files = new File(getTmpSickPath()).listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f.getAbsolutePath());
			}
		}
	}

	/**
	 * Moves the pictures of the temporary folder into the folder of the saved case; they keep
	 * their names (SickCache.getNameByUrl), so the case's pictures are found there without a
	 * download.
	 */
	public static void moveTempSickcaseToSick(SickCaseBean sick) {
		if (sick == null || TextUtils.isEmpty(sick.getCaseId())) {
			return;
		}
		File[] files = new File(getTmpSickPath()).listFiles();
		if (files != null) {
			String dir = getSickCasePath() + File.separator + sick.getCaseId();
			for (File f : files) {
				SickCaseImageUtil.moveSickImg(f.getAbsolutePath(), dir, f.getName());
			}
		}
	}

	/**
	 * Deletes the pictures of a case.
	 */
	public static void deleteSickCase(String caseId) {
		if (!TextUtils.isEmpty(caseId)) {
			deleteFile(getSickCasePath() + File.separator + caseId);
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				deleteFile(f.getAbsolutePath());
			}
		}
		file.delete();
	}

	/**
	 * Puts the customer service hotline into the phone book, once, so that its calls show a
	 * name. Does nothing when the phone book can't be read or written.
	 */
	public static void insertCustomeService(Context context) {
		String phone = context.getString(R.string.custome_service_phone);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phone }, null);
			if (cursor == null || cursor.getCount() > 0) {
				return;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							context.getString(R.string.custome_service_name)).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
