package com.rentarix.icall.consult.cache;

/**
 * Told when the file of a url is ready (IFileCache.get); called on a worker thread.
 */
public interface IUse {

	/**
	 * @param canUse the file is there and complete
	 * @param filePath where the file is
	 * @param url the url it came from
	 */
	void use(boolean canUse, String filePath, String url);
}
