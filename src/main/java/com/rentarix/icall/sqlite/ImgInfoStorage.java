/*
 * Turns a picture on disk into a compressed chat image plus a thumbnail in the message image
 * folder, and stores, updates and reads the matching ImgInfo rows of the imginfo table.
 * createImgInfo only writes the two files and fills an ImgInfo with their bare file names. The
 * caller sets the message's local id and passes the object to insertImageInfo. Reads match rows by
 * msglocalid, updates match by row ID, and both writes map the same nine columns through toValues.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.utils.ImageUtil;
import com.rentarix.icall.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures sent in chats (table imginfo of {@link TableManage}): the big picture and its
 * thumbnail, both as file names in {@link FileAccessor#IMESSAGE_IMAGE}, keyed by the local id
 * of their message.
 */
public class ImgInfoStorage extends AbstractSQLManager {

	public static final String TABLE_NAME = "imginfo";
	/** Longest side of a thumbnail in pixels. */
	public static final int THUMB_SIZE = 200;

	private static ImgInfoStorage instance;

	private ImgInfoStorage() {
	}

	public static synchronized ImgInfoStorage getInstance() {
		if (instance == null) {
			instance = new ImgInfoStorage();
		}
		return instance;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
	}

	/**
	 * Compresses the picture at path into the message image folder and makes its thumbnail;
	 * the info is not stored yet. Null when path is no picture.
	 */
	public ImgInfo createImgInfo(String path) {
		// The name hashes the source path together with the current time, so picking the same
		// picture twice still gives two distinct file names.
		String name = FileAccessor.getFileNameMD5((path + System.currentTimeMillis()).getBytes());
		String bigName = name + ".jpg";
		String thumbName = "th_" + name + ".jpg";
		File dir = new File(FileAccessor.IMESSAGE_IMAGE);
		// mkdirs creates the folder and any missing parents; its boolean result is not checked
		// here.
		dir.mkdirs();
		Bitmap big = ImageUtil.zipChattingImage(path, new File(dir, bigName).getAbsolutePath());
		if (big == null) {
			return null;
		}
		// Scales the longer side down to THUMB_SIZE and never up. An 800x600 picture gets 200/800
		// = 0.25 and a 200x150 thumbnail; a 100x50 picture keeps scale 1 and stays 100x50.
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(big.getWidth(), big.getHeight()));
		// Math.max(1, ...) keeps each side at least one pixel, because a zero width or height is
		// rejected when the scaled bitmap is created. A 1000x2 picture would otherwise round its
		// height 0.4 down to 0.
		Bitmap thumb = Bitmap.createScaledBitmap(big, Math.max(1, Math.round(big.getWidth() * scale)),
				Math.max(1, Math.round(big.getHeight() * scale)), true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, thumbName));
			thumb.compress(Bitmap.CompressFormat.JPEG, ImageUtil.JPEG_QUALITY, out);
		} catch (IOException e) {
			LogUtil.e(TAG, "thumbnail of " + path + " failed: " + e.getMessage());
			// If the thumbnail file cannot be opened, no ImgInfo comes back, while the big picture
			// already written stays in the folder.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		ImgInfo info = new ImgInfo();
		// Only file names are stored, not full paths; readers rebuild the path against
		// FileAccessor.IMESSAGE_IMAGE, as SQLiteManager.queryFiles does.
		info.setBigImgPath(bigName);
		info.setThumbImgPath(thumbName);
		// File.length() gives 0 for a missing file; the int cast holds sizes up to about 2 GB.
		info.setTotalLen((int) new File(dir, bigName).length());
		info.setCreatetime(String.valueOf(System.currentTimeMillis()));
		return info;
	}

	public long insertImageInfo(ImgInfo info) {
		return sqliteDB().insert(TABLE_NAME, null, toValues(info));
	}

	public void updateImageInfo(ImgInfo info) {
		// Matches on info.getId(), so info must carry its row id, for example as read back by
		// getImgInfo; insertImageInfo returns the new id but does not set it on info.
		sqliteDB().update(TABLE_NAME, toValues(info), "ID = ?", new String[] { String.valueOf(info.getId()) });
	}

	/**
	 * The picture of the message with that local id, or null.
	 */
	public ImgInfo getImgInfo(String msgId) {
		// Takes the first row with that msglocalid; if one message has several rows, SQLite
		// decides which comes first.
		Cursor cursor = sqliteDB().query(TABLE_NAME, null, "msglocalid = ?", new String[] { msgId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ImgInfo info = new ImgInfo();
			info.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			info.setMsgSvrId(cursor.getString(cursor.getColumnIndex("msgSvrId")));
			info.setOffset(cursor.getInt(cursor.getColumnIndex("offset")));
			info.setTotalLen(cursor.getInt(cursor.getColumnIndex("totalLen")));
			info.setBigImgPath(cursor.getString(cursor.getColumnIndex("bigImgPath")));
			info.setThumbImgPath(cursor.getString(cursor.getColumnIndex("thumbImgPath")));
			info.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
			info.setMsglocalid(cursor.getString(cursor.getColumnIndex("msglocalid")));
			info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			info.setNettimes(cursor.getString(cursor.getColumnIndex("nettimes")));
			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * ID is left out, so inserts get a fresh row id and updates never change it.
	 */
	private ContentValues toValues(ImgInfo info) {
		ContentValues values = new ContentValues();
		values.put("msgSvrId", info.getMsgSvrId());
		values.put("offset", info.getOffset());
		values.put("totalLen", info.getTotalLen());
		values.put("bigImgPath", info.getBigImgPath());
		values.put("thumbImgPath", info.getThumbImgPath());
		values.put("createtime", info.getCreatetime());
		values.put("msglocalid", info.getMsglocalid());
		values.put("status", info.getStatus());
		values.put("nettimes", info.getNettimes());
		return values;
	}
}
