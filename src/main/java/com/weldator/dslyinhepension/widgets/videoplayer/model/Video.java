/*
 * Holds a video's name and its list of per-format URLs; SuperVideoPlayer reads
 * getVideoUrl().get(format) to choose what to play.
 */
package com.weldator.dslyinhepension.widgets.videoplayer.model;

import java.util.ArrayList;

/**
 * 一个视频：名称和它的各个格式的地址。
 */
public class Video {
	private String videoName;
	/**
	 * Null until setVideoUrl is called.
	 */
	private ArrayList<VideoUrl> videoUrl;

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public ArrayList<VideoUrl> getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
		this.videoUrl = videoUrl;
	}
}
