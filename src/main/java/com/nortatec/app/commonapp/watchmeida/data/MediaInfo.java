/*
 * Adds the local file path and local cover path of the same media to the uploaded-attachment
 * record, plus a media type that stays PIC until a caller sets another value.
 */
package com.nortatec.app.commonapp.watchmeida.data;

public class MediaInfo extends FeedbackMediaInfo {

	public enum MediaType {
		VIDEO, PIC, GIF
	}

	/* 本地文件路径 */
	private String localFilePath = null;

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String path) {
		this.localFilePath = path;
	}

	/* 本地封面路径 */
	private String localCoverPath = null;

	public String getLocalCoverPath() {
		return localCoverPath;
	}

	public void setLocalCoverPath(String path) {
		this.localCoverPath = path;
	}

	private MediaType mediaType = MediaType.PIC;

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType type) {
		this.mediaType = type;
	}
}
