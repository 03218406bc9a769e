/*
 * Mutable holder for one row of the picture table. Each field has a plain getter and setter with
 * no checks, so every value is stored exactly as it is given.
 */
package com.rentarix.icall.model.im;

/**
 * A chat picture (table imginfo): the big picture and its thumbnail, by file name under the
 * IM image folder, and the message (msglocalid) that carries it.
 */
public class ImgInfo {

	private int id;
	/**
	 * Held apart from msglocalid, so a row can refer to the message both locally and on the
	 * server.
	 */
	private String msgSvrId;
	private int offset;
	private int totalLen;
	/**
	 * Per the class comment, this and thumbImgPath hold bare file names. Callers must join them
	 * with the IM image folder to get a path.
	 */
	private String bigImgPath;
	private String thumbImgPath;
	/**
	 * Kept as a String, unlike the long dates of the message classes, so callers parse or format
	 * it themselves.
	 */
	private String createtime;
	/**
	 * A String link to the message that carries the picture, not IMessageDetail's long id.
	 */
	private String msglocalid;
	private int status;
	private String nettimes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgSvrId() {
		return msgSvrId;
	}

	public void setMsgSvrId(String msgSvrId) {
		this.msgSvrId = msgSvrId;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotalLen() {
		return totalLen;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public String getBigImgPath() {
		return bigImgPath;
	}

	public void setBigImgPath(String bigImgPath) {
		this.bigImgPath = bigImgPath;
	}

	public String getThumbImgPath() {
		return thumbImgPath;
	}

	public void setThumbImgPath(String thumbImgPath) {
		this.thumbImgPath = thumbImgPath;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMsglocalid() {
		return msglocalid;
	}

	public void setMsglocalid(String msglocalid) {
		this.msglocalid = msglocalid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNettimes() {
		return nettimes;
	}

	public void setNettimes(String nettimes) {
		this.nettimes = nettimes;
	}
}
