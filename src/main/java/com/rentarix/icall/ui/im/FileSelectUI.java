/*
 * Lets the user browse external storage one directory at a time and hands the chosen file back to
 * the caller. onCreate starts at the storage root. show lists a directory into mFiles and into the
 * list adapter in the same sorted order, so a tapped position indexes mFiles directly. Tapping a
 * directory shows it in place, and tapping a file finishes with RESULT_OK. Back climbs to the
 * parent until the root is reached.
 */
package com.rentarix.icall.ui.im;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.im.SDCardFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a file on the storage card, folder by folder (back goes up). The chosen file goes back to
 * the chat as extras file_name and file_uri (its path).
 */
public class FileSelectUI extends ListActivity {

	private File mRoot;
	private File mDir;
	private ArrayList<SDCardFile> mFiles = new ArrayList<SDCardFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_file);
		mRoot = Environment.getExternalStorageDirectory();
		show(mRoot);
	}

	private void show(File dir) {
		mDir = dir;
		mFiles.clear();
		// listFiles gives null for an unreadable path; the loop guard then leaves the list empty
		// instead of throwing.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			SDCardFile f = new SDCardFile();
			f.fileName = files[i].getName();
			f.absolutePath = files[i].getAbsolutePath();
			f.isDirectory = files[i].isDirectory();
			if (!f.isHidden()) {
				mFiles.add(f);
			}
		}
		Collections.sort(mFiles);
		ArrayList<String> names = new ArrayList<String>();
		for (SDCardFile f : mFiles) {
			// The trailing slash is the only visual cue that a row is a directory.
			names.add(f.isDirectory() ? f.fileName + "/" : f.fileName);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		SDCardFile f = mFiles.get(position);
		if (f.isDirectory()) {
			show(new File(f.getAbsolutePath()));
			return;
		}
		Intent data = new Intent();
		data.putExtra("file_name", f.fileName);
		data.putExtra("file_uri", f.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Stopping at mRoot keeps browsing inside storage; at the root, back finishes the activity
		// as usual.
		if (mDir != null && !mDir.equals(mRoot) && mDir.getParentFile() != null) {
			show(mDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
