/*
 * Pairs a format name with its URL; the player reads only the URL, through getFormatUrl.
 */
package com.weldator.dslyinhepension.widgets.videoplayer.model;

/**
 * 视频的一种清晰度（格式）及其播放地址。
 */
public class VideoUrl {
	private String formatName;
	private String formatUrl;

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	public String getFormatUrl() {
		return formatUrl;
	}

	public void setFormatUrl(String formatUrl) {
		this.formatUrl = formatUrl;
	}
}
