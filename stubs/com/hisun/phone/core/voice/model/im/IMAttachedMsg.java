/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.im.IMAttachedMsg (the SDK can't
 * be had): a message carrying a file (voice, picture or any file) kept at fileUrl.
 */
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	private final String fileUrl;
	private final long fileSize;
	/** extension without the dot */
	private String ext;
	private final boolean chunked;

	public IMAttachedMsg(String msgId, String sender, String receiver, String fileUrl, long fileSize,
			String ext, boolean chunked, String userData, String dateCreated) {
		super(msgId, sender, receiver, userData, dateCreated);
		this.fileUrl = fileUrl;
		this.fileSize = fileSize;
		this.ext = ext;
		this.chunked = chunked;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public boolean isChunked() {
		return chunked;
	}
}
