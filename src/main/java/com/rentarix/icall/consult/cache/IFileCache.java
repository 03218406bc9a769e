package com.rentarix.icall.consult.cache;

/**
 * The local file of a url.
 */
public interface IFileCache {

	boolean isExists();

	String getFilePath();

	/** Downloads the url into the file unless it is there already, then tells use. */
	void get(String url, IUse use);
}
