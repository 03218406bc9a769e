/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.model.DownloadInfo (the SDK can't be
 * had): an attachment to fetch from url into localPath.
 */
package com.hisun.phone.core.voice.model;

public class DownloadInfo {

	private final String url;
	private final String localPath;
	private final boolean chunked;

	public DownloadInfo(String url, String localPath, boolean chunked) {
		this.url = url;
		this.localPath = localPath;
		this.chunked = chunked;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public boolean isChunked() {
		return chunked;
	}
}
