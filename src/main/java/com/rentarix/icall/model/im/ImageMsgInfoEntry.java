package com.rentarix.icall.model.im;

import java.io.Serializable;

/**
 * A chat picture handed to the picture viewer: the message id, the big picture, the thumbnail
 * and the picture to show first (midurl).
 */
public class ImageMsgInfoEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String picurl;
	private final String thumbnailurl;
	private final String picsize;
	private final String description;
	private final String status;
	private final String midurl;

	public ImageMsgInfoEntry(String id, String picurl, String thumbnailurl, String picsize,
			String description, String status, String midurl) {
		this.id = id;
		this.picurl = picurl;
		this.thumbnailurl = thumbnailurl;
		this.picsize = picsize;
		this.description = description;
		this.status = status;
		this.midurl = midurl;
	}

	public String getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public String getMidurl() {
		return midurl;
	}
}
