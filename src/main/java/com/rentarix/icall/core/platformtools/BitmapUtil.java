package com.rentarix.icall.core.platformtools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap helpers: the combined photo of a group (up to 9 member photos in a grid), saving,
 * picture sizes, and pictures picked from the gallery.
 */
public class BitmapUtil {

	/** Side of a group photo in pixels. */
	public static final int GROUP_ICON_SIZE = 120;
	/** Gap between the member photos of a group photo. */
	public static final int GROUP_ICON_GAP = 4;
	public static final int MAX_GROUP_PHOTOS = 9;

	/**
	 * Where one member photo goes in a group photo.
	 */
	public static class MyBitmapEntity {
		public float x;
		public float y;
		public float width;
		public float height;
	}

	/**
	 * The member photo scaled to the side of a group photo.
	 */
	public static Bitmap getScaleBitmap(Resources res, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, GROUP_ICON_SIZE, GROUP_ICON_SIZE, true);
	}

	/**
	 * Places of count member photos in a group photo: 1 fills it, 2 to 4 go in 2 columns, 5 to
	 * 9 in 3 columns; rows are centred. Null for no photo.
	 */
	public static List<MyBitmapEntity> getBitmapEntitys(int count) {
		if (count <= 0) {
			return null;
		}
		int n = Math.min(count, MAX_GROUP_PHOTOS);
		int cols = n == 1 ? 1 : (n <= 4 ? 2 : 3);
		int rows = (n + cols - 1) / cols;
		float width = (GROUP_ICON_SIZE - (cols + 1) * GROUP_ICON_GAP) / (float) cols;
		float top = (GROUP_ICON_SIZE - rows * width - (rows - 1) * GROUP_ICON_GAP) / 2f;
		List<MyBitmapEntity> list = new ArrayList<MyBitmapEntity>();
		for (int i = 0; i < n; i++) {
			// The first row holds the remainder, so a partial row sits on top.
			int firstRow = n - (rows - 1) * cols;
			int row, col, inRow;
			if (i < firstRow) {
				row = 0;
				col = i;
				inRow = firstRow;
			} else {
				row = 1 + (i - firstRow) / cols;
				col = (i - firstRow) % cols;
				inRow = cols;
			}
			float rowWidth = inRow * width + (inRow - 1) * GROUP_ICON_GAP;
			MyBitmapEntity e = new MyBitmapEntity();
			e.width = width;
			e.height = width;
			e.x = (GROUP_ICON_SIZE - rowWidth) / 2f + col * (width + GROUP_ICON_GAP);
			e.y = top + row * (width + GROUP_ICON_GAP);
			list.add(e);
		}
		return list;
	}

	/**
	 * Draws the member photos at their places on a light grey square.
	 */
	public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entities, Bitmap[] bitmaps) {
		Bitmap out = Bitmap.createBitmap(GROUP_ICON_SIZE, GROUP_ICON_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.rgb(0xdd, 0xdd, 0xdd));
		for (int i = 0; i < entities.size() && i < bitmaps.length; i++) {
			if (bitmaps[i] == null) {
				continue;
			}
			MyBitmapEntity e = entities.get(i);
			canvas.drawBitmap(bitmaps[i], null, new RectF(e.x, e.y, e.x + e.width, e.y + e.height), null);
		}
		return out;
	}

	/**
	 * Writes the bitmap as PNG to dir/name.
	 */
	public static void saveMyBitmap(Context context, Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Size of the picture at the path, without decoding it (outWidth/outHeight).
	 */
	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (path != null) {
			BitmapFactory.decodeFile(path, opts);
		}
		return opts;
	}

	/**
	 * Path of the picture picked in the gallery: a file URI as it is, a content URI copied into
	 * dir; "" when there is none.
	 */
	public static String resolvePhotoFromIntent(Context context, Intent data, String dir) {
		if (data == null || data.getData() == null) {
			return "";
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			File folder = new File(dir);
			folder.mkdirs();
			File file = new File(folder, FileAccessor.getFileNameMD5(uri.toString().getBytes()) + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.e("resolve photo " + uri + " failed: " + e.getMessage());
			return "";
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
