/*
 * loadMultipleVideo stores the list and playVideo picks one URL and starts loading behind a
 * loading view. Once VideoView is prepared, play starts playback and a progress task that polls
 * the position every second while playing. On completion the player moves to the next video in the
 * list at the same format index, or after the last one shows the paused bar and reports the
 * finish. Control-bar actions come back through MediaControlImpl, and the page and close actions
 * are only forwarded to VideoPlayCallbackImpl. Both runnables share one main-looper handler, and
 * every path that stops, pauses or detaches removes them.
 */
package com.weldator.dslyinhepension.widgets.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.widgets.videoplayer.model.Video;

import java.util.ArrayList;

/**
 * 视频播放控件：用系统 VideoView 播放网络视频，底部 MediaController 控制播放/暂停、进度、全屏和关闭。
 */
public class SuperVideoPlayer extends RelativeLayout implements MediaController.MediaControlImpl {

	/** 播放器事件，由页面处理 */
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private static final int HIDE_DELAY_MS = 3000;
	private static final int PROGRESS_INTERVAL_MS = 1000;

	private VideoView video_view;
	private MediaController controller;
	private View video_loading;
	private TextView tv_video_state;
	private VideoPlayCallbackImpl videoPlayCallback;
	private boolean autoHideController = true;
	private ArrayList<Video> allVideo;
	private int videoIndex;
	private int formatIndex;
	/**
	 * Bound to the main looper, so the runnables touch views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself only while playing, so after a pause or the end it updates once more and
	 * stops.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			controller.setProgress(video_view.getCurrentPosition(), video_view.getDuration());
			if (video_view.isPlaying()) {
				handler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			controller.setVisibility(View.GONE);
		}
	};

	public SuperVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.super_video_player_layout, this, true);
		video_view = (VideoView) findViewById(R.id.video_view);
		controller = (MediaController) findViewById(R.id.controller);
		video_loading = findViewById(R.id.video_loading);
		tv_video_state = (TextView) findViewById(R.id.tv_video_state);
		// The controller calls back into this player for play, page, seek and close.
		controller.setMediaControl(this);
		controller.setPageType(MediaController.PageType.SHRINK);
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				video_loading.setVisibility(View.GONE);
				// Playback starts by itself as soon as the source is prepared.
				play();
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The next video keeps the current format index and starts at 0; only after the
				// last video does playback stop here.
				if (allVideo != null && videoIndex + 1 < allVideo.size()) {
					playVideo(videoIndex + 1, formatIndex, 0);
					return;
				}
				controller.setPlayState(false);
				showController();
				if (videoPlayCallback != null) {
					videoPlayCallback.onPlayFinish();
				}
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				video_loading.setVisibility(View.GONE);
				tv_video_state.setText(R.string.svp_play_error);
				tv_video_state.setVisibility(View.VISIBLE);
				controller.setPlayState(false);
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog and the completion listener is not called.
				return true;
			}
		});
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		this.videoPlayCallback = videoPlayCallback;
	}

	/** true: 控制条显示 3 秒后自动隐藏，点画面再显示；false: 控制条一直显示 */
	public void setAutoHideController(boolean autoHide) {
		autoHideController = autoHide;
		// The new rule applies at once; switching to false removes the pending hide.
		showController();
	}

	public void setPageType(MediaController.PageType pageType) {
		controller.setPageType(pageType);
	}

	/** 播放 videos 中第 videoIndex 个视频的第 formatIndex 个地址，从 seekTime 毫秒处开始 */
	public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int formatIndex, int seekTime) {
		// The list is kept so that completion can move on to the next entry.
		allVideo = videos;
		playVideo(videoIndex, formatIndex, seekTime);
	}

	/** 停止播放 */
	public void close() {
		// Both tasks are removed first so neither runs against a stopped view.
		handler.removeCallbacks(progressTask);
		handler.removeCallbacks(hideTask);
		video_view.stopPlayback();
		controller.setPlayState(false);
		controller.setProgress(0, 0);
	}

	private void playVideo(int index, int format, final int seekTime) {
		videoIndex = index;
		formatIndex = format;
		// index and format must be within their lists, or this line throws.
		String url = allVideo.get(index).getVideoUrl().get(format).getFormatUrl();
		tv_video_state.setVisibility(View.GONE);
		video_loading.setVisibility(View.VISIBLE);
		controller.setProgress(0, 0);
		video_view.setVideoURI(Uri.parse(url));
		// VideoView remembers a seek made before preparing and applies it once the source is
		// ready.
		if (seekTime > 0) {
			video_view.seekTo(seekTime);
		}
		video_view.requestFocus();
		showController();
	}

	private void play() {
		video_view.start();
		controller.setPlayState(true);
		// Removing before posting keeps a single progress loop when play runs twice.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
		showController();
	}

	private void showController() {
		controller.setVisibility(View.VISIBLE);
		// Each show restarts the 3-second hide timer.
		handler.removeCallbacks(hideTask);
		if (autoHideController) {
			handler.postDelayed(hideTask, HIDE_DELAY_MS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			showController();
		}
		// Consumes every touch; each ACTION_DOWN shows the bar again.
		return true;
	}

	@Override
	public void onPlayTurn() {
		if (video_view.isPlaying()) {
			video_view.pause();
			controller.setPlayState(false);
			handler.removeCallbacks(progressTask);
			showController();
		} else {
			play();
		}
	}

	@Override
	public void onPageTurn() {
		if (videoPlayCallback != null) {
			videoPlayCallback.onSwitchPageType();
		}
	}

	@Override
	public void onProgressTurn(int positionMs) {
		// The bar is updated at once instead of waiting for the next one-second progress update.
		video_view.seekTo(positionMs);
		controller.setProgress(positionMs, video_view.getDuration());
		showController();
	}

	@Override
	public void onClose() {
		if (videoPlayCallback != null) {
			videoPlayCallback.onCloseVideo();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Otherwise pending tasks could still run after the view has left the window.
		handler.removeCallbacks(progressTask);
		handler.removeCallbacks(hideTask);
	}
}
