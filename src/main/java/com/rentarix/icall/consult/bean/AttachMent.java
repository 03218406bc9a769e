/*
 * Serializable holder of four strings for one attached file: an id, two URLs and a local path. It
 * has no logic, so callers decide which fields are filled at each stage.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;

/**
 * A file of a medical record (XML <detail>); local_url is the picture on the phone before upload.
 */
public class AttachMent implements Serializable {

	/**
	 * Fixed so Java serialization keeps accepting copies written before a field change.
	 */
	private static final long serialVersionUID = 1L;

	private String fileID;
	private String download_url;
	private String thumbnail_url;
	private String local_url;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getLocal_url() {
		return local_url;
	}

	public void setLocal_url(String local_url) {
		this.local_url = local_url;
	}
}
