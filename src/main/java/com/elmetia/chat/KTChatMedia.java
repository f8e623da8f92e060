/*
 * Media data for a chat message, with duration in milliseconds.
 */
package com.elmetia.chat;

public class KTChatMedia {
	public int status;
	public String path;
	public String largeImagePath;
	public long duration;
	
	public int STATUS_DOWNLOAD_DEFAULT = 0;
	public int STATUS_DOWNLOAD_FAILED = 1;
	public int STATUS_DOWNLOADED = 2;
	public int STATUS_DOWNLOADING = 3;
	
	public int getRoundTime() {
		// Rounds up to whole seconds and caps the result at 60: 1500 ms gives 2, and 75000 gives
		// 60.
		int round = (int) Math.ceil(Double.valueOf(duration) / 1000);
		return round <= 60 ? round : 60;
	}
}
