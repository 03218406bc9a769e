/*
 * Describes one SD card entry for a file list: its path, name, directory flag and icon. Entries
 * sort by name, and a name starting with a dot counts as hidden.
 */
package com.rentarix.icall.model.im;

import android.graphics.drawable.Drawable;

import com.rentarix.icall.model.Document;

public class SDCardFile extends Document implements Comparable<SDCardFile> {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Path El: /mnt/sdcard/DirA/File1.doc
	 */
	public String absolutePath ;
	/**
	 * Example: File1.doc
	 */
	public String fileName ;
	
	public boolean isDirectory ;
	
	public Drawable drawable ;

	@Override
	public int compareTo(SDCardFile another) {
		return this.fileName.compareTo(another.fileName);
	}
	
	public boolean isHidden(){
		return this.fileName.startsWith(".");
	}
	
	public boolean isDirectory(){
		return isDirectory ;
	}
	
	public String getAbsolutePath(){
		return absolutePath ;
	}

}
